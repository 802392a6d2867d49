package unnamed;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A combo box whose drop-down list may be wider than the box itself: the list is as wide as its
 * items need, and at least popupWidth.
 */
public final class ObjectComboBox extends JComboBox
{
    public int popupWidth;
    private boolean layingOut;

    @Override
    public void doLayout()
    {
        // During the box's own layout getSize reports the real size. finally clears the flag even
        // if layout throws.
        layingOut = true;
        try
        {
            super.doLayout();
        }
        finally
        {
            layingOut = false;
        }
    }

    /**
     * The list takes its width from the box's size, so outside of the box's own layout the size
     * reports the width the items need, and at least popupWidth.
     */
    @Override
    public Dimension getSize()
    {
        Dimension size = super.getSize();
        if (!layingOut)
            size.width = Math.max(size.width, Math.max(popupWidth, getUI().getPreferredSize(this).width));
        return size;
    }
}
