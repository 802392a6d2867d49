/*
 * Dialog that lists and edits the MAC records of one card address by sending SQL through
 * Dokument.sendTask and reacting to the replies through MessageHandler codes. The constructor
 * builds the UI and sends the initial SELECT; the window only becomes visible when that request's
 * done code 101 arrives. Row replies (code 1) are added to the ItemTable, and the free-number
 * reply (code 2) leads to an insert. Each modifying request is staged on the table with
 * prepareChange before it is sent. Code 102, which is registered on the table, and row clicks or
 * key releases refill the side fields from the selected row.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class MacRecordDialog extends 
        BaseDialog implements MessageHandler
{
    private ItemTable table;
    private ObjectTableModel tableModel;
    private Dokument document;
    /**
     * Key used in every query and as the table filter, so the dialog only shows and edits this
     * card's records.
     */
    private int cardAddress;
    private JButton clearButton;
    private JButton closeButton;
    private JButton deleteButton;
    private JButton saveButton;
    private JFormattedTextField macField;
    private JLabel macLabel;
    private JLabel recordLabel;
    private JPanel panel;
    private JPanel sidePanel;
    private JScrollPane scrollPane;
    private JTextField recordField;

    public MacRecordDialog(JDialog dialog, Dokument document, int cardAddress) {
        super(Translations.getText("panel_ethm_mac", "title"), dialog, false);

        this.document = document;
        this.cardAddress = cardAddress;
        // Order matters: initTable needs the scroll pane created here, setLabels overwrites the
        // hard-coded texts, and init sends the query last, after the table that receives the rows
        // exists.
        this.initComponents();
        this.initTable();
        this.setLabels();
        this.initMacInput();

        // Overrides the size chosen by pack in initComponents.
        setSize(430, 400);
        setLocationRelativeTo(dialog);

        init();
    }

    private void initComponents() {
        this.sidePanel = new JPanel();
        this.panel = new JPanel();
        this.macLabel = new JLabel();
        this.macField = new JFormattedTextField();
        this.recordLabel = new JLabel();
        this.recordField = new JTextField();
        this.scrollPane = new JScrollPane();
        this.saveButton = new JButton();
        this.deleteButton = new JButton();
        this.closeButton = new JButton();
        this.clearButton = new JButton();
        getContentPane().setLayout(new BorderLayout(5, 5));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(this.scrollPane, "Center");
        this.sidePanel.setLayout(new BorderLayout());
        this.sidePanel.setPreferredSize(new Dimension(210, 130));
        this.panel.setLayout(new AbsoluteLayout());
        this.panel.setMinimumSize(new Dimension(210, 123));
        this.panel.setOpaque(false);
        this.panel.setPreferredSize(new Dimension(200, 150));
        macLabel.setText("Numer MAC");
        this.panel.add(macLabel, new AbsoluteConstraints(10, 30, -1, 20));
        macField.setFont(new Font("Courier New", Font.PLAIN, 12));
        macField.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyTyped(KeyEvent event) {
                onMacKeyTyped(MacRecordDialog.this, event);
            }

        });
        this.panel.add(macField, new AbsoluteConstraints(10, 50, 190, 20));
        recordLabel.setText("Record");
        this.panel.add(recordLabel, new AbsoluteConstraints(10, 10, 60, 20));
        // Disabled so the record number only comes from the selected row; an empty field leaves
        // the number unset in buildMacRecord.
        recordField.setEnabled(false);
        this.panel.add(recordField, new AbsoluteConstraints(80, 10, 30,
                -1));
        saveButton.setText("Zapisz");
        saveButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                onSaveButton(MacRecordDialog.this, event);
            }

        });
        this.panel.add(saveButton, new AbsoluteConstraints(10, 90, 90, -1));
        deleteButton.setText("Usu\u0144");
        deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                onDeleteButton(MacRecordDialog.this, event);
            }

        });
        this.panel.add(deleteButton, new AbsoluteConstraints(110, 90, 90,
                -1));
        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                onCloseButton(MacRecordDialog.this, event);
            }

        });
        this.panel.add(closeButton, new AbsoluteConstraints(110, 120, 90,
                -1));
        clearButton.setText("Czy\u015b\u0107");
        clearButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                onClearButton(MacRecordDialog.this, event);
            }

        });
        this.panel.add(clearButton, new AbsoluteConstraints(10, 120, 90,
                -1));
        this.sidePanel.add(this.panel, "South");
        getContentPane().add(this.sidePanel, "East");
        pack();
    }

    private void closeWindow() {
        dispose();
    }

    private void onClose() {
        closeWindow();
    }

    private void onClear() {
        confirmClear();
    }

    private void onDelete() {
        deleteSelected();
    }

    private void onSave() {
        saveRecord();
    }

    private void updateSaveState() {
        setSaveEnabled(true);
    }

    private void handleRecordNumber(String[] parts) {
        int recordNr;

        // parts[1] carries the free number from queryFreeRecord; numbers above 255 are dropped and
        // nothing is inserted.
        if ((recordNr = Integer.parseInt(parts[1])) > 255) {
            return;
        }

        // The MAC is read from the field again when the reply arrives, so any text typed in the
        // meantime is what gets inserted.
        MacRecord macRecord = buildMacRecord();
        macRecord.recordNr = recordNr;
        insertRecord(macRecord);
    }

    private void handleMacResponse(String[] parts) {
        // Each reply is classified by MacRecord.parseStatus. Only status 0 carries a row. Statuses
        // 1 and 2 end a staged change with flushChanges(true) or flushChanges(false), and status 1
        // also raises a WaitDialog.
        switch (MacRecord.parseStatus(parts)) {
        case 0:
            MacRecord macRecord = new MacRecord(parts);
            this.table.addItem(macRecord);
            return;

        case 1:
            String text;
            WaitDialog waitDialog = new WaitDialog(text = Translations.getText("komunikat", "inputHeader"),
                    Translations.getText("komunikat", "inputMessMac_1"), 2);

            waitDialog.attachTo(this);
            waitDialog.setVisible(true);
            waitDialog.setActive(true);
            this.table.flushChanges(true);
            return;

        case 2:
            this.table.flushChanges(false);
            break;

        default:
            break;
        }
    }

    private void initTable() {
        String[] columnTitles = MacRecord.getColumnTitles();
        Class[] columnClasses = MacRecord.getColumnClasses();
        boolean[] editable = MacRecord.getEditableColumns();

        this.tableModel = new ObjectTableModel(columnTitles, 0, columnClasses, editable);
        this.table = new ItemTable(tableModel);
        this.table.showEmptyRow = true;
        this.table.setName("Mac");
        this.table.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyReleased(KeyEvent event) {
                onRowChanged(MacRecordDialog.this);
            }

        });
        this.table.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent event) {
                onRowChanged(MacRecordDialog.this);
            }

        });
        // Registers code 102, which handleFlag maps to refreshFields.
        this.table.setListener(this, 102);
        scrollPane.setViewportView(table);
    }

    private MacRecord buildMacRecord() {
        MacRecord macRecord = new MacRecord();
        macRecord.cardAddress = cardAddress;

        // Left untouched when the field is empty, so the record keeps the number MacRecord's
        // constructor gives it, which saveRecord compares with -1.
        if (recordField.getText().length() > 0) {
            macRecord.recordNr = Integer.parseInt(recordField.getText());
        }

        macRecord.setMac(macField.getText());
        return macRecord;
    }

    private void init() {
        String s = MacRecord.buildSelectQuery(cardAddress);

        DbRequest request = new DbRequest();
        request.type = 1;
        // Row replies come back under code 1 and completion under 101, which shows the window and
        // applies the card filter.
        request.setCallback(this, 1);
        request.setDoneCallback(this, 101);
        request.args = new Object[] { s };

        document.sendTask(request, this);
    }

    private void showWindow() {
        setVisible(true);
        // The filter is applied only after the rows have arrived, since this runs from the done
        // code of the initial query.
        refresh();
    }

    private void saveRecord() {
        MacRecord macRecord = buildMacRecord();

        try {
            // save() may throw InputValidationException; in that case its header, message and
            // severity are shown and no request is sent.
            macRecord.save();

            // No record number yet: ask the database for a free one first
            if (macRecord.recordNr == -1) {
                queryFreeRecord();
                return;
            }

            // Otherwise the currently selected row is the old record that the new field values
            // replace.
            updateRecord(macRecord, (MacRecord) this.table.getSelectedItem());
            return;
        } catch (InputValidationException ex) {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSelected() {
        MacRecord f;

        if ((f = (MacRecord) table.getSelectedItem()) != null) {
            deleteRecord(f);
        }
    }

    private void confirmClear() {
        // Only a return of 0 from the type-2 message removes all of this card's records.
        if (Dialogs.showMessage(this, "headerMac_1", "messMac_1", 2) == 0) {
            clear();
        }
    }

    private void refresh() {
        Object[] values = { this.cardAddress };
        // A one-element filter holding the card address restricts the table to this card.
        this.table.filter = values;
        this.table.refresh();
    }

    private void queryFreeRecord() {
        // Picks a number from table_int that this card does not use yet. Since there is no ORDER
        // BY, which free number comes back is up to the database. The reply arrives as code 2.
        String s = String
                .format("SELECT i FROM table_int WHERE i NOT IN (SELECT record_nr FROM tableMac WHERE card_address='%d') LIMIT 1;", cardAddress);

        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 2);
        request.args = new Object[] { s };

        this.document.sendTask(request, this);
    }

    private void insertRecord(MacRecord f) {
        String s = f.buildInsertQuery();

        DbRequest request = new DbRequest();
        request.type = 2;
        request.setCallback(this, 1);
        // The done code 100 goes to the table, while row replies still come to this dialog under
        // code 1.
        request.setDoneCallback(this.table, 100);
        request.args = new Object[] { s };

        // Staging puts the new record first and the removed one second; delete, update and clear
        // follow the same argument order.
        this.table.prepareChange(f, null);
        this.document.sendTask(request, this);
    }

    private void deleteRecord(MacRecord f) {
        String s = f.buildDeleteQuery();

        DbRequest request = new DbRequest();
        request.type = 4;
        // Deletes register no row callback, only the table's done code 100.
        request.setDoneCallback(this.table, 100);
        request.args = new Object[] { s };

        this.table.prepareChange(null, f);
        this.document.sendTask(request, this);
    }

    private void updateRecord(MacRecord f, MacRecord f1) {
        // The selected, old record builds the UPDATE from the new record's values.
        String s = f1.buildUpdateQuery(f);

        DbRequest request = new DbRequest();
        request.type = 3;
        request.setCallback(this, 1);
        request.setDoneCallback(this.table, 100);
        request.args = new Object[] { s };

        this.table.prepareChange(f, f1);
        this.document.sendTask(request, this);
    }

    private void clear() {
        // Removes every record of this card; prepareChange gets null on both sides.
        String s = MacRecord.buildDeleteByCardQuery(cardAddress);

        DbRequest request = new DbRequest();
        request.type = 4;
        request.setDoneCallback(this.table, 100);
        request.args = new Object[] { s };

        this.table.prepareChange(null, null);
        this.document.sendTask(request, this);
    }

    private void refreshFields() {
        MacRecord f;

        if ((f = (MacRecord) table.getSelectedItem()) != null) {
            recordField.setText(Integer.toString(f.recordNr));
            macField.setText(f.getFormattedMac());
        } else {
            recordField.setText("");
            macField.setText("");
        }

        updateButtons(f);
    }

    private void updateButtons(MacRecord f) {
        if (f != null) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }

        // Save stays disabled after any row change until a key is typed in the MAC field, which
        // goes through onMacKeyTyped.
        setSaveEnabled(false);
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    private void setLabels() {
        this.recordLabel.setText(Translations.getText("panel_ethm_mac", "record"));
        this.macLabel.setText(Translations.getText("panel_ethm_mac", "mac"));
        this.saveButton.setText(Translations.getText("button", "zapisz"));
        this.deleteButton.setText(Translations.getText("button", "usun"));
        this.clearButton.setText(Translations.getText("button", "czysc"));
        this.closeButton.setText(Translations.getText("button", "zamknij"));
    }

    private void initMacInput() {
        // Mask of six two-character groups separated by dashes, with '0' passed as the placeholder
        // character.
        PlaceholderFormatter formatter = PlaceholderFormatter.create("HH-HH-HH-HH-HH-HH", '0');
        formatter.install(macField);
    }

    /**
     * Code 100 (the done code handed to the table) re-filters the table, 101 from the initial
     * query shows the window, and 102 from the table refills the fields. False means the code is
     * not this dialog's.
     */
    public final boolean handleFlag(int code, boolean flag) {
        boolean handled = true;

        switch (code) {
        case 100:
            refresh();
            break;

        case 101:
            showWindow();
            break;

        case 102:
            refreshFields();
            break;

        default:
            handled = false;
            break;
        }

        return handled;
    }

    /**
     * Code 1 answers the initial SELECT, inserts and updates; code 2 answers queryFreeRecord.
     */
    public final boolean handleStrings(int code, String[] parts) {
        boolean handled = true;

        switch (code) {
        case 1:
            handleMacResponse(parts);
            break;

        case 2:
            handleRecordNumber(parts);
            break;

        default:
            handled = false;
            break;
        }

        return handled;
    }

    /**
     * This dialog consumes no byte, vector or object replies.
     */
    public final boolean handleBytes(int code, byte[] bytes, Object value) {
        return false;
    }

    public final boolean handleVector(int code, Vector values) {
        return false;
    }

    public final boolean handleObjects(int code, Object[] values) {
        return false;
    }

    /**
     * Static entry points called by the anonymous listeners in initComponents and initTable; each
     * delegates to an instance handler.
     */
    public static void onMacKeyTyped(MacRecordDialog dialog, KeyEvent event) {
        dialog.updateSaveState();
    }

    public static void onSaveButton(MacRecordDialog dialog, ActionEvent event) {
        dialog.onSave();
    }

    public static void onDeleteButton(MacRecordDialog dialog, ActionEvent event) {
        dialog.onDelete();
    }

    public static void onCloseButton(MacRecordDialog dialog, ActionEvent event) {
        dialog.onClose();
    }

    public static void onClearButton(MacRecordDialog dialog, ActionEvent event) {
        dialog.onClear();
    }

    public static void onRowChanged(MacRecordDialog dialog) {
        dialog.refreshFields();
    }

}
