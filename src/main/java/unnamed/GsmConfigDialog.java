/*
 * Edits the GSM password and CLIP settings stored for one card, keyed by the card's ident and
 * port. The constructor builds and localizes the form, queries the stored row, installs a
 * six-character mask on the password field and shows the dialog. The query reply (tag 1) fills the
 * fields and enables them. Typing enables OK, which sends a delete-then-insert batch and then a
 * second request naming the card. When the batch completes (tag 100), the fields are disabled and
 * the dialog disposed; Cancel closes without saving.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class GsmConfigDialog
        extends BaseDialog
        implements MessageHandler {
    private CardInfo card;
    private Dokument document;

    public GsmConfigDialog(CardInfo card, Dokument document) {
        // The document's settingsStore serves as the parent window and is also used for centering.
        super("Konfiguracja GSM", document.settingsStore, true);

        this.card = card;
        this.document = document;

        initComponents();
        setHelpId("config.server.cards.gsm");
        localize();
        loadConfig();

        setSize(180, 150);
        setLocationRelativeTo(document.settingsStore);

        installMask();
        loadConfig();
        // showDialog enables the fields before any reply arrives, so the user can type while the
        // query is still pending.
        showDialog();
    }

    private void initComponents() {
        passwordLabel = new JLabel();
        passwordField = new JFormattedTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        clipLabel = new JLabel();
        clipField = new JTextField();

        getContentPane().setLayout(new AbsoluteLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        passwordLabel.setHorizontalAlignment(SwingConstants.LEFT);
        passwordLabel.setText("Hasło:");
        getContentPane().add(passwordLabel, new AbsoluteConstraints(10, 10, 90, 20));

        passwordField.setHorizontalAlignment(SwingConstants.LEFT);
        // Both fields and both buttons start disabled until setFieldsEnabled turns them on.
        passwordField.setEnabled(false);
        // Any key typed in either field marks the form changed, which enables OK.
        passwordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                GsmConfigDialog.onFieldKeyTyped(GsmConfigDialog.this, evt);
            }
        });
        getContentPane().add(passwordField, new AbsoluteConstraints(100, 10, 60, 20));

        okButton.setText("OK");
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                GsmConfigDialog.onOkClick(GsmConfigDialog.this, evt);
            }
        });
        getContentPane().add(okButton, new AbsoluteConstraints(10, 80, 70, -1));

        cancelButton.setText("Anuluj");
        cancelButton.setEnabled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                GsmConfigDialog.onCancelClick(GsmConfigDialog.this, evt);
            }
        });
        getContentPane().add(cancelButton, new AbsoluteConstraints(90, 80, 70, -1));

        clipLabel.setText("CLIP");
        getContentPane().add(clipLabel, new AbsoluteConstraints(10, 40, 90, 20));

        clipField.setHorizontalAlignment(SwingConstants.LEFT);
        clipField.setEnabled(false);
        clipField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                GsmConfigDialog.onFieldKeyTyped(GsmConfigDialog.this, evt);
            }
        });
        getContentPane().add(clipField, new AbsoluteConstraints(100, 40, 60, 20));

        pack();
    }

    private void markDirty() {
        setDirty(true);
    }

    private void onCancel() {
        closeDialog();
    }

    private void onSave() {
        saveConfig();
    }

    private void localize() {
        setTitle(Translations.getText("dialog_config_gsm", "title"));

        passwordLabel.setText(Translations.getText("dialog_config_gsm", "pass"));
        clipLabel.setText(Translations.getText("dialog_config_gsm", "clip"));

        okButton.setText(Translations.getText("button", "ok"));
        cancelButton.setText(Translations.getText("button", "anuluj"));
    }

    private void showDialog() {
        setFieldsEnabled(true);
        setVisible(true);
    }

    private void closeDialog() {
        setFieldsEnabled(false);
        dispose();
    }

    private void loadConfig() {
        DbRequest req = new DbRequest();
        req.type = 1;
        // The reply row comes back as handleStrings tag 1 and goes to fillFields.
        req.setCallback(this, 1);

        // Quotes in the port are doubled so the port stays inside its SQL literal.
        String serial = String.valueOf(card.port).replace("'", "''");
        String q = String.format("SELECT value, version FROM config WHERE name='GSM' AND kind='%d' AND serial='%s';", card.ident, serial);
        req.args = new Object[]{q};

        document.sendTask(req, this);
    }

    private void saveConfig() {
        // Quotes are doubled so typed text cannot break out of the SQL literals
        String password = passwordField.getText().replace("'", "''");
        String clip = clipField.getText().replace("'", "''");
        String serial = String.valueOf(card.port).replace("'", "''");

        StringBuffer query = new StringBuffer();

        // Deleting first and inserting in the same batch replaces any stored GSM row for this kind
        // and serial instead of adding a second one.
        query.append(String.format("DELETE FROM config WHERE name='GSM' AND kind='%d' AND serial='%s';", card.ident, serial));
        query.append(String.format("INSERT INTO config VALUES ('GSM', '%s', '%d', '%s', 'false', 0, '%s', '0', '0', '0', '0');", password, card.ident, serial, clip));

        DbRequest req = new DbRequest();
        req.type = 2;
        // Completion comes back as handleFlag tag 100, which closes the dialog; only this batch
        // reports completion.
        req.setDoneCallback(this, 100);
        req.args = new Object[]{query.toString()};
        document.sendTask(req, document.settingsStore);

        req = new DbRequest();
        req.type = 22;
        // The second request names the card by ident and port, together with the fixed words CARD
        // and CONFIG, and sets no callback.
        req.args = new Object[]{"CARD", Integer.toString(card.ident), card.port, "CONFIG"};
        document.sendTask(req, this);
    }

    private void fillFields(String[] s) {
        // Positions 1 and 2 of the reply fill the password and CLIP fields; a reply with fewer
        // than three entries throws.
        passwordField.setText(s[1]);
        clipField.setText(s[2]);
        setFieldsEnabled(true);
    }

    private void installMask() {
        try {
            // Six '*' slots accept any character, so the password field holds at most six
            // characters, with unfilled slots shown as spaces.
            MaskFormatter format = new MaskFormatter("******");
            format.setPlaceholderCharacter(' ');
            format.install(passwordField);
        } catch (java.text.ParseException ex) {
        }
    }

    private void setFieldsEnabled(boolean enable) {
        // OK and Cancel are switched together with the fields, so closing disables both buttons
        // before dispose.
        passwordField.setEnabled(enable);
        clipField.setEnabled(enable);
        okButton.setEnabled(enable);
        cancelButton.setEnabled(enable);
    }

    private void setDirty(boolean dirty) {
        // Only OK follows the dirty state; Cancel stays as setFieldsEnabled left it.
        okButton.setEnabled(dirty);
    }
    
    public final boolean handleStrings(int tag, String[] str) {
        // Only tag 1 is handled here; any other tag returns false.
        boolean rc = true;
        switch (tag) {
            case 1:
                fillFields(str);
                break;

            default:
                rc = false;
                break;
        }

        return rc;
    }

    public final boolean handleBytes(int tag, byte[] buffer, Object value) {
        return false;
    }

    public final boolean handleVector(int tag, java.util.Vector v) {
        return false;
    }

    public final boolean handleFlag(int tag, boolean bVal) {
        // Tag 100 marks the end of the save batch and closes the dialog.
        boolean rc = true;

        switch (tag) {
            case 100:
                closeDialog();
                break;

            default:
                rc = false;
                break;
        }

        return rc;
    }

    public final boolean handleObjects(int tag, Object[] obj) {
        return false;
    }
    private JButton cancelButton;
    private JButton okButton;
    private JLabel clipLabel;
    private JLabel passwordLabel;
    private JTextField clipField;
    private JFormattedTextField passwordField;

    /**
     * Each static handler forwards its Swing event to an instance method and ignores the event
     * object.
     */
    public static void onFieldKeyTyped(GsmConfigDialog instance, KeyEvent event) {
        instance.markDirty();
    }

    public static void onOkClick(GsmConfigDialog instance, ActionEvent event) {
        instance.onSave();
    }

    public static void onCancelClick(GsmConfigDialog instance, ActionEvent event) {
        instance.onCancel();
    }
}
