package unnamed;

/**
 * The ETHM module of an identifier, a row of Ethm: the module's id, its IP address, the receiver
 * card it reports to with its record number there, the test period (seconds) and the number of
 * missed tests that makes a failure.
 */
public final class EthmRecord implements RowTable
{
    public int ident;
    public String identEthm = "";
    public String ip = "";
    public int cardAddress;
    public int testId = -1;
    public int test;
    public int nTest;

    public EthmRecord()
    {
    }

    /**
     * Columns from row[1]: ident, identETHM, ip, card_address, record_nr, test, ntest.
     */
    public EthmRecord(String[] row)
    {
        // row[0] is skipped; a non-numeric number column throws NumberFormatException.
        ident = Integer.parseInt(row[1]);
        identEthm = row[2];
        ip = row[3];
        cardAddress = Integer.parseInt(row[4]);
        testId = Integer.parseInt(row[5]);
        test = Integer.parseInt(row[6]);
        nTest = Integer.parseInt(row[7]);
    }

    /**
     * 0 for a row of Ethm, 1 for a refused write (the identifier or the record is taken), 2 for a
     * done write.
     */
    public static int classifyError(String[] row)
    {
        // The OK marker is checked first; any other row counts as a row of Ethm.
        if (row[1].equals("SQLITE3_OK"))
            return 2;
        return row[1].equals("SQLITE3_ERROR") ? 1 : 0;
    }

    public String toInsertSql()
    {
        // Every value is written as a quoted literal, the numbers included; text has its quotes
        // doubled.
        return String.format("INSERT INTO Ethm VALUES('%d', '%s', '%s', '%d', '%d', '%d', '%d');", ident, escapeSql(identEthm), escapeSql(ip),
                cardAddress, testId, test, nTest);
    }

    public String toDeleteSql()
    {
        return String.format("DELETE FROM Ethm WHERE ident='%d';", ident);
    }

    /**
     * Writes this record over the old one, found by its identifier.
     */
    public String toUpdateSql(EthmRecord old)
    {
        // The row is found by the old identifier, so changing ident moves the module to another
        // identifier.
        return String.format("UPDATE Ethm SET ident='%d', identETHM='%s', ip='%s', card_address='%d', record_nr='%d', test='%d', ntest='%d' WHERE ident='%d';",
                ident, escapeSql(identEthm), escapeSql(ip), cardAddress, testId, test, nTest, old.ident);
    }

    // doubles single quotes so a value cannot end its SQL string literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The module id has five characters and the address four numbers of 0 to 255.
     */
    public void validate() throws InputValidationException
    {
        // Surrounding spaces do not count: " AB12C " passes as five characters.
        if (identEthm.trim().length() != 5)
            throw new InputValidationException("inputHeader", "inputMessEthm_6");
        String[] parts = ip.split("\\.");
        if (parts.length != 4)
            throw new InputValidationException("inputHeader", "inputMessEthm_2");
        for (String part : parts)
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
                throw new InputValidationException("inputHeader", "inputMessEthm_2");
        InputValidationException.validateStringFields(this);
    }

    public String getColumnName(int column)
    {
        return "";
    }

    public Object[] getRowValues()
    {
        return new Object[]{identEthm, ip};
    }

    /**
     * The filter holds the identifier.
     */
    public boolean matches(Object[] filter)
    {
        // filter[0] is unboxed, so identifiers are compared by value.
        return (Integer) filter[0] == ident;
    }

    public void setRowIndex(int index)
    {
    }

    public int getRowIndex()
    {
        return -1;
    }
}
