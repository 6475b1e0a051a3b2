/*
 * Holds a 400 by 330 off-screen RGB buffer, with anti-aliased drawing set on its Graphics2D offgj,
 * and shows it in its own fixed-size window that ignores its close button. Other code draws
 * through offgj; wipe clears it to black.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;

class myJF extends JComponent {

   Graphics2D offgj;
   BufferedImage offimgj = new BufferedImage(400, 330,  BufferedImage.TYPE_INT_RGB);
   JFrame jf;

   myJF() {
      offgj = (Graphics2D) offimgj.getGraphics();
      offgj.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      offgj.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

      jf = new JFrame("\u50cf \u7684 \u4f4d \u7f6e");
      jf.add(this);
      jf.setSize(400, 300);
      jf.setResizable(false);
      jf.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      jf.setVisible(true);

   }

   public void wipe() {
      // wipe image
      offgj.setColor(Color.black);
      offgj.fillRect(0, 0, 400, 330);
   
   }

   public void paint(Graphics g) {
      // The buffer is drawn 30 pixels higher, so its top 30 rows fall outside the component.
      g.drawImage(offimgj, 0, -30, null);
   }

   public void update(Graphics g) {
      // Calls paint directly, without clearing the background first.
      paint(g);
   }

}
