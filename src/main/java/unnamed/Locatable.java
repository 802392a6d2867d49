/*
 * Contract for objects that can be bounded, positioned, sized and painted through AWT Graphics.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public interface Locatable {
	Rectangle getBounds();

	Point getLocation();

	void setLocation(int x, int y);

	Graphics getGraphics();

	void paint(Graphics g);

	void setSize(int w, int h);

}
