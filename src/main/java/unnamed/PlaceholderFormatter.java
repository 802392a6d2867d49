/*
 * Builds MaskFormatter instances with a chosen placeholder character through create, which does
 * not throw for a bad mask.
 */
package unnamed;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

public final class PlaceholderFormatter extends MaskFormatter {
	private PlaceholderFormatter(String format) throws ParseException {
		super(format);
	}

	/**
	 * On a ParseException the error is printed, and a formatter for the empty mask with
	 * placeholder '$' is returned instead.
	 */
	public static PlaceholderFormatter create(String format, char placeholder) {
		PlaceholderFormatter formatter = null;
		try {
			formatter = new PlaceholderFormatter(format);
			formatter.setPlaceholderCharacter(placeholder);
		} catch (ParseException pe) {
			System.err.println("formatter is bad: " + pe.getMessage());
			formatter = PlaceholderFormatter.create("", '$');
		}
		return formatter;
	}
}
