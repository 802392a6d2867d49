package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class Dialogs
{
  public static int defaultType = 3;

  /** The type of an error message. */
  public static final int ERROR = 1;
  


  private static Component defaultOwner;
  


  public static void setDefaultOwner(Component parent)
  {
    defaultOwner = parent;
  }

  // types 1-4 look the texts up in the "komunikat" section, 10-12 show them as given
  public static int showMessage(Component parent, String title, String message, int type)
  {
    if (parent == null)
    {
      parent = defaultOwner;
    }
    

    switch (type) {
    case 1: 
      // Types 1, 3 and 4 map to JOptionPane error (0), information (1) and warning (2) icons; 12,
      // 10 and 11 use the same icons with raw texts.
      JOptionPane.showMessageDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), 0);
    
      break;
    case 3: 
      JOptionPane.showMessageDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), 1);
    
      break;
    case 4: 
      JOptionPane.showMessageDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), 2);
    
      break;
    case 10: 
      JOptionPane.showMessageDialog(parent, message, title, 1);
      
      break;
    case 11: 
      JOptionPane.showMessageDialog(parent, message, title, 2);
    
      break;
    case 12: 
      JOptionPane.showMessageDialog(parent, message, title, 0);
    
      break;
    case 2: 
      JOptionPane pane = new JOptionPane();
      String yesMessage = Translations.getText("button", "tak");
      String noMessage = Translations.getText("button", "nie");
      Object[] options = { yesMessage, noMessage };
      // -1 is DEFAULT_OPTION and 3 is QUESTION_MESSAGE; the custom options replace the standard
      // buttons.
      int choice = JOptionPane.showOptionDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), -1, 3, null, options, null);
      

      return choice;
    }
    return 0;
  }
}
