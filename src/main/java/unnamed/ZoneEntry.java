/*
 * Holds one zone row: an id, a code, a description and three small integer codes, with text
 * lookups for two of the codes, SQL for inserting the row, validation, and matching for table
 * lists. The row shows two read-only columns, code and description, and the static methods return
 * their headers, classes and flags in that order.
 */
package unnamed;

public final class ZoneEntry implements RowTable, Cloneable {
	public int zoneId;
	public String zoneCode;
	public String zoneDescription;
	public int timeMode;
	public int dayType;
	public int state;
	private int index;

	/**
	 * New zones start with timeMode 4 and dayType 16, which the text methods both show as ???.
	 */
	public ZoneEntry() {
		this.zoneId = 0;
		this.zoneCode = "";
		this.zoneDescription = "";
		this.timeMode = 4;
		this.dayType = 16;
		this.state = 0;
	}

	/**
	 * Reads row[1] to row[6] in field order; a missing element or non-numeric text throws.
	 */
	public ZoneEntry(String[] row) {
		this.zoneId = Integer.parseInt(row[1]);
		this.zoneCode = row[2];
		this.zoneDescription = row[3];
		this.timeMode = Integer.parseInt(row[4]);
		this.dayType = Integer.parseInt(row[5]);
		this.state = Integer.parseInt(row[6]);

	}
	
	
	public ZoneEntry(final int zoneId, final String code, final String description) {
		this.zoneId = zoneId;
		this.zoneCode = code;
		this.zoneDescription = description;
		this.timeMode = 4;
		this.dayType = 16;
		this.state = 0;
	}

	/**
	 * Codes 1 and 2 map to translated texts and 4 maps to ???; any other value, including
	 * combinations such as 3, gives the error marker.
	 */
	public static String getStateText(int timeState_) {
		String textState_ = "<error getTextState>";

		switch (timeState_) {
		case 0x0001:
			textState_ = Translations.getText("panel_czas", "wylaczenie");
			break;
		case 0x0002:
			textState_ = Translations.getText("panel_czas", "zalaczenie");
			break;
		case 0x0004:
			textState_ = "???";
			break;
		}
		return textState_;
	}

	public final String getTimeModeText() {
		return getStateText(this.timeMode);
	}

	/**
	 * Values 1 and 2 are translated, 4 and 16 give ???, and any other value gives the fallback
	 * message.
	 */
	public final String getDayTypeText() {
		String dayTypeText = "???";
		switch (this.dayType) {
		case 0x0001:
			dayTypeText = Translations.getText("time_state", "DWW");
			break;
		case 0x0002:
			dayTypeText = Translations.getText("time_state", "DZZ");
			break;
		case 0x0004:
		case 0x0010:
			dayTypeText = "???";
			break;
		default:
			dayTypeText = "to nie powinno sie wyswietlic - sprawdzic ! TimeTable.GetText()";
			break;
		}

		return dayTypeText;
	}
	  /**
	   * Quotes in the code and description are doubled, and the seventh column is always inserted
	   * as an empty string.
	   */
	  public final String toInsertSql() 
	   {
	      return String.format("INSERT INTO tableZone VALUES( '%d', '%s', '%s', %d, %d, %d, '');", this.zoneId, String.valueOf(this.zoneCode).replace("'", "''"), String.valueOf(this.zoneDescription).replace("'", "''"), this.timeMode, this.dayType, this.state);
	   }
	
	public final String getColumnName(int column) {
		return "";
	}

	/**
	 * The checks run in order, so an empty description is reported before a code of 00, and both
	 * before the shared string-field checks.
	 */
	public final void validate() throws InputValidationException {
		if (this.zoneDescription.length() == 0) {
			throw new InputValidationException("inputHeader", "inputMessDef_3");
		} else if (this.zoneCode.equals("00")) {
			throw new InputValidationException("inputHeader", "inputMessDef_6");
		} else {
			InputValidationException.validateStringFields(this);
		}
	}

	// Returns data for each cell in the row
	public final Object[] getRowValues() {
		return new Object[] { this.zoneCode, this.zoneDescription };
	}

	/**
	 * Dispatches on the argument count, not on a mode flag: one Integer compares the id, while an
	 * Integer and a String compare the id and the code. Other lengths give false.
	 */
	public final boolean matches(Object[] args) {
		switch (args.length) {
		case 1:
			return this.matchesId((Integer) args[0]);
		case 2:
			return this.matchesIdAndCode((Integer) args[0], (String) args[1]);
		}
		return false;
	}

	private boolean matchesId(int otherId) {
		return this.zoneId == otherId;
	}

	private boolean matchesIdAndCode(int otherId, String otherCode) {
		return (this.zoneId == otherId) && (this.zoneCode.equals(otherCode));
	}

	public final int getRowIndex() {
		return this.index;
	}

	public final void setRowIndex(int index) {
		this.index = index;
	}
	
	public static String[] getHeaders() {
		String[] strings = new String[2];
		strings[0] = Translations.getText("panel_definicje", "strefa");
		strings[1] = Translations.getText("panel_definicje", "opis");
		return strings;

	}

	public static Class[] getColumnClasses() {
		return new Class[] { String.class, String.class };
	}

	public static boolean[] getEditableFlags() {
		return new boolean[] { false, false };
	}

	/**
	 * Uses exception messages as the result. A different zoneId gives true; the same id and code
	 * with ze2_ not equal to ze1_ gives false; anything else stays true. A null ze1_, or a null
	 * ze2_ when the codes match, raises NullPointerException, whose null message parses to false.
	 */
	public final boolean isSameZone(ZoneEntry ze1_, ZoneEntry ze2_) 
	{
		boolean czyTakaSelfa=true;
		try {
			//czy zone id sa takie same
			if(this.zoneId != ze1_.zoneId) 
			{	throw new Exception("true");}
			
			//czy zone code też się równało
			if(this.zoneCode.equals(ze1_.zoneCode)) {
				if(!ze2_.equals(ze1_)) 
				{ throw new Exception("false");}
			} 
		}
		catch(Exception e)
		{
			czyTakaSelfa= Boolean.parseBoolean(e.getMessage());
			
		}		
		return czyTakaSelfa;
	}

	/**
	 * Copies the fields through Object.clone, including the row index; the strings are shared, not
	 * copied. A failed clone returns null.
	 */
	@SuppressWarnings("finally")
	public final ZoneEntry clone() {
		ZoneEntry clone = null;
		try {
			clone = (ZoneEntry) super.clone();

		} catch (CloneNotSupportedException e) {

		} finally {
			return clone;
		}
	}
}
