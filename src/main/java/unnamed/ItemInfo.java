/*
 * Mutable holder of one row's caption, height, selection state and value bounds.
 */
package unnamed;

public final class ItemInfo {
	public int height, rowIndex, maxValue, minValue;
	public boolean selected;
	public String caption;
}
