/*
 * Focus listener that selects a text field's whole content when the field gains focus.
 * getSpinnerTextField returns the editor field of a spinner whose editor is a DefaultEditor, so
 * the listener can be attached to it.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Automatycznie zaznacza zawartość pól JTextField w trakcie uzyskania fokusu.
 */
public final class SelectAllOnFocus
	extends FocusAdapter {
	private JTextField textField;
	public SelectAllOnFocus(JTextField textField) {
		this.textField = textField;
	}
	@Override
	public final void focusGained(FocusEvent e) { 
		textField.setText(textField.getText());
		textField.setCaretPosition(textField.getText().length());
		int end = textField.getText().length();
		textField.setSelectionEnd(end);
		// Start is set after the end, giving the range 0 to length.
		textField.setSelectionStart(0);
	}
	@Override
	public final void focusLost(FocusEvent e) { }
	public static JTextField getSpinnerTextField(JSpinner spinner) {
		return ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
	}
}
