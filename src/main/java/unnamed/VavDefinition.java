package unnamed;

/**
 * An input (0 to 3, A to D) of a video verification device, a row of VAV_def: the event code that
 * sets it off and whether it is active.
 */
public final class VavDefinition implements RowTable
{
    public String vavId = "";
    public int input = -1;
    public ChannelId code = new ChannelId();
    public boolean active;
    private int rowIndex;

    public VavDefinition()
    {
    }

    /**
     * Columns from row[1]: VAV_id, input, Q, XYZ, SS, CCC, active.
     */
    public VavDefinition(String[] row)
    {
        vavId = row[1];
        input = Integer.parseInt(row[2]);
        code = new ChannelId(row[3], row[4], row[5], row[6]);
        active = Boolean.parseBoolean(row[7]);
    }

    /**
     * 0 for a row of VAV_def, 1 when the input of the device is already defined, 2 for a done write.
     */
    public static int check(String[] row)
    {
        // Reads the reply row of a write. Any other error text, like a data row, gives 0. The
        // uniqueness message must match exactly to give 1.
        if (row[1].equals("SQLITE3_OK"))
            return 2;
        return row[1].equals("SQLITE3_ERROR") && row[2].equals("columns VAV_id, input are not unique") ? 1 : 0;
    }

    public String insertSql()
    {
        // active is written as "true" or "false", which the row constructor reads back with
        // Boolean.parseBoolean.
        return String.format("INSERT INTO VAV_def VALUES('%s', '%d', '%s', '%s', '%s', '%s', '%s');", vavId.replace("'", "''"), input,
                code.first.replace("'", "''"), code.second.replace("'", "''"), code.third.replace("'", "''"), code.fourth.replace("'", "''"),
                active);
    }

    public void validate() throws InputValidationException
    {
        // -1 is the default of a new definition, meaning no input was chosen.
        if (input == -1)
            throw new InputValidationException("inputHeader", "inputMessVAV_5");
        // A code of kind 2 is refused before the string fields are checked.
        if (code.kind == 2)
            throw new InputValidationException("inputHeader", "inputMessVAV_6");
        InputValidationException.validateStringFields(this);
    }

    public String getColumnName(int column)
    {
        return "";
    }

    public Object[] getRowValues()
    {
        // Inputs 0 to 3 show as letters, so 'A' + 2 is C.
        return new Object[]{String.valueOf((char) ('A' + input)), code.toString(), active};
    }

    /**
     * The filter holds the device id.
     */
    public boolean matches(Object[] filter)
    {
        // filter[0] may be any object; it matches only through vavId.equals.
        return vavId.equals(filter[0]);
    }

    public void setRowIndex(int index)
    {
        rowIndex = index;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public static String[] columnNames()
    {
        return new String[]{Translations.getText("frame_vav", "input"), Translations.getText("frame_vav", "code"),
                Translations.getText("frame_vav", "active")};
    }

    public static Class[] columnClasses()
    {
        return new Class[]{String.class, String.class, Boolean.class};
    }

    public static boolean[] columnEditable()
    {
        return new boolean[]{false, false, false};
    }
}
