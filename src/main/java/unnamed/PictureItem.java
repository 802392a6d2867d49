/*
 * Describes one picture with a title, sequence number, optional raw bytes and a collection of map
 * objects placed on it. setScale moves every object to its base position times the scale, so
 * objects added later keep their position until the next call. As a RowTable it shows one column,
 * the title, and matches filters by sequence.
 */
package unnamed;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class PictureItem implements RowTable {
	public Collection items;
	public int id;
	public int sequence;
	public String title;
	public Double scale;
	public byte[] contents;
	private int rowIndex;

	public PictureItem() {
		items = new ArrayList();
	}

	/**
	 * Column 0 is skipped; scale 1.0 is set while items is still empty, so nothing moves.
	 */
	public PictureItem(String[] row) {
		this();
		setScale(Double.valueOf(1.0));
		id = Integer.parseInt(row[1]);
		sequence = Integer.parseInt(row[2]);
		title = row[3];
		contents = null;
	}

	/**
	 * Sizes the buffer from available() and reads once; I/O errors are swallowed, leaving contents
	 * as set so far.
	 */
	public final void loadContents(File file) {
		try (FileInputStream fs = new FileInputStream(file)) {
			int size = fs.available();
			contents = new byte[size];
			fs.read(contents, 0, size);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Sequence is zero-padded to eight digits, e.g. 42 gives 00000042, followed by this object's
	 * toString text, which is not overridden here.
	 */
	public final String getFileName() {
		return String.format("temp/%1$08d%2$s.tmp", sequence, toString());
	}

	public final void validate() throws InputValidationException {
		if (title.length() == 0) {
			throw new InputValidationException("inputHeader",
					"inputMessPic_1");
		} else {
			InputValidationException.validateStringFields(this);
		}
	}

	// RowFilter
	public final String getColumnName(int index) {
		return "";
	}

	public final Object[] getRowValues() {
		return new Object[] { String.format("%s", title) };
	}

	public final boolean matches(Object[] row) {
		int picTag = (Integer) row[0];
		boolean result = (sequence == picTag);

		return result;
	}

	public final int getRowIndex() {
		return rowIndex;
	}

	public final void setRowIndex(int numRow) {
		this.rowIndex = numRow;
	}

	// static
	public static String[] getHeaderLabels() {
		return new String[] { Translations.getText("panel_plany", "opis") };
	}

	public static Class[] getParameterTypes() {
		return new Class[] { String.class };
	}

	public static boolean[] getEditableFlags() {
		return new boolean[] { false };
	}

	public final boolean isDuplicate(PictureItem first, PictureItem last) {
		// Returns false when the titles are equal and first is another item than last, the one
		// being edited.
		if (title.equals(first.title)) {
			return last.equals(first);
		} else
			return true;
	}

	/**
	 * When several objects share the definition ID, the last one in iteration order is returned;
	 * null if none match.
	 */
	public final MapObject findItem(MapObject obj) {
		MapObject result = null;
		Iterator it = items.iterator();

		while (it.hasNext()) {
			MapObject current = (MapObject) it.next();

			if (current.definition.ID == obj.definition.ID) {
				result = current;
			}
		}

		return result;
	}

	public final void setScale(Double d) {
		Iterator it = items.iterator();

		MapObject current;
		while (it.hasNext()) {
			current = (MapObject) it.next();

			// Coordinates are truncated toward zero: base (101, 50) at scale 0.5 lands at (50,
			// 25).
			current.setLocation(new Point((int) (current.basePosition.x * d
					.doubleValue()),
					(int) (current.basePosition.y * d.doubleValue())));
		}

		scale = d;
	}
}
