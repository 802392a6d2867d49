package unnamed;

import java.lang.reflect.Field;

/**
 * Rejected input: header and message are keys of the "komunikat" section, shown by
 * Dialogs.showMessage with the severity as the dialog type.
 */
public class InputValidationException extends Exception
{
    public String header;
    /**
     * The default type for Dialogs.showMessage; neither constructor here changes it.
     */
    public int severity = 4;

    public InputValidationException(String header, String message)
    {
        super(message);
        this.header = header;
    }

    /**
     * Text that goes into the database must not carry control characters other than line breaks
     * and tabs.
     */
    public static void validateInput(String text) throws InputValidationException
    {
        // A missing value has nothing to check, so it passes.
        if (text == null)
            return;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // CR, LF and tab are allowed. Any other character in U+0000–U+001F or U+007F–U+009F
            // rejects the whole text, and the whole text goes into the message.
            if (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t')
                throw new FieldException(Translations.getText("komunikat", "inputHeader"),
                        String.format(Translations.getText("komunikat", "inputMessChar"), text));
        }
    }

    /**
     * Runs validateInput on every public String field of the record.
     */
    public static void validateStringFields(Object record) throws InputValidationException
    {
        // getFields sees public fields only, inherited ones included; private String fields are
        // not checked.
        for (Field field : record.getClass().getFields())
        {
            if (field.getType() != String.class)
                continue;
            try
            {
                // A null field passes, as in validateInput.
                validateInput((String) field.get(record));
            }
            catch (IllegalAccessException e)
            {
            }
        }
    }
}
