/*
 * Holds one SMS entry: recipient, text, verified flag and a phone number split into kindCode,
 * prefix, exchange and line. The number is rebuilt from and parsed back into that layout. validate
 * checks the entry before it is saved, and RowTable exposes text, number and flag as three columns
 * matched by recipient.
 */
package unnamed;

public final class SmsMessage
  implements RowTable
{
  public int rowId;
  public String recipient;
  public String text = "";
  public boolean verified = false;
  public int kindCode;
  public String prefix;
  public String exchange;
  public String line;
  
  public SmsMessage() {}
  
  /**
   * Reads indexes 1 to 7 and ignores index 0.
   */
  public SmsMessage(String[] inputRow)
  {
    this.recipient = inputRow[1];
    this.text = inputRow[2];
    this.verified = Boolean.parseBoolean(inputRow[3]);
    this.kindCode = NumberParser.parseInt(inputRow[4]);
    this.prefix = inputRow[5];
    this.exchange = inputRow[6];
    this.line = inputRow[7];
  }
  

  /**
   * A short number is the prefix alone; a full one joins the parts: kindCode 6, prefix "123",
   * exchange "45", line "678" gives "6-123-45-678". An invalid number gives an empty string.
   */
  public final String getFormattedNumber()
  {
    String number = new String();
    
    switch (detectKind())
    {
    case 0: 
      number = this.prefix;
      break;
    case 1: 
      number = String.format("%1$01d-%2$s-%3$s-%4$s", this.kindCode, this.prefix, this.exchange, this.line);
    }
    
    return number;
  }
  


  /**
   * 0 for a short number and 1 otherwise, the kind argument expected by setNumber.
   */
  public final int getKindIndex()
  {
    int ret = 0;
    if (this.kindCode == 0)
    {
      ret = 0;
    }
    else
    {
      ret = 1;
    }
    return ret;
  }
  


  public final void setNumber(String number, int kind)
  {
    if (kind == 1)
    {
      // Reads the layout of getFormattedNumber: digit at 0, prefix at 2-4, exchange at 6-7, line
      // at 9-11, so the text needs at least 12 characters or substring throws.
      this.kindCode = Integer.parseInt(number.substring(0, 1));
      this.prefix = number.substring(2, 5);
      this.exchange = number.substring(6, 8);
      this.line = number.substring(9, 12);
    }
    else if (kind == 0)
    {
      // A short number keeps only the prefix; the other parts are zero-filled. Any kind other than
      // 0 or 1 leaves all parts unchanged.
      this.kindCode = 0;
      this.exchange = "00";
      this.line = "000";
      this.prefix = number;
    }
  }
  


  // 0 = short number, 1 = full number, 2 = invalid
  private int detectKind()
  {
    int type = -1;
    

    // A full number needs kindCode 1, 3 or 6 and a three-character prefix; a short one needs
    // kindCode 0 and two characters.
    if (((this.kindCode == 1) || (this.kindCode == 3) || (this.kindCode == 6)) && (this.prefix.length() == 3))
    {
      type = 1;
    }
    else if ((this.kindCode == 0) && (this.prefix.length() == 2))
    {
      type = 0;
    } else {
      type = 2;
    }
    
    return type;
  }
  

  public final void validate()
    throws InputValidationException
  {
    // Checks run in order and the first failure is thrown: recipient, number shape, all-zero
    // prefix, text length, then the shared string check.
    if (this.recipient.equals(""))
    {
      throw new InputValidationException("inputHeader", "inputMessGSM_1");
    }
    

    int kind = detectKind();
    
    if (kind == 2)
    {
      throw new InputValidationException("inputHeader", "inputMessGSM_2");
    }
    

    if ((kind == 0) && (this.prefix.equals("00")))
    {
      throw new InputValidationException("inputHeader", "inputMessGSM_2");
    }
    

    if ((kind == 1) && (this.prefix.equals("000")))
    {
      throw new InputValidationException("inputHeader", "inputMessGSM_2");
    }
    

    if (this.text.length() == 0)
    {
      throw new InputValidationException("inputHeader", "inputMessGSM_3");
    }
    

    // At most 160 characters: 160 passes, 161 is rejected.
    if (this.text.length() > 160)
    {
      throw new InputValidationException("inputHeader", "inputMessGSM_4");
    }
    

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
  


  public final Object[] getRowValues()
  {
    // Order matches getColumnTypes: String, String, Boolean.
    Object[] values = { this.text, getFormattedNumber(), this.verified };
    return values;
  }
  


  public final boolean matches(Object[] parameters)
  {
    boolean containsRow = false;
    

    // parameters[0] must be a String; it is compared with recipient.
    String id = (String)parameters[0];
    
    if (this.recipient.equals(id))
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
    String[] header = { Translations.getText("panel_GSM", "tresc"), Translations.getText("panel_GSM", "kod"), Translations.getText("panel_GSM", "dokladnie") };
    

    return header;
  }
  
  public static Class<?>[] getColumnTypes()
  {
    Class<?>[] type = { String.class, String.class, Boolean.class };
    
    return type;
  }
  
  public static boolean[] getColumnEditable()
  {
    boolean[] editable = { false, false, false };
    
    return editable;
  }
  

  // the result is carried in the message of the thrown exception
  public final boolean checkChange(SmsMessage oldVal, SmsMessage newVal)
  {
    // True is kept when nothing is thrown: same recipient and different text, or same text and
    // newVal equal to oldVal.
    boolean isChange = true;
    try
    {
      if (!this.recipient.equals(oldVal.recipient))
      {
        throw new Exception("true");
      }
      if (this.text.equals(oldVal.text)) {
        // equals is not overridden here, so this compares references.
        if (!newVal.equals(oldVal))
        {
          throw new Exception("false");
        }
      }
    }
    catch (Exception e)
    {
      // Only the message true, ignoring case, parses as true; any other exception caught here
      // yields false.
      isChange = Boolean.parseBoolean(e.getMessage());
    }
    return isChange;
  }
}
