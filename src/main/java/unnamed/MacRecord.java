/*
 * Represents one MAC entry of a card, kept as twelve characters without separators, and builds the
 * SQL text that reads, inserts, updates and deletes rows in tableMac, keyed by card address and
 * record number. It also supplies the table's column titles, column classes and shown row values,
 * and maps a database reply to a status code.
 */
package unnamed;

public final class MacRecord
        implements RowTable {
    public int cardAddress;
    public int recordNr;
    private String mac;
    private int rowIndex;

    public MacRecord() {
        // -1 marks the address and record number as unset; the MAC must be set before
        // getFormattedMac is called, which needs twelve characters.
        cardAddress = -1;
        recordNr = -1;
        mac = "";
    }

    // Builds a record from a query result row
    public MacRecord(String[] queryResult) {
        // Columns are read from position 1 on: card address, record number, then the MAC, which is
        // kept exactly as given.
        cardAddress = Integer.parseInt(queryResult[1]);
        recordNr = Integer.parseInt(queryResult[2]);
        mac = queryResult[3];
    }

    // 1 = duplicate card address / MAC, 2 = success, 0 = anything else
    public static int parseStatus(String[] queryResult) {
        int status = 0;

        // Any other SQLITE3_ERROR message yields 0, as does an unrecognized first entry.
        if (queryResult[1].equals("SQLITE3_ERROR")) {
            if (queryResult[2].equals("columns card_address, mac are not unique")) {
                status = 1;
            }
        } else if (queryResult[1].equals("SQLITE3_OK")) {
            status = 2;
        }
        return status;
    }

    public final void setMac(String mac) {
        // Expects a 17-character separated form. Pairs are taken at 0, 3, 6, 9, 12 and 15 and the
        // separators dropped, whatever they are, so "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E";
        // shorter input throws StringIndexOutOfBoundsException.
        this.mac = String.format("%s%s%s%s%s%s", mac.substring(0, 2), mac.substring(3, 5), mac.substring(6, 8), mac.substring(9, 11), mac.substring(12, 14), mac.substring(15, 17));
    }

    public final String getFormattedMac() {
        // Reverses setMac using dashes, e.g. "001A2B3C4D5E" becomes "00-1A-2B-3C-4D-5E"; this
        // needs at least twelve characters.
        return String.format("%s-%s-%s-%s-%s-%s", mac.substring(0, 2), mac.substring(2, 4), mac.substring(4, 6), mac.substring(6, 8), mac.substring(8, 10), mac.substring(10, 12));
    }

    public static String[] getColumnTitles() {
        return new String[]{
            Translations.getText("panel_ethm_mac", "record"),
            Translations.getText("panel_ethm_mac", "mac")
        };
    }

    public static Class[] getColumnClasses() {
        return new Class[]{String.class, String.class};
    }

    public static boolean[] getEditableColumns() {
        return new boolean[]{false, false};
    }

    public static String buildSelectQuery(int address) {
        String query = String.format("SELECT * FROM tableMac WHERE card_address='%d' ORDER BY record_nr;", address);
        return query;
    }

    public final String buildInsertQuery() {
        // Only the MAC needs quote escaping; the two numbers are written with %d.
        String query = String.format("INSERT INTO tableMac VALUES('%d', '%d', '%s');", this.cardAddress, this.recordNr, quote(this.mac));
        return query;
    }

    public final String buildDeleteQuery() {
        String query = String.format("DELETE FROM tableMac WHERE card_address='%d' AND record_nr='%d';", this.cardAddress, this.recordNr);
        return query;
    }

    public final String buildUpdateQuery(MacRecord newMacRecord) {
        // SET takes the new record's values while WHERE keys on this record's current address and
        // number, so a row can be rekeyed in place.
        String query = String.format("UPDATE tableMac SET card_address='%d', record_nr='%d', mac='%s' WHERE card_address='%d' AND record_nr='%d';",
                newMacRecord.cardAddress, newMacRecord.recordNr, quote(newMacRecord.mac), this.cardAddress, this.recordNr);
        return query;
    }

    private static String quote(String value) {
        // Doubles single quotes; null passes through, and String.format then writes it as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    public static String buildDeleteByCardQuery(int cardAddress) {
        String query = String.format("DELETE FROM tableMac WHERE card_address='%d';", cardAddress);
        return query;
    }

    public final String getColumnName(int column) {
        return "";
    }

    public final Object[] getRowValues() {
        return new Object[]{
                    Integer.toString(recordNr),
                    getFormattedMac()
                };
    }

    public final boolean matches(Object[] data) {
        return true;  // always allowed
    }

    public final void setRowIndex(int rowId) {
        rowIndex = rowId;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final void save() throws InputValidationException {
        // Validation is delegated to InputValidationException, which may throw it.
        InputValidationException.validateStringFields(this);
    }
}
