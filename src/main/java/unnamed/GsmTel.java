package unnamed;

/**
 * The GSM phone number of an identifier, a row of Tel.
 */
public final class GsmTel implements RowTable
{
    public int stationId;
    public String phoneNumber = "";
    public String note = "";

    public GsmTel()
    {
    }

    /**
     * Columns from row[1]: ident, GSM_tel_nr, opis.
     */
    public GsmTel(String[] row)
    {
        // row[0] is skipped; a non-numeric identifier throws NumberFormatException.
        stationId = Integer.parseInt(row[1]);
        phoneNumber = row[2];
        note = row[3];
    }

    /**
     * 0 for a row of Tel, 1 when the number is taken, 2 for a done write.
     */
    public static int check(String[] row)
    {
        if (row[1].equals("SQLITE3_OK"))
            return 2;
        // Only the uniqueness error on the number counts as taken; any other error gives 0, the
        // same as a row.
        return row[1].equals("SQLITE3_ERROR") && row[2].equals("column GSM_tel_nr is not unique") ? 1 : 0;
    }

    public void validate() throws InputValidationException
    {
        // At least one digit and nothing else: "+12 345" is refused.
        if (!phoneNumber.matches("\\d+"))
            throw new InputValidationException("inputHeader", "inputMessGSM_7");
        InputValidationException.validateStringFields(this);
    }

    public String getColumnName(int column)
    {
        return "";
    }

    public Object[] getRowValues()
    {
        return new Object[]{phoneNumber};
    }

    /**
     * The filter holds the identifier.
     */
    public boolean matches(Object[] filter)
    {
        return (Integer) filter[0] == stationId;
    }

    public void setRowIndex(int index)
    {
    }

    public int getRowIndex()
    {
        return -1;
    }
}
