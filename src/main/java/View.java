/*
 * Renders a mirror scene in perspective: a thin box with a picture on one face stands on one side
 * of a vertical mirror, and its reflected box and floor grid stand on the other. The full-size
 * scene is drawn into offscreen images, and a half-size copy with a u = v distance diagram is
 * drawn into jf.offgj. transform1 caches the viewer position that transformsXY and transformsXYD
 * project with, and rotateORxShiftMirror recomputes the mirror corners and the reflection terms
 * cos2, sin2, iXS and iYS. paint always runs one pass through printObjectsOrders, which picks a
 * painter's order from how the mirror and the floor face the viewer. When the viewer is above the
 * floor, paint runs a second pass and merges the two by making the first pass's background
 * transparent. The projected mirror corners in P are shared state: mirrorArea writes them,
 * drawMirror scales them in place and drawObjectSideFloor reads them.
 */
import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.RGBImageFilter;

class View extends Canvas 
{
   /**
    * Radius of the sphere the viewer moves on; every projection treats the world origin as the
    * point looked at.
    */
   double R = 900;
   /**
    * Polar angle of the viewer from the +z axis, so the viewer's z is R cos theta; psi is the
    * azimuth in the x-y plane.
    */
   double theta;   //range from 0 to Pi/2
   double psi;
   /**
    * Viewer position, the cached sines and cosines, and D3sq (squared viewer distance, equal to R
    * squared) are written only by transform1 and read by every projection.
    */
   double x,y,z;
   double sintheta,costheta,sinpsi,cospsi;
   double eye = 800;		 //eye distance from centre of screen
   double D3sq;

   /**
    * seeingObject and seeingImage are set by the last printCube call for each box, and
    * seeingMirror by mirrorArea; above, set by floorORCeiling, tells which side of the floor plane
    * the viewer is on.
    */
   boolean seeingObject;
   boolean seeingImage;
   boolean seeingMirror;
   boolean above = true; 

   /**
    * Box size is DX along x, DY (thickness) along y and DZ along z; Gap separates the two boxes'
    * inner faces, which sit at y = -Gap/2 and +Gap/2.
    */
   int DX = 200;
   int DY = 10; 	   //shape of both cubes
   int DZ = 200;
   int Gap = 600; 	
   /**
    * Twice the projected mirror area in square pixels, since mirrorArea keeps the shoelace sum
    * without halving it.
    */
   int area;
   int selectPicture;

   double pi = Math.PI;
   double mirrorAngle = 0.0;          //angle with respect to x-axis in anti-clockwise sense 
   /**
    * cos2 and sin2 are the cosine and sine of twice mirrorAngle: reflecting in a line at angle a
    * equals reflecting in the x-axis and then rotating by 2a, so they rotate the already mirrored
    * right box and grid.
    */
   double cos2 = 1;		      //image direction normally make double angle with axis  
   double sin2 = 0;			

   /**
    * The mirror is a vertical rectangle 400 units wide, standing on the floor plane z = -DZ/2 and
    * reaching z = 150; the shift fields move its centre in x and y.
    */
   int mirrorWidth = DX+200; 	      //mirror shape
   int mirrorHeight = 250;
   int mirrorXShift = 0;
   int mirrorYShift = 0; 

   /**
    * Each box is {x0, y0, z0, dx, dy, dz}: the left box spans y from -310 to -300 and the right
    * from 300 to 310, which is the left box mirrored in y = 0.
    */
   int[] leftCoOrd = {-DX/2, -DY-Gap/2, -DZ/2, DX, DY, DZ}; 
   int[] rightCoOrd = {-DX/2, Gap/2, -DZ/2, DX, DY, DZ};
   /**
    * Mirror corners in world space for angle 0 and no shift, ordered bottom, top, top, bottom;
    * rotateORxShiftMirror rewrites x and y.
    */
   float[] mirrorX = {-mirrorWidth/2, -mirrorWidth/2, mirrorWidth/2, mirrorWidth/2};
   float[] mirrorY = {0,0,0,0};	
   float[] mirrorZ = {-DZ/2, mirrorHeight - DZ/2,  mirrorHeight - DZ/2, -DZ/2};
   float iXS = 0.0f;                   //image shift due to mirror shift
   float iYS = 0.0f;

   /**
    * Rows 0 to 3 hold the projected mirror corners; row 4 records the factor they have been scaled
    * by since mirrorArea, so drawObjectSideFloor can undo it.
    */
   float[][] P = new float[5][2];
   	 
   /**
    * Face colours are indexed like printCube's faces; printCube swaps entries 0 and 2 per box, so
    * the face toward the mirror is always (130,130,170) and the far face dark grey.
    */
   Color[] Cr = new Color[6];

   /**
    * The picture is DX by DZ, the size of a box face, so each picture pixel maps to one world
    * point on that face.
    */
   int width = DX;
   int height = DZ;
   int[] pix = new int[width*height]; 
   /**
    * One image per picture pixel, indexed [column][row] and filled by originalPixels.
    */
   Image[][] img = new Image[width][height];		

   Image[] picture = new Image[5];	

   /**
    * Supplies offgj, which receives the half-scale copy, and wipe and repaint, called around each
    * paint.
    */
   myJF jf; 
   /**
    * offg/offimg receive the normal pass; offg2/offimg2 receive the floor pass and, when the
    * viewer is above the floor, the composite.
    */
   Graphics2D offg, offg2;	   
   Image offimg, offimg2; 

