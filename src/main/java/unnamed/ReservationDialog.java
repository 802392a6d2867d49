/*
 * Dialog that reserves a run of consecutive identifiers: the user picks a count from 1 to 10 and a
 * four-character hexadecimal start, and OK hands each identifier to the owning frame through
 * insertIdent before disposing. The constructor builds the components, fills the count box and
 * installs the mask on the start field. It then replaces the built-in Polish texts with translated
 * ones and sets mnemonics, key bindings and focus order. Finally it shows the dialog, so a modal
 * instance blocks inside its constructor until it closes. Cancel, Escape and the window close
 * button all dispose without inserting anything.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

public final class ReservationDialog extends BaseDialog
{
    private JButton cancelButton;
    private JButton okButton;
    private JComboBox countBox;
    private JLabel promptLabel;
    private JLabel startLabel;
    private JPanel formPanel;
    private JFormattedTextField startField;
    
    public ReservationDialog(DataListener parent, boolean modal)
    {
        // parent must be both a JFrame and a Component; either cast throws ClassCastException
        // otherwise.
        super("", (JFrame)parent, modal);
        
        initComponents();
        // This fixed size is applied after the pack in initComponents, so the window ends up 350
        // by 130 whatever pack computed.
        setSize(350, 130);
        setLocationRelativeTo((Component)parent);

        // The items must stay "1" to "10" in this order, because submitReservation turns the
        // selected index into the count as index plus one.
        countBox.addItem("1");
        countBox.addItem("2");
        countBox.addItem("3");
        countBox.addItem("4");
        countBox.addItem("5");
        countBox.addItem("6");
        countBox.addItem("7");
        countBox.addItem("8");
        countBox.addItem("9");
        countBox.addItem("10");
        countBox.setSelectedIndex(0);

        // Each H accepts one hexadecimal character, so the field holds exactly four; positions not
        // yet filled show the placeholder 0.
        MaskFormatter f = createMaskFormatter("HHHH");
        f.setPlaceholderCharacter('0');
        f.install(startField);
        startField.setText("1000");

        localizeButtons();
        setMnemonics();
        bindKeys();
        setupFocusOrder();
        
        setVisible(true);
    }
    
    private void localizeButtons()
    {
        // This runs after initComponents, so these translated texts overwrite the hard-coded ones
        // set there.
        setTitle(Translations.getText("dialog_rezerwacja", "title"));
        promptLabel.setText(Translations.getText("dialog_rezerwacja", "text"));
        startLabel.setText(Translations.getText("dialog_rezerwacja", "zacznij"));
        okButton.setText(Translations.getText("button", "dodaj"));
        cancelButton.setText(Translations.getText("button", "anuluj"));
    }
    
    private void setMnemonics()
    {
        okButton.setMnemonic(KeyEvent.VK_D);
        cancelButton.setMnemonic(KeyEvent.VK_A);
    }
    
    private void setupFocusOrder()
    {
        ComponentFocusPolicy policy = new ComponentFocusPolicy();
        policy.defaultComponent = countBox;
        policy.addComponent(countBox);
        policy.addComponent(startField);
        policy.addComponent(okButton);
        policy.addComponent(cancelButton);
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(policy);
    }
    
    //
    // key bindings
    //
    private void bindKeys()
    {
        // Enter pressed anywhere in the dialog activates OK through the root pane's default
        // button.
        this.getRootPane().setDefaultButton(this.okButton);
        
        AbstractAction cancelAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent e)
            {
                cancelKeyAction(ReservationDialog.this);
            }
        };

        // The binding sits in the WHEN_IN_FOCUSED_WINDOW map and fires on key release, so Escape
        // closes the dialog whichever component has focus.
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        cancelButton.getActionMap().put("cancelAction", cancelAction);
    }

    private static MaskFormatter createMaskFormatter(String s)
    {
        MaskFormatter formatter = null;
        try
        {
            // Any ParseException ends the process with status -1, so the method never returns null
            // to the constructor.
            formatter = new javax.swing.text.MaskFormatter(s);
        }
        catch (java.text.ParseException exc)
        {
            System.err.println("formatter is bad: " + exc.getMessage());
            System.exit(-1);
        }
        
        return formatter;
    }
    
    private void closeDialog()
    {
        dispose();
    }
    
    private void submitReservation()
    {
        // Example: with "3" selected, the index is 2 and count is 3, so the loop inserts base,
        // base + 1 and base + 2.
        int count = countBox.getSelectedIndex() + 1;
        String text = startField.getText();
        int base = NumberParser.parseHex(text);
        
        // The window returned by getParent must be a SubscriberFrame, or this cast throws
        // ClassCastException before any identifier is inserted; each insert passes 2 as its first
        // argument.
        SubscriberFrame subscriber = (SubscriberFrame)getParent();
        for (int i = 0; i < count; i++)
            subscriber.insertIdent(2, base + i);
        
        dispose();
    }

    private void initComponents() 
    {
        formPanel = new JPanel();
        countBox = new JComboBox();
        promptLabel = new JLabel();
        startField = new JFormattedTextField();
        startLabel = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        // AbsoluteLayout places each component at the fixed x, y, width and height given in its
        // AbsoluteConstraints, and -1 keeps the preferred size for that dimension.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        formPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        countBox.setMaximumRowCount(10);
        formPanel.add(countBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 0, 70, 20));

        promptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        promptLabel.setText("Ile identyfikator\u00f3w chcesz zarezerwowa\u0107:");
        formPanel.add(promptLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 250, 20));

        formPanel.add(startField, new org.netbeans.lib.awtextra.AbsoluteConstraints(261, 30, 70, 20));

        startLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        startLabel.setText("Zacznij od");
        startLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        formPanel.add(startLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 30, 200, 20));

        getContentPane().add(formPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, -1, 60));

        cancelButton.setText("Anuluj");
        cancelButton.setHorizontalTextPosition(SwingConstants.LEADING);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonClicked(evt);
            }
        });

        getContentPane().add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 70, 80, -1));

        okButton.setText("OK");
        okButton.setHorizontalTextPosition(SwingConstants.LEADING);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonClicked(evt);
            }
        });

        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 70, 80, -1));

        pack();
    }
    
    private void onOk()
    {
        submitReservation();
    }
    
    private void onCancel()
    {
        closeDialog();
    }

    private void okButtonClicked(ActionEvent evt) 
    {
        onOk();
    }

    private void cancelButtonClicked(ActionEvent evt) 
    {
        onCancel();
    }

    /**
     * Static entry used by the Escape action; it only disposes, like the Cancel button.
     */
    public static void cancelKeyAction(ReservationDialog dialog)
    {
        dialog.closeDialog();
    }
}
