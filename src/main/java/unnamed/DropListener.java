/*
 * Callbacks for a dropped panel with its drop point, and for a finished image.
 */
package unnamed;

import java.awt.Point;
import java.awt.image.BufferedImage;

public interface DropListener {
    
    public void onPanelDropped(final Locatable pan, final Point location);
    public void onImageReady(final BufferedImage image);
}