   /**
    * transform1 is not called here, so it must run before the first paint for the projections to
    * have a viewer position.
    */
   View(myJF jf, Image offimg, Image offimg2, Image[] picture) 
   {
      this.jf = jf; 
      this.offimg = offimg;
      offg = (Graphics2D) this.offimg.getGraphics(); 
      this.offimg2 = offimg2;
      offg2 = (Graphics2D) this.offimg2.getGraphics();
      this.picture = picture;
     
      
      offg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      offg2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      offg.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      offg2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

      setBackground(new Color(99,155,55));
		
      setBounds(0,0,800,450);

      theta = 1.3603;
      psi = 3.9392;

      Cr[0] = Color.darkGray;  
      Cr[1] = new Color(170,170,190); 
      Cr[2] = new Color(130,130,170);
      Cr[3] = new Color(170,170,190);
      Cr[4] = new Color(130,130,170);
      Cr[5] = new Color(130,130,170);

      originalPixels(); 
   }

   /**
    * Draws picture[selectPicture] unscaled at the top left of a width by height buffer, so a
    * larger picture is cropped, and reads the buffer's packed ARGB ints. Since img is filled only
    * here, this must run again after selectPicture changes.
    */
   void originalPixels()
   {  int[] Pix;
      //transform java image object to java pixel array
      
      BufferedImage bi = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);   //BufferedImage object needed to orginate image pixel
      Graphics2D g = bi.createGraphics();
      g.drawImage(picture[selectPicture], 0, 0, null);
      g.dispose();
      int[] data = ((DataBufferInt) bi.getRaster().getDataBuffer()).getData();

		
      for (int y = 0; y < height; y++) 
      {		
         for (int x = 0; x < width; x++) 
         {  
            Pix = new int[1];
            // The buffer is row-major with stride width, so row y, column x sits at y*width + x.
            Pix[0] = data[(y*width) + x];  

            img[x][y] = createImage(new MemoryImageSource(1, 1, Pix, 0, 1));	//one 1x1 image per pixel
         }
      }  
   }

   /**
    * Converts the view angles into the viewer position. For example, theta = pi/2 and psi = 0 put
    * the viewer at (900, 0, 0), looking along -x at the origin.
    */
   void transform1()  //transform to i', j', k'
   {
      sintheta = Math.sin(theta); 
      costheta = Math.cos(theta);
      sinpsi = Math.sin(psi); 
      cospsi = Math.cos(psi); 

      x = R*sintheta*cospsi;		//viewer position
      y = R*sintheta*sinpsi;
      z = R*costheta;
      D3sq = x*x + y*y + z*z;
   } 

   /**
    * cosViewAngle comes from the law of cosines on the triangle viewer, origin, point, so
    * sqrt(localD3sq) times cosViewAngle is the point's depth along the line of sight. Each screen
    * offset is eye times the point's sideways or upward component divided by that depth. Screen y
    * is negated because it grows downward, and it is shifted 50 pixels down. Example: with the
    * viewer at (900, 0, 0) on the 800 by 450 canvas, the origin maps to (400, 275), and (0, 100,
    * 0) lands 800*100/900 ≈ 89 pixels right, at x = 489.
    */
   int[] transformsXY(double X, double Y, double Z)
   {
      double localD3sq = (X-x)*(X-x) + (Y-y)*(Y-y) + (Z-z)*(Z-z);
      double cosViewAngle = (localD3sq + D3sq - (X*X + Y*Y + Z*Z))/2/Math.sqrt(localD3sq*D3sq);
      double multiplier = eye/cosViewAngle;	//enlarge or shrink vectors depending on dist. to screen
      int[] xy = new int[2]; 

      xy[0] = getWidth()/2 + Math.round((float) ((-(X - x)*sinpsi + (Y - y)*cospsi)*multiplier/Math.sqrt(localD3sq)));	
      xy[1] = getHeight()/2 + 50 - Math.round((float) ((-(X - x)*costheta*cospsi - (Y - y)*costheta*sinpsi + (Z - z)*sintheta)*multiplier/Math.sqrt(localD3sq)));	
      
      return xy;
   } 

   /**
    * Same projection as transformsXY, but it keeps fractional pixels for Path2D shapes;
    * transformsXY rounds to int for drawImage and drawLine.
    */
   float[] transformsXYD(double X, double Y, double Z)
   { 
      double localD3sq = (X-x)*(X-x) + (Y-y)*(Y-y) + (Z-z)*(Z-z);
      double cosViewAngle = (localD3sq + D3sq - (X*X + Y*Y + Z*Z))/2/Math.sqrt(localD3sq*D3sq);
      double multiplier = eye/cosViewAngle;	//enlarge or shrink vectors depending on dist. to screen
      float[] xya = new float[2]; 

      xya[0] = getWidth()/2 + (float) ((-(X - x)*sinpsi + (Y - y)*cospsi)*multiplier/Math.sqrt(localD3sq));	
      xya[1] = getHeight()/2 + 50 - (float) ((-(X - x)*costheta*cospsi - (Y - y)*costheta*sinpsi + (Z - z)*sintheta)*multiplier/Math.sqrt(localD3sq));	
      
      return xya;
   } 
					
   /**
    * Builds the box's 8 corners from coOrd, with 0 to 3 on the bottom at z0 and 4 to 7 the same
    * corners on top, then projects them and groups them into 6 faces. It fills the faces turned
    * toward the viewer, or with postJustify only outlines face 0. When left is false, each corner
    * is rotated by twice the mirror angle and offset by (iXS, iYS), which turns rightCoOrd,
    * already mirrored in y = 0, into the reflection in the current mirror.
    */
   void printCube(Graphics2D g, int[] coOrd, boolean left, boolean overlay, boolean postJustify)
   {  
      float dimTransform = 1.0f;	//change image and mirror space size to make image smaller and sensible 
      // overlay marks the half-size overlay; points are halved after projection.
      if (overlay) dimTransform = 0.5f;					

      float[][] V = new float[8][3];
      if (left) //Left Cube shape
      {  
         V[0][0] = coOrd[0];
         V[0][1] = coOrd[1]; 
         V[0][2] = coOrd[2];
         V[1][0] = coOrd[0] + coOrd[3]; 
         V[1][1] = coOrd[1];
         V[1][2] = coOrd[2];  
         V[2][0] = coOrd[0] + coOrd[3]; 
         V[2][1] = coOrd[1] + coOrd[4];
         V[2][2] = coOrd[2]; 
         V[3][0] = coOrd[0];
         V[3][1] = coOrd[1] + coOrd[4];
         V[3][2] = coOrd[2];
         V[4][0] = coOrd[0];
         V[4][1] = coOrd[1];
         V[4][2] = coOrd[2] + coOrd[5];  
         V[5][0] = coOrd[0] + coOrd[3]; 
         V[5][1] = coOrd[1];
         V[5][2] = coOrd[2] + coOrd[5];  
         V[6][0] = coOrd[0] + coOrd[3]; 
         V[6][1] = coOrd[1] + coOrd[4];
         V[6][2] = coOrd[2] + coOrd[5]; 
         V[7][0] = coOrd[0];
         V[7][1] = coOrd[1] + coOrd[4];
         V[7][2] = coOrd[2] + coOrd[5]; 
      }
      else //Right Cube shape
      {
         V[0][0] = (float) (coOrd[0]*cos2 - coOrd[1]*sin2 + iXS);
         V[0][1] = (float) (coOrd[0]*sin2 + coOrd[1]*cos2 + iYS);  //this statement accounts for image rotation and shifting due to mirror rotation and shifting
         V[0][2] = coOrd[2];
         V[1][0] = (float) ((coOrd[0] + coOrd[3])*cos2 - coOrd[1]*sin2 + iXS);
         V[1][1] = (float) ((coOrd[0] + coOrd[3])*sin2 + coOrd[1]*cos2 + iYS);
         V[1][2] = coOrd[2];  
         V[2][0] = (float) ((coOrd[0] + coOrd[3])*cos2 - (coOrd[1] + coOrd[4])*sin2 + iXS);
         V[2][1] = (float) ((coOrd[0] + coOrd[3])*sin2 + (coOrd[1] + coOrd[4])*cos2 + iYS);
         V[2][2] = coOrd[2];  
         V[3][0] = (float) (coOrd[0]*cos2 - (coOrd[1] + coOrd[4])*sin2 + iXS);
         V[3][1] = (float) (coOrd[0]*sin2 + (coOrd[1] + coOrd[4])*cos2 + iYS);
         V[3][2] = coOrd[2]; 
         V[4][0] = (float) (coOrd[0]*cos2 - coOrd[1]*sin2 + iXS);
         V[4][1] = (float) (coOrd[0]*sin2 + coOrd[1]*cos2 + iYS);
         V[4][2] = coOrd[2] + coOrd[5]; 
         V[5][0] = (float) ((coOrd[0] + coOrd[3])*cos2 - coOrd[1]*sin2 + iXS);
         V[5][1] = (float) ((coOrd[0] + coOrd[3])*sin2 + coOrd[1]*cos2 + iYS);
         V[5][2] = coOrd[2] + coOrd[5]; 
         V[6][0] = (float) ((coOrd[0] + coOrd[3])*cos2 - (coOrd[1] + coOrd[4])*sin2 + iXS);
         V[6][1] = (float) ((coOrd[0] + coOrd[3])*sin2 + (coOrd[1] + coOrd[4])*cos2 + iYS);
         V[6][2] = coOrd[2] + coOrd[5]; 
         V[7][0] = (float) (coOrd[0]*cos2 - (coOrd[1] + coOrd[4])*sin2 + iXS);
         V[7][1] = (float) (coOrd[0]*sin2 + (coOrd[1] + coOrd[4])*cos2 + iYS);
         V[7][2] = coOrd[2] + coOrd[5]; 
      } 
      
      float[][] VP = new float[8][2];

      for(int i=0; i<8; i++) VP[i] = transformsXYD(V[i][0], V[i][1], V[i][2]);		   
  	
      // VPA holds the screen x and VPB the screen y of each face's corners: face 0 at y = y0, 1 at
      // x = x0 + dx, 2 at y = y0 + dy, 3 at x = x0, 4 the bottom and 5 the top, each ordered so
      // that determineQuad's sign tells whether it faces the viewer.
      float[][] VPA = new float[6][4]; 
      float[][] VPB = new float[6][4];

      VPA[0][0] = VP[0][0];
      VPB[0][0] = VP[0][1];

      VPA[0][1] = VP[1][0];
      VPB[0][1] = VP[1][1]; 

      VPA[0][2] = VP[5][0];
      VPB[0][2] = VP[5][1];

      VPA[0][3] = VP[4][0];
      VPB[0][3] = VP[4][1];

      VPA[1][0] = VP[1][0];
      VPB[1][0] = VP[1][1];

      VPA[1][1] = VP[2][0];
      VPB[1][1] = VP[2][1];

      VPA[1][2] = VP[6][0];
      VPB[1][2] = VP[6][1];

      VPA[1][3] = VP[5][0];
      VPB[1][3] = VP[5][1];

      VPA[2][0] = VP[2][0];
      VPB[2][0] = VP[2][1];

      VPA[2][1] = VP[3][0];
      VPB[2][1] = VP[3][1];

      VPA[2][2] = VP[7][0];
      VPB[2][2] = VP[7][1];

      VPA[2][3] = VP[6][0];
      VPB[2][3] = VP[6][1];

      VPA[3][0] = VP[7][0];
      VPB[3][0] = VP[7][1];

      VPA[3][1] = VP[3][0];
      VPB[3][1] = VP[3][1];

      VPA[3][2] = VP[0][0];
      VPB[3][2] = VP[0][1]; 

      VPA[3][3] = VP[4][0];
      VPB[3][3] = VP[4][1];
  
      VPA[4][0] = VP[0][0];
      VPB[4][0] = VP[0][1]; 

      VPA[4][1] = VP[3][0];
      VPB[4][1] = VP[3][1];

      VPA[4][2] = VP[2][0];
      VPB[4][2] = VP[2][1];

      VPA[4][3] = VP[1][0];
      VPB[4][3] = VP[1][1];

      VPA[5][0] = VP[7][0];
      VPB[5][0] = VP[7][1];

      VPA[5][1] = VP[4][0];
      VPB[5][1] = VP[4][1];

      VPA[5][2] = VP[5][0];
      VPB[5][2] = VP[5][1];
 
      VPA[5][3] = VP[6][0];
      VPB[5][3] = VP[6][1];

      for(int i=0; i<6; i++) 
      {
         for(int j=0; j<4; j++) 
         {
            VPA[i][j] = VPA[i][j]*dimTransform;		   
            VPB[i][j] = VPB[i][j]*dimTransform;	 		   
         }
      }  

      // Face 2 of the left box and face 0 of the right box are the faces toward the mirror, where
      // the picture is drawn; a later call for the same box overwrites the flag.
      if (left) seeingObject = determineQuad(VPA[2], VPB[2]);
      else seeingImage = determineQuad(VPA[0], VPB[0]);

      if (left) 
      {
         Cr[0] = Color.darkGray;
         Cr[2] = new Color(130,130,170); 
      }
      else
      {
         Cr[2] = Color.darkGray;
         Cr[0] = new Color(130,130,170); 
      }

      Path2D.Double poly = new Path2D.Double();

      if (!postJustify)
      { 
         for(int i=0; i<6; i++)
         {
            if (determineQuad(VPA[i], VPB[i])) //draw only faces turned toward the viewer
            {
               g.setColor(Cr[i]); 
               poly.moveTo(VPA[i][0], VPB[i][0]);
               poly.lineTo(VPA[i][1], VPB[i][1]);         
               poly.lineTo(VPA[i][2], VPB[i][2]);
               poly.lineTo(VPA[i][3], VPB[i][3]);
               poly.closePath();

               g.fill(poly);
               poly.reset();   //clear coordinates of current polygon  
            }		      
         }
      }
      else 
      {        
         // Only face 0 is drawn, as a thin dashed outline, which for the right box is its face
         // toward the mirror; the stroke is reset afterwards because g is used for later drawing.
         g.setStroke(new BasicStroke(0.8f, BasicStroke.CAP_BUTT, 
	                           BasicStroke.JOIN_BEVEL, 0.0f, 
		                   new float[] {4.0f, 4.0f},0.0f));	
         poly.moveTo(VPA[0][0], VPB[0][0]);
         poly.lineTo(VPA[0][1], VPB[0][1]);
         poly.lineTo(VPA[0][2], VPB[0][2]);
         poly.lineTo(VPA[0][3], VPB[0][3]);
         poly.closePath();
         g.setColor(Color.gray.brighter());
         g.draw(poly);     
         poly.reset(); 

          
         g.setStroke(new BasicStroke(1.0f)); 	
      }
   } 
   
   /**
    * Returns true when the signed shoelace sum of the four screen corners is negative, which marks
    * one winding, in screen coordinates with y growing downward, as facing the viewer. The sum is
    * truncated to int first, so a magnitude below 1, from a quad seen almost edge on, gives 0 and
    * counts as not facing.
    */
   boolean determineQuad(float X[], float Y[])
   {
      //sign of the shoelace sum gives the winding direction of the projected quad

      if ((int) (X[0]*Y[1] + X[1]*Y[2] + X[2]*Y[3] + X[3]*Y[0] - 
                (X[1]*Y[0] + X[2]*Y[1] + X[3]*Y[2] + X[0]*Y[3])) < 0)
         return true; 
      else 
         return false;
   }

   /**
    * The image offset is s - R(s), for shift point s and R the reflection in a line through the
    * origin at the mirror angle, so reflecting any point p in the shifted mirror gives R(p) +
    * (iXS, iYS). Example: angle 0 with mirrorYShift 50 gives iXS 0 and iYS 100, so the image moves
    * twice as far as the mirror.
    */
   void rotateORxShiftMirror()
   {  
      double cosMA = Math.cos(mirrorAngle);
      double sinMA = Math.sin(mirrorAngle);
      cos2 = Math.cos(2*mirrorAngle); 
      sin2 = Math.sin(2*mirrorAngle);
      // Corners 0 and 1 share one end and 2 and 3 the other, half the width each way from the
      // shift point along the mirror direction; mirrorZ keeps their heights.
      mirrorX[0] = (float) (-mirrorWidth*cosMA/2 + mirrorXShift);
      mirrorX[1] = (float) (-mirrorWidth*cosMA/2 + mirrorXShift);
      mirrorX[2] = (float) (mirrorWidth*cosMA/2 + mirrorXShift);
      mirrorX[3] = (float) (mirrorWidth*cosMA/2 + mirrorXShift);
      mirrorY[0] = (float) (-mirrorWidth*sinMA/2 + mirrorYShift);
      mirrorY[1] = (float) (-mirrorWidth*sinMA/2 + mirrorYShift);
      mirrorY[2] = (float) (mirrorWidth*sinMA/2 + mirrorYShift);
      mirrorY[3] = (float) (mirrorWidth*sinMA/2 + mirrorYShift);

      iXS = (float)(mirrorXShift*(1 - cos2) - mirrorYShift*sin2);
      iYS = (float)(-mirrorXShift*sin2 + mirrorYShift*(1 + cos2));

      repaint(); 
   }

   /**
    * Draws at half scale the object distance u, from the base midpoint WP1 of the object's
    * mirror-facing face to the mirror, the image distance v on to its reflection WP4, a
    * right-angle mark and the mirror's floor line. WP3 is the midpoint of WP1 and WP4, and WP7 the
    * midpoint of face corner WP6 and its image WP8; both lie on the mirror line, as the midpoint
    * of a point and its reflection does.
    */
   void uvEqual(Graphics2D g)
   {
      double[][] WP = new double[9][2]; 

      WP[1][0] = 0.0;  
      WP[1][1] = -Gap/2.0;

      WP[6][0] = DX/2.0;  
      WP[6][1] = -Gap/2.0;

      // WP4 and WP8 reflect WP1 and WP6 with the same rotation and offset that printCube applies
      // to the right box.
      WP[4][0] = -Gap*sin2/2.0 + iXS; 
      WP[4][1] = Gap*cos2/2.0 + iYS;

      WP[8][0] = DX*cos2/2.0 - Gap*sin2/2.0 + iXS;  
      WP[8][1] = DX*sin2/2.0 + Gap*cos2/2.0 + iYS;

      WP[3][0] = (WP[1][0] + WP[4][0])/2.0;  
      WP[3][1] = (WP[1][1] + WP[4][1])/2.0;

      WP[7][0] = (WP[6][0] + WP[8][0])/2.0;   
      WP[7][1] = (WP[6][1] + WP[8][1])/2.0;

      // For the mark, WP2 lies 1/8 of the way from WP3 toward WP1, WP5 lies 2/7 of the way from
      // WP3 toward WP7 along the mirror, and WP0 completes the parallelogram. Example: angle 0 and
      // no shift give WP3 (0, 0), WP2 (0, -37.5), WP5 (28.6, 0) and WP0 (28.6, -37.5).
      WP[2][0] = (WP[1][0] + 7.0*WP[3][0])/8.0;  
      WP[2][1] = (WP[1][1] + 7.0*WP[3][1])/8.0;

      WP[5][0] = (2.0*WP[7][0] + 5.0*WP[3][0])/7.0;  
      WP[5][1] = (2.0*WP[7][1] + 5.0*WP[3][1])/7.0;
 
      WP[0][0] = WP[2][0] + WP[5][0] - WP[3][0];  
      WP[0][1] = WP[2][1] + WP[5][1] - WP[3][1];
	
      // Only WP0 to WP5 are projected, since WP6 to WP8 serve just to place WP7; all the points
      // lie on the floor plane z = -DZ/2 and are halved like the overlay boxes.
      float[][] XP = new float[6][2]; 
      for(int i=0; i<6; i++) 
      {
         XP[i] = transformsXYD(WP[i][0], WP[i][1], -DZ/2.0);
         XP[i][0] = XP[i][0]/2.0f;
         XP[i][1] = XP[i][1]/2.0f;
      } 
	
      Path2D.Double poly = new Path2D.Double();

      //image distance v
      g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, 
	                           BasicStroke.JOIN_BEVEL, 0.0f, 
		                   new float[] {8.0f, 8.0f},0.0f));
      g.setColor(Color.red);
      poly.moveTo(XP[3][0], XP[3][1]);
      poly.lineTo(XP[4][0], XP[4][1]); 

      g.draw(poly);     
      poly.reset();
      g.setStroke(new BasicStroke(1.0f)); 

      //object distance u and right-angle mark
      poly.moveTo(XP[1][0], XP[1][1]);
      poly.lineTo(XP[3][0], XP[3][1]);
            
      poly.moveTo(XP[2][0], XP[2][1]);
      poly.lineTo(XP[0][0], XP[0][1]);
      poly.lineTo(XP[5][0], XP[5][1]);
            
      g.draw(poly);     
      poly.reset();

      g.setFont(new Font("SansSerif", Font.PLAIN, 14));           

      g.drawString("u", (int)((XP[1][0] + XP[3][0])/2), (int)((XP[1][1] + XP[3][1])/2));
      g.drawString("v", (int)((XP[4][0] + XP[3][0])/2), (int)((XP[4][1] + XP[3][1])/2));

      g.drawString("u = v", 20, 280);

      //draw mirror line
 
      double cosMA = Math.cos(mirrorAngle);
      double sinMA = Math.sin(mirrorAngle);

      double[][] MP = new double[2][2]; 

      // The mirror line runs 600 units each way from the shift point, longer than the 400-wide
      // mirror.
      MP[0][0] = -600.0*cosMA + mirrorXShift;  
      MP[0][1] = -600.0*sinMA + mirrorYShift;

      MP[1][0] = 600.0*cosMA + mirrorXShift;  
      MP[1][1] = 600.0*sinMA + mirrorYShift;
 
      float[][] MPS = new float[2][2];
      MPS[0] = transformsXYD(MP[0][0], MP[0][1], -DZ/2.0);
      MPS[1] = transformsXYD(MP[1][0], MP[1][1], -DZ/2.0);

      MPS[0][0] = MPS[0][0]/2.0f;
      MPS[0][1] = MPS[0][1]/2.0f;
      MPS[1][0] = MPS[1][0]/2.0f;
      MPS[1][1] = MPS[1][1]/2.0f;

      g.setColor(Color.white);

      g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, 
	                           BasicStroke.JOIN_BEVEL, 0.0f, 
		                   new float[] {5.0f, 5.0f},0.0f));  
      poly.moveTo(MPS[0][0], MPS[0][1]);
      poly.lineTo(MPS[1][0], MPS[1][1]);
            
      g.draw(poly);     
      g.setStroke(new BasicStroke(1.0f)); 
      poly.reset();
	
   }

   /**
    * Resets P[4], the record of P's scale, to 1 and sets seeingMirror from the winding of the
    * mirror's corners. It must run before drawMirror and drawObjectSideFloor in each pass, because
    * both read P.
    */
   int mirrorArea()
   {  
      P[0] = transformsXYD(mirrorX[0], mirrorY[0], mirrorZ[0]);		   
      P[1] = transformsXYD(mirrorX[1], mirrorY[1], mirrorZ[1]);		   
      P[2] = transformsXYD(mirrorX[2], mirrorY[2], mirrorZ[2]);		   
      P[3] = transformsXYD(mirrorX[3], mirrorY[3], mirrorZ[3]);
      P[4][0] = 1.0f;
      P[4][1] = 1.0f;

      float[] x = new float[4];	
      float[] y = new float[4];

      for(int i=0; i<4; i++)
      {
         x[i] = P[i][0];	  
         y[i] = P[i][1];
      }  

      seeingMirror = !determineQuad (x,y);

      area = (int) (Math.abs(x[0]*y[1] + x[1]*y[2] + x[2]*y[3] + x[3]*y[0] - 
                (x[1]*y[0] + x[2]*y[1] + x[3]*y[2] + x[0]*y[3])));  
      return area;
   }

   /**
    * Paints the picture on the object's mirror-facing face at y = -Gap/2, one 1x1 image at each
    * rounded projected point, so each picture pixel covers one screen pixel whatever the distance.
    * Column 0 goes to world x = DX/2 with columns running toward -x, and row 0 goes to the top at
    * z = DZ/2.
    */
   void drawObject(Graphics2D g)
   {
      for (int y = 0; y < height; y++)
      {
         for (int x = 0; x < width; x++)
         {
            int[] pt = transformsXY(leftCoOrd[0] + DX - x, leftCoOrd[1] + DY, leftCoOrd[2] + DZ - y);
            g.drawImage(img[x][y], pt[0], pt[1], this);  
         }
      } 

      float[] P0 = transformsXYD(leftCoOrd[0], leftCoOrd[1] + DY, leftCoOrd[2]);		   
      float[] P1 = transformsXYD(leftCoOrd[0] + DX, leftCoOrd[1] + DY, leftCoOrd[2]);		   
      float[] P2 = transformsXYD(leftCoOrd[0], leftCoOrd[1] + DY, leftCoOrd[2] + DZ);		   
      float[] P3 = transformsXYD(leftCoOrd[0] + DX, leftCoOrd[1] + DY, leftCoOrd[2] + DZ);	

      g.setColor(Color.gray); 
      Path2D.Double poly = new Path2D.Double();
      poly.moveTo(P0[0], P0[1]);
      poly.lineTo(P1[0], P1[1]);
      poly.lineTo(P3[0], P3[1]);
      poly.lineTo(P2[0], P2[1]);
      poly.closePath();
      g.draw(poly);  
   }

   /**
    * Sets above from the projected winding of a 100-unit square on the floor plane, which flips
    * when the viewer crosses that plane.
    */
   void floorORCeiling()
   {
      float[] P0 = transformsXYD(0, 100, -DZ/2);
      float[] P1 = transformsXYD(0, 0, -DZ/2);	
      float[] P2 = transformsXYD(-100, 0, -DZ/2);		   
      float[] P3 = transformsXYD(-100, 100, -DZ/2);   

      float[] x = new float[4];	
      float[] y = new float[4];
 
      x[0] = P0[0];	  
      y[0] = P0[1]; 
      x[1] = P1[0];	  
      y[1] = P1[1];
      x[2] = P2[0];	  
      y[2] = P2[1];
      x[3] = P3[0];	  
      y[3] = P3[1]; 

      above = !determineQuad (x,y);  
   }

   /**
    * Draws the yellow grid on the object side, x from -500 to 500 and y from -500 to 0, with lines
    * every 50 in y and every 100 in x. When normal is false it also fills the mirror's projected
    * quad with background, so after paint's transparency composite the first pass shows through
    * there.
    */
   void drawObjectSideFloor(Graphics2D g, boolean normal)
   {
      g.setColor(Color.yellow);

      for (int i=0; i<11; i++) 
      {
         int[] P0 = transformsXY(500, -50*i, -DZ/2);
         int[] P1 = transformsXY(-500, -50*i, -DZ/2);
         g.drawLine(P0[0], P0[1], P1[0], P1[1]); 
      } 
      for (int i=0; i<11; i++) 
      {
         int[] P0 = transformsXY(-500+100*i, 0, -DZ/2);
         int[] P1 = transformsXY(-500+100*i, -500, -DZ/2);
         g.drawLine(P0[0], P0[1], P1[0], P1[1]); 
      } 

      Path2D.Double poly = new Path2D.Double();

      if (!normal)
      {
         // Dividing by the recorded factor restores full-size corners: after an overlay drawMirror
         // the corners are halved and P[4][0] is 0.5, so a = 2.
         float a = 1.0f/P[4][0]; 
         float[] x = new float[4];	
         float[] y = new float[4];

         x[0] = a*P[0][0];	  
         y[0] = a*P[0][1];
         x[1] = a*P[1][0];	  
         y[1] = a*P[1][1];
         x[2] = a*P[2][0];	  
         y[2] = a*P[2][1];
         x[3] = a*P[3][0];	  
         y[3] = a*P[3][1];
                  
         poly.moveTo(x[0], y[0]);
         poly.lineTo(x[1], y[1]); 
         poly.lineTo(x[2], y[2]); 
         poly.lineTo(x[3], y[3]); 
         poly.closePath();
         
         g.setColor(getBackground());
         g.fill(poly);   		   
         poly.reset();
      }
   }

   /**
    * The same grid mirrored into y from 0 to 500, then rotated by twice the mirror angle and
    * offset by (iXS, iYS), like the right box.
    */
   void drawImageSideFloor(Graphics2D g)
   {
      g.setColor(Color.yellow);

      for (int i=0; i<11; i++) 
      {
         int[] P0 = transformsXY(500*cos2-50*i*sin2 + iXS, 500*sin2+50*i*cos2 + iYS, -DZ/2);
         int[] P1 = transformsXY(-500*cos2-50*i*sin2 + iXS, -500*sin2+50*i*cos2 + iYS, -DZ/2);
         g.drawLine(P0[0], P0[1], P1[0], P1[1]); 
      } 
      for (int i=0; i<11; i++) 
      {
         int[] P0 = transformsXY((-500+100*i)*cos2-0*sin2 + iXS, (-500+100*i)*sin2+0*cos2 + iYS, -DZ/2);
         int[] P1 = transformsXY((-500+100*i)*cos2-500*sin2 + iXS, (-500+100*i)*sin2+500*cos2 + iYS, -DZ/2);
         g.drawLine(P0[0], P0[1], P1[0], P1[1]); 
      } 
   }
      
   /**
    * Works column by column, so each column's rotation and offset are computed once for all its
    * rows.
    */
   void drawImage(Graphics g)
   {
      for (int x=0; x<width; x++)
      {
         // The object pixel at world (DX/2 - x, -Gap/2) is mirrored to y = +Gap/2, then rotated
         // and shifted like the right cube. The height matches drawObject, so image pixels line
         // up with object pixels.
         double imageX = (DX/2 - x)*cos2 - Gap*sin2/2.0 + iXS;
         double imageY = (DX/2 - x)*sin2 + Gap*cos2/2.0 + iYS;

         for (int y= 0; y<height; y++)
         {
            int[] pt = transformsXY(imageX, imageY, rightCoOrd[2] + DZ - y); 
            g.drawImage(img[x][y], pt[0], pt[1], this);   
         }
      } 
   }

   /**
    * Scales P and its P[4] record in place by a, so in each pass the full-size call must come
    * before the overlay call. When seeingMirror is true, the full-size call masks everything
    * outside the mirror with background and outlines the mirror in white; otherwise it fills the
    * mirror dark grey. The overlay always gets a white border and a faint translucent fill.
    */
   void drawMirror(Graphics2D g, boolean overlay)
   {    
      float a = 1.0f;
		 
      if (overlay) a = 0.5f;

      for(int i=0; i<5; i++) 
      {
         for(int j=0; j<2; j++) 
         {
            P[i][j] = P[i][j]*a;   			   
         }
      }  

      if (seeingMirror)
      {
         if (!overlay)
         {
            if (area > 0)
            {
               g.setColor(getBackground());
               int w = getSize().width;
               int h = getSize().height + 100;

               // The outline runs from (0,0) into the mirror, around it as P1, P0, P3, P2, back to
               // (0,0), then around the whole area; h adds 100 to match the height paint clears.
               float [] x = new float[10];
               float [] y = new float[10];
         
               x[0] = 0;
               y[0] = 0;
               x[1] = P[1][0];  
               y[1] = P[1][1];

               x[2] = P[0][0];
               y[2] = P[0][1];

               x[3] = P[3][0];  
               y[3] = P[3][1];

               x[4] = P[2][0]; 
               y[4] = P[2][1];

               x[5] = P[1][0];  
               y[5] = P[1][1];

               x[6] = 0; 
               y[6] = 0;

               x[7] = w;
               y[7] = 0;

               x[8] = w;
               y[8] = h;

               x[9] = 0;
               y[9] = h; 

               // The mirror loop takes the corners in reverse order, and seeingMirror means their
               // forward shoelace sum is not negative, so the loop winds opposite to the outer
               // rectangle and the default non-zero rule leaves the mirror unfilled.
               Path2D.Double poly = new Path2D.Double();
               poly.moveTo(x[0], y[0]);
               for (int i=1; i<10; i++) poly.lineTo(x[i], y[i]); 
               poly.closePath();
               g.fill(poly);  			//use a continuous path around the mirror to fill the rest of the screen with the background color in one stroke.
               poly.reset(); 
            } 
         }

         Path2D.Double poly = new Path2D.Double();

         //draw mirror   
         poly.moveTo(P[0][0], P[0][1]);
         poly.lineTo(P[1][0], P[1][1]); 
         poly.lineTo(P[2][0], P[2][1]);
         poly.lineTo(P[3][0], P[3][1]);
         poly.closePath();

         if (overlay)
         {
            g.setStroke(new BasicStroke(1.5f));
            g.setColor(Color.white);
            g.draw(poly);			//mirror border	

            g.setStroke(new BasicStroke(1.0f));
            g.setColor(new Color(200,200,200, 20));

            g.fill(poly);			   //alpha=20, colorRGB greyish
         }
         else
         {
            g.setColor(Color.white);
            g.draw(poly);
         }
         
         poly.reset();	
      }
      else
      { 
         Path2D.Double poly = new Path2D.Double(); 

         poly.moveTo(P[0][0], P[0][1]);
         poly.lineTo(P[1][0], P[1][1]); 
         poly.lineTo(P[2][0], P[2][1]);
         poly.lineTo(P[3][0], P[3][1]);
         poly.closePath();

         if (!overlay)
         {
            g.setColor(new Color(60,60,65));  
            g.fill(poly);
         }
         else
         {
            g.setStroke(new BasicStroke(1.5f));
            g.setColor(Color.white);
            g.draw(poly);

            g.setStroke(new BasicStroke(1.0f));
            g.setColor(new Color(200,200,200, 20));
            g.fill(poly);
         }
         poly.reset();
         
      }  
   }
      
   /**
    * The four numbers are the draw slots of the object box, the image side, the floor grid and the
    * mirror, with later slots covering earlier ones. Above the floor and facing the mirror the
    * order is image, mirror, floor, object; below the floor and not facing it, the order is
    * object, mirror, floor, image.
    */
   void printObjectsOrders(Graphics2D g, boolean normal)
   {
      area = mirrorArea();
      floorORCeiling();

      if (above)
      {
         if (seeingMirror) 
            printObjects(g, 4, 1, 3, 2, normal);
         else  
            printObjects(g, 2, 4, 1, 3, normal);
      }
      else
      {
         if (seeingMirror) 
            printObjects(g, 3, 1, 4, 2, normal);
         else 
            printObjects(g, 1, 4, 3, 2, normal);
  
      }
   }
 
   /**
    * Draws the parts in slot order after the u = v diagram, with the boxes and the mirror also
    * drawn into jf.offgj at half scale. The image side is drawn only on the normal pass, when the
    * mirror faces the viewer and has a non-zero projected area.
    */
   void printObjects(Graphics2D g, int i1, int i2, int i3, int i4, boolean normal)
   {  
      uvEqual(jf.offgj);
   
      // Each slot number from 1 to 4 matches exactly one of i1 to i4.
      for (int i=1; i<5; i++)
      {
         if (i == i1) 
         {
            printCube(jf.offgj, leftCoOrd, true, true, false); 	//Draw same vertex here as later
            printCube(g, leftCoOrd, true, false, false);
				
            // seeingObject now comes from the full-size call just above.
            if (seeingObject) drawObject(g);
         }
         else if (i == i2) 
         {
            printCube(jf.offgj, rightCoOrd, false, true, true);	//For postJustify, guide line needed here 
						
            if (seeingMirror)
            { 
               if (normal && area > 0)
               {
                  drawImageSideFloor(g); 
                  printCube(g, rightCoOrd, false, false, false); 
                  if (seeingImage) drawImage(g); 
               }
            }
         }
         else if (i == i3)
         {
            // On the normal pass above the floor this is skipped; paint's floor pass draws it
            // instead, with normal false, so the mirror region is refilled with background over
            // the grid.
            if (!(normal && above)) drawObjectSideFloor(g, normal);
         }
         else if (i == i4) 
         { 
            drawMirror(g, false);
            drawMirror(jf.offgj, true); 
         }
      }
   }
 
   /**
    * Clears both offscreen images, including the 100 rows that the final draw at y = -100 hides,
    * then runs the normal pass into offg. Above the floor, a second pass draws the grid into offg2
    * with the mirror region blanked. offimg's background is then made transparent and it is laid
    * over offg2, so the grid shows outside the mirror and the reflection inside.
    */
   public void paint(Graphics g) 		
   {
      offg.setColor(getBackground());
      offg.fillRect(0,0,getSize().width, getSize().height + 100);

      offg2.setColor(getBackground());
      offg2.fillRect(0,0,getSize().width, getSize().height + 100);

      jf.wipe();
      
     
      printObjectsOrders(offg, true);

      if (above) 
      { 
         printObjectsOrders(offg2, false);
         offg.setFont(new Font("SansSerif", Font.PLAIN, 11));
         offg.setColor(Color.blue);
         // The credit at offscreen y = 540 appears at y = 440 on the 450-tall canvas after the
         // -100 offset.
         offg.drawString("Author: J. Doe", 20, 540);   
      }
      else 
      {
         offg.setFont(new Font("SansSerif", Font.PLAIN, 11));
         offg.setColor(Color.blue);
         offg.drawString("Author: J. Doe", 20, 540);
      }
         
      if (above) 
      {
         Image imgs = makeColorTransparent(offimg);  
         offg2.drawImage(imgs, 0, 0, null);
         g.drawImage(offimg2, 0, -100, null);
      }
      else 
      {
         g.drawImage(offimg, 0, -100, null);    
      }
      jf.repaint();
   }

   /**
    * Overrides the default update, which clears the canvas before painting, so frames are drawn
    * without that clear.
    */
   public void update(Graphics g)
   {
      paint(g); // Calls the paint method to repaint the image panel
   }

   /**
    * Returns a new image in which every pixel whose RGB equals the canvas background becomes fully
    * transparent, including anything drawn in exactly that colour; all other pixels pass
    * unchanged.
    */
   Image makeColorTransparent(Image im) 
   {
      RGBImageFilter filter = new RGBImageFilter() 
      {
         // Alpha is forced to 0xFF on both sides of the comparison, so only RGB decides a match.
         public int markerRGB = getBackground().getRGB() | 0xFF000000;

         public final int filterRGB(int x, int y, int rgb) 
         {
            if ((rgb | 0xFF000000) == markerRGB) 
            {
               // Sets alpha to 0 and keeps the colour bits.
               return 0x00FFFFFF & rgb;
            } 
            else 
            {
               return rgb;
            }
         }
      }; 
	
      ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
      return Toolkit.getDefaultToolkit().createImage(ip); 
   }

}
