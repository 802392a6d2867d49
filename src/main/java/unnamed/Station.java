/*
 * Holds one station row joined with its abonent's number, name and priority, and builds the
 * select, insert and delete SQL for table Stacje. The station id is shown as four-digit hex next
 * to a translated kind label. RowTable methods match rows by station id, abonent id or both.
 */
package unnamed;

public final class Station
  implements RowTable, Cloneable
{
  public int stationId;
  public int abonentId;
  public int kind;
  public int confirmed;
  public int number;
  public String name = "";
  public int priority;
  private int rowId;
  /**
   * Index 0 is empty so indexes line up with the dbRow columns read by the constructor, 1 to 8.
   */
  public static final String[] columnNames = { "", "Stacje.ident", "Stacje.abonent_id", "Stacje.typ", "Stacje.confirm", "Abonent.number", "Abonent.imie", "Abonent.prior", "Abonent.easyObsl" };
  

  public Station()
  {
    this.stationId = 0;
    this.abonentId = 0;
    // Kind 2 falls to the reservation label in getKindLabel.
    this.kind = 2;
    this.confirmed = 0;
    this.number = -1;
    this.name = "";
    this.priority = 0;
  }
  
  /**
   * Reads indexes 1 to 8; a non-numeric number field throws NumberFormatException.
   */
  public Station(String[] dbRow)
  {
    this.stationId = Integer.parseInt(dbRow[1]);
    this.abonentId = Integer.parseInt(dbRow[2]);
    this.kind = Integer.parseInt(dbRow[3]);
    this.confirmed = Integer.parseInt(dbRow[4]);
    this.number = Integer.parseInt(dbRow[5]);
    this.name = dbRow[6];
    this.priority = Integer.parseInt(dbRow[7]);
    
    boolean manual = Boolean.parseBoolean(dbRow[8]);
  }
  
  public final String formatId()
  {
    return formatHex(this.stationId);
  }
  
  /**
   * 0 gives an empty string; other ids are uppercase hex padded to four digits: 255 gives "00FF",
   * and 74565 gives "12345", not truncated.
   */
  public static String formatHex(int stationId)
  {
    String ret;
    if (stationId == 0)
    {
      ret = "";
    }
    else
    {
      ret = String.format("%04X", stationId);
    }

    return ret;
  }
  
  public final String getKindLabel()
  {
    String label;
    // 0 is normal, 1 is CID, and every other kind is labelled as a reservation.
    if (this.kind == 0)
    {
      label = Translations.getText("panel_identyfikatory", "normalny");
    }
    else
    {
      if (this.kind == 1)
      {
        label = Translations.getText("panel_identyfikatory", "CID");
      }
      else
      {
        label = Translations.getText("panel_identyfikatory", "rezerwacja");
      }
    }
    
    return label;
  }
  
  /**
   * searchCondition and then order are inserted verbatim right after the join, so each must carry
   * its own leading space and keyword or be empty.
   */
  public static String selectQuery(String order, String searchCondition)
  {
    String sql = "SELECT Stacje.*, Abonent.number, Abonent.Imie, Abonent.prior, Abonent.easyobsl FROM Stacje INNER JOIN Abonent ON (Stacje.abonent_id = Abonent.abonent_id) %s%s;";
    
    // The condition comes first, then the order.
    sql = String.format(sql, searchCondition, order);
    
    return sql;
  }
  
  /**
   * columnNames[2] is Stacje.abonent_id, so this removes every station of abonent id: 7 gives
   * "DELETE FROM Stacje WHERE Stacje.abonent_id='7';".
   */
  public static String deleteQuery(int id)
  {
    String sql = "DELETE FROM Stacje WHERE %s='%d';";
    
    sql = String.format(sql, columnNames[2], id);
    
    return sql;
  }
  
  public final String insertQuery()
  {
    // Only the four Stacje columns are written; the abonent fields belong to the other table.
    String sql = "INSERT INTO Stacje VALUES(%d, %d, %d, %d);";
    
    sql = String.format(sql, this.stationId, this.abonentId, this.kind, this.confirmed);
    
    return sql;
  }
  


  public final String getColumnName(int index)
  {
    // Valid indexes are 0 to 8.
    return columnNames[index];
  }
  


  public final int getRowIndex()
  {
    return this.rowId;
  }
  


  public final Object[] getRowValues()
  {
    Object[] values = { formatId(), getKindLabel() };
    
    return values;
  }
  


  // parameters[0] selects the match: 1 = station id, 2 = abonent id, 3 = both
  public final boolean matches(Object[] parameters)
  {
    boolean flag = false;
    
    // parameters[0] must be an Integer; a selection other than 1, 2 or 3 returns false.
    int selection = (Integer) parameters[0];
    
    switch (selection)
    {
    case 1: 
      flag = matchesStationId((Integer) parameters[1]);
      break;
    case 2: 
      flag = matchesAbonentId((Integer) parameters[1]);
      break;
    case 3: 
      // Here parameters[1] is the abonent id and parameters[2] the station id.
      flag = matchesAbonentAndStation((Integer) parameters[1], (Integer) parameters[2]);
    }
    
    
    return flag;
  }
  


  private boolean matchesStationId(int id)
  {
    boolean flag = false;
    if (this.stationId == id)
    {
      flag = true;
    }
    else {
      flag = false;
    }
    return flag;
  }
  

  private boolean matchesAbonentId(int id)
  {
    boolean flag = false;
    
    if (this.abonentId == id)
    {
      flag = true;
    }
    else
    {
      flag = false;
    }
    
    return flag;
  }
  

  private boolean matchesAbonentAndStation(int abonentId, int id)
  {
    boolean flag = false;
    
    if ((this.abonentId == abonentId) && (this.stationId == id))
    {
      flag = true;
    }
    else
    {
      flag = false;
    }
    
    return flag;
  }
  


  public final void setRowIndex(int row)
  {
    this.rowId = row;
  }
  
  public static String[] getColumnHeaders()
  {
    String[] header = new String[2];
    
    header[0] = Translations.getText("panel_identyfikatory", "ID");
    header[1] = Translations.getText("panel_identyfikatory", "typ");
    
    return header;
  }
  
  public static Class<?>[] getColumnTypes()
  {
    Class<?>[] type = new Class[2];
    
    type[0] = String.class;
    type[1] = String.class;
    
    return type;
  }
  
  public static boolean[] getColumnEditable()
  {
    boolean[] editable = new boolean[2];
    
    editable[0] = false;
    editable[1] = false;
    
    return editable;
  }
  


  // the station id is taken only if the found entry is the selected one
  public final boolean isUnique(Station found, Station selected)
  {
    boolean unique = false;
    
    // A different id is free; the same id is allowed only when found is the very object selected,
    // since equals is not overridden and compares references.
    if (this.stationId == found.stationId)
    {
      if (selected.equals(found))
      {
        unique = true;
      }
      else {
        unique = false;
      }
    } else { unique = true;
    }
    return unique;
  }
  
  @Override
  public final Station clone()
  {
    Station station = null;
    
    try
    {
      // A shallow copy: the name String is shared between both stations.
      station = (Station)super.clone();
    } catch (CloneNotSupportedException e) {
      station = null;
    }
    
    return station;
  }
}
