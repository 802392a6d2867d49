/*
 * Lets the user change the server port. The field is filled from the connection's config, and OK
 * first asks the server to test the typed port. The test reply comes back through handleStrings
 * with code 1. On "OK" and confirmation, two requests follow: one writes the port to the config
 * table, and one sends CLOSEDOWN, whose completion (handleFlag code 2) closes the dialog. Any
 * other reply shows an error and leaves the dialog open.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public final class PortDialog extends BaseDialog implements MessageHandler
{
    // Acces
    private Dokument connection;

    // Konstruktor
    public PortDialog(final JFrame parent, final Dokument connection)
    {
        // initComponents must run before the later setup calls, which all use the fields it
        // creates.
        super("", parent, true);
        initComponents();

        // This comes after the pack inside initComponents, so the fixed size replaces the packed
        // one.
        this.setSize(230, 100);
        this.setLocationRelativeTo(parent);
        this.connection = connection;

        // Tryb
        setHelpId("config.server.port");
        this.initFocusOrder();
        this.localizeTexts();
        this.bindKeys();
        this.setPortVerifier();
        this.refresh();

        // The window is shown last, so the field already holds the server's port.
        this.setVisible(true);
    }

    // Metody
    private void sendPortTest()
    {
        DbRequest request = new DbRequest();
        request.type = 22;
        // Code 1 routes the server's reply to handleStrings, which passes it to handleSaveResult.
        request.setCallback(this, 1);
        request.args = new Object[]
            { "PORT", "TEST", this.portField.getText() };
        this.connection.sendTask(request, this);
    }

    private void refresh()
    {
        // Replaces the placeholder 2000 set in initComponents with the port the connection holds.
        this.portField.setText(Integer.toString(this.connection.serverConfig.port));
    }

    // OdpowiedŸ z serwera
    private void handleSaveResult(final String[] data)
    {
        // data[1] carries the server's verdict; only the exact string "OK" counts as success.
        if (data[1].equals("OK"))
        {
            int response = Dialogs.showMessage(this, "headerPort", "messPort_2", 2);

            // Any answer from the confirmation other than 0 closes the dialog without saving.
            if (response != 0)
            {
                this.closeWindow();
                return;
            }

            int portNumber = Integer.parseInt(this.portField.getText());
            // The port is formatted as an int with %d, so only digits reach the SQL.
            final String sql = String.format("UPDATE config SET value=%d WHERE name='port';", portNumber);

            DbRequest request = new DbRequest();
            request.type = 3;
            request.args = new Object[]
                { sql };
            // The update request is sent first and the CLOSEDOWN request second, on the same
            // connection.
            this.connection.sendTask(request, this);

            request = new DbRequest();
            request.type = 22;
            // Done code 2 makes handleFlag close the dialog when the CLOSEDOWN request completes.
            request.setDoneCallback(this, 2);
            request.args = new Object[]
                { "CLOSEDOWN" };
            this.connection.sendTask(request, this);
        }
        else
        {
            Dialogs.showMessage(this, "headerPort", "messPort_1", Dialogs.ERROR);
        }
    }

    private void closeWindow()
    {
        this.dispose();
    }

    private void localizeTexts()
    {
        this.setTitle(Translations.getText("dialog_konfig", "dialog_port"));
        this.numberLabel.setText(Translations.getText("dialog_konfig", "numer"));
        this.okButton.setText(Translations.getText("button", "zastosuj"));
        this.cancelButton.setText(Translations.getText("button", "cofnij"));
    }

    private void initFocusOrder()
    {
        ComponentFocusPolicy order = new ComponentFocusPolicy();
        order.defaultComponent = this.portField;

        order.addComponent(this.portField);
        order.addComponent(this.okButton);
        order.addComponent(this.cancelButton);
        this.setFocusTraversalPolicy(order);
    }

    // Esc
    private void bindKeys()
    {
        // Pressing Enter in the dialog triggers OK, which starts the port test.
        this.getRootPane().setDefaultButton(this.okButton);

        AbstractAction cancel = new AbstractAction()
        {
            public void actionPerformed(final ActionEvent e)
            {
                PortDialog.this.closeWindow();
            }
        };

        // The final true binds Escape on key release, and WHEN_IN_FOCUSED_WINDOW makes it work
        // whichever component has focus.
        this.cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        this.cancelButton.getActionMap().put("cancelAction", cancel);
    }

    // Rozmiar portu
    private void setPortVerifier()
    {
        this.portField.setInputVerifier(new IntRangeVerifier(1, 65535, 3));
    }

    // Komponenty
    private JPanel panel;
    private JLabel numberLabel;
    private JTextField portField;
    private JButton okButton;
    private JButton cancelButton;

    private void initComponents()
    {
        this.panel = new JPanel();
        this.numberLabel = new JLabel();
        this.portField = new JTextField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setResizable(false);
        this.panel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        this.numberLabel.setText("Numer portu");
        this.panel.add(this.numberLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        this.portField.setHorizontalAlignment(JTextField.CENTER);
        this.portField.setText("2000");
        this.panel.add(this.portField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 10, 90, -1));

        this.okButton.setText("OK");
        this.okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                PortDialog.this.onOkPressed();
            }
        });
        this.panel.add(this.okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 90, -1));

        this.cancelButton.setText("Anuluj");
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                PortDialog.this.onCancelPressed();
            }
        });
        this.panel.add(this.cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 40, 90, -1));

        this.getContentPane().add(this.panel, BorderLayout.CENTER);

        this.pack();
    }

    // Button Cancel
    private void onCancelPressed()
    {
        this.closeWindow();
    }

    // Button OK
    private void onOkPressed()
    {
        this.sendPortTest();
    }

    // Interfejs
    public boolean handleStrings(final int messageCode, final String[] data)
    {
        // Codes other than 1 return false, which tells the caller this dialog did not handle the
        // message.
        switch (messageCode)
        {
            case 1:
                this.handleSaveResult(data);
                break;

            default:
                return false;
        }

        return true;
    }

    public boolean handleBytes(final int messageCode, final byte[] data, final Object attachment)
    {
        return false;
    }

    public boolean handleVector(final int messageCode, final Vector items)
    {
        return false;
    }

    public boolean handleFlag(final int messageCode, final boolean status)
    {
        switch (messageCode)
        {
            case 2:
                this.closeWindow();
                break;

            default:

                return false;
        }
        return true;
    }

    public boolean handleObjects(final int messageCode, final Object[] data)
    {
        return false;
    }

    // Dialogs action
    public static void closeDialog(PortDialog dialog)
    {
        // These static methods let code outside the class close the dialog or trigger the button
        // actions.
        dialog.closeWindow();
    }

    public static void onOkClicked(PortDialog dialog, ActionEvent evt)
    {
        dialog.onOkPressed();
    }

    public static void onCancelClicked(PortDialog dialog, ActionEvent evt)
    {
        dialog.onCancelPressed();
    }

}
