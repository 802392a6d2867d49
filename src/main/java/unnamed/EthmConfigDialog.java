/*
 * Edits one card's network settings, which are stored in the config table as a single hex record
 * under the name SMETH. On construction it sends two database requests through the document. Their
 * answers come back through the MessageHandler callbacks: message 1 fills the fields by slicing
 * the record, and message 2 fills the info label. Apply checks the fields, rebuilds the record
 * with a trailing checksum, and replaces the stored row; callback 100 then closes the dialog once
 * the write is done. The Apply button's enabled state is the only change marker, set through
 * setDirty.
 */
package unnamed;

import STAM.Dokument;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.MaskFormatter;

public final class EthmConfigDialog extends BaseDialog implements MessageHandler {

    /**
     * Supplies ident, used as the kind in queries and requests, and port, used as the serial in
     * the delete query and passed with the config request.
     */
    private CardInfo card;
    private Dokument document;
    /**
     * Null until the first MAC button press; after that the same instance is reused.
     */
    private MacRecordDialog macDialog;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton macButton;
    private javax.swing.JCheckBox dhcpBox;
    private javax.swing.JCheckBox macCheckBox;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel keyLabel;
    private javax.swing.JLabel gatewayLabel;
    private javax.swing.JLabel maskLabel;
    private javax.swing.JLabel portLabel;
    private javax.swing.JLabel infoLabel;
    /**
     * The mask formatter installed in the constructor limits this field to twelve characters, and
     * applySettings writes exactly twelve of its bytes.
     */
    private javax.swing.JFormattedTextField keyField;
    private javax.swing.JTextField gatewayField;
    private javax.swing.JTextField addressField;
    private javax.swing.JTextField maskField;
    private javax.swing.JTextField portField;

    /**
     * Components must exist before init, localizeTexts and installKeyFormatter touch them.
     * setDirty(false) comes after all setup so that Apply starts disabled, and showDialog runs
     * last.
     */
    public EthmConfigDialog(CardInfo aCard, Dokument aDocument) {
        super("Konfiguracja TCP/IP", aDocument.settingsStore, true);
        card = aCard;
        document = aDocument;
        initComponents();

        setSize(300, 340);
        setLocationRelativeTo(document.settingsStore);
        init();
        setHelpId("config.server.cards.ethm");
        localizeTexts();

        installKeyFormatter();
        setDirty(false);
        showDialog();
    }

    private void initComponents()
    {

        addressLabel = new javax.swing.JLabel();
        addressField = new javax.swing.JTextField();
        maskLabel = new javax.swing.JLabel();
        maskField = new javax.swing.JTextField();
        gatewayField = new javax.swing.JTextField();
        gatewayLabel = new javax.swing.JLabel();
        portLabel = new javax.swing.JLabel();
        portField = new javax.swing.JTextField();
        dhcpBox = new javax.swing.JCheckBox();
        applyButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        keyLabel = new javax.swing.JLabel();
        keyField = new javax.swing.JFormattedTextField();
        macCheckBox = new javax.swing.JCheckBox();
        macButton = new javax.swing.JButton();
        infoLabel = new javax.swing.JLabel();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addressLabel.setText("Adres IP");
        getContentPane().add(addressLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, 70, 20));

