package unnamed;

/**
 * A CID code (qualifier Q and event code XYZ) with its event type, CCC type and text; base of the
 * user code rows.
 */
public abstract class CodeKeyRecord implements RowTable
{
    public String qualifier = "";
    public String eventCode = "";
    public int type = -1;
    public int cccType = -1;
    public String text = "";
    private int rowIndex;

    /**
     * Event types 1 to 8, named as the definition kinds of a normal identifier.
     */
    public static String getTypeName(int type)
    {
        // Kind 0 selects the names of a normal identifier's definitions.
        return DefinitionRecord.labelFor(0, type);
    }

    /**
     * The CCC type tells which parts the event carries: the zone and the input, user or expander
     * number, named as the captions of an event of that category.
     */
    public static String getCccTypeName(int cccType)
    {
        // A throwaway event used only to get the captions of that category.
        EventRecord event = new EventRecord();
        event.category = cccType;
        String zone = event.getZoneCaption();
        String entry = event.getEntryCaption();
        if (zone != null && entry != null)
            return zone + " / " + entry;
        if (zone != null)
            return zone;
        // Both captions are joined with " / ". When neither exists the result is "----".
        return entry != null ? entry : "----";
    }

    public static String[] getColumnNames()
    {
        return new String[]{Translations.getText("panel_codeCid", "code"), Translations.getText("panel_codeCid", "type"),
                Translations.getText("panel_codeCid", "cccType"), Translations.getText("panel_codeCid", "text")};
    }

    public static Class[] getColumnTypes()
    {
        return new Class[]{String.class, String.class, String.class, String.class};
    }

    public static boolean[] getColumnEditable()
    {
        // No column can be edited.
        return new boolean[]{false, false, false, false};
    }

    public final String getColumnName(int index)
    {
        // Always empty. Column names come from getColumnNames.
        return "";
    }

    public final Object[] getRowValues()
    {
        // The code is qualifier and event code joined by a dash. For example, "1" and "401" give
        // "1-401".
        return new Object[]{String.format("%s-%s", qualifier, eventCode), getTypeName(type), getCccTypeName(cccType), text};
    }

    public final int getRowIndex()
    {
        return rowIndex;
    }

    public final void setRowIndex(int index)
    {
        rowIndex = index;
    }
}
