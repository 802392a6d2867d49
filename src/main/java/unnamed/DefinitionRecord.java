package unnamed;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class DefinitionRecord implements RowTable
{
	public int ID;
	/** Def.ident */
	public int ident;
	/** Stacje.typ */
	public int tableType;
	/** Def.SS */
	public String subCode;
	/** Def.CCC */
	public String groupCode;
	/** Def.typ */
	public int kind;
	/** Def.nazwa */
	public String name;
	/** Def.kod */
	public String code;
	/** Def.dekod */
	public String decodeValue;

	public static final String[] columnNames = {"", "Def.ident", "Def.typ", "Def.kod", "Def.dekod", "Def.SS", "Def.CCC", "Def.nazwa", "Stacje.typ"};

	private int rowIndex;

	/**
	 * Create a copy of another <code>DefinitionRecord</code> object.
	 * @param definition another DefinitionRecord object
	 */
	public DefinitionRecord(DefinitionRecord definition)
	{
		rowIndex = -1;
		
		ID = definition.ID;
		ident = definition.ident;
		kind = definition.kind;
		code = definition.code;
		decodeValue = definition.decodeValue;
		subCode = definition.subCode;
		groupCode = definition.groupCode;
		name = definition.name;
		tableType = definition.tableType;
	}

	/**
	 * Create empty <code>DefinitionRecord</code>.
	 */
	public DefinitionRecord()
	{
		rowIndex = -1;
		
		ID = -1;
		ident = 0;
		kind = -1;
		code = "00";
		decodeValue = "00";
		subCode = "00";
		groupCode = "000";
		name = "";
		// tableType 2 matches neither table layout. It yields blank row values and five-column
		// defaults until a real type is set.
		tableType = 2;
	}

	/**
	 * Construct a DefinitionRecord object from query results.
	 * @param results single row of results
	 */
	public DefinitionRecord(String[] results)
	{
		rowIndex = -1;
		
		// Column 0 is skipped here, matching the empty first entry in columnNames.
		ID = Integer.parseInt (results[1]);
		ident = Integer.parseInt (results[2]);
		kind = Integer.parseInt (results[3]);
		code = results[4];
		decodeValue = results[5];
		subCode = results[6];
		groupCode = results[7];
		name = results[8];
		
		// Rows from buildSelectQuery carry the joined Stacje.typ as a tenth column. Shorter rows
		// leave tableType at 0, the int default.
		if (results.length == 10)
			tableType = Integer.parseInt (results[9]);
	}

	/**
	 * Constructs a DefinitionRecord object from a line of import data
	 * @param line import file line that is being processed; its tokens are consumed
	 * @throws NoSuchElementException if line has wrong number of arguments or an invalid token
	 */
	public DefinitionRecord(StringTokenizer line) throws NoSuchElementException
	{
		rowIndex = -1;
		
		// The count is taken before any token is consumed. Four tokens means an explicit sub code
		// sits between the kind token and the name.
		int tokens = line.countTokens();
		String part;

		if (tokens != 3 && tokens != 4)
			throw new NoSuchElementException();

		part = line.nextToken();
		try
		{
			if (part.length() != 2)
				throw new NoSuchElementException();
		}
		catch (NumberFormatException e)
		{
			throw new NoSuchElementException();
		}
		code = part;
		decodeValue = "00";

		part = line.nextToken();
		if (part.equals("A"))
			kind = 1;
		else if (part.equals("Z"))
			kind = 2;
		else if (part.equals("W"))
			kind = 3;
		else if (part.equals("F"))
			kind = 4;
		else if (part.startsWith("N"))
		{
			kind = 5;
			decodeValue = part.substring(1);
		}
		else if (part.equals("T"))
			kind = 6;
		else if (part.equals("U"))
			kind = 7;
		else if (part.equals("P"))
			kind = 8;
		else
			throw new NoSuchElementException();

		if (tokens == 4)
		{
			part = line.nextToken();
			try
			{
				if (part.length() != 2)
					throw new NoSuchElementException();
			}
			catch (NumberFormatException e)
			{
				throw new NoSuchElementException();
			}
			subCode = part;
		}
		else if (kind == 2 || kind == 3)
			subCode = "01";
		else
			subCode = "00";

		// The name is a single token, so a name containing the tokenizer's delimiter would change
		// the token count and fail the check above.
		name = line.nextToken();
		groupCode = "000";
	}

	/**
	 * Get human-readable definition type description.
	 * @return definition type
	 */
	public final String getKindLabel()
	{
		return labelFor(tableType, kind);
	}
	
	/**
	 * Get human-readable definition type description.
	 * @param tableType definition table type
	 * @param kind definition type
	 * @return definition type
	 */
	public static String labelFor(int tableType, int kind)
	{
		// Unknown table types or kinds give an empty label rather than an error.
		String result = "";

		switch (tableType)
		{
		case 0:
			switch (kind)
			{
			case 1:
				result = Translations.getText("panel_definicje","alarm");
				break;
			case 2:
				result = Translations.getText("panel_definicje","zalaczenie");
				break;
			case 3:
				result = Translations.getText("panel_definicje","wylaczenie");
				break;
			case 4:
				result = Translations.getText("panel_definicje","awaria");
				break;
			case 5:
				result = Translations.getText("panel_definicje","powrot");
				break;
			case 6:
				result = Translations.getText("panel_definicje","test");
				break;
			case 7:
				result = Translations.getText("panel_definicje","uwaga");
				break;
			case 8:
				result = Translations.getText("panel_definicje","pozostale");
				break;
			}
			break;

		case 1:
			switch (kind)
			{
			case 1:
				result = Translations.getText("panel_definicje","wejscie");
				break;
			case 2:
				result = Translations.getText("panel_definicje","uzytkownik");
				break;
			case 3:
				result = Translations.getText("panel_definicje","ekspadner");
				break;
			}
			break;
		}

		return result;
	}

	/**
	 * Validate values in record.
	 * @throws InputValidationException if record is invalid
	 */
	public final void validate() throws InputValidationException
	{
		// Only kind 0 is rejected. The empty record's kind of -1 passes this check.
		if (kind == 0)
			throw new InputValidationException("inputHeader","inputMessDef_2");

		if (name.length() == 0)
			throw new InputValidationException("inputHeader","inputMessDef_3");

		if (tableType == 0)
		{
			if (code.equals("00"))
				throw new InputValidationException("inputHeader","inputMessDef_4");

			// In table 0, a kind 5 record needs a decode value other than the "00" default.
			if (kind == 5 && decodeValue.equals("00"))
				throw new InputValidationException("inputHeader","inputMessDef_5");
		}

		InputValidationException.validateStringFields(this);
	}

	/**
	 * Build query for reading definitions from database.
	 * @param filterExtra additional filter (WHERE) clause
	 * @param order additional sort (ORDER BY) clause
	 * @return query string for executing select
	 */
	public static String buildSelectQuery(String filterExtra, String order)
	{
		// Both arguments are inserted verbatim, so each must begin with its own keyword and
		// spacing, such as " WHERE ..." or " ORDER BY ...".
		return String.format("SELECT Def.*, Stacje.typ FROM Def INNER JOIN Stacje ON (Def.ident=Stacje.ident) %s%s ;", filterExtra, order);
	}

	/**
	 * Get INSERT query for saving this definition record into database
	 * @return query string for executing insert
	 */
	public final String toInsertSql()
	{
		// The leading NULL leaves the key to the database, so ID is not written. tableType is not
		// written either, because it belongs to Stacje.
		return String.format("INSERT INTO Def VALUES(NULL, %d, %d, '%s', '%s', '%s', '%s', '%s');",
				ident, kind, escapeSql(code), escapeSql(decodeValue), escapeSql(subCode), escapeSql(groupCode), escapeSql(name));
	}

	/**
	 * Double single quotes so the value is safe inside an SQL string literal.
	 */
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public final String getColumnName(int column)
	{
		return columnNames[column];
	}

	@Override
	public final Object[] getRowValues()
	{
		// The array length and order must match getColumnHeaders for the same table type: four
		// columns for type 1 and five for type 0.
		if (tableType == 1)
			return new Object[] {subCode, getKindLabel(), groupCode, name};
		else if (tableType == 0)
			return new Object[] {code, decodeValue, getKindLabel(), subCode, name};
		
		return new Object[] {"", "", "", "", ""};
	}

	@Override
	public final boolean matches(Object[] values)
	{
		// values[0] must be an Integer. Any other type throws ClassCastException, and a null
		// throws NullPointerException during unboxing.
		return ident == (Integer) values[0];
	}

	@Override
	public final int getRowIndex()
	{
		return rowIndex;
	}

	@Override
	public final void setRowIndex(int index)
	{
		rowIndex = index;
	}

	public static String[] getColumnHeaders(int definitionTable)
	{
		switch (definitionTable)
		{
		case 0:
			return new String[] {
					Translations.getText("panel_definicje","kod"),
					Translations.getText("panel_definicje","decode"),
					Translations.getText("panel_definicje","typ"),
					Translations.getText("panel_definicje","strefa"),
					Translations.getText("panel_definicje","opis")
			};

		case 1:
			return new String[] {
					Translations.getText("panel_definicje","strefa"),
					Translations.getText("panel_definicje","typ"),
					Translations.getText("panel_definicje","numer"),
					Translations.getText("panel_definicje","opis")
			};

		default:
			return new String[] {"---","---","---","---","---"};
			
		}
	}

	public static Class[] getColumnClasses(int definitionTable)
	{
		switch (definitionTable)
		{
		case 0:
			return new Class[] {String.class, String.class, String.class, String.class, String.class};

		case 1:
			return new Class[] {String.class, String.class, String.class, String.class};

		case 2:
			return new Class[] {String.class, String.class, String.class, String.class, String.class};

		default:
			return new Class[] {String.class, String.class, String.class, String.class, String.class};
		}
	}

	public static boolean[] getColumnEditable(int definitionTable)
	{
		switch (definitionTable)
		{
		case 0:
			return new boolean[] {false, false, false, false, false};

		case 1:
			return new boolean[] {false, false, false, false};
		}
		return new boolean[] {false, false, false, false, false};
	}

	/**
	 * Check other <code>DefinitionRecord</code> against this one.
	 * @param other other DefinitionRecord object
	 * @param previous record that is being replaced, not counted as a conflict
	 * @return false if a conflict is found, true otherwise
	 */
	public final boolean hasConflict(DefinitionRecord other, DefinitionRecord previous)
	{
		try
		{
			// Records for different idents never conflict. This check comes before every field
			// comparison.
			if (ident != other.ident)
				throw new Exception("true");

			if (tableType == 0)
			{
				if (kind == 2 || kind == 3)
				{
					// For kinds 2 and 3 the same code may appear once per sub code. For the other
					// kinds a code must be unique within the ident. The record being replaced is
					// exempt in both cases.
					if (code.equals(other.code) && subCode.equals(other.subCode) && !previous.equals(other))
						throw new Exception("false");
				}
				else if (code.equals(other.code) && !previous.equals(other))
					throw new Exception("false");
			}
			else if (tableType == 1)
			{
				if (subCode.equals(other.subCode) && groupCode.equals(other.groupCode) && kind == other.kind && !previous.equals(other))
					throw new Exception("false");
			}
			else
				throw new Exception("false");
		}
		catch (Exception e)
		{
			// Control flow runs through exceptions. A message of "true" means no conflict and
			// "false" means a conflict. Any other exception thrown in the try, such as a null
			// field, parses as false and so also reports a conflict.
			return Boolean.parseBoolean(e.getMessage());
		}
		
		return true;
	}
}
