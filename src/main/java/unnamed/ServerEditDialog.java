/*
 * Dialog for entering or editing a server's name, address and port. Each constructor finishes by
 * showing the dialog, and the result is left in the public server field. After Apply it holds a
 * new ServerEntry read from the fields; after Cancel, Escape or closing the window it holds null.
 * Options cannot be edited here and are carried over from the entry being edited.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import javax.swing.JComponent;

public final class ServerEditDialog extends BaseDialog
{
    private JButton applyButton;
    private JButton cancelButton;
    private JLabel addressLabel;
    private JLabel nameLabel;
    private JLabel portLabel;
    private JPanel panel;
    /**
     * Points to the edited entry while the dialog is open so readFields can copy its options; it
     * is replaced by the result afterwards.
     */
    public  ServerEntry server;
    private JTextField addressField;
    private JTextField nameField;
    private JTextField portField;

    public ServerEditDialog(BaseDialog parent)
    {
        super(Translations.getText("panel_main", "title_serwer"), parent, true);

        this.server = null;
        this.initComponents();
        this.init();
    }

    public ServerEditDialog(BaseDialog parent, ServerEntry baseServer)
    {
        super(Translations.getText("panel_main", "title_serwer"), parent, true);

        ServerEntry entry = new ServerEntry();
        entry.address = baseServer.address;
        entry.options = baseServer.options;
        entry.name = baseServer.name;
        entry.port = baseServer.port;

        // Applying replaces this with a fresh ServerEntry, so the fields of the passed entry are
        // not changed here.
        this.server = baseServer;
        this.initComponents();
        // The fields are filled before init makes the dialog visible.
        this.fillFields(baseServer);
        this.init();
    }

    private void init() {
        setHelpId("login.servers.edit");
        setLabels();
        setupFocusOrder();
        bindEscapeKey();
        setPortVerifier();
        // Fixed size after pack, matching setResizable(false) in initComponents.
        setSize(250, 180);
        setLocationRelativeTo(getParent());
        // setVisible comes last so the labels, focus order, key bindings and port verifier are in
        // place when the dialog appears.
        setVisible(true);
    }

    private void initComponents() {
        this.panel = new JPanel();
        this.nameField = new JTextField();
        this.nameLabel = new JLabel();
        this.addressField = new JTextField();
        this.addressLabel = new JLabel();
        this.portField = new JTextField();
        this.portLabel = new JLabel();
        this.applyButton = new JButton();
        this.cancelButton = new JButton();
        setAlwaysOnTop(true);
        setResizable(false);
        // Closing from the title bar clears the result, just like Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent event) {
                onWindowClosing(ServerEditDialog.this, event);
            }

        });
        this.panel.setLayout(new AbsoluteLayout());
        this.panel.add(nameField, new AbsoluteConstraints(100, 10, 110, -1));
        // These Polish texts are overwritten by setLabels during init.
        nameLabel.setText("Nazwa serwera");
        this.panel.add(nameLabel, new AbsoluteConstraints(10, 10, 80, 20));
        this.panel.add(addressField, new AbsoluteConstraints(100, 40, 110, -1));
        addressLabel.setText("Adres");
        this.panel.add(addressLabel, new AbsoluteConstraints(10, 40, 50, 20));
        this.panel.add(portField, new AbsoluteConstraints(100, 70, 110, -1));
        portLabel.setText("Port");
        this.panel.add(portLabel, new AbsoluteConstraints(10, 70, 50, 20));
        applyButton.setText("Zastosuj");
        applyButton.setMargin(new Insets(2, 5, 2, 5));
        applyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                onApplyClicked(ServerEditDialog.this, event);
            }

        });
        this.panel.add(applyButton, new AbsoluteConstraints(10, 100, 90, 25));
        cancelButton.setText("Anuluj");
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                onCancelClicked(ServerEditDialog.this, event);
            }

        });
        this.panel.add(cancelButton, new AbsoluteConstraints(110, 100, 100, -1));
        getContentPane().add(this.panel, "Center");
        pack();
    }

    private void clearServer() {
        server = null;
    }

    private void onCancelButton() {
        cancelEdit();
    }

    private void onApplyButton() {
        applyEdit();
    }

    private void cancelEdit() {
        server = null;
        setVisible(false);
    }

    private void applyEdit() {
        // readFields runs before server is replaced, since it needs server still pointing at the
        // edited entry to copy its options.
        server = readFields();
        setVisible(false);
    }

    private void fillFields(ServerEntry entry) {
        // A null entry empties all three fields.
        if (entry != null) {
            nameField.setText(entry.name);
            addressField.setText(entry.address);
            portField.setText(Integer.toString(entry.port));
        } else {
            nameField.setText("");
            addressField.setText("");
            portField.setText("");
        }
    }

    private ServerEntry readFields() {
        ServerEntry entry = new ServerEntry();
        entry.name = nameField.getText();
        entry.address = addressField.getText();
        // the options are not edited here; an edited server keeps its own
        if (server != null)
            entry.options = server.options;

        try {
            // Unparsable port text, such as an empty field, gives port 0.
            entry.port = Integer.parseInt(portField.getText());
        } catch (NumberFormatException e) {
            entry.port = 0;
        }

        return entry;
    }

    private void setLabels() {
        nameLabel.setText(Translations.getText("panel_main", "nazwa"));
        addressLabel.setText(Translations.getText("panel_main", "adres"));
        portLabel.setText(Translations.getText("panel_main", "port"));
        applyButton.setText(Translations.getText("button", "zastosuj"));
        // The cancel button is labelled with the close text.
        cancelButton.setText(Translations.getText("button", "zamknij"));
    }

    private void setPortVerifier() {
        IntRangeVerifier verifier;

        // Flags 3 turn on reset, error dialogs and trimming, so "70000" becomes 65535, "0" becomes
        // 1 and unparsable text becomes 1.
        verifier = new IntRangeVerifier(1, 65535, 3);
        portField.setInputVerifier(verifier);
    }

    private void bindEscapeKey() {
        AbstractAction cancel = new AbstractAction() {
            public final void actionPerformed(ActionEvent event) {
                onEscape(ServerEditDialog.this);
            }

        };
        InputMap map;

        // Escape (key code 27, on release) cancels the dialog
        map = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        map.put(KeyStroke.getKeyStroke(
                27, 0, true), "cancelAction");
        cancelButton.getActionMap().put("cancelAction", cancel);
        // Enter triggers Apply through the root pane's default button.
        getRootPane().setDefaultButton(applyButton);
    }

    private void setupFocusOrder() {
        // Name, address, port, Apply and Cancel are registered in visual order, with the name
        // field as the default component.
        ComponentFocusPolicy focusPolicy = new ComponentFocusPolicy();
        focusPolicy.defaultComponent = nameField;
        focusPolicy.addComponent(nameField);
        focusPolicy.addComponent(addressField);
        focusPolicy.addComponent(portField);
        focusPolicy.addComponent(applyButton);
        focusPolicy.addComponent(cancelButton);
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(focusPolicy);
    }

    /**
     * Static entry points for the anonymous listeners; onEscape goes straight to cancelEdit.
     */
    public static void onWindowClosing(ServerEditDialog dialog, WindowEvent event) {
        dialog.clearServer();
    }

    public static void onApplyClicked(ServerEditDialog dialog, ActionEvent event) {
        dialog.onApplyButton();
    }

    public static void onCancelClicked(ServerEditDialog dialog, ActionEvent event) {
        dialog.onCancelButton();
    }

    public static void onEscape(ServerEditDialog dialog) {
        dialog.cancelEdit();
    }

}
