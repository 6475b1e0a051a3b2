/*
 * Drives the mirror-image program through its Swing controls and checks the view's fields and
 * drawn pixels. Before each test, start builds a fresh app on the event thread and keeps its view.
 * Each test then moves a slider, picks a picture, clicks a button, dispatches mouse events or sets
 * view fields, and asserts the result. close then disposes both windows. Every step runs through
 * onEdt, and the count, near, pixelOf and findRed helpers read colours from images the view has
 * drawn into.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.lang.reflect.InvocationTargetException;
import java.util.function.IntPredicate;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One test a job of the program, built as main builds it, then the rules the jobs rest on. */
public class MirrorImageTest {
   /**
    * Replaced before every test by start, so no slider position or picture carries over from one
    * test to the next.
    */
   mirror_imageC_App app;
   View view;

   /**
    * Like Runnable but allowed to throw checked exceptions, so test bodies can call methods such
    * as grabPixels directly.
    */
   interface Step {
      void run() throws Exception;
   }

   /** Runs on the event thread, where the program's listeners and paints run. */
   static void onEdt(Step step) throws Throwable {
      try {
         // invokeAndWait blocks until the step has run, so the test's assertions finish before the
         // next statement or @After runs.
         SwingUtilities.invokeAndWait(() -> {
            try {
               step.run();
            } catch (Exception e) {
               throw new RuntimeException(e);
            }
         });
      } catch (InvocationTargetException e) {
         // Unwraps the failure: an AssertionError comes back as itself, while a checked exception
         // arrives inside the RuntimeException added above.
         throw e.getCause();
      }
   }

   @Before
   public void start() throws Throwable {
      // The app is built on the event thread because its constructor creates and shows Swing
      // components.
      onEdt(() -> {
         app = new mirror_imageC_App();
         view = app.view;
      });
   }

   @After
   public void close() throws Throwable {
      onEdt(() -> {
         // Disposes the separate overlay frame as well as the app, so windows from earlier tests
         // do not pile up.
         app.jF.jf.dispose();
         app.dispose();
      });
   }

   static int count(BufferedImage im, IntPredicate rgb) {
      int n = 0;
      for (int y = 0; y < im.getHeight(); y++) {
         for (int x = 0; x < im.getWidth(); x++) {
            // Alpha is masked off, so predicates compare plain 0xRRGGBB values.
            if (rgb.test(im.getRGB(x, y) & 0xFFFFFF)) n++;
         }
      }
      return n;
   }

   /** Within 60 of a colour in each channel, as antialiased lines are. */
   static IntPredicate near(int colour) {
      // Expects rgb already masked to 24 bits. For example, with colour 0xFFFF00 the pixel
      // 0xE0E020 passes, with channel gaps of 31, 31 and 32, while 0x808000 fails on red and
      // green.
      return rgb -> Math.abs((rgb >> 16) - (colour >> 16)) < 60 && Math.abs((rgb >> 8 & 0xFF) - (colour >> 8 & 0xFF)) < 60
            && Math.abs((rgb & 0xFF) - (colour & 0xFF)) < 60;
   }

   static int pixelOf(Image im) {
      // Copies the image's top-left pixel onto a 1×1 ARGB canvas so its alpha can be read too;
      // opaque red reads as 0xFFFF0000.
      BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      b.getGraphics().drawImage(im, 0, 0, null);
      return b.getRGB(0, 0);
   }

   /** Where a pure red pixel lies in an image: {x, y}. */
   static int[] findRed(BufferedImage im) {
      for (int y = 0; y < im.getHeight(); y++) {
         for (int x = 0; x < im.getWidth(); x++) {
            if ((im.getRGB(x, y) & 0xFFFFFF) == 0xFF0000) return new int[] {x, y};
         }
      }
      // Scanning goes row by row, so the first pure red pixel found is the topmost, then the
      // leftmost.
      throw new AssertionError("no red pixel drawn");
   }

   /** All four corners stand on the line at angleDeg through (sx, sy), width apart. */
   void assertMirror(double angleDeg, double sx, double sy, double width) {
      double c = Math.cos(Math.toRadians(angleDeg)), s = Math.sin(Math.toRadians(angleDeg));
      // Corners 0 and 1 sit at the line's negative end and 2 and 3 at its positive end. For
      // example, angle 0 through (0, 50) with width 400 gives x -200, -200, 200, 200, all at y 50.
      double[] along = {-width / 2, -width / 2, width / 2, width / 2};
      for (int i = 0; i < 4; i++) {
         assertEquals(sx + along[i] * c, view.mirrorX[i], 0.01);
         assertEquals(sy + along[i] * s, view.mirrorY[i], 0.01);
      }
   }

