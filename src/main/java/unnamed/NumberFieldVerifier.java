/*
 * Validates a text field as an input verifier. It first checks the length against len, then parses
 * each character on its own as a single digit and tests that digit against min and max. On failure
 * it shows a translated message if the inherited show-error setting is on, then replaces the text
 * with min, an empty string or the last accepted value. lastValue changes only when the whole
 * check passes.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class NumberFieldVerifier extends IntRangeVerifier {
	private int len;
	private String lastValue;

	public NumberFieldVerifier() {
		// flags is not set here, so it keeps the value inherited from IntRangeVerifier.
		this.min = 0;
		this.max = 1000;
		this.len = 10;
		lastValue = "";
	}

	public NumberFieldVerifier(int min, int max, int len, int flags) {
		this.min = min;
		this.max = max;
		this.len = len;
		lastValue = "";
		this.flags = flags;
	}

	@Override
	public final boolean verify(JComponent input) {
		JTextField field = (JTextField) input;
		String value = field.getText();
		String digit;
		int result = 0;
		boolean error = false;

		try {
			if (isTrimming()) {
				value = value.trim();
			}

			// A len of -1 turns the length check off.
			if (len != -1 && value.length() > len) {
				throw new NumberFormatException("len");
			}

			// Analyze every digit
			for (int i = 0; i < value.length(); i++) {
				// The range applies per digit, not to the whole number. With min 2 and max 5, "34"
				// passes, "37" fails at 7, and "3a" makes parseInt throw NumberFormatException.
				digit = value.substring(i, i + 1);
				if ((result = Integer.parseInt(digit)) < min) {
					throw new ErrorFlagException(false);
				}
				if (result > max) {
					throw new ErrorFlagException(false);
				}
				// This becomes true once any digit passes, so empty text returns false.
				error = true;
			}

			lastValue = value;

		} catch (NumberFormatException e) {
			if (isShowError()) {
				// The message "len" marks the length failure thrown above; parseInt's own
				// exceptions carry a different message.
				if (e.getMessage().equals("len")) {
					String text = String.format(Translations.getText(
							"komunikat", "messVeryfy_3"), len);
					String title = Translations.getText("komunikat",
							"headVeryfy");
					Dialogs.showMessage(input.getParent(), title, text, 11);
				} else {
					Dialogs.showMessage(input.getParent(), "headVeryfy",
							"messVeryfy_4", 4);
				}
			}

			// Both paths of this branch return true.
			if (isResetToMin()) {
				field.setText(Integer.toString(min));
				error = true;
			} else {
				field.setText(lastValue);
				error = true;
			}

		} catch (ErrorFlagException f) {
			if (isShowError()) {
				String format = Translations.getText("komunikat",
						"messVeryfy_4");
				String text = String.format("%s : %d - %d", format, min, max);
				String title = Translations.getText("komunikat", "headVeryfy");
				Dialogs.showMessage(input.getParent(), title, text, 11);
			}

			if (isResetToMin()) {
				// Here reset-to-min clears the field instead of writing min. Otherwise the field
				// is restored and errorFlag is returned, which is false for both throws above.
				field.setText("");
				error = true;
			} else {
				field.setText(lastValue);
				error = f.errorFlag;
			}
		}

		return error;
	}
}
