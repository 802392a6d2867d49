/*
 * Animates an icon by cycling through a vector of frame icons on its own thread, which the
 * constructor starts at once. After each frame step, run repaints every component added through
 * installUI and not yet removed by uninstallUI. repaintLock guards that component list between the
 * animation thread and the install and uninstall callers. Width and height come from frame 0, so
 * the vector needs at least one frame.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public final class AnimatedIcon extends Thread implements Icon {

   public AnimatedIcon(Vector icons, int delay) {
      this.icons = icons;
      this.delay = delay;
      start();
   }

   /**
    * Static helper unrelated to the animation; it resolves the path through the current thread's
    * context class loader and wraps the resulting URL in an ImageIcon.
    */
   public static Icon getIcon(String path) {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      URL url = cl.getResource(path);
      Icon ico = new ImageIcon(url);
      return ico;
   }

   private Icon getIconAt(int index) {
      return(Icon) icons.get(index);
   }

   public int getIconWidth() {
      return getIconAt(0).getIconWidth();
   }

   public int getIconHeight() {
      return getIconAt(0).getIconHeight();
   }

   /**
    * The component is cast to TableCellPanel, so passing any other JComponent here or to
    * uninstallUI throws ClassCastException before it is registered.
    */
   public void installUI(JComponent c) {
      TableCellPanel panel = (TableCellPanel)c;
      System.out.println("instalUI1 " + panel.record.number + "  :  " + panel.record.label);
      try {
         repaintLock.lock();
      } catch(InterruptedException e) {
      }
      components.add(c);
      repaintLock.unlock();
   }

   public void uninstallUI(JComponent c) {
      TableCellPanel panel = (TableCellPanel)c;
      System.out.println("uninstalUI1 " + panel.record.number + "  :  " + panel.record.label);
      try {
         repaintLock.lock();
      } catch(InterruptedException e) {
      }
      boolean removed = components.remove(c);
      repaintLock.unlock();
	  System.out.println("uninstalUI2 " + removed);
   }

   public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
      getIconAt(frameIndex).paintIcon(c, g, x, y);
   }

   // Cycles through the frames and repaints every registered component after each step.
   public void run() {
      try {
         while(true) {
            // Wraps to the first frame after the last one, e.g. with 3 frames the index goes 0, 1,
            // 2, 0; it is set in one step, so paintIcon never reads one past the last frame.
            frameIndex = frameIndex + 1 < icons.size() ? frameIndex + 1 : 0;
            try {
               repaintLock.lock();
            } catch(InterruptedException e) {
            }
            // Any exception from a single repaint is swallowed, so one failing component cannot
            // end the animation loop or skip the unlock below.
            for(int i = 0; i < components.size(); i++) {
               try {
                  Component c = (Component)components.get(i);
                  c.repaint();
               } catch(Exception e) {
               }
            }
            repaintLock.unlock();
            sleep(delay);
         }
      } catch(InterruptedException e) {
      }
   }

   private int frameIndex = 0;
   private Vector icons = new Vector();
   private Vector components = new Vector();
   private RecursiveLock repaintLock = new RecursiveLock();
   private int delay;
}
