/*
 * Edits the single ETHM record attached to the selected station. A form shows that record, and
 * typing in it enables saving. Saving sends a database task through the document, followed by a
 * card configuration task for the record's card address. Records are kept in a NoteList model that
 * is filtered by station id to find the shown one, and each change is queued on the model before
 * its task is sent. Replies come back through the MessageHandler methods: string results with ids
 * 9 and 10, and the model's refresh flag with id 110. In monitor mode an AccessPanel and the IP
 * row are added.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;

import org.jdesktop.layout.GroupLayout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class EthmPanel extends javax.swing.JRootPane implements MessageHandler, RootPaneContainer {

    private Dokument document;
    /**
     * Shared filter state: findFirstMatch and findAllMatches use whatever filterValues was
     * assigned last, so every lookup in this class assigns it immediately before searching.
     */
    private NoteList entryModel;
    /**
     * Current station; when it is null or its kind is 2, editing is disabled and selectedEthm
     * finds no station-specific record.
     */
    private Station selection;
    /**
     * Created only in monitor mode and left null otherwise, so each use below is guarded by the
     * same isMonitorMode check.
     */
    private AccessPanel statusPanel;
    private JButton clearButton;
    private JButton saveButton;
    private JComboBox addressCombo;
    private JLabel addressLabel;
    private JLabel ipLabel;
    private JLabel identLabel;
    private JLabel testCountLabel;
    private JLabel recordLabel;
    private JLabel periodLabel;
    private JPanel formPanel;
    private JPanel bottomPanel;
    private JPanel statusHolder;
    private JPanel contentPanel;
    private JFormattedTextField ipField;
    private JFormattedTextField identField;
    private JFormattedTextField testCountField;
    private JTextField recordField;
    private JFormattedTextField periodField;

    /**
     * Widgets must exist before anything else touches them, so initComponents runs first.
     * setLabels then replaces the default texts it set, and loadAddresses fills the combo. No
     * record is shown until setSelection is called.
     */
    public EthmPanel(Dokument document, Station selection) {
        this.document = document;
        this.selection = selection;


        initComponents();
        setFocusCycleRoot(true);

        // The status area is attached to the centre of the content panel only in this mode;
        // otherwise statusHolder is never added.
        if (Dokument.isMonitorMode()) {
            statusPanel = new AccessPanel(document, null);

            contentPanel.add(statusHolder, BorderLayout.CENTER);
            statusHolder.add(statusPanel);
        }


        ipLabel.setVisible(Dokument.isMonitorMode());
        ipField.setVisible(Dokument.isMonitorMode());

        initModel();

        setLabels();
        setInputVerifiers();
        installMasks();

        loadAddresses();
    }

    /**
     * The query uses callback id 10, so each returned row arrives through handleStrings at
     * handleResponse, which adds it to the model. The row's id fills the abonent filter, e.g. id 7
     * gives WHERE s.abonent_id= '7'.
     */
    public void loadEntries(TableRecord selection) {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 10);

        String sql = String.format("SELECT e.* FROM Ethm e INNER JOIN stacje s ON (e.ident= s.ident) WHERE s.abonent_id= '%d' ORDER BY e.ident;", selection.id);
        request.args = new Object[]{sql};

        document.sendTask(request, this);

        if (Dokument.isMonitorMode()) {
            statusPanel.refresh(selection);
        }
    }

    /**
     * The refresh target means model notifications arrive at handleFlag with id 110, which re-runs
     * setSelection with the current station so the form follows the model.
     */
    private void initModel() {
        entryModel = new NoteList();
        entryModel.setRefreshTarget(this, 110);
    }

    /**
     * classifyError decides the branch. With 0 the row becomes a record added to the model. With 1
     * a wait dialog is shown and applyPending is called with true. With 2 applyPending is called
     * with false. Any other code is ignored.
     */
    private void handleResponse(String result[]) {
        int errorCode = EthmRecord.classifyError(result);

        switch (errorCode) {
            case 0:
                EthmRecord entry = new EthmRecord(result);

                entryModel.add(entry);

                System.out.println("Brak bledow");
                break;

            case 1:
                String header = Translations.getText("komunikat", "inputHeader");
                String message = Translations.getText("komunikat", "inputMessEthm_1");

                WaitDialog dialog = new WaitDialog(header, message, 2);
                dialog.attachTo(EthmPanel.this);
                dialog.setVisible(true);
                dialog.setActive(true);

                entryModel.applyPending(true);

                System.out.println("Blad identyfikatora");
                break;

            case 2:
                entryModel.applyPending(false);
                break;
        }
    }

    /**
     * Editing requires a station that is not of kind 2. The record field is not in this list; it
     * stays disabled from initComponents.
     */
    public void setSelection(Station selection) {
        this.selection = selection;

        boolean canEdit = selection != null && selection.kind != 2;

        EthmRecord entry = selectedEthm();

        // The entry may be null, which clears the form to its defaults in showEthm.
        showEthm(entry);

        identField.setEnabled(canEdit);
        addressCombo.setEnabled(canEdit);
        periodField.setEnabled(canEdit);
        testCountField.setEnabled(canEdit);
        ipField.setEnabled(canEdit);

        if (Dokument.isMonitorMode()) {
            statusPanel.setStation(entry);
        }

        // Runs after showEthm, so item events fired while showEthm changes the combo cannot leave
        // save enabled. Clear is enabled only if the station already has a record.
        updateButtons(false);
    }

    /**
     * A null entry resets the form to its defaults: empty ident, no address, period 0, test count
     * 15 and an all-zero IP.
     */
    private void showEthm(EthmRecord entry) {
        if (entry != null) {
            identField.setText(entry.identEthm);

            int index = ComboItem.indexOfValue(addressCombo, entry.cardAddress);
            // An address missing from the list is added with an upper-case hex label, e.g. 26
            // becomes item "1A". This keeps labels in the same form as loadAddresses.
            if (index == -1) {
                ComboItem newItem = new ComboItem(entry.cardAddress, Integer.toHexString(entry.cardAddress).toUpperCase());

                addressCombo.addItem(newItem);
                addressCombo.setSelectedItem(newItem);
            } else {
                addressCombo.setSelectedIndex(index);
            }

            recordField.setText(Integer.toString(entry.testId));
            periodField.setText(Integer.toString(entry.test));
            testCountField.setText(Integer.toString(entry.nTest));
            ipField.setText(entry.ip);
        } else {
            identField.setText("");
            addressCombo.setSelectedIndex(-1);
            recordField.setText("");
            periodField.setText("0");
            testCountField.setText("15");
            ipField.setText("000.000.000.000");
        }
    }

    /**
     * Needs a selected station, because its id is copied without a null check. Period and test
     * count go through Integer.parseInt, so non-numeric text there throws NumberFormatException to
     * the caller.
     */
    private EthmRecord readForm() {
        EthmRecord entry = new EthmRecord();

        Station selection = this.selection;

        StringBuffer identText = new StringBuffer(identField.getText());

        entry.ident = selection.stationId;
        entry.identEthm = identText.toString();

        Object selectedValue = addressCombo.getSelectedItem();

        // The combo is editable, so the selection is either a ComboItem or typed text. Typed text
        // is read as hex, as the list shows it, and anything unparsable becomes address 0.
        if (selectedValue instanceof ComboItem) {
            // No item selected, e.g. after showEthm set index -1, gives a null that parseInt
            // rejects, so that case also ends at address 0.
            entry.cardAddress = ((ComboItem) selectedValue).value;
        } else {
            String address = (String) selectedValue;
            try {
                entry.cardAddress = Integer.parseInt(address, 16);
            } catch (NumberFormatException e) {
                entry.cardAddress = 0;
            }
        }

        // An empty record field leaves testId at whatever EthmRecord starts with.
        if (recordField.getText().length() > 0) {
            entry.testId = Integer.parseInt(recordField.getText());
        }

        entry.test = Integer.parseInt(periodField.getText());
        entry.nTest = Integer.parseInt(testCountField.getText());

        entry.ip = ipField.getText();

        return entry;
    }

    /**
     * Deletes the station's current record, if any, then inserts the given one. Each step queues
     * its own database and card configuration tasks, in that order.
     */
    public void selectEthm(EthmRecord entry) {
        removeCurrent();
        insertEthm(entry);
    }

    /**
     * Sends the configuration of the selected station's card again, after its identifier changed.
     */
    public void reload() {
        DbRequest request = new DbRequest();
        request.type = 22;
        // This is the same card configuration task that insert, update and delete send after their
        // database task; the address is passed in decimal.
        request.args = new Object[]{"CARD", Integer.toString(selectedEthm().cardAddress), "ALLCOM", "CONFIG"};
        document.sendTask(request, this);
    }

    /**
     * Finds the first model record with the selected station's id. When there is none, nothing is
     * sent and the status panel is left as it is.
     */
    private void removeCurrent() {
        Station selectedStation = selection;

        Object filterValues[] = {selectedStation.stationId};
        entryModel.filterValues = filterValues;

        EthmRecord target = (EthmRecord) entryModel.findFirstMatch();
        if (target != null) {
            deleteEthm(target);

            if (Dokument.isMonitorMode()) {
                statusPanel.clear();
            }
        }
    }

    /**
     * On a validation failure the exception's header, message and severity are shown in a dialog
     * and no task is sent.
     */
    public void submitForm() {
        EthmRecord entry = readForm();

        try {
            entry.validate();

            // A record number of -1 means a free record number must be looked up first
            if (entry.testId == -1) {
                // The reply comes back with id 9 to handleTestPeriod, which reads the form again.
                // The form must still hold the same values when that reply arrives.
                queryFreeRecord(entry.cardAddress);
            } else {
                // The record currently in the model identifies which row the update replaces.
                EthmRecord oldEntry = selectedEthm();

                updateEthm(entry, oldEntry);
            }
        } catch (InputValidationException e) {
            Dialogs.showMessage(EthmPanel.this, e.header, e.getMessage(), e.severity);
        }
    }

    /**
     * With no station, or a kind-2 station, the model is searched with a null filter.
     */
    public EthmRecord selectedEthm() {
        Object rowFilter[] = null;

        if (selection != null && selection.kind != 2) {
            rowFilter = new Object[]{selection.stationId};
        }

        entryModel.filterValues = rowFilter;
        return (EthmRecord) entryModel.findFirstMatch();
    }

    /**
     * result[1] holds the free record number found by queryFreeRecord. Above 255 only a dialog is
     * shown. Otherwise, e.g. 12, the current form is inserted with record number 12.
     */
    private void handleTestPeriod(String result[]) {
        int value;

        value = Integer.parseInt(result[1]);

        if (value > 255) {
            String header = Translations.getText("komunikat", "inputHeader");
            String message = Translations.getText("komunikat", "inputMessEthm_7");

            WaitDialog dialog = new WaitDialog(header, message, 4);
            dialog.attachTo(EthmPanel.this);
            dialog.setVisible(true);
            dialog.setActive(true);
        } else {
            EthmRecord entry = readForm();
            entry.testId = value;

            insertEthm(entry);
        }
    }

    /**
     * Picks one value i from table_int that is not yet used as record_nr for the same card
     * address. The reply is routed back by callback id 9.
     */
    private void queryFreeRecord(int address) {
        String sql = String.format("SELECT i FROM table_int WHERE i NOT IN (SELECT record_nr FROM ethm WHERE card_address='%d') LIMIT 1;", address);

        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 9);

        request.args = new Object[]{sql};

        document.sendTask(request, this);
    }

    /**
     * The change is queued on the model before the task is sent, so the model holds it when the
     * done callback 100 arrives. Callback 10 routes the reply through handleResponse.
     */
    private void insertEthm(EthmRecord entry) {
        DbRequest request = new DbRequest();

        request.type = 2;
        request.setCallback(EthmPanel.this, 10);
        request.setDoneCallback(entryModel, 100);
        entryModel.queueChange(entry, null);

        String sql = entry.toInsertSql();
        request.args = new Object[]{sql};

        document.sendTask(request, EthmPanel.this);


        // A second task asks for the card's configuration for the record's address, e.g. address
        // 26 is sent as "26".
        DbRequest request2 = new DbRequest();

        request2.type = 22;
        request2.args = new Object[]{
                    "CARD", Integer.toString(entry.cardAddress),
                    "ALLCOM", "CONFIG"
                };

        document.sendTask(request2, this);
    }

    /**
     * Queued with only the old record and only a done callback, so no reply reaches handleResponse
     * for a delete.
     */
    private void deleteEthm(EthmRecord entry) {
        DbRequest request = new DbRequest();

        request.type = 4;
        request.setDoneCallback(entryModel, 100);
        entryModel.queueChange(null, entry);

        String sql = entry.toDeleteSql();
        request.args = new Object[]{sql};

        document.sendTask(request, EthmPanel.this);


        DbRequest request2 = new DbRequest();

        request2.type = 22;
        request2.args = new Object[]{
                    "CARD", Integer.toString(entry.cardAddress),
                    "ALLCOM", "CONFIG"
                };

        document.sendTask(request2, this);
    }

    /**
     * The model is given both records. The SQL is built from the old record, and the card
     * configuration task uses the new address.
     */
    private void updateEthm(EthmRecord newEntry, EthmRecord oldEntry) {
        DbRequest request = new DbRequest();

        request.type = 3;
        request.setCallback(EthmPanel.this, 10);
        request.setDoneCallback(entryModel, 100);
        entryModel.queueChange(newEntry, oldEntry);

        String sql = newEntry.toUpdateSql(oldEntry);
        request.args = new Object[]{sql};

        document.sendTask(request, EthmPanel.this);


        DbRequest request2 = new DbRequest();

        request2.type = 22;
        request2.args = new Object[]{
                    "CARD", Integer.toString(newEntry.cardAddress),
                    "ALLCOM", "CONFIG"
                };

        document.sendTask(request2, this);
    }

    /**
     * Save follows the argument, while clear depends only on whether the selected station already
     * has a record in the model.
     */
    private void updateButtons(boolean areFieldsFull) {
        saveButton.setEnabled(areFieldsFull);

        Object filterValues[] = null;
        Station selectedStation = selection;

        if (selectedStation != null) {
            filterValues = new Object[]{selectedStation.stationId};
        }

        entryModel.filterValues = filterValues;
        EthmRecord entry = (EthmRecord) entryModel.findFirstMatch();

        clearButton.setEnabled(entry != null);
    }

    private void setLabels() {
        identLabel.setText(Translations.getText("panel_ethm", "ident_ethm"));
        addressLabel.setText(Translations.getText("panel_ethm", "address"));
        recordLabel.setText(Translations.getText("panel_ethm", "record"));
        periodLabel.setText(Translations.getText("panel_ethm", "test"));
        testCountLabel.setText(Translations.getText("panel_ethm", "ntest"));

        saveButton.setText(Translations.getText("button", "zapisz"));
        clearButton.setText(Translations.getText("button", "czysc"));
    }

    private void setInputVerifiers() {
        // Period is limited to 0..255 and test count to 1..15, matching the reset values 0 and 15
        // in showEthm.
        periodField.setInputVerifier(new IntRangeVerifier(0, 255, 2));
        testCountField.setInputVerifier(new IntRangeVerifier(1, 15, 2));
    }

    private void installMasks() {
        // The ident mask is five placeholders and a trailing space, padded with spaces.
        PlaceholderFormatter sf = PlaceholderFormatter.create("***** ", ' ');
        sf.install(identField);

        PlaceholderFormatter scn = PlaceholderFormatter.create("###.###.###.###", '0');
        scn.install(ipField);
    }

    /**
     * Only cards of kind 5 are offered. Each item keeps the numeric ident as its value and shows
     * it in upper-case hex, e.g. 255 shows "FF".
     */
    private void loadAddresses() {
        Vector kontroli = document.controlPanel.getCards();

        for (int i = 0; i < kontroli.size(); i++) {
            CardInfo kontrolerKarty = (CardInfo) kontroli.get(i);
            if (kontrolerKarty.kind == 5) {
                ComboItem newItem = new ComboItem(kontrolerKarty.ident, String.format("%X", kontrolerKarty.ident));
                addressCombo.addItem(newItem);
            }
        }
    }

    /**
     * Only the in-memory records are re-pointed to the new station id; no database or card task is
     * sent here.
     */
    public void moveEthms(Station newStation, Station oldStation) {
        Object filterValues[] = {oldStation.stationId};
        entryModel.filterValues = filterValues;

        Vector entries = entryModel.findAllMatches();
        for (int i = 0; i < entries.size(); i++) {
            EthmRecord entry = (EthmRecord) entries.get(i);

            entry.ident = newStation.stationId;
        }
    }

    /**
     * Drops the station's records from the model only, without sending a delete task.
     */
    public void removeEthms(Station selection) {
        Object filterValues[] = {selection.stationId};
        entryModel.filterValues = filterValues;

        Vector entries = entryModel.findAllMatches();
        for (int i = 0; i < entries.size(); i++) {
            EthmRecord entry = (EthmRecord) entries.get(i);

            entryModel.remove(entry);
        }
    }

    /**
     * Fixed-position form; the texts set here are replaced by setLabels, except the IP label. Each
     * listener just forwards to an on... method.
     */
    private void initComponents() {
        statusHolder = new JPanel();
        contentPanel = new JPanel();
        formPanel = new JPanel();
        identLabel = new JLabel();
        addressLabel = new JLabel();
        recordLabel = new JLabel();
        periodLabel = new JLabel();
        testCountLabel = new JLabel();
        identField = new JFormattedTextField();
        periodField = new JFormattedTextField();
        testCountField = new JFormattedTextField();
        recordField = new JTextField();
        saveButton = new JButton();
        clearButton = new JButton();
        addressCombo = new JComboBox();
        ipLabel = new JLabel();
        ipField = new JFormattedTextField();
        bottomPanel = new JPanel();

        statusHolder.setLayout(new BoxLayout(statusHolder, BoxLayout.X_AXIS));

        statusHolder.setBorder(BorderFactory.createTitledBorder(""));
        contentPanel.setLayout(new BorderLayout(10, 10));

        formPanel.setLayout(new AbsoluteLayout());

        formPanel.setBorder(BorderFactory.createTitledBorder(""));
        formPanel.setPreferredSize(new Dimension(340, 190));
        identLabel.setText("Identyfikator ETHM");
        formPanel.add(identLabel, new AbsoluteConstraints(20, 10, 170, 20));
        addressLabel.setText("Adres karty");
        formPanel.add(addressLabel, new AbsoluteConstraints(20, 40, 170, 20));
        recordLabel.setText("Rekord");
        formPanel.add(recordLabel, new AbsoluteConstraints(20, 70, 170, 20));
        periodLabel.setText("Okres testu [s]");
        formPanel.add(periodLabel, new AbsoluteConstraints(20, 100, 170, 20));
        testCountLabel.setText("Ilo\u015b\u0107 brak\u00f3w testu");
        formPanel.add(testCountLabel, new AbsoluteConstraints(20, 130, 170, 20));
        identField.setText("0000 000 ");
        identField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                identKeyTyped(evt);
            }
        });
        formPanel.add(identField, new AbsoluteConstraints(200, 10, 110, -1));
        periodField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                periodKeyTyped(evt);
            }
        });
        formPanel.add(periodField, new AbsoluteConstraints(200, 100, 40, 20));
        testCountField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                testCountKeyTyped(evt);
            }
        });
        formPanel.add(testCountField, new AbsoluteConstraints(200, 130, 40, 20));
        // The record number is never typed; it comes from loaded data or from the free-record
        // lookup.
        recordField.setEnabled(false);
        formPanel.add(recordField, new AbsoluteConstraints(200, 70, 40, -1));
        saveButton.setText("Zapisz");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveClicked(evt);
            }
        });
        formPanel.add(saveButton, new AbsoluteConstraints(370, 130, 70, -1));
        clearButton.setText("Usun");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearClicked(evt);
            }
        });
        formPanel.add(clearButton, new AbsoluteConstraints(370, 160, 70, -1));
        // Being editable, the combo can return typed text instead of a ComboItem, which readForm
        // handles.
        addressCombo.setEditable(true);
        addressCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                addressSelected(evt);
            }
        });
        addressCombo.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                addressKeyTyped(evt);
            }
        });
        formPanel.add(addressCombo, new AbsoluteConstraints(200, 40, 90, 20));
        ipLabel.setText("Adres IP");
        formPanel.add(ipLabel, new AbsoluteConstraints(20, 160, 170, 20));
        ipField.setText("000.000.000.000");
        ipField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                ipKeyTyped(evt);
            }
        });
        formPanel.add(ipField, new AbsoluteConstraints(200, 160, 110, -1));
        contentPanel.add(formPanel, BorderLayout.NORTH);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        bottomPanel.setPreferredSize(new Dimension(100, 50));
        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
                bottomPanelLayout.createParallelGroup(GroupLayout.LEADING).add(0, 447, Short.MAX_VALUE));
        bottomPanelLayout.setVerticalGroup(
                bottomPanelLayout.createParallelGroup(GroupLayout.LEADING).add(0, 50, Short.MAX_VALUE));
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    }

    private void periodKeyTyped(KeyEvent evt) {
        onPeriodTyped();
    }

    private void testCountKeyTyped(KeyEvent evt) {
        onTestCountTyped();
    }

    private void ipKeyTyped(KeyEvent evt) {
        onIpTyped();
    }

    private void addressKeyTyped(KeyEvent evt) {
        onAddressTyped();
    }

    private void saveClicked(ActionEvent evt) {
        onSaveAction();
    }

    private void clearClicked(ActionEvent evt) {
        onClearAction();
    }

    private void addressSelected(ItemEvent evt) {
        onAddressSelected();
    }

    private void identKeyTyped(KeyEvent evt) {
        onIdentTyped();
    }

    /**
     * Selection events also fire when items are added during construction; while the combo is not
     * showing they do not enable save.
     */
    private void onAddressSelected() {
        if (addressCombo.isShowing()) {
            updateButtons(true);
        }
    }

    /**
     * Removes at once, without a confirmation dialog.
     */
    private void onClearAction() {
        removeCurrent();
    }

    private void onSaveAction() {
        submitForm();
    }

    /**
     * Any typed key enables save without checking the field's content; validation happens only on
     * submit.
     */
    private void onTestCountTyped() {
        updateButtons(true);
    }

    private void onPeriodTyped() {
        updateButtons(true);
    }

    private void onAddressTyped() {
        updateButtons(true);
    }

    private void onIpTyped() {
        updateButtons(true);
    }

    private void onIdentTyped() {
        updateButtons(true);
    }

    /**
     * Returning false for other ids tells the caller this handler did not consume the reply.
     */
    public boolean handleStrings(int requestId, String result[]) {
        boolean processed = true;

        switch (requestId) {
            case 9:
                handleTestPeriod(result);
                break;
            case 10:
                handleResponse(result);
                break;
            default:
                processed = false;
        }

        return processed;
    }

    @Override
    public boolean handleBytes(int requestId, byte buf[], Object dataSource) {
        // This panel consumes no byte replies.
        return false;
    }

    @Override
    public boolean handleVector(int requestId, Vector parts) {
        // This panel consumes no vector replies.
        return false;
    }

    /**
     * The flag value is ignored; id 110 only triggers a refresh of the form for the current
     * station.
     */
    public boolean handleFlag(int requestId, boolean value) {
        boolean processed = true;

        switch (requestId) {
            case 110:
                setSelection(selection);
                break;
            default:
                processed = false;
        }

        return processed;
    }

    /**
     * Lets other code drive the form: 200 shows parts[0] as an EthmRecord (null clears the form),
     * 201 removes the current record, and 202 submits the form.
     */
    public boolean handleObjects(int requestId, Object parts[]) {
        boolean processed = true;

        switch (requestId) {
            case 200:
                EthmRecord entry = (EthmRecord) parts[0];

                showEthm(entry);
                break;
            case 201:
                removeCurrent();
                break;
            case 202:
                submitForm();
                break;
            default:
                processed = false;
        }

        return processed;
    }
}
