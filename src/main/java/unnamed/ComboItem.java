package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box entry: a value with the text it shows.
 */
public class ComboItem
{
    public int value;
    public String text = "";

    public ComboItem()
    {
    }

    public ComboItem(int value, String text)
    {
        this.value = value;
        this.text = text;
    }

    @Override
    public String toString()
    {
        // A JComboBox shows each item by its toString, so the label on screen is text.
        return text;
    }

    /**
     * Index of the first item with the given value, or -1.
     */
    public static int indexOfValue(JComboBox box, int value)
    {
        // Every item of the box must be a ComboItem, or the cast throws.
        for (int i = 0; i < box.getItemCount(); i++)
            if (((ComboItem) box.getItemAt(i)).value == value)
                return i;
        return -1;
    }

    /**
     * Index of the first item with the given text, or -1.
     */
    public static int indexOfText(JComboBox box, String text)
    {
        // Every item's text must be non-null.
        for (int i = 0; i < box.getItemCount(); i++)
            if (((ComboItem) box.getItemAt(i)).text.equals(text))
                return i;
        return -1;
    }
}
