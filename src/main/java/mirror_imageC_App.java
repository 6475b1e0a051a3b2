/*
 * Builds the main window for a plane-mirror scene: it loads five object pictures, hands them with
 * two off-screen images and a myJF position window to a View, and lays out controls above it.
 * Sliders, a checkbox and a combo box write mirror position, angle, size, object distance and
 * picture choice straight into View fields. Each handler then calls a View method to recompute or
 * repaint. Mouse drags turn the scene by changing View's theta and psi angles, which are kept
 * between 0 and 2π.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class mirror_imageC_App extends JFrame implements MouseListener, MouseMotionListener, ItemListener, ChangeListener, ActionListener {
   /*   Main class brings in the 
   *  component class View [the 3D environment] and the myJF class that shows the image position.    */
   myJF jF;
   View view;
   /**
    * Off-screen images sized 800 by 550, passed to View for drawing.
    */
   Image offimg, offimg2;
   /**
    * Holds the five object pictures; index i comes from resource "object" + i + ".jpg" and matches
    * the combo box index.
    */
   Image[] picture;
   /**
    * Last mouse position seen; mouseDragged turns the change since this point into rotation and
    * then moves it forward.
    */
   int initialMouseX;
   int initialMouseY;
   double pi = Math.PI;

   MediaTracker mt;

   // user interface items
   JSlider distanceSlider, mirrorRLSlider, mirrorUDSlider, mirrorFBSlider, rotateSlider;
   JLabel distanceLabel, mirrorRLLabel, mirrorUDLabel, mirrorFBLabel, objectLabel, rotateLabel;
   JCheckBox smallerMirror;
   JComboBox<String> differentObjects;

   GridBagLayout GB;
   GridBagConstraints GBC;

   public mirror_imageC_App() {
      // just the initial constructor but some extra work for stand alone app rather than applet

      addWindowListener(new WindowAdapter() {
         // Closing the main window ends the whole program, which also removes the myJF window that
         // ignores its own close button.
         public void windowClosing(WindowEvent e) {
            setVisible(false);
            dispose();
            System.exit(0);
         }
      }
      );

      Color bg = new Color(99, 155, 55);
      // Showing the frame first makes it displayable, which createImage needs in order to return
      // images rather than null.
      setVisible(true);

      // create images to write off-screen, load the object pictures

      offimg = createImage(800, 550);
      offimg2 = createImage(800, 550);

      mt = new MediaTracker(this);

      // jpg files only !!
      picture = new Image[5];
      for (int i = 0; i < 5; i++) {
         try {
            picture[i] = ImageIO.read(this.getClass().getResourceAsStream("object" + i + ".jpg"));
         } catch (IOException e) {
         }
         // Each picture is registered under its own index, so the wait loop below can check them
         // one ID at a time.
         mt.addImage(picture[i], i);
      }

      for (int i = 0; i < 5; i++) {
         try {
            mt.waitForID(i);
         } catch (InterruptedException e) {
         }
         // If any picture reports a load error, the constructor returns here, before the View and
         // all controls are built.
         if (mt.isErrorID(i)) {
            return;
         }
      }

      jF = new myJF();

      // create the View component that draws the 3D scene
      view = new View(jF, offimg, offimg2, picture);
      view.addMouseListener(this);
      view.addMouseMotionListener(this);
      
      // create various tools / widgets
      distanceSlider = new JSlider(300, 1500, 600);
      distanceSlider.setOpaque(false);
      distanceSlider.addChangeListener(this);
      
      // Mirror shifts: right-left from -200 to 200, front-back from 0 to 200, up-down lift from 0
      // to 100, all starting at 0.
      mirrorRLSlider = new JSlider(-200, 200, 0);
      mirrorRLSlider.setOpaque(false);
      mirrorRLSlider.addChangeListener(this);
      
      mirrorFBSlider = new JSlider(0, 200, 0);
      mirrorFBSlider.setOpaque(false);
      mirrorFBSlider.addChangeListener(this);
      
      mirrorUDSlider = new JSlider(0, 100, 0);
      mirrorUDSlider.setOpaque(false);
      mirrorUDSlider.addChangeListener(this);
      
      // Mirror rotation in degrees, -30 to 30.
      rotateSlider = new JSlider(-30, 30, 0);
      rotateSlider.setOpaque(false);
      rotateSlider.addChangeListener(this);

      distanceSlider.setPreferredSize(new Dimension(100, 30));
      mirrorRLSlider.setPreferredSize(new Dimension(100, 30));
      mirrorUDSlider.setPreferredSize(new Dimension(100, 30));
      mirrorFBSlider.setPreferredSize(new Dimension(100, 30));
      rotateSlider.setPreferredSize(new Dimension(100, 30));

      // Sets View's starting mirror angle from the slider (0 degrees) so the mirror corners are
      // placed before the first draw.
      view.mirrorAngle = rotateSlider.getValue()* Math.PI/ 180.0;
      view.rotateORxShiftMirror();

      distanceLabel = new JLabel("物 距 :", JLabel.RIGHT);
      distanceLabel.setFont(new Font("SansSerif", Font.PLAIN, 18));
      distanceLabel.setForeground(Color.red);
      
      mirrorRLLabel = new JLabel("左右移動鏡子 :", JLabel.RIGHT);
      mirrorRLLabel.setFont(new Font("SansSerif", Font.PLAIN, 17));
      mirrorRLLabel.setForeground(Color.blue);
      
      mirrorUDLabel = new JLabel("上下移動鏡子 :", JLabel.RIGHT);
      mirrorUDLabel.setFont(new Font("SansSerif", Font.PLAIN, 17));
      mirrorUDLabel.setForeground(Color.blue);
      
      mirrorFBLabel = new JLabel("前後移動鏡子 :", JLabel.RIGHT);
      mirrorFBLabel.setFont(new Font("SansSerif", Font.PLAIN, 17));
      mirrorFBLabel.setForeground(Color.blue);
      
      rotateLabel = new JLabel("轉 動 鏡 子 :", JLabel.RIGHT);
      rotateLabel.setFont(new Font("SansSerif", Font.PLAIN, 17));
      rotateLabel.setForeground(Color.blue);
      
      objectLabel = new JLabel("物 :", JLabel.RIGHT);
      objectLabel.setFont(new Font("SansSerif", Font.PLAIN, 18));
      objectLabel.setForeground(Color.red);
      
      smallerMirror = new JCheckBox("較小鏡子", false);
      smallerMirror.addItemListener(this);
      smallerMirror.setOpaque(false);
      smallerMirror.setFont(new Font("SansSerif", Font.PLAIN, 17));
      smallerMirror.setForeground(Color.blue);
      
      differentObjects = new JComboBox<String>();
      differentObjects.setFont(new Font("SansSerif", Font.PLAIN, 20));
      differentObjects.setBackground(Color.white);
      differentObjects.setForeground(Color.red);
      differentObjects.addItem("螺 旋");
      differentObjects.addItem("數 字");
      differentObjects.addItem("字 母");
      differentObjects.addItem("手 掌");
      differentObjects.addItem("時 鐘");
      differentObjects.addActionListener(this);

      JPanel jpTop = new JPanel();
      jpTop.setBackground(bg);
      setLayout(new BorderLayout());

      // create a panel to hold the image and add to the frame 
      JPanel p = new JPanel();
      // The holding panel is sized to the View so the View is not squeezed by the panel's layout.
      p.setPreferredSize(new Dimension(view.getSize().width, view.getSize().height));
      p.setBackground(bg);
      p.add(view); 
      add(p, BorderLayout.CENTER);

      add(jpTop, BorderLayout.NORTH);

      // One constraints object is reused for every control; GridBagLayout.setConstraints stores a
      // copy, so later changes do not affect controls already added.
      GBC = new GridBagConstraints();
      GB = new GridBagLayout();
      jpTop.setLayout(GB);

      // Labels go in columns 0, 2 and 4 and sliders in columns 3 and 5, so each slider sits to the
      // right of its label.
      GBC.insets = new Insets(2, 10, 0, 0);
      GBC.gridy = 0;
      GBC.gridx = 0;
      GB.setConstraints(objectLabel, GBC);
      jpTop.add(objectLabel);
      
      GBC.gridx = 1;
      GB.setConstraints(differentObjects, GBC);
      jpTop.add(differentObjects);
     
      GBC.gridx = 2;
      GB.setConstraints(distanceLabel, GBC);
      jpTop.add(distanceLabel);
      
      GBC.gridx = 4;
      GB.setConstraints(mirrorUDLabel, GBC);
      jpTop.add(mirrorUDLabel);
     
      GBC.gridy = 1;
      GBC.gridx = 0;
      // The checkbox spans columns 0 and 1; gridwidth is reset to 1 straight after.
      GBC.gridwidth = 2;
      GB.setConstraints(smallerMirror, GBC);
      jpTop.add(smallerMirror);
     
      GBC.gridx = 2;
      GBC.gridwidth = 1;
      GB.setConstraints(rotateLabel, GBC);
      jpTop.add(rotateLabel);
     
      GBC.gridx = 4;
      GB.setConstraints(mirrorRLLabel, GBC);
      jpTop.add(mirrorRLLabel);
      
      GBC.gridy = 2;
      GBC.gridx = 4;
      GB.setConstraints(mirrorFBLabel, GBC);
      jpTop.add(mirrorFBLabel);

      GBC.gridy = 0;
      // ipadx stays at 30 for every control added after this, which widens only the sliders.
      GBC.ipadx = 30;
      GBC.gridx = 3;
      GB.setConstraints(distanceSlider, GBC);
      jpTop.add(distanceSlider);
      
      GBC.gridx = 5;
      GB.setConstraints(mirrorUDSlider, GBC);
      jpTop.add(mirrorUDSlider);
      
      GBC.gridy = 1;
      GBC.gridx = 3;
      GB.setConstraints(rotateSlider, GBC);
      jpTop.add(rotateSlider);
      
      GBC.gridx = 5;
      GB.setConstraints(mirrorRLSlider, GBC);
      jpTop.add(mirrorRLSlider);
      
      GBC.gridy = 2;
      GBC.gridx = 5;
      GB.setConstraints(mirrorFBSlider, GBC);
      jpTop.add(mirrorFBSlider);

      // Runs after all controls exist, so the first paint uses the starting slider values.
      view.transform1(); // to initialise the transformed corners and draw various planes to complete picture
      view.repaint();

   }

   public void actionPerformed(ActionEvent e) {
      // change the image to use
      if (e.getSource() == differentObjects) {
         // Combo box items are added in the same order as picture files object0 to object4, so the
         // selected index picks the matching picture.
         view.selectPicture = differentObjects.getSelectedIndex();
         view.originalPixels();
         view.repaint();
      }
   }

   public void stateChanged(ChangeEvent e) {
      //  use the sliders to change parameters
      if (e.getSource() == distanceSlider) {
         view.Gap = distanceSlider.getValue();
         // The two coordinates sit evenly about zero: with Gap 600, the right one is 300 and the
         // left one is -DY - 300.
         view.leftCoOrd[1] = -view.DY - view.Gap / 2;
         view.rightCoOrd[1] = view.Gap / 2;
         view.repaint();
      } else if (e.getSource() == mirrorRLSlider) {
         // Front-back, right-left and rotation changes all go through rotateORxShiftMirror, which
         // places the mirror corners from the current angle and shifts.
         view.mirrorXShift = mirrorRLSlider.getValue();
         view.rotateORxShiftMirror();
      } else if (e.getSource() == mirrorFBSlider) {
         view.mirrorYShift = mirrorFBSlider.getValue();
         view.rotateORxShiftMirror();
      } else if (e.getSource() == mirrorUDSlider) {
         // Corners 0 and 3 form the bottom edge at -DZ/2 + lift, and corners 1 and 2 the top edge,
         // mirrorHeight higher; only heights change, so a repaint is enough.
         int lift = mirrorUDSlider.getValue();
         view.mirrorZ[0] = -view.DZ/2 + lift;
         view.mirrorZ[1] = view.mirrorHeight -view.DZ /2 + lift;
         view.mirrorZ[2] = view.mirrorHeight -view.DZ /2 + lift;
         view.mirrorZ[3] =  -view.DZ/2 + lift;
         view.repaint();
      } else if (e.getSource() == rotateSlider) {
         // Degrees to radians: 15 gives 15 × π / 180 ≈ 0.262.
         view.mirrorAngle = rotateSlider.getValue()* Math.PI/ 180.0;
         view.rotateORxShiftMirror();
      }
   }

   public void mousePressed(MouseEvent evt) {
      initialMouseX = evt.getX();
      initialMouseY = evt.getY();
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mouseClicked(MouseEvent e) {
   }

   public void mouseReleased(MouseEvent e) {
   }

   public void mouseDragged(MouseEvent evt) {
      double deltaPsi;
      // Every 1000 pixels of drag turns the view by π radians; dragging 100 pixels down lowers
      // theta by about 0.314 (18 degrees).
      double deltaTheta = pi * (evt.getY() - initialMouseY) / 1000.0;
      // When theta is π or more, the horizontal direction is flipped.
      if (view.theta < pi) {
         deltaPsi = pi * (evt.getX() - initialMouseX) / 1000.0;
      } else {
         deltaPsi = -pi * (evt.getX() - initialMouseX) / 1000.0;
      }

      view.theta -= deltaTheta;
      view.psi -=deltaPsi;
      
      // keep angles in range so inside limits 0-->360 degrees
      if (view.theta > 2.0 * pi) {
         view.theta += -2.0 * pi;
      }

      if (view.theta < 0.0) {
         view.theta += 2.0 * pi;
      }

      if (view.psi > 2.0 * pi) {
         view.psi += -2.0 * pi;
      }

      if (view.psi < 0.0) {
         view.psi += 2.0 * pi;
      }

      view.transform1();
      view.repaint();

      // Moving the reference point to this event makes each drag step count only the motion since
      // the previous event.
      initialMouseX = evt.getX();
      initialMouseY = evt.getY();
   }

   public void mouseMoved(MouseEvent e) {
   }
   
    public void itemStateChanged(ItemEvent e) {
      if (e.getSource() == smallerMirror) {
         if (smallerMirror.isSelected()) {
            // The checked box gives width DX - 100, the unchecked one DX + 200. The corners are
            // then placed at the mirror's current angle and shift.
            view.mirrorWidth = view.DX - 100;          
         } else {
            view.mirrorWidth = view.DX + 200;
         }
         
         view.rotateORxShiftMirror();
      }
   }
    
    /**
     * Turns on anti-aliased text before any Swing component is made, so it applies to the labels
     * and checkbox.
     */
    public static void main(String args[])  {
       System.setProperty("awt.useSystemAAFontSettings", "on");
       System.setProperty("swing.aatext", "true");
       String wTitle = "\u5e73   \u9762   \u93e1   \u6210   \u50cf (2024)";
       
      mirror_imageC_App app = new mirror_imageC_App();
      app.pack();
      // After pack, a frame less than 500 pixels high gets a fixed size of 802 by 572.
      if (app.getSize().height < 500) {
         app.setSize(802, 572);
      }
      app.setVisible(true);
      app.setTitle(wTitle);
      app.setLocation(new Point(400, 100));
      app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

   }
}
