/*
 * Stores one login record with id, index, ident and password. It is shown in a two-column
 * read-only table of id and ident, matched by index, checked by validate and written out as an SQL
 * INSERT. A static helper flags the database's not-unique error for the id column.
 */
package unnamed;

public final class VavRecord2 implements RowTable {
    public String vavId;
    public int vavIndex;
    public String ident;
    /**
     * getColumnName can read any of the five names; index 0 is also written into the INSERT
     * statement.
     */
    public static final String[] COLUMN_NAMES = {
        "VAV_index", "VAV_id", "ident", "login", "password"
    };
    public String password;

    /**
     * These defaults have empty strings, so validate rejects the record until vavId, ident and
     * password are set.
     */
    public VavRecord2() {
        this.vavId = "";
        this.vavIndex = -1;
        this.ident = "";
        this.password = "";
    }

    /**
     * Reads fields 1 to 4 of the split line; field 0 is skipped.
     */
    public VavRecord2(String[] entryLine) {
        this.vavId = entryLine[1];
        this.vavIndex = Integer.parseInt(entryLine[2]);
        this.ident = entryLine[3];
        this.password = entryLine[4];
    }

    public final String getColumnName(int i) {
        return COLUMN_NAMES[i];
    }

    public final Object[] getRowValues() {
        // These two values line up with the two header labels, column types and editable flags
        // below; password and index are not shown.
        return new Object[]{this.vavId, this.ident};
    }

    public final boolean matches(Object[] rowData) {
        Integer vavIndex = (Integer) rowData[0];
        // rowData[0] must be a non-null Integer, which is unboxed for the comparison.
        return vavIndex == this.vavIndex;
    }

    private int rowIndex = -1;

    public final void setRowIndex(int i) {
        this.rowIndex = i;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public static String[] getHeaderLabels() {
        return new String[]{
            Translations.getText("frame_vav", "ident_VAV"),
            Translations.getText("frame_vav", "login")
        };
    }

    public static Class[] getColumnTypes() {
        return new Class[]{String.class, String.class};
    }

    public static boolean[] getColumnEditable() {
        return new boolean[]{false, false};
    }

    public final void validate() throws InputValidationException {
        if (this.vavId.length() == 0) {
            throw new InputValidationException("inputHeader", "inputMessVAV_1");
        }
        if (this.ident.length() == 0) {
            throw new InputValidationException("inputHeader", "inputMessVAV_2");
        }
        if (this.password.length() == 0) {
            throw new InputValidationException("inputHeader", "inputMessVAV_3");
        }
        InputValidationException.validateStringFields(this);
    }

    public final String toString() {
        return String.format("VAV_Index:%d VAV_id:%s", this.vavIndex, this.vavId);
    }

    public final String toInsertSql() {
        // Values go in the order id, index, ident, password, and each string goes through
        // escapeSql, so an id of O'Neil is written as 'O''Neil'.
        return String.format("INSERT INTO %s VALUES ('%s', '%d', '%s', '%s');", COLUMN_NAMES[0], escapeSql(this.vavId), this.vavIndex, escapeSql(this.ident), escapeSql(this.password));
    }

    // Doubles single quotes so a value cannot end the SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns 1 only when fields 1 and 2 hold exactly that error kind and message, and 0
     * otherwise; the line needs at least three fields.
     */
    public static int isDuplicateIdError(String[] entryLine) {
        int isDuplicate = 0;
        if (entryLine[1].equals("SQLITE3_ERROR") && entryLine[2].equals("column VAV_id is not unique")) {
            isDuplicate = 1;
        }
        return isDuplicate;
    }
}