        // Typed keys enable Apply. setText calls from loadDevice fire no key events, so loading a
        // record does not enable it this way.
        addressField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                markDirty(evt);
            }
        });

        getContentPane().add(addressField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 80, 160, -1));

        maskLabel.setText("Maska");
        getContentPane().add(maskLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 110, 70, 20));

        maskField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                markDirty(evt);
            }
        });

        getContentPane().add(maskField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 110, 160, -1));

        gatewayField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                markDirty(evt);
            }
        });

        getContentPane().add(gatewayField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 140, 160, -1));

        gatewayLabel.setText("Brama");
        getContentPane().add(gatewayLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 140, 70, 20));

        portLabel.setText("Port");
        getContentPane().add(portLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 170, 70, 20));

        portField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                markDirty(evt);
            }
        });

        getContentPane().add(portField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 170, 160, -1));

        dhcpBox.setText("DHCP");
        dhcpBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dhcpBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Toggling DHCP disables the address, mask and gateway fields, whose values applySettings
        // then replaces with fixed ones. The port field stays editable.
        dhcpBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDhcpChanged(evt);
            }
        });

        dhcpBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            }
        });

        getContentPane().add(dhcpBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 50, -1, -1));

        applyButton.setText("Zastosuj");
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applySettings(evt);
            }
        });

        getContentPane().add(applyButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 270, -1, -1));

        cancelButton.setText("Anuluj");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 270, 70, -1));

        keyLabel.setText("Klucz kodowania");
        getContentPane().add(keyLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 200, 90, 20));

        keyField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                markDirty(evt);
            }
        });

        getContentPane().add(keyField, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 200, 160, 20));

        macCheckBox.setText("Kontrola MAC");
        macCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        macCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        macCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        macCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        macCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onMacCheckChanged(evt);
            }
        });

        getContentPane().add(macCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 230, 170, 20));

        macButton.setText("MAC");
        // Starts disabled. onMacCheckChanged and setNetworkFieldsEnabled keep it in step with the
        // MAC check box.
        macButton.setEnabled(false);
        macButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMacButtonPressed(evt);
            }
        });

        getContentPane().add(macButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 270, 70, -1));

        // Filled by showDeviceInfo when the reply to message 2 arrives.
        getContentPane().add(infoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 260, 50));

        pack();
    }

    /**
     * Also fires when loadDevice changes the box. A loaded record whose MAC flag differs from the
     * box's current state therefore enables Apply.
     */
    private void onMacCheckChanged(java.awt.event.ItemEvent evt) {
        macButton.setEnabled(macCheckBox.isSelected());
        setDirty(true);
    }

    private void onMacButtonPressed(java.awt.event.ActionEvent evt) {
        openMacDialog();
    }

    private void markDirty(final java.awt.event.KeyEvent evt) {

        setDirty(true);
    }

    private void closeDialog(java.awt.event.ActionEvent evt)
    {
        closeDialog();
    }

    private void applySettings(final java.awt.event.ActionEvent evt) {
        applySettings();
    }

    /**
     * Like the MAC handler, this runs when loadDevice changes the box, so loading a DHCP record
     * both disables the address fields and enables Apply.
     */
    private void onDhcpChanged(java.awt.event.ItemEvent evt)
    {

        setNetworkFieldsEnabled(!dhcpBox.isSelected());
        setDirty(true);
    }

    private void init() {

        DbRequest request = new DbRequest();
        // The reply arrives as handleStrings message 1, and loadDevice takes the hex record from
        // index 1 of that reply.
        String sql = String.format("SELECT value from config WHERE name='SMETH' AND kind='%d';", card.ident);

        request.type = 1;
        request.setCallback(this, 1);
        request.args = new Object[]{sql};
        document.sendTask(request, null);

        request = new DbRequest();
        // Message 2 answers this request; showDeviceInfo reads indexes 1 to 3 of the reply.
        request.type = 22;
        request.setCallback(this, 2);
        request.args = new Object[]{"CARD", Integer.toString(card.ident), "", "STATEEX"};
        document.sendTask(request, null);
    }

    private void installKeyFormatter() {

        // Each of the twelve '*' placeholders accepts any character, which fixes the key at the
        // twelve bytes the record holds.
        MaskFormatter mf = createMaskFormatter("************");
        mf.install(keyField);
    }

    /**
     * A pattern that fails to parse ends the whole process with status -1 instead of returning
     * null.
     */
    private static MaskFormatter createMaskFormatter(final String format) {
        MaskFormatter formatter = null;

        try {
            formatter = new MaskFormatter(format);
        } catch (java.text.ParseException e) {
            System.err.println("formatter is bad: " + e.getMessage());
            System.exit(-1);
        }

        return formatter;
    }

    private void showDeviceInfo(final String[] data) {
        // Indexes 1 to 3 of the reply become the IP line, the MAC line and a free text line in an
        // HTML label.
        infoLabel.setText(String.format("<html><b>IP:</b> %s <br><b>MAC:</b> %s <br> %s </html>", data[1], data[2], data[3]));
    }

    /**
     * Characters 0 to 7 of the record hold the address as four two-digit hex bytes; for example,
     * 0A000001 gives 10.0.0.1.
     */
    private static String ipFromHex(final String hex) {
        int i01 = Integer.parseInt(hex.substring(0, 2), 16);
        int i02 = Integer.parseInt(hex.substring(2, 4), 16);
        int i03 = Integer.parseInt(hex.substring(4, 6), 16);
        int i04 = Integer.parseInt(hex.substring(6, 8), 16);
        return String.format("%d.%d.%d.%d", i01, i02, i03, i04);
    }

    /**
     * Same decoding as ipFromHex, reading characters 8 to 15.
     */
    private static String maskFromHex(final String hex) {
        int i01 = Integer.parseInt(hex.substring(8, 10), 16);
        int i02 = Integer.parseInt(hex.substring(10, 12), 16);
        int i03 = Integer.parseInt(hex.substring(12, 14), 16);
        int i04 = Integer.parseInt(hex.substring(14, 16), 16);
        return String.format("%d.%d.%d.%d", i01, i02, i03, i04);
    }

    /**
     * Same decoding as ipFromHex, reading characters 16 to 23.
     */
    private static String gatewayFromHex(final String hex) {
        int i01 = Integer.parseInt(hex.substring(16, 18), 16);
        int i02 = Integer.parseInt(hex.substring(18, 20), 16);
        int i03 = Integer.parseInt(hex.substring(20, 22), 16);
        int i04 = Integer.parseInt(hex.substring(22, 24), 16);
        return String.format("%d.%d.%d.%d", i01, i02, i03, i04);
    }

    /**
     * Characters 24 to 27 hold the port as four hex digits, so 01F6 gives 502.
     */
    public static int portFromHex(String hex) {
        return Integer.parseInt(hex.substring(24, 28), 16);
    }

    /**
     * Reads the single hex digit at index 28. applySettings writes 1 for DHCP and adds 2 for MAC
     * control, giving a value from 0 to 3.
     */
    private static int flagsFromHex(String hex) {
        return Integer.parseInt(hex.substring(28, 29), 16);
    }

    /**
     * Characters 29 to 52 are twelve bytes written as hex pairs. Each pair, such as 7F, becomes
     * one byte (here 127), and the bytes are decoded as text with the platform default charset.
     * The record must be at least 53 characters long, or substring throws.
     */
    public static String keyFromHex(String hex) {
        String key = hex.substring(29, 53);

        byte[] bytes = new byte[24 / 2];

        for (int i = 0; i < 24; i += 2) {
            byte num = (byte) Integer.parseInt(key.substring(i, i + 2), 16);
            bytes[i / 2] = num;
        }

        String s = "";
        try {
            s = new String(bytes);
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * Every value comes from the same record at data[1]. The setSelected calls fire the item
     * listeners only when they change a box, and those listeners sync field enablement and enable
     * Apply.
     */
    private void loadDevice(final String[] data) {

        String address = ipFromHex(data[1]);
        String mask = maskFromHex(data[1]);
        String gateway = gatewayFromHex(data[1]);
        int port = portFromHex(data[1]);
        int flags = flagsFromHex(data[1]);
        keyField.setText(keyFromHex(data[1]));

        addressField.setText(address);
        maskField.setText(mask);
        gatewayField.setText(gateway);
        portField.setText(Integer.toString(port));

        BitFlags bitFlags = new BitFlags(flags);
        dhcpBox.setSelected(bitFlags.is(1));
        macCheckBox.setSelected(bitFlags.is(2));
    }

    private void showDialog() {
        setVisible(true);
    }

    private void closeDialog() {
        dispose();
    }

    /**
     * Only the three address fields follow v; the MAC button is resynced to its check box either
     * way.
     */
    private void setNetworkFieldsEnabled(boolean v) {

        macButton.setEnabled(macCheckBox.isSelected());

        addressField.setEnabled(v);
        gatewayField.setEnabled(v);
        maskField.setEnabled(v);
    }

    /**
     * The first press only constructs the MAC dialog. Later presses make the same instance visible
     * and raise it.
     */
    private void openMacDialog() {

        if (macDialog == null) {
            macDialog = new MacRecordDialog(this, document, card.ident);
        } else {
            macDialog.setVisible(true);
            macDialog.toFront();
        }
    }

    private void applySettings() {

        try {
            String address = addressField.getText();
            String mask = maskField.getText();
            String gateway = gatewayField.getText();

            // With DHCP on, the typed values are ignored. dottedToHex turns these fixed values
            // into 00000000, FFFFFFFF and 00000000.
            if (dhcpBox.isSelected()) {
                address = "000.000.000.000";
                mask = "255.255.255.255";
                gateway = "000.000.000.000";
            }

            int port = 0;
            try {
                // A blank or non-numeric port and an out-of-range port both fail with the same
                // message key.
                port = Integer.parseInt(portField.getText());
            } catch (java.lang.NumberFormatException e) {

                throw new InputValidationException("inputHeader", "inputMessEthm_5");
            }
            // the record holds the port in four hex digits
            if (port < 0 || port > 65535) {
                throw new InputValidationException("inputHeader", "inputMessEthm_5");
            }

            StringBuffer sb = new StringBuffer("");

            // The address, mask and gateway each add eight hex digits, the port adds 4, the flags
            // add 1 and the key adds 24. That gives 53 characters before the checksum, at the same
            // offsets the FromHex readers use.
            sb.append(dottedToHex(address, "inputMessEthm_2").toString());
            sb.append(dottedToHex(mask, "inputMessEthm_3").toString());
            sb.append(dottedToHex(gateway, "inputMessEthm_4").toString());
            sb.append(String.format("%1$04X", port));

            int flags = 0;
            flags += dhcpBox.isSelected() ? 1 : 0;
            flags += macCheckBox.isSelected() ? 2 : 0;

            // flags is at most 3, so Integer.toString gives the single digit that flagsFromHex
            // reads back as hex.
            sb.append(Integer.toString(flags));

            // Exactly the first twelve key bytes are written as two-digit hex pairs, matching the
            // 24 digits keyFromHex reads.
            byte[] bytes = keyField.getText().getBytes();
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%1$02X", bytes[i]));
            }

            // checksum
            int sum = 7; // seed
            // The sum starts at 7. For each character, its code is added, the total is cut to 8
            // bits, and it is shifted left one place with bit 7 copied into bit 0; the next pass's
            // mask drops the ninth bit. For example, with '0' (48) first: 7+48=55, 55&0xFF=55, and
            // the rotation gives 110.
            for (int i = 0; i < sb.length(); i++) {

                int c = sb.charAt(i);
                sum += c;
                sum = (sum & 0xFF);
                sum = (sum << 1) | (sum >> 7);
            }

            // The byte cast keeps the low 8 bits, printed as two hex digits followed by a literal
            // X. This brings the stored value to 56 characters.
            sb.append(String.format("%1$02XX", (byte) sum));

            // The old row for this card and serial is deleted and the new one inserted in one
            // query string, so repeated applies replace the row rather than adding more.
            String query = String.format("DELETE FROM config WHERE name='SMETH' AND kind='%d' AND serial='%s';", card.ident, card.port);
            query += String.format("INSERT INTO config VALUES( 'SMETH', '%s', '%d', '%s', 'false', 0, '', 0, 0, 0, 0);", sb.toString(), card.ident, card.port);

            DbRequest request = null;
            request = new DbRequest();
            request.type = 2;
            // Done callback 100 reaches handleFlag, which closes the dialog; nothing in this
            // method closes it directly.
            request.setDoneCallback(this, 100);
            request.args = new Object[]{query};
            document.sendTask(request, null);

            request = new DbRequest();
            request.type = 22;
            // A second type 22 request, this time carrying the card's port and CONFIG. No callback
            // id is set on it, and the dialog is passed to sendTask.
            request.args = new Object[]{"CARD", Integer.toString(card.ident), card.port, "CONFIG"};
            document.sendTask(request, this);

        } catch (InputValidationException e) {
            // A failed check anywhere above stops before any request is sent, and the message key
            // carried by the exception is shown.
            Dialogs.showMessage(this, e.header, e.getMessage(), e.severity);
        }
    }

    private static String dottedToHex(String address, final String msgId) throws InputValidationException {

        StringBuffer sb = new StringBuffer("");
        StringTokenizer st = new StringTokenizer(address, ".");

        if (st.countTokens() != 4) {

            throw new InputValidationException("inputHeader", msgId);
        }

        while (st.hasMoreTokens()) {
            // each part takes two hex digits of the record, so it must be a number from 0 to 255
            int i;
            try {
                i = Integer.parseInt(st.nextToken());
            } catch (NumberFormatException e) {
                throw new InputValidationException("inputHeader", msgId);
            }
            if (i < 0 || i > 255) {
                throw new InputValidationException("inputHeader", msgId);
            }
            sb.append(String.format("%1$02X", i));
        }

        return sb.toString();
    }

    /**
     * Apply's enabled state is the dialog's only record of unsaved edits.
     */
    private void setDirty(final boolean val) {
        applyButton.setEnabled(val);
    }

    /**
     * Runs after initComponents, so the translated texts replace the literals set there. The DHCP
     * box and the info label keep their untranslated texts.
     */
    private void localizeTexts() {

        setTitle(Translations.getText("dialog_config_ethm", "title"));
        addressLabel.setText(Translations.getText("dialog_config_ethm", "address"));
        maskLabel.setText(Translations.getText("dialog_config_ethm", "mask"));
        gatewayLabel.setText(Translations.getText("dialog_config_ethm", "gate"));
        portLabel.setText(Translations.getText("dialog_config_ethm", "port"));
        keyLabel.setText(Translations.getText("dialog_config_ethm", "key"));
        macButton.setText(Translations.getText("button", "mac"));
        applyButton.setText(Translations.getText("button", "zastosuj"));
        cancelButton.setText(Translations.getText("button", "anuluj"));
        macCheckBox.setText(Translations.getText("dialog_config_ethm", "mac"));
    }

    /**
     * Routes string replies by the callback ids set in init: 1 loads the record, 2 shows device
     * info, and any other id returns false so it can be handled elsewhere.
     */
    public boolean handleStrings(int msgId, String[] strings) {

        boolean handled = true;

        switch (msgId) {

            case 1:
                loadDevice(strings);
                break;

            case 2:
                showDeviceInfo(strings);
                break;

            default:
                handled = false;
                break;

        }

        return handled;
    }

    /**
     * Returns false for every id, because this dialog handles no byte replies.
     */
    public boolean handleBytes(int msgId, byte[] bytes, Object object) {
        return false;
    }

    public boolean handleVector(int msgId, Vector vector) {
        return false;
    }

    /**
     * Id 100 is the done callback set on the write request in applySettings.
     */
    public boolean handleFlag(int msgId, boolean flag) {

        boolean handled = true;

        switch (msgId) {

            case 100:
                closeDialog();
                break;

            default:
                handled = false;
                break;

        }

        return handled;
    }

    /**
     * Returns false for every id, because this dialog handles no object replies.
     */
    public boolean handleObjects(int msgId, Object[] objects) {
        return false;
    }

}