   @Test
   public void startDrawsTheSceneAndTheImagePositionOverlay() throws Throwable {
      onEdt(() -> {
         assertNotNull(view);
         assertTrue(app.jF.jf.isVisible());
         for (Image p : app.picture) assertNotNull(p);
         BufferedImage screen = new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB);
         // The overlay is pre-filled with pure blue, so any pixel that paint fails to redraw would
         // still be 0x0000FF.
         app.jF.offgj.setColor(Color.blue);
         app.jF.offgj.fillRect(0, 0, 400, 330);
         view.paint(screen.getGraphics());
         assertTrue(count(screen, near(0xFFFF00)) > 100);                             // floor grid
         BufferedImage overlay = app.jF.offimgj;
         assertEquals(0, count(overlay, rgb -> rgb == 0x0000FF));                     // redrawn
         assertTrue(count(overlay, near(0xFF0000)) > 100);                            // u, v
         assertTrue(count(overlay, near(0xFFFFFF)) > 100);                            // mirror
      });
   }

   @Test
   public void choosingAPictureShowsIt() throws Throwable {
      onEdt(() -> {
         BufferedImage leftRed = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
         Graphics g = leftRed.getGraphics();
         g.setColor(Color.red);
         g.fillRect(0, 0, 100, 200);
         app.picture[3] = leftRed;
         // Selecting index 3 must make the view rebuild its pieces from picture[3].
         app.differentObjects.setSelectedIndex(3);
         assertEquals(3, view.selectPicture);
         // img[50][20] lies in the red left half (x below 100) and img[150][20] in the black right
         // half, so the first index runs along the picture's x.
         assertEquals(0xFFFF0000, pixelOf(view.img[50][20]));
         assertEquals(0xFF000000, pixelOf(view.img[150][20]));
      });
   }

   @Test
   public void objectDistanceMovesBothBoards() throws Throwable {
      onEdt(() -> {
         // One slider value sets Gap and places both boards, at y -510 and 500.
         app.distanceSlider.setValue(1000);
         assertEquals(1000, view.Gap);
         assertEquals(-510, view.leftCoOrd[1]);
         assertEquals(500, view.rightCoOrd[1]);
      });
   }

   @Test
   public void mirrorRises() throws Throwable {
      onEdt(() -> {
         app.mirrorUDSlider.setValue(40);
         // At slider 40, corners 0 and 3 form the lower edge at z -60 and corners 1 and 2 the
         // upper edge at z 190.
         assertEquals(-60, view.mirrorZ[0], 0);
         assertEquals(190, view.mirrorZ[1], 0);
         assertEquals(190, view.mirrorZ[2], 0);
         assertEquals(-60, view.mirrorZ[3], 0);
      });
   }

   @Test
   public void sidewaysShiftOfATurnedMirrorKeepsTheImageItsReflection() throws Throwable {
      onEdt(() -> {
         // Turn 20°, forward 60, right 120: the mirror's centre must move to (120, 60) without
         // losing its angle.
         app.rotateSlider.setValue(20);
         app.mirrorFBSlider.setValue(60);
         app.mirrorRLSlider.setValue(120);
         assertMirror(20, 120, 60, 400);

         // one red pixel in the picture, seen straight from above
         BufferedImage marker = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
         // A single red pixel at (50, 100) marks one point, so its object and its image can each
         // be located on screen.
         marker.setRGB(50, 100, 0xFFFF0000);
         app.picture[1] = marker;
         app.differentObjects.setSelectedIndex(1);
         // theta and psi of 0 give a view from straight above; transform1 recomputes the view from
         // them before drawing.
         view.theta = 0;
         view.psi = 0;
         view.transform1();
         BufferedImage object = new BufferedImage(800, 550, BufferedImage.TYPE_INT_RGB);
         BufferedImage image = new BufferedImage(800, 550, BufferedImage.TYPE_INT_RGB);
         view.drawObject(object.createGraphics());
         view.drawImage(image.createGraphics());

         // from above, screen x follows world y and screen y world x, both scaled by eye / depth
         double k = view.eye / (view.R - (view.leftCoOrd[2] + view.DZ - 100));
         int[] o = findRed(object), i = findRed(image);
         double ox = (o[1] - view.getHeight() / 2 - 50) / k, oy = (o[0] - view.getWidth() / 2) / k;
         double ix = (i[1] - view.getHeight() / 2 - 50) / k, iy = (i[0] - view.getWidth() / 2) / k;
         assertEquals(50, ox, 1.5);
         // Undoing the projection must put the object's marker at world (50, -300).
         assertEquals(-300, oy, 1.5);

         // (dx, dy) runs along the mirror's base from corner 0 to corner 2.
         double dx = view.mirrorX[2] - view.mirrorX[0], dy = view.mirrorY[2] - view.mirrorY[0];
         double len = Math.hypot(dx, dy);
         double mx = (ox + ix) / 2 - view.mirrorX[0], my = (oy + iy) / 2 - view.mirrorY[0];
         assertTrue(Math.hypot(ix - ox, iy - oy) > 300);
         // The cross product over len is the midpoint's distance from the mirror line, and the dot
         // product over len is the part of the object-to-image step that runs along the line; a
         // true reflection makes both about 0.
         assertEquals("midpoint off the mirror line", 0, (mx * dy - my * dx) / len, 1.5);
         assertEquals("not perpendicular", 0, ((ix - ox) * dx + (iy - oy) * dy) / len, 1.5);
      });
   }

   @Test
   public void mirrorMovedBackMovesTheImageTwiceAsFar() throws Throwable {
      onEdt(() -> {
         // Moving the mirror 50 back puts the image shift iYS at 100, twice as far, with no
         // sideways part.
         app.mirrorFBSlider.setValue(50);
         assertMirror(0, 0, 50, 400);
         assertEquals(0, view.iXS, 0.001);
         assertEquals(100, view.iYS, 0.001);
      });
   }

   @Test
   public void turningTheMirrorTurnsTheImageByTwiceTheAngle() throws Throwable {
      onEdt(() -> {
         // 30° gives mirrorAngle π/6, and cos2 and sin2 hold the cosine and sine of twice that
         // angle, 60°.
         app.rotateSlider.setValue(30);
         assertEquals(Math.PI / 6, view.mirrorAngle, 1e-9);
         assertEquals(0.5, view.cos2, 1e-9);
         assertEquals(Math.sqrt(3) / 2, view.sin2, 1e-9);
         assertMirror(30, 0, 0, 400);
      });
   }

   @Test
   public void smallerMirrorKeepsItsTurnAndShift() throws Throwable {
      onEdt(() -> {
         app.rotateSlider.setValue(25);
         app.mirrorRLSlider.setValue(120);
         app.mirrorFBSlider.setValue(40);
         // Each width is checked against DX as read after that click, while the 25° turn and the
         // (120, 40) centre must survive both clicks.
         app.smallerMirror.doClick();
         assertMirror(25, 120, 40, view.DX - 100);
         app.smallerMirror.doClick();
         assertMirror(25, 120, 40, view.DX + 200);
      });
   }

   @Test
   public void draggingTurnsTheViewAndWraps() throws Throwable {
      onEdt(() -> {
         double theta = view.theta, psi = view.psi;
         // Dragging from (100, 100) to (150, 120) turns psi by -π·50/1000 and theta by -π·20/1000,
         // that is π/1000 radians per pixel.
         view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
         view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, 150, 120, 0, false));
         theta -= Math.PI * 20 / 1000;
         psi -= Math.PI * 50 / 1000;
         assertEquals(theta, view.theta, 1e-9);
         assertEquals(psi, view.psi, 1e-9);
         assertEquals(view.R * Math.cos(theta), view.z, 1e-6);

         // Motion is measured from the previous drag point: dx -900 and dy 500 turn psi by +0.9π
         // and theta by -π/2, after which each is brought back by one full turn of 2π.
         view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, -750, 620, 0, false));
         assertEquals(theta - Math.PI / 2 + 2 * Math.PI, view.theta, 1e-9);
         assertEquals(psi + Math.PI * 0.9 - 2 * Math.PI, view.psi, 1e-9);
      });
   }

   @Test
   public void determineQuadIsTrueForNegativeWindingPastTruncation() throws Throwable {
      onEdt(() -> {
         // The signed shoelace sums for these four quads are 200, -200, -2 and -0.5. Only the two
         // negative sums of -2 or beyond must give true; -0.5 stays false.
         assertFalse(view.determineQuad(new float[] {0, 10, 10, 0}, new float[] {0, 0, 10, 10}));
         assertTrue(view.determineQuad(new float[] {0, 0, 10, 10}, new float[] {0, 10, 10, 0}));
         assertTrue(view.determineQuad(new float[] {0, 0, 1, 1}, new float[] {0, 1, 1, 0}));
         assertFalse(view.determineQuad(new float[] {0, 0, 0.5f, 0.5f}, new float[] {0, 0.5f, 0.5f, 0}));
      });
   }

   @Test
   public void makeColorTransparentClearsOnlyTheBackground() throws Throwable {
      onEdt(() -> {
         BufferedImage im = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
         im.setRGB(0, 0, view.getBackground().getRGB());
         im.setRGB(1, 0, 0xFFFF0000);
         // The true flag makes the grabber return default ARGB ints, so alpha can be compared.
         PixelGrabber grabber = new PixelGrabber(view.makeColorTransparent(im), 0, 0, 2, 1, true);
         assertTrue(grabber.grabPixels(1000));
         int[] pixels = (int[]) grabber.getPixels();
         // The background pixel keeps its colour but must come back with alpha 0, while the red
         // pixel stays opaque.
         assertEquals(view.getBackground().getRGB() & 0xFFFFFF, pixels[0]);
         assertEquals(0xFFFF0000, pixels[1]);
      });
   }

   @Test
   public void viewerBelowTheFloorSeesTheCeilingSide() throws Throwable {
      onEdt(() -> {
         // By the drag test's z = R·cos(theta), theta 2.0 puts the eye below the floor (cos ≈
         // -0.42) and 1.3 puts it above (cos ≈ 0.27).
         view.theta = 2.0;
         view.transform1();
         view.floorORCeiling();
         assertFalse(view.above);
         view.theta = 1.3;
         view.transform1();
         view.floorORCeiling();
         assertTrue(view.above);
      });
   }
}
