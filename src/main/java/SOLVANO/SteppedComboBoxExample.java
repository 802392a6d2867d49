/*
 * Shows an ObjectComboBox squeezed to 50 pixels wide whose popupWidth keeps its original preferred
 * width, plus a separate BasicComboPopup over the same combo that a button opens below itself. The
 * constructor fills the combo with ten anonymous items whose toString prints their value and a
 * long fixed text. Each button press adds one more item, then shows the popup.
 */
package SOLVANO;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.basic.BasicComboPopup;

import unnamed.ObjectComboBox;

public class SteppedComboBoxExample extends JFrame
{
  public ObjectComboBox combo = new ObjectComboBox();
  public JButton entryButton;
  public BasicComboPopup popup;

  // Construct a frame with a combo box
  public SteppedComboBoxExample()
  {
    super("SteppedComboBox Example");

    // Measured before any items are added, so popupWidth is the preferred width of the empty
    // combo.
    Dimension d = combo.getPreferredSize();
    // narrow the combo box, keep its preferred width for the popup
    combo.setPreferredSize(new Dimension(50, d.height));
    combo.popupWidth = d.width;
    popup = new BasicComboPopup(combo);

    entryButton = new JButton("test popup");
    entryButton.setText("Wej\u015bcie");
    entryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                    onEntryClicked(SteppedComboBoxExample.this, evt);
            }
        });

    getContentPane().setLayout(new FlowLayout());
    getContentPane().add(combo);
    getContentPane().add(entryButton);
    for (int i = 0; i < 10; i++)
    {
        // ix is a final copy of the loop index, so the anonymous class's initializer can capture
        // it.
        final int ix = i;
        Object o = new Object()
        {
          public int value;
          public String S;
          {
            value = ix;

          };
          // S is never assigned, so it prints as "null", for example "3 - null - ...".
          public String toString()
          {
            return String.format("%d - %s - sadasdasasdas yu kagsyku a43 543 543 43 435 54353 54 sgbyud 45 456  545 645 ga uy", value, S);
          }
        };
        combo.addItem(o);
    }
  }

  // Add an item and show the combo's popup when the entryButton is pressed
  private void showPopup()
  {
    Object o = new Object()
    {
      // Every press adds another item with value 1000, so repeated presses leave duplicates in the
      // list.
      public int value = 1000;
      public String S;
      public String toString()
      {
        return String.format("%d - %s - sadasdasasdas yu kagsyku a43 543 543 43 435 54353 54 sgbyud 45 456  545 645 ga uy", value, S);
      }
    };

    combo.addItem(o);

    int buttonHeight = entryButton.getSize().height;
    // The popup opens at the button's left edge, just below it at y equal to its height.
    popup.show(entryButton, 0, buttonHeight);
  }

  public static void main(String[] args)
  {
    // Use the system look & feel
    String LF = UIManager.getSystemLookAndFeelClassName();
    UIManager.getCrossPlatformLookAndFeelClassName();
    try
    {
      // If the system look and feel can't be set, the exception is ignored and the default one
      // stays.
      UIManager.setLookAndFeel(LF);
    }
    catch(InstantiationException | ClassNotFoundException | UnsupportedLookAndFeelException | IllegalAccessException e){}

    SteppedComboBoxExample f = new SteppedComboBoxExample();
    f.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Closing the window ends the program.
        System.exit(0);
      }
    });
    f.setSize(300,100);
    f.show();
  }

	public static void onEntryClicked(SteppedComboBoxExample x, ActionEvent evt)
	{
	    x.showPopup();
	}
}
