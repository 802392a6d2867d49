/*
 * Shows modal JOptionPane dialogs, either translating title and message through the "komunikat"
 * section of Translations or showing them as given, and falls back to a shared owner component
 * when none is passed.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class Dialogs
{
  /**
   * 3 is the translated information dialog in showMessage.
   */
  public static int defaultType = 3;

  /** The type of an error message. */
  public static final int ERROR = 1;
  


  /**
   * Owner used for every dialog called with a null parent.
   */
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
    

    // A type not listed shows nothing and returns 0.
    switch (type) {
    case 1: 
      JOptionPane.showMessageDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), JOptionPane.ERROR_MESSAGE);
    
      break;
    case 3: 
      JOptionPane.showMessageDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), JOptionPane.INFORMATION_MESSAGE);
    
      break;
    case 4: 
      JOptionPane.showMessageDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), JOptionPane.WARNING_MESSAGE);
    
      break;
    case 10: 
      JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
      
      break;
    case 11: 
      JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
    
      break;
    case 12: 
      JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    
      break;
    case 2: 
      // The yes and no labels come from the "button" section.
      String yesMessage = Translations.getText("button", "tak");
      String noMessage = Translations.getText("button", "nie");
      Object[] options = { yesMessage, noMessage };
      // The custom options replace the standard buttons.
      int choice = JOptionPane.showOptionDialog(parent, Translations.getText("komunikat", message), Translations.getText("komunikat", title), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null);
      

      // The option index chosen: 0 for the yes label, 1 for the no label, -1 if the dialog is
      // closed.
      return choice;
    }
    // Plain message dialogs always return 0.
    return 0;
  }
}
