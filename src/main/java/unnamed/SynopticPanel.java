package unnamed;

import SOLVANO.FrameSynoptic;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A template of a synoptic board's LED: what it shows for one state (code) of a subscriber. state
 * is its blink pattern, one bit per 250 ms step of eight, set by clicking the steps; clicking the
 * name shows the template in the preview.
 */
public final class SynopticPanel extends JPanel
{
    public static final Color GREEN = new Color(0, 160, 0);
    public static final Color LIGHT_GREEN = new Color(150, 255, 150);
    public static final Color RED = new Color(200, 0, 0);
    public static final Color ORANGE = new Color(255, 170, 60);
    public static final Color YELLOW = new Color(255, 255, 120);
    public static final Color DARK_YELLOW = new Color(200, 170, 0);
    public static final Color GRAY = new Color(110, 110, 110);
    public static final Color SILVER = new Color(210, 210, 210);

    /**
     * Bit i is step i, so state 5 lights steps 1 and 3: on for 0–250 ms and 500–750 ms, off for
     * the rest.
     */
    public int state;
    private final int code;
    private final Color color;
    private final JLabel[] steps = new JLabel[8];

    public SynopticPanel(int code, String text, Color color)
    {
        super(new FlowLayout(FlowLayout.LEFT, 2, 1));
        this.code = code;
        this.color = color;
        JLabel name = new JLabel(text);
        name.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                select();
            }
        });
        add(name);
        for (int i = 0; i < steps.length; i++)
        {
            // Step 0 has bit 1 and step 7 has bit 128, so state stays within 0..255 when only the
            // steps set it.
            final int bit = 1 << i;
            steps[i] = new JLabel("  ");
            steps[i].setOpaque(true);
            steps[i].setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
            steps[i].addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event)
                {
                    toggle(bit);
                }
            });
            add(steps[i]);
        }
        setSelected(false);
    }

    /**
     * Templates of LED 1 (codes up to 15), LED 2 (16 to 255) or of both.
     */
    private void select()
    {
        // Code 5 goes to LED 1 only, code 100 to LED 2 only, and code 300 to both.
        if (code < 16 || code >= 256)
            FrameSynoptic.setSelectedLed1(this);
        if (code >= 16)
            FrameSynoptic.setSelectedLed2(this);
    }

    private void toggle(int bit)
    {
        // XOR flips one step, so a second click restores it.
        state ^= bit;
        repaint();
        // The window is marked changed only when it is a BaseFrame.
        if (SwingUtilities.getWindowAncestor(this) instanceof BaseFrame)
            ((BaseFrame) SwingUtilities.getWindowAncestor(this)).setDirty(true);
    }

    public void setSelected(boolean selected)
    {
        setBorder(BorderFactory.createLineBorder(selected ? Color.BLUE : Color.LIGHT_GRAY, selected ? 2 : 1));
    }

    /**
     * The steps show the pattern the template has now.
     */
    @Override
    protected void paintComponent(java.awt.Graphics g)
    {
        // The step colours are set before the panel paints, so they always show the current state.
        for (int i = 0; i < steps.length; i++)
            steps[i].setBackground((state & (1 << i)) != 0 ? color : SILVER);
        super.paintComponent(g);
    }

    public String toUpdateSql()
    {
        // State 5 and code 20 give UPDATE synoptic SET state='5' WHERE code='20';
        return String.format("UPDATE synoptic SET state='%d' WHERE code='%d';", state, code);
    }
}
