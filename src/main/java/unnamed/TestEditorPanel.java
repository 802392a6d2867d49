/*
 * Lists test records for stations in a table and edits them through a form below it. init asks the
 * database for a subscriber's rows, and each row returned under callback id 1 passes through
 * handleStrings into the table. Picking a row copies it into the form. Saving builds a record from
 * the form and sends an INSERT or an UPDATE, and deleting sends an UPDATE that sets state 2. Each
 * write first tells the table through prepareChange and sends the statement with its completion
 * routed to the table under id 100. It then sends a logging request of type 80.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TestEditorPanel extends javax.swing.JPanel implements MessageHandler {

    
    private Dokument document;
    /**
     * Station that new records are written for. setSelection replaces it, and updateButtons
     * enables editing only when it is non-null and its kind is not 2.
     */
    private Station selection;
    private ObjectTableModel tableModel;
    private ItemTable table;
    
    
    
    /** Creates new form TestEditorPanel */
    public TestEditorPanel(Dokument document, Station selection) {

        this.document = document;
        this.selection = selection;
        
        // initTable must follow initComponents, because it places the table inside tableScroll,
        // which initComponents creates.
        initComponents();
        initTable();
        initSpinners();
        initTypeCombo();
        localizeLabels();
                

    }
    
    public void init(int abonentId){
        DbRequest q = new DbRequest();
        q.type = 1;
        q.setCallback(this, 1);
        // Rows with state 2, the value markDeleted writes, are not loaded. Results come back under
        // callback id 1, which handleStrings turns into table rows one at a time.
        String sql = String.format(
            "SELECT t.* FROM tableTest t INNER JOIN stacje s ON (t.ident=s.ident) WHERE s.abonent_id=%d AND t.state!=%d ORDER BY t.ident, t.type;",
            abonentId, 2);
        q.args = new Object[]{sql};
        document.sendTask(q, this);
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tableScroll = new javax.swing.JScrollPane();
        formPanel = new javax.swing.JPanel();
        deleteButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        typeCombo = new javax.swing.JComboBox();
        typeLabel = new javax.swing.JLabel();
        activeBox = new javax.swing.JCheckBox();
        timeSpinner = new javax.swing.JSpinner();
        daysSpinner = new javax.swing.JSpinner();
        plusMinusLabel = new javax.swing.JLabel();
        toleranceSpinner = new javax.swing.JSpinner();
        daysLabel = new javax.swing.JLabel();
        hoursLabel = new javax.swing.JLabel();
        toleranceLabel = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        tableScroll.setPreferredSize(new java.awt.Dimension(100, 100));
        add(tableScroll, java.awt.BorderLayout.CENTER);

        formPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        formPanel.setPreferredSize(new java.awt.Dimension(100, 70));
        deleteButton.setText("Usuń");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteSelected();
            }
        });

        formPanel.add(deleteButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 40, 80, -1));

        saveButton.setText("Zapisz");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveSelected();
            }
        });

        formPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 10, 80, -1));

        typeCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onTypeChanged();
            }
        });

        formPanel.add(typeCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 30, 130, -1));

        typeLabel.setText("Typ");
        formPanel.add(typeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 10, 60, 20));

        activeBox.setSelected(true);
        activeBox.setText("Aktywny");
        activeBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        activeBox.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        activeBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        activeBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        activeBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onActiveToggled();
            }
        });

        formPanel.add(activeBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 80, 20));

        timeSpinner.setFont(new java.awt.Font("Courier", 0, 11));
        timeSpinner.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onSpinnerFocus();
            }
        });

        formPanel.add(timeSpinner, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 30, 80, 20));

        daysSpinner.setFont(new java.awt.Font("Courier", 0, 11));
        daysSpinner.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onSpinnerFocus();
            }
        });

        formPanel.add(daysSpinner, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 30, 40, 20));

        plusMinusLabel.setText("+/-");
        formPanel.add(plusMinusLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(380, 30, 30, 20));

        toleranceSpinner.setFont(new java.awt.Font("Courier", 0, 11));
        toleranceSpinner.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onSpinnerFocus();
            }
        });

        formPanel.add(toleranceSpinner, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 30, 60, 20));

        daysLabel.setText("Dni");
        formPanel.add(daysLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 10, -1, -1));

        hoursLabel.setText("Godzin");
        formPanel.add(hoursLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 10, -1, -1));

        toleranceLabel.setText("Tolerancja");
        formPanel.add(toleranceLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 10, -1, -1));

        add(formPanel, java.awt.BorderLayout.SOUTH);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Focusing any spinner enables save even before its value changes.
     */
    private void onSpinnerFocus() {
            enableSave(true);
    }

    private void onActiveToggled() {
            enableSave(true);
    }

    /**
     * The spinners are reset for the new type before save is enabled, so a change to any listed
     * type leaves days at 0 and save available.
     */
    private void onTypeChanged() {
            resetSpinnersForType();
            enableSave(true);



    }

    private void deleteSelected() {
            deleteRecord();
    }

    private void saveSelected() {
            saveRecord();
    }

    /**
     * Removes the station's records from the in-memory list only; no database request is sent.
     * Matches are gathered into a separate vector first, so the search finishes before the list is
     * changed.
     */
    public void removeRecordsFor(Station station) {
        
        final NoteList items = table.items;
        items.filterValues = new Object[]{station.stationId};
        final Vector matches = items.findAllMatches();
        for (int i = 0; i < matches.size(); i++) {
            items.remove((TestRecord)matches.get(i));
        }
    }
    
    /**
     * Points the old station's records at the new station in memory only; no database request is
     * sent here.
     */
    public void reassignRecords(Station newStation, Station oldStation){
        final NoteList items = table.items;
        items.filterValues = new Object[]{oldStation.stationId};
        final Vector matches = items.findAllMatches();
        for (int i = 0; i < matches.size(); i++) {
            final TestRecord record = (TestRecord) matches.get(i);
            record.stationId = newStation.stationId;
        }
    }
    
    
    
    
    
    /**
     * Each row array from the init query becomes one TestRecord, built by its String[]
     * constructor, and is appended to the table.
     */
    private void addRow(String[] row){
        TestRecord record = new TestRecord(row);
        table.addItem(record);
    }
    
    private void initTable(){
        String[] headers = TestRecord.getColumnHeaders();
        Class[] clazzes = TestRecord.getColumnClasses();
        boolean[] editables = TestRecord.getColumnEditable();
        tableModel = new ObjectTableModel(headers, 0, clazzes, editables);
        table = new ItemTable(tableModel);
        table.showEmptyRow = true;
        table.setName("Test");
        // Keyboard and mouse releases both refresh the form, so moving the selection with arrow
        // keys fills it the same way a click does.
        table.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(final KeyEvent evt) {
                onRowSelected();
            }
        });
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(final MouseEvent evt) {
                onRowSelected();
            }
        });
        // Id 100 matches the case handled in handleFlag and handleObjects, which refresh the form
        // from the selected row.
        table.setListener(this, 100);
        tableScroll.setViewportView(table);
    }
    
    /**
     * The combo holds types 1 to 3 in that order, so index 0 is type 1. onRowSelected relies on
     * this when it resets to index 0, and buildRecord handles only these three values.
     */
    private void initTypeCombo(){
        typeCombo.addItem(
            new ComboItem(){{value=1; text = TestRecord.getTypeName(1);} });
        typeCombo.addItem(
            new ComboItem(){{value=2; text = TestRecord.getTypeName(2);} });
        typeCombo.addItem(
            new ComboItem(){{value=3; text = TestRecord.getTypeName(3);} });
    }
    
    private void initSpinners(){
        SpinnerDateModel model = new SpinnerDateModel();
        // The time spinner starts at the date for CalendarTime(0L) and shows only hours and
        // minutes.
        Date date = (new CalendarTime(0L)).toDate();
        model.setValue(date);
        model.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
               enableSave(true);
            }
        });
        
        timeSpinner.setModel(model);
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm"));
        
        // Tolerance runs from 0 to 120 and days from 0 to 31, both in steps of 1. As with the time
        // model, every value change enables saving, including changes made by code.
        SpinnerNumberModel intModel1 = new SpinnerNumberModel(0, 0, 120, 1);
        toleranceSpinner.setModel(intModel1);
        intModel1.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
               enableSave(true);
            }
        });
        
        SpinnerNumberModel intModel2 = new SpinnerNumberModel(0, 0, 31, 1);
        daysSpinner.setModel(intModel2);
        intModel2.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
               enableSave(true);
            }
        });
        
    }
    
    private void localizeLabels() {
       
        typeLabel.setText(
                Translations.getText("panel_test","type"));
        activeBox.setText( Translations.getText("panel_test","active"));
        daysLabel.setText( Translations.getText("panel_test","lab_1"));
        hoursLabel.setText( Translations.getText("panel_test","lab_2"));
        toleranceLabel.setText(Translations.getText("panel_test","lab_3"));
        
        saveButton.setText(Translations.getText("button","zapisz"));
        deleteButton.setText( Translations.getText("button","usun"));
    }
    
    private TestRecord buildRecord(){
       
        TestRecord record = new TestRecord();
        // The record always belongs to the current selection, which must not be null, not to the
        // selected row's station.
        record.stationId = selection.stationId;
        
        // With no item selected, getSelectedItem gives null and reading value throws.
        record.type =  (( ComboItem)typeCombo.getSelectedItem()).value;
        record.active = activeBox.isSelected();
        record.tolerance = (Integer)toleranceSpinner.getValue();
        
        record.setDaysAndTime((Integer)daysSpinner.getValue(), new CalendarTime(timeSpinner, true));
        
        
        // Types 1 and 3 set counter to the current time in whole minutes; for example, 120000 ms
        // gives 2. Type 2 instead stores today's date at midnight through setDateTime.
        switch(record.type)
        {
            case 1:
            case 3:
                 CalendarTime time = new CalendarTime();
                record.counter = time.getTimeInMillis() / 60000; //only minutes...
                 break;
            case 2:
                time = new CalendarTime();
                CalendarTime just_date = new CalendarTime(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH),
                        0,0,0); // date only
                System.out.println(just_date.toString());
                 record.setDateTime(just_date);
                 break;
        }
        
        
        return record;
    }
    
    private void resetSpinnersForType()
    {
        ComboItem item =(ComboItem) typeCombo.getSelectedItem();
        if (item == null)
        {
            return;
        }
       
        // Every listed type sets days to 0; any other value leaves the spinners unchanged.
        switch(item.value)
        {
            case 1:
                 daysSpinner.setValue(0);
                 break;
            case 2:
                 
            case 3:
                 daysSpinner.setValue(0);
                 break;
        }
    }
    
    private void saveRecord() {

        TestRecord record = buildRecord();
        // No selected row means a new record. Otherwise the selected row becomes the old record
        // that the UPDATE locates, after its state is set to 2 in memory.
        TestRecord selected_record = (TestRecord) table.getSelectedItem();
        try {
            // validate runs before anything is sent. If it throws, the message is shown and
            // neither the table nor the database is touched.
            record.validate();
            if (selected_record == null) {
                insertRecord(record);
            } else {
                selected_record.state = 2;
                updateRecord(record, selected_record);
            }
        } catch (InputValidationException ex) {
            Dialogs.showMessage(this, ex.header,
                    ex.getMessage(),
                    ex.severity);
        }
    }
    
    private void deleteRecord(){
        TestRecord selected_record = (TestRecord) table.getSelectedItem();
        if (selected_record != null)
            markDeleted(selected_record);
    }
    
    public void insertRecord(TestRecord record){
        
        // prepareChange gets null as the old record here, the old record in updateRecord, and null
        // as the new record in markDeleted.
        table.prepareChange(record, null);
        DbRequest q = new DbRequest();
        q.type = 2;
        
        // active is formatted with %s, so it is written as the text true or false. The last column
        // is an empty string.
        String sql = String.format(
            "INSERT INTO tableTest VALUES('%d', '%d', '%s', '%d', '%d', '%d', '%d', '%d', '');",
            record.stationId, record.type,
            record.active,  record.counterDef,
            record.tolerance, record.counter, record.stateTest, record.state);
        
        q.setDoneCallback(table, 100);
        q.args = new Object[]{sql};
        System.out.println("Insert test \n"+sql);
        document.sendTask(q, this);
        
        DbRequest q1 = new DbRequest();
        // The action code is 1 for inserts, 2 for deletions and 3 for updates, and each is
        // followed by a record description.
        q1.type = 80;
        q1.args = new Object[]{"TEST", Integer.toString(1),record.describe(true)};
        document.sendTask(q1, this);
    }
    
    private void updateRecord(TestRecord new_record, TestRecord old_record){
        
        table.prepareChange(new_record, old_record);
        // The old row is matched by station, type, counterDef and tolerance, so those four must
        // identify it; rows deleted before (state 2) are left alone.
        String sql = String.format("UPDATE tableTest SET type='%d', active='%s', counterDef='%d', counter=%d, tolerance='%d', stateTest='%d', state='%d', rt='' "
                + "WHERE ident='%d' AND type='%d' AND counterDef='%d' AND tolerance='%d' AND state!='2';",
                new_record.type, new_record.active,  new_record.counterDef, new_record.counter, new_record.tolerance, new_record.stateTest, new_record.state,
                old_record.stationId, old_record.type, old_record.counterDef, old_record.tolerance);
        
        DbRequest q = new DbRequest();
        // Updates and deletions use request type 3, and inserts use type 2.
        q.type = 3;
        q.setDoneCallback(table, 100);
        q.args = new Object[]{sql};
        document.sendTask(q, this);
        
        DbRequest q1 = new DbRequest();
        q1.type = 80;
        // log both the old and the new record
        String deleted = old_record.describe(false);
        String added = new_record.describe(true);
        // The old description, made with describe(false), comes first, followed by the new one
        // made with describe(true).
        String msg = deleted + added;
        q1.args = new Object[]{"TEST", Integer.toString(3), msg};
        document.sendTask(q1, this);
        
    }
    
    private void markDeleted(TestRecord record){
        
        // state is set before prepareChange, so the table receives the record already marked 2.
        record.state = 2;
        // The row is matched by the same four values as in updateRecord.
        table.prepareChange(null, record);
        // Only state and counter change. The row stays in the database table and is left out by
        // init's state filter on the next load.
        String sql = String.format("UPDATE tableTest SET state='%d', counter=%d WHERE ident='%d' AND type='%d' AND counterDef='%s' AND tolerance='%d';",
                  record.state, record.counter, record.stationId, record.type, record.counterDef, record.tolerance);
        
        DbRequest q = new DbRequest();
        q.type = 3;
        q.setDoneCallback(table, 100);
        q.args = new Object[]{sql};
        document.sendTask(q, this);          
        
        DbRequest q1 = new DbRequest();
        q1.type = 80;
        q1.args = new Object[]{"TEST", Integer.toString(2), record.describe(true)};
        document.sendTask(q1, this);
        
    }
    
    
    public void onRowSelected() {

        TestRecord record = (TestRecord) table.getSelectedItem();
        if (record != null) {
            // The type is set first because its listener can reset days to 0. Setting days
            // afterwards keeps the record's own value.
            typeCombo.setSelectedIndex(ComboItem.indexOfValue(typeCombo,record.type));
            activeBox.setSelected(record.active);
            daysSpinner.setValue(    record.getDays());
            timeSpinner.setValue( record.getTime().toDate());
            toleranceSpinner.setValue(record.tolerance);
        } else {
            // With no row selected, the form shows type 1, unchecked active, the current time, and
            // zero days and tolerance.
            daysSpinner.setValue(0);
            typeCombo.setSelectedIndex(0);
            activeBox.setSelected(false);
            timeSpinner.setValue((new CalendarTime())
                    .toDate());
            toleranceSpinner.setValue(0);
        }
        // Must stay last. The setValue and setSelected calls above fire listeners that enable
        // save, and updateButtons ends by disabling it, so a freshly shown row starts with save
        // off.
        updateButtons(record);
    }
    
    public void setSelection(final Station station) {
        selection = station;
        final Object[] filter;
        // A station of kind 2, or no station, clears the table filter; any other station filters
        // rows by its stationId.
        if (selection != null && selection.kind != 2) {
            filter = new Object[]{station.stationId};
        } else {
            filter = null;
        }
        table.filter = filter;
        table.refresh();
    }
    
    private void updateButtons(final TestRecord record) {
        // Delete depends only on a row being selected, while the edit controls need a station that
        // is not kind 2.
        boolean ok = selection != null && selection.kind != 2;
        if (record != null) {
            deleteButton.setEnabled(true);
            } else {
            deleteButton.setEnabled(false);
        }
        activeBox.setEnabled(ok);
        typeCombo.setEnabled(ok);
        daysSpinner.setEnabled(ok);
        timeSpinner.setEnabled(ok);
        toleranceSpinner.setEnabled(ok);
        enableSave(false);
    }

    private void enableSave(boolean enabled) {
        saveButton.setEnabled(enabled);
    }
    
    public void clear(){
        
        // Requires a non-null selection. Each matching record is marked deleted with its own
        // UPDATE and logging request.
        Vector vec = table.items.findAllWith(selection.stationId);
        for (int i = 0; i < vec.size(); i++){
            final TestRecord record = (TestRecord) vec.get(i);
            markDeleted(record);
        }
    }
    
    /**
     * Returns true only for type 1, after adding the row; any other type is reported as not
     * handled.
     */
    public boolean handleStrings(int type, String[] data) {
        boolean ok = true;
        switch (type) {
                case 1:
                    addRow(data);
                    break;
                default:
                    ok = false;
        }
        return ok;
    }

        /**
         * Byte and vector messages are not handled here and always return false.
         */
        public boolean handleBytes(final int type, final byte[] data, final Object aux) {
                boolean ok = false;
        return ok;
        }
        public boolean handleVector(final int type, final Vector vec) {
                boolean ok = false;
        return ok;
        }
        /**
         * Type 100 refreshes the form from the current selection; other types return false.
         */
        public boolean handleFlag(final int type, final boolean flag) {
                boolean ok = true;
                switch(type){
                        case 100:
                                onRowSelected();
                                break;
                        default:
                                ok = false;
                }
        return ok;
        }
        public boolean handleObjects(final int type, final Object[] objects) {
                boolean ok = true;
                switch(type){
                        case 100:
                                onRowSelected();
                                break;
                        default:
                                ok = false;
                }
        return ok;
        }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox activeBox;
    private javax.swing.JLabel daysLabel;
    private javax.swing.JSpinner daysSpinner;
    private javax.swing.JButton deleteButton;
    private javax.swing.JPanel formPanel;
    private javax.swing.JLabel hoursLabel;
    private javax.swing.JLabel plusMinusLabel;
    private javax.swing.JButton saveButton;
    private javax.swing.JScrollPane tableScroll;
    private javax.swing.JSpinner timeSpinner;
    private javax.swing.JSpinner toleranceSpinner;
    private javax.swing.JLabel toleranceLabel;
    private javax.swing.JComboBox typeCombo;
    private javax.swing.JLabel typeLabel;
    // End of variables declaration//GEN-END:variables
    
}
