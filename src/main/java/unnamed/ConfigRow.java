/*
 * Holds one row of the tableTimeEx table: a record parsed from split text, SQL text that inserts
 * or updates it, checks on its date and time bounds, and the three cells a table view shows. A row
 * is built either empty or from a split record. A table then reads it through getRowValues,
 * matches and the static column methods, whose three entries line up by position. The row index is
 * only stored here for the caller.
 */
package unnamed;

public final class ConfigRow implements RowTable {
  public int ident;
  public String ss;
  public int type;
  public String fromTime;
  public String toTime;
  public String fromDate;
  public String toDate;
  public String toValid;
  public int state;

  private int rowIndex;

  public ConfigRow() {}

  /**
   * parts[0] is skipped and indexes 1 to 9 fill the fields in column order, so the array needs at
   * least ten entries. Parts 1, 3 and 9 must be decimal integers, or parseInt throws
   * NumberFormatException.
   */
  public ConfigRow( String[] parts )
  {
    ident = Integer.parseInt( parts[1] );
    ss = parts[2];
    type = Integer.parseInt( parts[3] );
    fromTime = parts[4];
    toTime = parts[5];
    fromDate = parts[6];
    toDate = parts[7];
    toValid = parts[8];
    state =Integer.parseInt( parts[9] );
  }

  /**
   * Only type 1 and type 2 have translated texts. Any other value, including the -1 that validate
   * rejects, yields the fixed error text.
   */
  public final String getTypeText()
  {
    String text = "";
    switch ( type )
    {
      case 1:   text = Translations.getText( "panel_czas", "wylaczenie" ); break;
      case 2:   text = Translations.getText( "panel_czas", "zalaczenie" ); break;
      default:  text = "error getTextType tableTimeEx"; break;
    }
    return text;
  }

  /**
   * Every value, numbers included, goes in single quotes in table column order, and text passes
   * through sqlText first.
   */
  public final String toInsertSql()
  {
    String sql = String.format(
      "INSERT INTO tableTimeEx VALUES('%d', '%s', '%d', '%s', '%s', '%s', '%s', '%s', '%d');",
      ident, sqlText( ss ), type, sqlText( fromTime ), sqlText( toTime ), sqlText( fromDate ),
      sqlText( toDate ), sqlText( toValid ), state );
    return sql;
  }

  /**
   * Doubles each single quote so it stays inside the SQL literal, e.g. a'b becomes a''b. A null
   * value stays null, and String.format then writes the word null between the quotes.
   */
  private static String sqlText( String value )
  {
    return value == null ? null : value.replace( "'", "''" );
  }

  // Sets this row's values on the row that matches all key columns of rec.
  public final String toUpdateSql( ConfigRow rec )
  {
    // The SET part takes this row's values and the WHERE part takes rec's, so passing the row as
    // it was before editing updates that row. State is left out of the WHERE part, so it matches
    // whatever state the stored row has.
    String sql = String.format(
"UPDATE tableTimeEx SET " +
"ident='%d', SS='%s', type='%d', fromTime='%s', toTime='%s', fromDate='%s', toDate='%s', toValid='%s', state='%d'" +
"  WHERE " +
"ident='%d' AND SS='%s' AND " +
" type='%d' AND fromTime='%s' AND toTime='%s' AND fromDate='%s' AND toDate='%s' AND toValid='%s';",
      ident, sqlText( ss ), type, sqlText( fromTime ), sqlText( toTime ), sqlText( fromDate ),
      sqlText( toDate ), sqlText( toValid ), state,
      rec.ident, sqlText( rec.ss ), rec.type, sqlText( rec.fromTime ), sqlText( rec.toTime ),
      sqlText( rec.fromDate ), sqlText( rec.toDate ), sqlText( rec.toValid )
    );
    return sql;
  }

  /**
   * Checks run in order: an unset type (-1) first, then equal from and to dates, then equal from
   * and to times. Both equal cases report the same message key, and only the first failure is
   * thrown.
   */
  public final void validate() throws InputValidationException
  {
    if( type == -1 ) {
      throw new InputValidationException( "inputHeader", "inputMessTZone_1" );
    }

    CalendarTime fromDate = getFromDate();
    CalendarTime toDate = getToDate();
    if( fromDate.getTimeInMillis() == toDate.getTimeInMillis() )
    {
      throw new InputValidationException( "inputHeader", "inputMessTZone_3" );
    }
    CalendarTime fromTime = getFromTime();
    CalendarTime toTime = getToTime();
    if( fromTime.getTimeInMillis() == toTime.getTimeInMillis() )
    {
      throw new InputValidationException( "inputHeader", "inputMessTZone_3" );
    }
  }

  public final String getColumnName( int column )                            { return ""; }
  /**
   * Cells follow getColumnHeaders: from date, to date, type text. A null date shows as the text
   * null.
   */
  public final Object[] getRowValues()                                       { return new Object[] { String.format( "%s", fromDate )
                                                                                                  , String.format( "%s", toDate )
                                                                                                  , getTypeText() };
                                                                             }
  /**
   * values[0] must be an Integer and values[1] a String, and rows match on ident and ss only.
   */
  public final boolean matches( Object[] values )
  {
    int ident = (Integer) values[0];
    String ss = (String)values[1];
    return (this.ident == ident && this.ss.equals( ss ));
  }
  public final int getRowIndex()                                             { return rowIndex; }
  public final void setRowIndex( int rowIndex )                              { this.rowIndex = rowIndex; }

  public static String[] getColumnHeaders()
  {
    String[] columnNames = new String[]{
      Translations.getText( "panel_czas", "valid_from" )
    , Translations.getText( "panel_czas", "valid_to" )
    , Translations.getText( "panel_czas", "typ" ) };
    return columnNames;
  }
  /**
   * Three String columns, none editable, matching the three cells of getRowValues.
   */
  public static Class[] getColumnTypes()                                     { Class[] type = new Class[3]; type[0] = String.class; type[1] = String.class; type[2] = String.class; return type; }
  public static boolean[] getColumnEditable()                                { boolean[] editable = new boolean[3]; editable[0] = false; editable[1] = false; editable[2] = false; return editable; }

  private CalendarTime getFromTime()                                         { return new CalendarTime( fromTime ); }
  private CalendarTime getToTime()                                           { return new CalendarTime( toTime ); }
  private CalendarTime getFromDate()                                         { return new CalendarTime( fromDate ); }
  private CalendarTime getToDate()                                           { return new CalendarTime( toDate ); }
}
