/*
 * Holds one row of an action table (an ident, an SS name, a kind and five text fields) and turns
 * it into SQL text that deletes or inserts that row. A row starts blank from the no-argument
 * constructor or is filled from a string array. matches compares its key columns against a lookup
 * array of two or three values.
 */
package unnamed;

public final class ActionRecord implements RowTable
{
    public java.lang.String ssName;
    public int ident;
    public int kind;
    /**
     * Always five entries, written by toInsertSql in index order after the three key columns.
     */
    public String fields[] = new String[5];

    public ActionRecord()
    {
        ident = 0;
        ssName = "";
        kind = -1;

        for(int i = 0; i < this.fields.length; i++)
        	this.setField(i, "");
    }

    /**
     * Reads from index 1, not 0: row[1] is the ident, row[2] the name, row[3] the kind and row[4]
     * to row[8] the fields, so the array needs at least nine entries. A non-numeric ident or kind
     * throws NumberFormatException.
     */
    public ActionRecord(String row[])
    {
        ident = Integer.parseInt(row[1]);
        ssName = row[2];
        kind = Integer.parseInt(row[3]);
        
        for(int i = 0; i < this.fields.length; i++)
        	this.setField(i, row[4 + i]);
    }

    public final String getField(int index)
    {
    	return this.fields[index];
    }
    
    public final void setField(int index, String text)
    {
    	this.fields[index] = text;
    }

    public final String toDeleteSql()
    {
        return String.format("DELETE FROM action WHERE ident='%d' AND SS='%s' AND kind='%d';", ident, quote(ssName), kind);
    }

    public final String toInsertSql()
    {
        String sql = "";
        int i = 0;
        int j = 0;

        // Sums the lengths of all five fields, so a single non-empty field is enough to produce a
        // statement.
        for(i = 0; i < this.fields.length; i++)
        	j += this.fields[i].length();
        
        // no row is written when all fields are empty
        if(j > 0)
        	sql = String.format("INSERT INTO action VALUES( '%d', '%s', '%d', '%s', '%s', '%s', '%s', '%s');",
        			ident, quote(ssName), kind, quote(this.getField(0)), quote(this.getField(1)), quote(this.getField(2)), quote(this.getField(3)), quote(this.getField(4)));
     
        return sql;
    }

    /**
     * Doubles each single quote so the text cannot close the SQL literal early, e.g. O'Neil
     * becomes O''Neil.
     */
    private static String quote(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

	/**
	 * Fields 0 to 3 go through validateInput one by one, and then the whole record goes to
	 * validateStringFields; field 4 is not passed to validateInput.
	 */
	public final void save() throws InputValidationException
	{
		for(int i = 0; i < 4; i++)
			InputValidationException.validateInput(this.getField(i));

		InputValidationException.validateStringFields(this);
	}

	@Override
	public final String getColumnName(int index)
	{
		return "";
	}

	@Override
	public final Object[] getRowValues()
	{
		return new Object[1];
	}

	@Override
	public final void setRowIndex(int index)
	{}

	@Override
	public final int getRowIndex()
	{
		return -1;
	}

	/**
	 * Two values compare the ident and name, and three also compare the kind; any other length, or
	 * null, gives false. Values must be an Integer, a String and an Integer in that order, or the
	 * casts throw ClassCastException.
	 */
	@Override
	public final boolean matches(Object[] values)
	{
		if(values == null)
			return false;

		boolean result = false;

		switch(values.length)
		{
		case 2:
			result = this.matchesTwoKeys(values);
			break;

		case 3:
			result = this.matchesThreeKeys(values);
			break;
		}

		return result;
	}

	private boolean matchesTwoKeys(Object[] values)
	{
		int ident = (Integer)values[0];
		String ssName = (String)values[1];

		return this.ident == ident && this.ssName.equals(ssName);
	}

	private boolean matchesThreeKeys(Object[] values)
	{
		int ident = (Integer)values[0];
		String ssName = (String)values[1];
		int kind = (Integer)values[2];

		return this.ident == ident && this.ssName.equals(ssName) && this.kind == kind;
	}
}
