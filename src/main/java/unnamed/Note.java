/*
 * Holds one note row parsed from string columns, decides which employee may see it, and builds the
 * INSERT and UPDATE statements for table Notatka. Through RowTable it shows the creation date and
 * title in a two-column table and matches rows by id.
 */
package unnamed;

public final class Note
  implements RowTable
{
  /**
   * Position in the displayed table, set through setRowIndex.
   */
  private int rowId;
  public int id;
  public int kind;
  public String sender;
  public CalendarTime issueDate;
  public int recipientId;
  public int flags;
  public String addressee;
  public CalendarTime validFrom;
  public CalendarTime validTo;
  private long minutes;
  public int weekday;
  public String title;
  public String text;
  
  /**
   * Reads indexes 1 to 13 and ignores index 0; a non-numeric number field throws
   * NumberFormatException.
   */
  public Note(String[] inputRow)
  {
    this.id = Integer.parseInt(inputRow[1]);
    this.kind = Integer.parseInt(inputRow[2]);
    this.sender = inputRow[3];
    this.issueDate = new CalendarTime(inputRow[4]);
    this.recipientId = Integer.parseInt(inputRow[5]);
    this.flags = Integer.parseInt(inputRow[6]);
    this.addressee = inputRow[7];
    this.validFrom = new CalendarTime(inputRow[8]);
    this.validTo = new CalendarTime(inputRow[9]);
    this.minutes = Long.parseLong(inputRow[10]);
    this.weekday = Integer.parseInt(inputRow[11]);
    this.title = inputRow[12];
    this.text = inputRow[13];
  }
  

  // minutes are counted from 2000-01-01
  public final CalendarTime getRecordedDate()
  {
    CalendarTime baseTime = new CalendarTime("2000-01-01");
    

    // Minutes are widened to milliseconds as long: 1440 minutes adds 86,400,000 ms, one day after
    // the base.
    return new CalendarTime(baseTime.getTimeInMillis() + this.minutes * 60000L);
  }
  


  // flags: 1 = everyone, 2 = status 2 only, 4 = the addressee
  public final boolean isVisibleTo(Employee employee)
  {
    boolean visible = false;
    int status = employee.status;
    String name = employee.name;
    int kasowanie = this.flags;
    
    // The sender sees their own note whatever the flags are.
    if (this.sender.equals(name))
    {
      visible = true;
    }
    else if ((kasowanie & 0x1) == 1)
    {
      visible = true;
    }
    else if (((kasowanie & 0x2) == 2) && (status == 2))
    {
      visible = true;
    }
    else if (((kasowanie & 0x4) == 4) && (this.addressee.equals(name)))
    {
      visible = true;
    }
    else
    {
      visible = false;
    }
    
    return visible;
  }
  

  // doubles single quotes so text values stay inside their SQL literals
  private static String escapeSql(String value)
  {
    // A null value passes through and is then written by %s as the text null.
    return value == null ? null : value.replace("'", "''");
  }
  

  public final String toInsertSql()
  {
    // The first column is NULL and thirteen values follow.
    String sql = "INSERT INTO Notatka VALUES(NULL, '%d', '%s', '%s', '%d', '%d', '%s', '%s', '%s', '%d', '%d', '%s', '%s', '%d');";
    

    CalendarTime today = new CalendarTime();
    // Rebuilt with hour, minute and second zero, so the counter stays the same all day.
    today = new CalendarTime(today.get(1), today.get(2), today.get(5), 0, 0, 0);
    

    // The last value is that midnight time in minutes (milliseconds divided by 60000).
    sql = String.format(sql, this.kind, escapeSql(this.sender), this.issueDate, this.recipientId, this.flags, escapeSql(this.addressee), this.validFrom.toString("yyyy-MM-dd"), this.validTo.toString("yyyy-MM-dd"), Long.valueOf(this.minutes), this.weekday, escapeSql(this.title), escapeSql(this.text), Long.valueOf(today.getTimeInMillis() / 60000L));
    
    return sql;
  }
  

  /**
   * Writes this note's values into the row of oldNote, selected by oldNote.id, not this.id.
   */
  public final String toUpdateSql(Note oldNote)
  {
    String sql = "UPDATE Notatka SET typ='%d', nadawca='%s', wystawiona='%s', odbiorca='%d', kasowalnosc='%d', adresat='%s', waznaod='%s', waznado='%s', naczas='%d', dzientygodnia='%d', tytul='%s', tresc='%s', counter='%d' WHERE notatka_id='%d';";
    

    CalendarTime today = new CalendarTime();
    today = new CalendarTime(today.get(1), today.get(2), today.get(5), 0, 0, 0);
    

    sql = String.format(sql, this.kind, escapeSql(this.sender), this.issueDate.toString(), this.recipientId, this.flags, escapeSql(this.addressee), this.validFrom.toString("yyyy-MM-dd"), this.validTo.toString("yyyy-MM-dd"), Long.valueOf(this.minutes), this.weekday, escapeSql(this.title), escapeSql(this.text), Long.valueOf(today.getTimeInMillis() / 60000L), oldNote.id);
    
    return sql;
  }
  

  public final void validate()
    throws InputValidationException
  {
    InputValidationException.validateStringFields(this);
  }
  


  public final String getColumnName(int column)
  {
    return "";
  }
  


  public final int getRowIndex()
  {
    return this.rowId;
  }
  


  /**
   * The first two slots hold the creation date text and title, matching the two headers.
   */
  public final Object[] getRowValues()
  {
    Object[] values = new Object[3];
    
    values[0] = this.issueDate.toString();
    values[1] = this.title;
    
    return values;
  }
  


  public final boolean matches(Object[] parameters)
  {
    boolean containsRow = false;
    

    // parameters[0] must be an Integer; it is unboxed and compared with id.
    int id = (Integer) parameters[0];
    
    if (this.id == id)
    {
      containsRow = true;
    }
    else
    {
      containsRow = false;
    }
    
    return containsRow;
  }
  


  public final void setRowIndex(int row)
  {
    this.rowId = row;
  }
  
  public static String[] getColumnHeaders()
  {
    String[] header = { Translations.getText("dialog_notatki", "utworzona"), Translations.getText("dialog_notatki", "tytul") };
    
    return header;
  }
  
  public static Class<?>[] getColumnTypes()
  {
    Class<?>[] type = { String.class, String.class };
    
    return type;
  }
  
  /**
   * Neither column can be edited in the table.
   */
  public static boolean[] getColumnEditable()
  {
    boolean[] editable = { false, false };
    
    return editable;
  }
}
