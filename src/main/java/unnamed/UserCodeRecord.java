/*
 * Holds one user code entry, built empty or from a parsed result line, matched to table rows by
 * codeId and checked by validate before use.
 */
package unnamed;

public final class UserCodeRecord extends CodeKeyRecord {
    public int codeId;

    public UserCodeRecord() {
        this.codeId = 0;
    }

    /**
     * Reads fields 1 to 6 of the split line; field 0 is skipped, and a non-numeric id or type
     * throws NumberFormatException.
     */
    public UserCodeRecord(String[] entryLine) {
        this.codeId = Integer.parseInt(entryLine[1]);
        this.qualifier = entryLine[2];
        this.eventCode = entryLine[3];
        this.type = Integer.parseInt(entryLine[4]);
        this.cccType = Integer.parseInt(entryLine[5]);
        this.text = entryLine[6];
    }

    @Override
    public final boolean matches(Object[] rowData) {
        // rowData[0] must be an Integer; it is unboxed for the comparison.
        Integer primaryKey = (Integer) rowData[0];
        return this.codeId == primaryKey;
    }

    /**
     * Checks run in order and stop at the first failure: a type of -1, a cccType of -1, empty
     * text, then the shared string-field check.
     */
    public final void validate() throws InputValidationException {
        if (this.type == -1) {
            throw new InputValidationException("inputHeader", "inputMessUserCodeCid_1");
        }
        if (this.cccType == -1) {
            throw new InputValidationException("inputHeader", "inputMessUserCodeCid_2");
        }
        if (this.text.length() == 0) {
            throw new InputValidationException("inputHeader", "inputMessUserCodeCid_3");
        }
        InputValidationException.validateStringFields(this);
    }
}
