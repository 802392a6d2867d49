/*
 * Holds mutable row and column counts, x and y offsets, and a kind that starts at -3.
 */
package unnamed;

public class LayoutSettings {
	public int rowCount = 0;
	public int columnCount = 0;
	public int offsetX = 0;
	public int offsetY = 0;
	public int kind = -3;

}
