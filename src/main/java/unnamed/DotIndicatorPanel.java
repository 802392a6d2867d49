/*
 * Paints one or two shaded round indicator dots whose colours show whether a chosen bit is set in
 * two stored flag words. Callers push new state through set, which stores the left and right
 * words, the bit index and the drawing mode, then asks for a repaint. paint reads those fields
 * each time it runs.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public final class DotIndicatorPanel extends JPanel {
        
    private int left = 0, right = 0;
    // 1 draws separate left and right dots, any other value one combined dot
    public int action = 1;
    /**
     * Single-bit masks for bits 0 to 7. counter indexes this array, so it must stay in 0..7 or
     * paint throws an ArrayIndexOutOfBoundsException.
     */
    private static final int[] bpmask =
            {1,2,4,8,16,32,64,128};
    private int counter = 0;
    
    
    /** Creates new form DotIndicatorPanel */
    public DotIndicatorPanel() {
        initComponents();
       
    }
    
    
    
    
    @Override
    public final void paint(final Graphics g){
        super.paint(g);
        

        double rw = 50d, rh = 50d;

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(new RenderingHints(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON));

        BitFlags left = new BitFlags(this.left),
                right = new BitFlags(this.right);

        // Example: counter 3 picks mask 8, so each side counts as lit when BitFlags reports mask 8
        // for its word.
        boolean bl = left.is(bpmask[counter]), br = right.is(bpmask[counter]);
        
        Color lc1 = SynopticPanel.GREEN, lc2 = SynopticPanel.LIGHT_GREEN,
                rc1 = SynopticPanel.RED, rc2 = SynopticPanel.ORANGE,
                cc1 = SynopticPanel.DARK_YELLOW, cc2 = SynopticPanel.YELLOW;
        
        if (!bl){
            lc1 = SynopticPanel.GRAY;
            lc2 = SynopticPanel.SILVER;
        }
        if (!br){
            rc1 = SynopticPanel.GRAY;
            rc2 = SynopticPanel.SILVER;
        }
        
        // The combined dot is gray when neither side is lit and takes the lit side's colours when
        // only one is. When both are lit it keeps dark yellow and yellow.
        if (!bl && !br){
            cc1 = SynopticPanel.GRAY;
            cc2 = SynopticPanel.SILVER;
        }else if (bl && !br) {
            cc1 = lc1;
            cc2 = lc2;
        }else if (!bl && br) {
            cc1 = rc1;
            cc2 = rc2;
        }
        
        // With rw and rh at 50, every dot is 50 pixels wide: the pair sits at x 10 and 70, and the
        // single dot sits between them at x 40. Each gradient's first two arguments come to the
        // dot's box corner plus 29.17 (25 + 4.17).
        if (action == 1){
            g2d.setPaint( new RadialGradient((rw / 2d) + (rw / 12d) + 10d,
                    (rh / 2d) + (rh / 12d) + 10d, lc2, new Point2D.Double(rw / 3d, rh / 3d), lc1));
            Shape oval1 = new Ellipse2D.Double(10d, 10d, rw, rh);
            g2d.fill(oval1);

            g2d.setPaint( new RadialGradient((rw / 2d) + (rw / 12d) + 70d,
                    (rh / 2d) + (rh / 12d) + 10d, rc2, new Point2D.Double(rw / 3d, rh / 3d), rc1));
            Shape oval2 = new Ellipse2D.Double(60d + 10d, 10d, rw, rh);
            g2d.fill(oval2);

        }else{
            g2d.setPaint( new RadialGradient((rw / 2d) + (rw / 12d) + 40d,
                    (rh / 2d) + (rh / 12d) + 10d, cc2, new Point2D.Double(rw / 3d, rh / 3d), cc1));
            Shape oval1 = new Ellipse2D.Double(40d, 10d, rw, rh);
            g2d.fill(oval1);
        }
    }
    
    
    /**
     * Stores all four values before repaint, so the next paint sees them together. counter is not
     * range-checked here.
     */
    public final void set(int left, int right, int counter, int action){
        this.left = left;
        this.right = right;
        this.action = action;
        this.counter = counter;
        this.repaint();
    }

    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

}
