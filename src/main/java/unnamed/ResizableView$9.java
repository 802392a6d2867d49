package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Resize listener that forwards every resize of the component to ResizableView.onResized with its
 * owner.
 */
public final class ResizableView$9 extends ComponentAdapter {
    public final ResizableView owner;

    public ResizableView$9(ResizableView owner) {
        this.owner = owner;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        ResizableView.onResized(this.owner, event);
    }
}
