package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/**
 * A panel shown as the glass pane of a window. While it is active it takes every mouse event, so
 * the window below cannot be used; the header is the dimmed veil drawn over the covered window.
 */
public class PopupDialog extends JPanel
{
    private RootPaneContainer owner;
    private Component previousGlass;
    private boolean headerVisible;
    /**
     * Empty adapters: once the glass pane has mouse listeners, Swing delivers the events to it
     * instead of the components below, and that is what blocks the window.
     */
    private final MouseAdapter mouseBlocker = new MouseAdapter() {};
    private final MouseMotionAdapter motionBlocker = new MouseMotionAdapter() {};

    public PopupDialog()
    {
        // Not opaque, so the window shows through wherever the veil is not drawn.
        setOpaque(false);
    }

    /**
     * Installs the popup as the glass pane of the window; detach puts the previous one back.
     */
    public void attachTo(RootPaneContainer pane)
    {
        owner = pane;
        previousGlass = pane.getGlassPane();
        pane.setGlassPane(this);
    }

    public void setActive(boolean active)
    {
        // Removing first keeps at most one of each blocker, so repeated setActive(true) calls do
        // not stack.
        removeMouseListener(mouseBlocker);
        removeMouseMotionListener(motionBlocker);
        if (active)
        {
            addMouseListener(mouseBlocker);
            addMouseMotionListener(motionBlocker);
        }
    }

    public void detach()
    {
        setActive(false);
        setVisible(false);
        // The previous pane is restored only if this one is still installed; a pane set since then
        // stays.
        if (owner != null && owner.getGlassPane() == this && previousGlass != null)
            owner.setGlassPane(previousGlass);
        owner = null;
    }

    public void setHeaderVisible(boolean visible)
    {
        headerVisible = visible;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        if (headerVisible)
        {
            // Black at alpha 64 of 255, about a quarter opacity.
            g.setColor(new Color(0, 0, 0, 64));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }
}
