/*
 * Swing panel for viewing and editing the usercodecid entries of a station. A sortable ItemTable
 * fills the centre, and an optional form below edits one entry's code, type, SS/CCC meaning and
 * text. Loading and every write go to the database as DbRequest tasks through the Dokument, and
 * returned rows arrive one by one in handleStrings under packet 1. Each write first queues a
 * pending change on the table, which the table applies when its done callback arrives with id 100.
 * After a refresh or flush the table calls handleFlag with id 101, and the panel reloads the form
 * from the selected row. setStation must be given a station before saving or clearing, because
 * both read its id.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class CodeCidPanel extends JPanel implements MessageHandler
{
    /**
     * Target of every sendTask call, so all database work of the panel goes through it.
     */
    private Dokument document;
    /**
     * Station currently shown: its stationId filters the table and becomes the ident of new
     * entries. It stays null until setStation is given one.
     */
    private Station station;
    /**
     * Holds every loaded entry, but only those matching the station filter get a visible row.
     */
    private ItemTable codeTable;
    private ObjectTableModel tableModel;

    /**
     * Creation order matters: the widgets must exist before the combo boxes, labels and code mask
     * are set up. The form is removed only after it was built, so without it the save, delete and
     * clear buttons are not shown.
     */
    public CodeCidPanel(Dokument doc, boolean withForm)
    {
        document = doc;
        initComponents();
        fillComboBoxes();
        setLabelTexts();
        installCodeMask();

        if (!withForm) {
            remove(formPanel);
        }

        // The table is built last and only needs tableScroll from initComponents.
        initTable();
    }

    /* Pobiera z bazy danych wpisy dodatkowych kodów oraz kodów niestandardowych ze stacji abonenta o id 'ident'.
        Tabela zawiera następujące kolumny:
        0: ident (integer)
        1: Q (String)
        2: XYZ (String)
        3: typ (integer)
        4: cccTyp (integer)
        5: text (String)
    */
    public final void init(int ident)
    {
        // Rows of every station of that subscriber come back in one stream, ordered by station
        // ident and then by code. Each row is added to the table through handleStrings, and
        // setStation decides which rows are visible.
        DbRequest dbReq = new DbRequest();
        dbReq.type = 1;
        // Callback id 1 routes each returned row to case 1 of handleStrings.
        dbReq.setCallback(this, 1);
        String query = "SELECT u.* FROM usercodecid u INNER JOIN stacje s "
                + "ON (s.ident=u.ident) WHERE s.abonent_id=%d ORDER BY u.ident, u.XYZ, u.Q;";
        // The id is formatted with %d, so only an integer reaches the query text.
        String sql = String.format(query, ident);
        dbReq.args = new Object[] { sql };
        document.sendTask(dbReq, this);
    }

    /* Pobiera z bazy danych wpisy dodatkowych kodów oraz kodów niestandardowych ze stacji o id 'ident'.
        Tabela zawiera następujące kolumny:
        0: ident (integer)
        1: Q (String)
        2: XYZ (String)
        3: typ (integer)
        4: cccTyp (integer)
        5: text (String)
    */
    public final void loadByIdent(int ident)
    {
        // Same flow as init, limited to one station ident. The rows are appended to whatever the
        // table already holds.
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 1);
        String sql = "SELECT * FROM usercodecid WHERE ident=%d ORDER BY ident, XYZ, Q;";
        String query = String.format(sql, ident);
        request.args = new Object[] { query };
        document.sendTask(request, this);
    }

    private void setLabelTexts()
    {
        // Replaces the fixed texts set in initComponents with translated ones, so it must run
        // after the widgets exist.
        saveButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        clearButton.setText(Translations.getText("button", "czysc"));
        typeLabel.setText(Translations.getText("panel_codeCid", "type"));
        meaningLabel.setText(Translations.getText("panel_codeCid", "cccType"));
        textLabel.setText(Translations.getText("panel_codeCid", "text"));
        codeLabel.setText(Translations.getText("panel_codeCid", "code"));
    }

    private void initComponents()
    {
        tableScroll = new JScrollPane();
        formPanel = new JPanel();
        codeLabel = new JLabel();
        codeField = new JFormattedTextField();
        typeLabel = new JLabel();
        typeBox = new JComboBox();
        meaningLabel = new JLabel();
        cccTypeBox = new JComboBox();
        saveButton = new JButton();
        deleteButton = new JButton();
        clearButton = new JButton();
        textLabel = new JLabel();
        textField = new JTextField();

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        tableScroll.setBorder(BorderFactory.createEtchedBorder());
        tableScroll.setPreferredSize(new Dimension(100, 101));
        add(tableScroll, BorderLayout.CENTER);

        // Absolute positions: the type, text and meaning rows sit at y 10, 40 and 70, with the
        // code field and the three buttons to their right.
        formPanel.setLayout(new AbsoluteLayout());
        formPanel.setBorder(BorderFactory.createEtchedBorder());
        formPanel.setPreferredSize(new Dimension(100, 101));
        codeLabel.setText("Kod");
        formPanel.add(codeLabel, new AbsoluteConstraints(290, 10, 60, 20));
        // A key typed into the code or text field only enables the save button. The value itself
        // is read later by readForm.
        codeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent ke)
            {
                onKeyTyped(ke);
            }
        });
        formPanel.add(codeField, new AbsoluteConstraints(360, 10, 60, -1));
        typeLabel.setText("Typ");
        formPanel.add(typeLabel, new AbsoluteConstraints(10, 10, 170, 20));
        // Changing either combo box likewise only enables saving.
        typeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie)
            {
                onItemChanged(ie);
            }
        });
        formPanel.add(typeBox, new AbsoluteConstraints(190, 10, 90, -1));
        meaningLabel.setText("Znaczenie SS i CCC");
        formPanel.add(meaningLabel, new AbsoluteConstraints(10, 70, 170, 20));
        cccTypeBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e)
            {
                onItemChanged(e);
            }
        });
        formPanel.add(cccTypeBox, new AbsoluteConstraints(190, 70, 230, -1));
        saveButton.setText("Zapisz");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
                onSaveAction(ae);
            }
        });
        formPanel.add(saveButton, new AbsoluteConstraints(440, 10, 80, -1));
        deleteButton.setText("Usuń");
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
                onDeleteAction(ae);
            }
        });
        formPanel.add(deleteButton, new AbsoluteConstraints(440, 40, 80, -1));
        clearButton.setText("Czyść");
        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae)
            {
                onClearAction(ae);
            }
        });
        formPanel.add(clearButton, new AbsoluteConstraints(440, 70, 80, -1));
        textLabel.setText("Tekst");
        formPanel.add(textLabel, new AbsoluteConstraints(10, 40, 170, 20));
        textField.setText("   ");
        textField.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent ke)
            {
                onKeyTyped(ke);
            }
        });
        formPanel.add(textField, new AbsoluteConstraints(190, 40, 230, 20));
        add(formPanel, BorderLayout.SOUTH);
    }

    /**
     * Each event passes through two one-line steps before reaching its action, and none of them
     * looks at the event object.
     */
    private void onKeyTyped(KeyEvent ke) { onCodeTyped(); }
    private void onCodeTyped() { setSaveEnabled(true); }
    private void onItemChanged(ItemEvent e) { onSelectionChanged(); }
    private void onSelectionChanged() { setSaveEnabled(true); }
    private void onSaveAction(ActionEvent ae) { onSaveClicked(); }
    private void onSaveClicked() { saveRecord(); }
    private void onDeleteAction(ActionEvent ae) { onDeleteClicked(); }
    private void onDeleteClicked() { deleteSelected(); }
    private void onClearAction(ActionEvent ae) { onClearClicked(); }
    private void onClearClicked() { clearAll(); }

    private void initTable()
    {
        // Column names, types and editability all come from UserCodeRecord, so the table layout
        // follows that class.
        String[] columns = UserCodeRecord.getColumnNames(); /* Nazwy kolumn */
        Class[] types = UserCodeRecord.getColumnTypes(); /* Typ danych kolumn */
        boolean[] edit = UserCodeRecord.getColumnEditable(); /* Czy kolumna ma byc edytowalna */
        tableModel = new ObjectTableModel(columns, 0, types, edit);
        codeTable = new ItemTable(tableModel);
        // With the empty row shown, the first table row belongs to no entry. Selecting it makes
        // getSelectedItem return null, which saveRecord treats as a new entry.
        codeTable.showEmptyRow = true;
        codeTable.setName("Kody niestandardowe");
        // Selection changes made by key or mouse release reload the form from the selected row.
        codeTable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent ke)
            {
                showSelected();
            }
        });
        codeTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent me)
            {
                showSelected();
            }
        });
        // Id 101 is the one handleFlag answers with showSelected. The table sends it after every
        // refresh and after every flush of pending changes.
        codeTable.setListener(this, 101);
        tableScroll.setViewportView(codeTable);
    }

    private void fillComboBoxes()
    {
        // Types 1 to 8 are listed in value order, each labelled by CodeKeyRecord.
        typeBox.addItem(new ComboItem() { { value = 1; text = CodeKeyRecord.getTypeName(value); } } );
        typeBox.addItem(new ComboItem() { { value = 2; text = CodeKeyRecord.getTypeName(value); } } );
        typeBox.addItem(new ComboItem() { { value = 3; text = CodeKeyRecord.getTypeName(value); } } );
        typeBox.addItem(new ComboItem() { { value = 4; text = CodeKeyRecord.getTypeName(value); } } );
        typeBox.addItem(new ComboItem() { { value = 5; text = CodeKeyRecord.getTypeName(value); } } );
        typeBox.addItem(new ComboItem() { { value = 6; text = CodeKeyRecord.getTypeName(value); } } );
        typeBox.addItem(new ComboItem() { { value = 7; text = CodeKeyRecord.getTypeName(value); } } );
        typeBox.addItem(new ComboItem() { { value = 8; text = CodeKeyRecord.getTypeName(value); } } );
        // Meaning values are listed as 0, 1, 3, 2, 4, 5, so a box index is not the value.
        // showSelected therefore looks items up by value through ComboItem.indexOfValue.
        cccTypeBox.addItem(new ComboItem() { { value = 0; text = CodeKeyRecord.getCccTypeName(value); } } );
        cccTypeBox.addItem(new ComboItem() { { value = 1; text = CodeKeyRecord.getCccTypeName(value); } } );
        cccTypeBox.addItem(new ComboItem() { { value = 3; text = CodeKeyRecord.getCccTypeName(value); } } );
        cccTypeBox.addItem(new ComboItem() { { value = 2; text = CodeKeyRecord.getCccTypeName(value); } } );
        cccTypeBox.addItem(new ComboItem() { { value = 4; text = CodeKeyRecord.getCccTypeName(value); } } );
        cccTypeBox.addItem(new ComboItem() { { value = 5; text = CodeKeyRecord.getCccTypeName(value); } } );
    }

    private void installCodeMask()
    {
        // The mask gives the code field the form digit, dash, three digits, with '0' as
        // placeholder, e.g. 1-234. readForm relies on the dash being at index 1.
        PlaceholderFormatter formatter = PlaceholderFormatter.create("#-###", '0');
        formatter.install(codeField);
    }

    private void addFromStrings(String[] row)
    {
        // Builds one entry from a returned result row, in the column order listed above init.
        UserCodeRecord cr = new UserCodeRecord(row);
        codeTable.addItem(cr);
    }

    /**
     * Turns the form into a new entry for the current station, so station must not be null here.
     */
    private UserCodeRecord readForm()
    {
        UserCodeRecord cr = new UserCodeRecord();
        cr.codeId = station.stationId;

        String code = codeField.getText();
        // For 1-234 the qualifier is 1 (index 0) and the event code is 234 (indexes 2 to 4), so
        // the dash is skipped.
        cr.qualifier = code.substring(0, 1);
        cr.eventCode = code.substring(2, 5);

        ComboItem i = (ComboItem) typeBox.getSelectedItem();

        // When a box has no selection, the entry gets -1 instead of a box value.
        if (i != null) {
            cr.type = i.value;
        } else {
            cr.type = -1;
        }

        i = (ComboItem) cccTypeBox.getSelectedItem();

        if (i != null)
            cr.cccType = i.value;
        else
            cr.cccType = -1;

        cr.text = textField.getText();
        return cr;
    }

    /**
     * A null station is stored, but the previous filter and rows stay in place.
     */
    public final void setStation(Station stacja)
    {
        station = stacja;
        if (station == null) return;

        // Only entries whose ident equals the station id stay visible. refresh rebuilds the rows
        // from the full item list.
        Object[] filter = new Object[]{station.stationId};
        codeTable.filter = filter;
        codeTable.refresh();
    }

    /**
     * The form values replace the selected entry, keyed by that entry's old ident, Q and XYZ. When
     * no real entry is selected, including the empty row, the values are inserted instead.
     */
    private void saveRecord()
    {
        UserCodeRecord selItem = (UserCodeRecord) codeTable.getSelectedItem();
        UserCodeRecord curItem = readForm();

        try {
            // A failed validation shows its header, text and severity in a dialog and sends
            // nothing to the database.
            curItem.validate();
            if (selItem == null)
                insertRecord(curItem);
            else
                updateRecord(curItem, selItem);
        } catch (InputValidationException ex) {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSelected()
    {
        // Nothing happens when no entry, or only the empty row, is selected.
        UserCodeRecord selected = (UserCodeRecord) codeTable.getSelectedItem();
        if (selected != null) deleteRecord(selected);
    }

    private void clearAll()
    {
        // A dialog result of 0 confirms, and any other answer leaves the entries untouched.
        int result = Dialogs.showMessage(this, "headerUserCodeCid_1", "messUserCodeCid_1", 2);

        if (result == 0) clear();
    }

    /* Podwaja apostrofy, aby tekst mógł być bezpiecznie wstawiony do zapytania SQL */
    private static String escapeSql(String s)
    {
        // For a'b this returns a''b, and null stays null.
        return s == null ? null : s.replace("'", "''");
    }

    private void insertRecord(UserCodeRecord newItem)
    {
        // The pending change must be queued before the task is sent, because the done callback
        // with id 100 makes the table apply every queued change. The new row appears only then.
        codeTable.prepareChange(newItem, null);

        DbRequest r = new DbRequest();
        r.type = 2;
        // Values go in the column order listed above init: ident, Q, XYZ, typ, cccTyp, text.
        String sql = "INSERT INTO userCodeCid VALUES('%d', '%s', '%s', '%d', '%d', '%s');";
        String t = String.format(sql, newItem.codeId, escapeSql(newItem.qualifier), escapeSql(newItem.eventCode), newItem.type,
                newItem.cccType, escapeSql(newItem.text));
        r.setCallback(this, 1);
        r.setDoneCallback(codeTable, 100);

        r.args = new Object[]{ t };
        document.sendTask(r, this);
    }

    private void updateRecord(UserCodeRecord newItem, UserCodeRecord oldItem)
    {
        // The old entry is kept so the table can find its row and replace it when the change is
        // flushed.
        codeTable.prepareChange(newItem, oldItem); /* Prepares changes */

        /* Ustawia nowe wartości wpisu */
        String sql = "UPDATE userCodeCid SET Q='%s', XYZ='%s', typ='%d', cccTyp='%d', text='%s' WHERE ident='%d' AND Q='%s' AND XYZ='%s';";
        String q;

        q = String.format(sql, escapeSql(newItem.qualifier), escapeSql(newItem.eventCode), newItem.type,
            newItem.cccType, escapeSql(newItem.text), oldItem.codeId, escapeSql(oldItem.qualifier), escapeSql(oldItem.eventCode));
        DbRequest r = new DbRequest();
        r.type = 3;
        r.setCallback(this, 1);
        r.setDoneCallback(codeTable, 100);

        r.args = new Object[]{ q };
        document.sendTask(r, this);
    }

    private void deleteRecord(UserCodeRecord del)
    {
        // Queues removal of this entry, which leaves the table only when the done callback flushes
        // the change.
        codeTable.prepareChange(null, del);
        String sql = "DELETE FROM userCodeCid WHERE ident='%d' AND Q='%s' AND XYZ='%s';";
        String query = String.format(sql, del.codeId, escapeSql(del.qualifier), escapeSql(del.eventCode));
        DbRequest r = new DbRequest();
        r.type = 4;
        // Unlike insert and update, only the done callback is registered here.
        r.setDoneCallback(codeTable, 100);

        r.args = new Object[]{ query };
        document.sendTask(r, this);
    }

    public final void clear()
    {
        /* Wysyła zapytanie do bazy usuwające DODATKOWE KODY o danym ident */
        codeTable.prepareChange(null, null);
        String sql = "DELETE FROM userCodeCid WHERE ident='%d';";
        String query = String.format(sql, station.stationId);
        DbRequest r = new DbRequest();
        r.type = 4;
        r.setDoneCallback(codeTable, 100);

        r.args = new Object[]{ query };
        document.sendTask(r, this);
    }

    /**
     * Loads the form from the selected entry, or resets it to 0-000 and empty fields when none is
     * selected. It then sets the buttons to match.
     */
    public final void showSelected() {
        UserCodeRecord sel = (UserCodeRecord) codeTable.getSelectedItem();

        if (sel == null) {
            typeBox.setSelectedIndex(-1);
            codeField.setText("0-000");
            textField.setText("");
            cccTypeBox.setSelectedIndex(-1);
        }
        else {
            int idx = ComboItem.indexOfValue(typeBox, sel.type);
            typeBox.setSelectedIndex(idx);
            codeField.setText(String.format("%s-%s", sel.qualifier, sel.eventCode));
            textField.setText(sel.text);
            idx = ComboItem.indexOfValue(cccTypeBox, sel.cccType);
            cccTypeBox.setSelectedIndex(idx);
        }
        updateButtons(sel);
    }

    /**
     * Moves every loaded entry of the old station to the new one by rewriting codeId in the item
     * objects. No database request is sent and the visible rows are not rebuilt here.
     */
    public final void replaceStation(Station oldStacja, Station newStacja) {
        NoteList r = codeTable.items;
        r.filterValues = new Object[]{oldStacja.stationId};
        Vector v = r.findAllMatches();

        for (int a = 0; a < v.size(); a++) {
            UserCodeRecord p = (UserCodeRecord) v.get(a);
            p.codeId = newStacja.stationId;
        }
    }

    /**
     * Drops the station's entries from the item list only. The database is untouched, and the rows
     * leave the view at the next refresh.
     */
    public final void removeStation(Station s)
    {
        NoteList r = codeTable.items;
        r.filterValues = new Object[]{s.stationId};
        Vector v = r.findAllMatches();

        for (int a = 0; a < v.size(); a++) {
            UserCodeRecord p = (UserCodeRecord) v.get(a);
            r.remove(p);
        }
    }

    /**
     * Save is first enabled only for a station whose kind is 1, and delete only when an entry is
     * given. The last step turns save off in every case, so it comes back only after typing or a
     * combo change.
     */
    private void updateButtons(UserCodeRecord u)
    {
        if (station != null && station.kind == 1) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }

        if (u != null) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }

        int a;

        // The empty top row added by refresh is counted, so more than one row means at least one
        // entry is visible.
        if ((a = codeTable.getRowCount()) > 1) {
            clearButton.setEnabled(true);
        } else {
            clearButton.setEnabled(false);
        }
        setSaveEnabled(false);
    }

    private void setSaveEnabled(boolean a) {
        saveButton.setEnabled(a);
    }

    @Override
    public boolean handleStrings(int packetId, String[] strings)
    {
        // Packet 1 is the row callback id set in init, loadByIdent, insertRecord and updateRecord.
        // Each call carries one row of strings.
        boolean handled = true;

        switch (packetId) {
            case 1: addFromStrings(strings); break;
            default: handled = false;
        }
        return handled;
    }

    @Override
    public boolean handleBytes(int packetId, byte[] bytes, Object value)
    {
        return false;
    }

    @Override
    public boolean handleVector(int packetId, Vector vector)
    {
        return false;
    }

    @Override
    public boolean handleFlag(int packetId, boolean trueOrFalse)
    {
        // Id 101 comes from the table after it refreshes or flushes changes, and the flag value is
        // ignored.
        boolean handled = true;
        switch (packetId) {
            case 101:
                showSelected();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public boolean handleObjects(int packetId, Object[] objects) {
        return false;
    }

    /**
     * Form widgets created in initComponents; formPanel holds all of them except tableScroll.
     */
    private JButton clearButton;
    private JButton deleteButton;
    private JButton saveButton;
    private JComboBox cccTypeBox;
    private JComboBox typeBox;
    private JFormattedTextField codeField;
    private JLabel meaningLabel;
    private JLabel codeLabel;
    private JLabel textLabel;
    private JLabel typeLabel;
    private JPanel formPanel;
    private JScrollPane tableScroll;
    private JTextField textField;
}
