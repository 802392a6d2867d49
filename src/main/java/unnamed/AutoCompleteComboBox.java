/*
 * Editable combo box that completes typed text to the first item beginning with the text before
 * the caret. A key listener installed by setEditor records the caret position in caretPosition,
 * scans the items in order and calls the overridden setSelectedIndex. That method writes the
 * item's full text into editorField and uses the recorded position to select the completed tail.
 * setSelectedIndex relies on editorField, which stays null until an editor whose component is a
 * JTextField has been set.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public final class AutoCompleteComboBox extends JComboBox
{
    /**
     * Length of the typed prefix, written by the key listener just before it calls
     * setSelectedIndex.
     */
    public int caretPosition = 0;
    public JTextField editorField = null;
    
    public AutoCompleteComboBox()
    {
        setEditor(new BasicComboBoxEditor());
        setEditable(true);
    }
    
    @Override
    public final void setSelectedIndex(int index)
    {
        super.setSelectedIndex(index);
        
        editorField.setText(getItemAt(index).toString());
        
        // The caret is moved back to the typed length, which selects the completed tail. For
        // example, typing "ab" into "abcde" selects "cde"; an item shorter than the typed text
        // keeps the caret at its end.
        editorField.setSelectionEnd(caretPosition + editorField.getText().length());
        editorField.moveCaretPosition(Math.min(caretPosition, editorField.getText().length()));
    }
    
    @Override
    public final void setEditor(ComboBoxEditor editor)
    {
        super.setEditor(editor);
        
        // Editors whose component is not a JTextField get no completion listener and leave
        // editorField unchanged.
        if (editor.getEditorComponent() instanceof JTextField)
        {
            editorField = (JTextField)editor.getEditorComponent();
            editorField.addKeyListener(new KeyAdapter()
            {
                @Override
                public final void keyReleased(KeyEvent ke)
                {
                    char key = ke.getKeyChar();
                    // Only letters, digits and spaces trigger completion, so arrows, Backspace and
                    // other control keys leave the text as typed.
                    if (!Character.isLetterOrDigit(key) && !Character.isSpaceChar(key))
                        return;
                    
                    editorField.getText();
                    caretPosition = editorField.getCaretPosition();
                    
                    String text = "";
                    try
                    {
                        // With the caret at 0 the prefix is empty, and since indexOf("") is 0 for
                        // every item, the first item is chosen.
                        text = editorField.getText(0, caretPosition);
                    }
                    catch (Exception exc)
                    {
                    }
                    
                    int found = -1;
                    for (int i = 0, n = getItemCount(); i < n; i++)
                    {
                        String item = getItemAt(i).toString();
                        found = item.indexOf(text);
                        // Matching is case-sensitive and the first item in list order wins.
                        if (found == 0)
                        {
                            setSelectedIndex(i);
                            return;
                        }
                    }
                }
            });
        }
    }
}
