/*
 * Event listener contract whose single method reports a yes-or-no availability state.
 */
package unnamed;

import java.util.EventListener;

public interface AvailabilityListener extends EventListener {
   boolean isAvailable();
}
