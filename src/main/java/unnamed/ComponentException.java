/*
 * Checked exception that carries the AWT container it concerns in parent.
 */
package unnamed;

import java.awt.Container;

public final class ComponentException extends Exception {
    public Container parent;

    public ComponentException(Container container) {
        parent = container;
    }
}
