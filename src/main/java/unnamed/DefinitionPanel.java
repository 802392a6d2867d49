/*
 * Edits the definition rows (table def) of the station chosen in the surrounding subscriber view:
 * a table lists that station's rows, and the form below it inserts, updates or deletes one row, or
 * clears all rows of the station. Every database action is a DbRequest sent through the Dokument.
 * Result rows come back as strings through handleStrings command 1, and requests whose done
 * callback is this panel come back as flag 100, which refills the form. setSelection switches the
 * layout, columns and combo choices by station kind (0, 1 or 2). Two file imports load rows:
 * pattern files (.WZ1/.WZ2) for kind-0 stations and ST files (.ST1/.ST2) otherwise, the latter
 * also rewriting zones in dekodTable. In monitor mode, inserts, updates and deletes are mirrored
 * to syncListener.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Acts as a MessageHandler: the Dokument hands request results back through the handle* methods,
 * keyed by the command numbers given to setCallback and setDoneCallback.
 */
public final class DefinitionPanel extends JRootPane implements MessageHandler, RootPaneContainer {
    private JButton clearButton;
    private JFormattedTextField cccField;
    private JFormattedTextField codeField;
    private JFormattedTextField decodeField;
    private JButton deleteButton;
    private JLabel decodeLabel;
    private JLabel descLabel;
    private JPanel editPanel;
    private JButton downloadButton;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JComboBox kindCombo;
    private JFormattedTextField nameField;
    private JButton repeatButton;
    private JLabel valueLabel;
    private JFormattedTextField zoneField;
    private JButton saveButton;
    private JScrollPane scrollPane;
    private JLabel typeLabel;
    private JLabel zoneLabel;
    /**
     * Receives each added, replaced or removed row in monitor mode; addRecord also feeds it kind-1
     * rows of table type 1 whenever it is set.
     */
    public MapEditorPanel syncListener;
    private ItemTable definitionTable;
    /**
     * Zone table of the subscriber; the ST import reads it to detect non-default zones and adds
     * and removes ZoneEntry rows in it.
     */
    public ItemTable dekodTable;
    /**
     * Tab shown beside this panel only while a kind-1 station is selected; applyKindLayout adds
     * and removes it.
     */
    public CodeCidPanel userCodePanel;
    /**
     * Column models for table types 1, 0 and 2, built once in buildTable; applyKindLayout swaps
     * them into the table.
     */
    private ObjectTableModel userColumns;
    private ObjectTableModel codeColumns;
    private ObjectTableModel defaultColumns;
    /**
     * Set only through setCurrentNode, which replaces null with a new Station.
     */
    private Station currentNode;
    private Dokument document;

    /**
     * Order matters: buildUi creates the components that buildTable (scrollPane),
     * installFormatters (text fields) and refreshTexts (labels and buttons) use, and refreshTexts
     * then overrides the literal captions buildUi set.
     */
    public DefinitionPanel(Dokument doc) {
        document = doc;
        buildUi();
        buildTable();
        installFormatters();
        refreshTexts();
    }

    /**
     * Loads every definition row of all stations of the subscriber, ordered by station, kind, SS
     * and CCC. The table items are cleared first; rows come back as string arrays through
     * handleStrings command 1 and addRecord adds them one at a time.
     */
    public final void init(int abonentId) {
        DbRequest req = new DbRequest();
        definitionTable.items.clear();
        req.type = 1;
        req.setCallback(this, 1);
        String sql = String.format("SELECT d.*, s.typ FROM def d INNER JOIN stacje s ON (d.ident=s.ident) WHERE s.abonent_id=%d ORDER BY d.ident, d.typ, d.SS, d.CCC;",
                abonentId);
        req.args = new Object[] {sql};
        document.sendTask(req, this);
    }

    /**
     * Loads one station's rows without clearing the table. The station kind is selected as a
     * constant trailing column, matching the s.typ column that init appends, so both queries give
     * addRecord rows of the same shape. Example: kind 1, id 42 gives SELECT *, 1 FROM def WHERE
     * ident=42 ORDER BY typ, SS, CCC;.
     */
    public final void loadDefinitions(Station node) {
        DbRequest req = new DbRequest();
        req.type = 1;
        req.setCallback(this, 1);
        String sql = String.format("SELECT *, %d FROM def WHERE ident=%d ORDER BY typ, SS, CCC;", node.kind, node.stationId);
        req.args = new Object[] {sql};
        document.sendTask(req, this);
    }

    /**
     * Mask widths match the defaults fillFields writes: two characters for code, zone and decode
     * ('00') and three for CCC ('000'). The fields must already exist, so this runs after buildUi.
     */
    private void installFormatters() {
        PlaceholderFormatter f1 = PlaceholderFormatter.create("HH", '0');
        f1.install(codeField);
        PlaceholderFormatter f2 = PlaceholderFormatter.create("##", '0');
        f2.install(zoneField);
        PlaceholderFormatter f3 = PlaceholderFormatter.create("HH", '0');
        f3.install(decodeField);
        PlaceholderFormatter f4 = PlaceholderFormatter.create("###", '0');
        f4.install(cccField);
    }

    /**
     * Covers four labels and four buttons; valueLabel and downloadButton get their captions later,
     * in updateKindLabels and applyKindLayout.
     */
    private void refreshTexts() {
        decodeLabel.setText(Translations.getText("panel_definicje", "decode"));
        zoneLabel.setText(Translations.getText("panel_definicje", "strefa"));
        typeLabel.setText(Translations.getText("panel_definicje", "typ"));
        descLabel.setText(Translations.getText("panel_definicje", "opis"));
        saveButton.setText(Translations.getText("button", "zapisz"));
        repeatButton.setText(Translations.getText("button", "powtorz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        clearButton.setText(Translations.getText("button", "czysc"));
    }

    /**
     * Puts the table in the centre and the edit form, in a fixed-position AbsoluteLayout, below
     * it. Every button and field starts disabled; fillFields and updateButtons enable them once a
     * station and row are known.
     */
    private void buildUi() {
        topPanel = new JPanel();
        scrollPane = new JScrollPane();
        bottomPanel = new JPanel();
        editPanel = new JPanel();
        deleteButton = new JButton();
        clearButton = new JButton();
        repeatButton = new JButton();
        saveButton = new JButton();
        downloadButton = new JButton();
        decodeLabel = new JLabel();
        zoneLabel = new JLabel();
        valueLabel = new JLabel();
        typeLabel = new JLabel();
        descLabel = new JLabel();
        decodeField = new JFormattedTextField();
        zoneField = new JFormattedTextField();
        codeField = new JFormattedTextField();
        cccField = new JFormattedTextField();
        kindCombo = new JComboBox();
        nameField = new JFormattedTextField();

        setLayout(new BorderLayout());

        topPanel.setLayout(new BorderLayout());

        topPanel.setBorder(BorderFactory.createTitledBorder(""));
        topPanel.setPreferredSize(new Dimension(506, 216));
        topPanel.add(scrollPane, BorderLayout.CENTER);

        editPanel.setLayout(new AbsoluteLayout());

        editPanel.setPreferredSize(new Dimension(530, 85));
        deleteButton.setText("Usuń"); // NOI18N
        deleteButton.setEnabled(false);
        deleteButton.setMinimumSize(new Dimension(75, 23));
        deleteButton.setPreferredSize(new Dimension(75, 23));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispatchDelete(DefinitionPanel.this, evt);
            }
        });
        // A width of -1 in AbsoluteConstraints lets the component use its preferred width.
        editPanel.add(deleteButton, new AbsoluteConstraints(440, 30, 90, -1));

        clearButton.setText("Czyść"); // NOI18N
        clearButton.setEnabled(false);
        clearButton.setMinimumSize(new Dimension(75, 23));
        clearButton.setPreferredSize(new Dimension(75, 23));
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispatchClear(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(clearButton, new AbsoluteConstraints(440, 0, 90, -1));

        repeatButton.setText("Powtórz"); // NOI18N
        repeatButton.setEnabled(false);
        repeatButton.setMinimumSize(new Dimension(75, 23));
        repeatButton.setPreferredSize(new Dimension(75, 23));
        repeatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispatchRepeat(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(repeatButton, new AbsoluteConstraints(340, 30, 90, -1));

        saveButton.setText("Zapisz"); // NOI18N
        saveButton.setEnabled(false);
        saveButton.setMinimumSize(new Dimension(75, 23));
        saveButton.setPreferredSize(new Dimension(75, 23));
        // Clicking Save does not pull focus to the button, so the edited field keeps it.
        saveButton.setRequestFocusEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispatchSave(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(saveButton, new AbsoluteConstraints(340, 0, 90, -1));

        downloadButton.setText("Dload");
        downloadButton.setEnabled(false);
        downloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispatchImport(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(downloadButton, new AbsoluteConstraints(440, 60, 90, -1));

        decodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        decodeLabel.setText("Dekod");
        editPanel.add(decodeLabel, new AbsoluteConstraints(210, 0, 80, 20));

        zoneLabel.setHorizontalAlignment(SwingConstants.LEFT);
        zoneLabel.setText("Strefa:");
        editPanel.add(zoneLabel, new AbsoluteConstraints(10, 20, 90, 20));

        valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
        editPanel.add(valueLabel, new AbsoluteConstraints(210, 20, 80, 20));

        typeLabel.setText("Typ:");
        editPanel.add(typeLabel, new AbsoluteConstraints(10, 0, 90, 20));

        descLabel.setText("Opis:");
        editPanel.add(descLabel, new AbsoluteConstraints(10, 40, 60, 20));

        decodeField.setHorizontalAlignment(SwingConstants.CENTER);
        decodeField.setEnabled(false);
        // Gaining focus puts the caret at the start of the decode field.
        decodeField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                dispatchDecodeFocus(DefinitionPanel.this, evt);
            }
        });
        decodeField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                dispatchDecodeKey(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(decodeField, new AbsoluteConstraints(290, 0, 40, 20));

        zoneField.setHorizontalAlignment(SwingConstants.CENTER);
        zoneField.setEnabled(false);
        zoneField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                dispatchZoneFocus(DefinitionPanel.this, evt);
            }

            // Leaving the zone field pads a one-character entry with a leading zero (see padZone).
            public void focusLost(FocusEvent evt) {
                dispatchZoneFocusLost(DefinitionPanel.this, evt);
            }
        });
        zoneField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                dispatchZoneKey(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(zoneField, new AbsoluteConstraints(100, 20, 40, 20));

        codeField.setHorizontalAlignment(SwingConstants.CENTER);
        codeField.setEnabled(false);
        codeField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                dispatchCodeFocus(DefinitionPanel.this, evt);
            }
        });
        codeField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                dispatchCodeKey(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(codeField, new AbsoluteConstraints(290, 20, 40, 20));

        cccField.setHorizontalAlignment(SwingConstants.CENTER);
        cccField.setEnabled(false);
        cccField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                dispatchCccFocus(DefinitionPanel.this, evt);
            }
        });
        cccField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                dispatchCccKey(DefinitionPanel.this, evt);
            }
        });
        // Occupies the same spot as codeField; applyKindLayout shows only one of the two for each
        // station kind.
        editPanel.add(cccField, new AbsoluteConstraints(290, 20, 40, 20));

        kindCombo.setEnabled(false);
        // Fires on every selection change, including those made by fillFields and
        // populateKindCombo; it updates the value label and enables Save.
        kindCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                dispatchKindChange(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(kindCombo, new AbsoluteConstraints(100, 0, 100, 20));

        nameField.setEnabled(false);
        nameField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                dispatchNameKey(DefinitionPanel.this, evt);
            }
        });
        editPanel.add(nameField, new AbsoluteConstraints(100, 40, 190, -1));

        bottomPanel.add(editPanel);

        // The form sits at the south of topPanel, below the scrolling table.
        topPanel.add(bottomPanel, BorderLayout.SOUTH);

        add(topPanel, BorderLayout.CENTER);
    }

    /**
     * Each key typed in an edit field enables Save; fillFields disables it again whenever the form
     * is reloaded.
     */
    private void onCodeTyped() {
        setSaveEnabled(true);
    }

    /**
     * Kind-0 stations import pattern files; every other kind imports ST files.
     */
    private void onImportClick() {
        if (currentNode.kind == 0) {
            importWzFile();
        } else {
            importStFile();
        }
    }

    private void onNameTyped() {
        setSaveEnabled(true);
    }

    /**
     * Refreshes the value label for the chosen kind before marking the form as changed.
     */
    private void onKindChanged() {
        updateKindLabels();
        setSaveEnabled(true);
    }

    private void onCccTyped() {
        setSaveEnabled(true);
    }

    private void resetCccCaret() {
        cccField.setCaretPosition(0);
    }

    private void resetCodeCaret() {
        codeField.setCaretPosition(0);
    }

    private void onZoneTyped() {
        setSaveEnabled(true);
    }

    /**
     * Pads to two characters by prepending one zero: '5' becomes '05'. An empty field becomes just
     * '0', because only one zero is added. Texts of two or more characters stay unchanged.
     */
    private void padZone() {
        String text = zoneField.getText();
        int length = text.length();
        if (length < 2) {
            text = String.format("0%s", text);
            zoneField.setText(text);
        }
    }

    private void resetZoneCaret() {
        zoneField.setCaretPosition(0);
    }

    private void onDecodeTyped() {
        setSaveEnabled(true);
    }

    private void resetDecodeCaret() {
        decodeField.setCaretPosition(0);
    }

    private void onSaveClick() {
        submitForm();
    }

    /**
     * Repeat reloads the form and drops the selection; see clearEditor.
     */
    private void onRepeatClick() {
        clearEditor();
    }

    private void onClearClick() {
        clearIdentDefs();
    }

    private void onDeleteClick() {
        deleteSelected();
    }

    /**
     * Handles one row returned for command 1. Kind-1 rows of table type 1 also go to syncListener
     * when it is set. Rows of kind 0 never enter the table. Other rows are added only while the
     * table's pendingChanges list is empty.
     */
    private void addRecord(String[] args) {
        DefinitionRecord def = new DefinitionRecord(args);
        if (syncListener != null && def.tableType == 1) {
            if (def.kind == 1) {
                syncListener.addObjectEntry(def);
            }
        }

        if (def.kind != 0) {
            NoteList changes = definitionTable.pendingChanges;
            if (changes.size() <= 0) {
                definitionTable.addItem(def);
            }
        }
    }

    /**
     * Blocks or unblocks the whole frame; the panel's root must be a SubscriberFrame, or the cast
     * fails.
     */
    private void setBusy(boolean busy) {
        SubscriberFrame view = (SubscriberFrame) SwingUtilities.getRoot(this);
        view.setBlocked(busy);
    }

    /**
     * Builds one column model per table type from DefinitionRecord's headers, classes and editable
     * flags, and starts the table on the type-2 model. Releasing a key or mouse button in the
     * table copies the selected row into the form. The table listener is registered with command
     * 100, the command handleFlag answers by calling fillFields.
     */
    private void buildTable() {
        String[] names = DefinitionRecord.getColumnHeaders(1);
        Class[] types = DefinitionRecord.getColumnClasses(1);
        boolean[] editable = DefinitionRecord.getColumnEditable(1);
        userColumns = new ObjectTableModel(names, 0, types, editable);

        names = DefinitionRecord.getColumnHeaders(0);
        types = DefinitionRecord.getColumnClasses(0);
        editable = DefinitionRecord.getColumnEditable(0);
        codeColumns = new ObjectTableModel(names, 0, types, editable);

        names = DefinitionRecord.getColumnHeaders(2);
        types = DefinitionRecord.getColumnClasses(2);
        editable = DefinitionRecord.getColumnEditable(2);
        defaultColumns = new ObjectTableModel(names, 0, types, editable);

        definitionTable = new ItemTable(defaultColumns);
        definitionTable.showEmptyRow = true;
        definitionTable.setName("Def");
        definitionTable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                fillFields();
            }
        });

        definitionTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                fillFields();
            }
        });
        definitionTable.setListener(this, 100);
        scrollPane.setViewportView(definitionTable);
    }

    /**
     * Imports a pattern file for the current subscriber's kind-0 stations. The chooser opens in
     * ./wzorce. A chooser result other than 0, or answer 1 from the confirmation dialog, cancels
     * before the frame is blocked. .WZ1 content is read with the platform charset and passed
     * through FileTextUtil.decode; any other file is read as UTF-16 (the 'Unicode' charset). Lines
     * starting with ';' and empty lines are skipped.
     */
    private void importWzFile() {
        SaveFileChooser chooser = new SaveFileChooser();
        chooser.setCurrentDirectory(new File("./wzorce"));
        chooser.addExtensionFilter(".WZ1"); // NOI18N
        chooser.addExtensionFilter(".WZ2"); // NOI18N

        int option = chooser.showOpenDialog(this);
        if (option != 0) {
            return;
        }

        int answer = Dialogs.showMessage(this, "headerDef_1", "messDef_3", 2);
        if (answer == 1) {
            return;
        }

        File chosen = chooser.getSelectedFile();
        String path = chosen.getAbsolutePath();

        setBusy(true);

        byte[] block;
        NoteList identList = document.identList;

        // Candidate stations for the '####' switch, in the order findAllWith returns them.
        Vector idents = identList.findAllWith(2, currentNode.abonentId);
        // Lines before the first '####' belong to the current station.
        Station owner = currentNode;
        String tail;
        String content;
        try {
            DataInputStream dataInput = new DataInputStream(new FileInputStream(path));
            block = new byte[dataInput.available()];
            dataInput.read(block);
            if (!path.endsWith(".WZ1")) {
                content = new String(block, "Unicode");
            } else {
                tail = new String(block);
                content = FileTextUtil.decode(tail);
            }

            dataInput.close();
            BufferedReader reader = new BufferedReader(new StringReader(content));
            String line = new String();

            StringBuffer buffer = new StringBuffer();
            // The loop runs until readLine returns null; the null check below ends that last pass.
            while (line != null) {
                line = reader.readLine();
                System.out.println(line);
                if (line == null) {
                    continue;
                }
                if (line.startsWith(";") || line.length() == 0) {
                    continue;
                }
                // "####" moves the following lines to the next kind-0 station with a higher id
                if (line.equals("####")) {
                    // Searches in list order, not for the smallest id. With owner id 5 and entries
                    // (kind 1, id 3), (kind 0, id 4), (kind 0, id 9), (kind 0, id 7), it picks 9.
                    // If no station qualifies, the rest of the file is ignored.
                    Station candidate = null;
                    int idx = 0;
                    while (idx < idents.size()) {
                        candidate = (Station) idents.get(idx);
                        if (candidate.kind == 0 && candidate.stationId > owner.stationId) {
                            break;
                        }
                        candidate = null;
                        idx++;
                    }

                    if (candidate == null) {
                        break;
                    }

                    owner = candidate;
                }

                // The '####' line itself also reaches the parser here. Lines that throw
                // NumberFormatException or NoSuchElementException while parsing are skipped
                // without notice.
                try {
                    DefinitionRecord def = new DefinitionRecord(new StringTokenizer(line, ":"));
                    def.ident = owner.stationId;
                    def.tableType = owner.kind;

                    // Each record is checked against the table as it stands, and the table already
                    // holds rows added earlier in this loop. So each file line is also tested
                    // against earlier lines of the same file.
                    boolean compatible = isCompatible(def, def);
                    if (compatible) {
                        buffer.append(def.toInsertSql());
                        definitionTable.addItem(def);
                    }
                } catch (NumberFormatException e) {

                } catch (NoSuchElementException e) {

                }
            }
            System.out.println(buffer);

            // All accepted inserts go to the database as one type-2 request after the whole file
            // is read; an empty buffer is still sent.
            DbRequest req = new DbRequest();
            req.type = 2;
            req.args = new Object[] {buffer.toString()};
            document.sendTask(req, this);

            definitionTable.refresh();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            setBusy(false);
        }
    }

    /**
     * Imports an ST file into the kind-1 stations it names. The user is asked to confirm (answer 1
     * cancels) only when the table has rows or dekodTable holds a zone other than '00'. The first
     * line selects the format: STAM-1 targets the current station, while STAM-2 lists hex idents
     * on its second line. Any other header ends the import through the IOException handler.
     */
    private void importStFile() {
        boolean dekodIsOnlyDefault = true;

        SaveFileChooser loadStFileChooser = new SaveFileChooser();
        loadStFileChooser.addExtensionFilter(".ST1");
        loadStFileChooser.addExtensionFilter(".ST2");

        int option = loadStFileChooser.showOpenDialog(this);
        if (option != 0) return;

        for (int i=0; i<dekodTable.items.size(); i++)
        {
            ZoneEntry entry = (ZoneEntry) dekodTable.items.get(i);
            if (!entry.zoneCode.equals("00"))
            {
                dekodIsOnlyDefault = false;
                break;
            }
        }
        if (definitionTable.items.size() > 0 || !dekodIsOnlyDefault )
        {
            int answer = Dialogs.showMessage(this, "headerDef_1", "messDef_2", 2);
            if (answer == 1 ) return ;
        }

        File chosen = loadStFileChooser.getSelectedFile();
        String path = chosen.getAbsolutePath();
        setBusy(true);

        ArrayList buffer = new ArrayList();
        try {
            LineNumberReader line = new LineNumberReader(new FileReader(path));
            line.setLineNumber(1);
            String text = line.readLine();
            Map idents = new HashMap();
            DefinitionRecord def;
            // STAM-2 example: a second line '1A:2B' gives keys and values 26 and 43.
            if (text.equals("STAM-1")) {
                idents.put(this.currentNode.stationId, this.currentNode.stationId);
            } else if (text.equals("STAM-2")) {
                text = line.readLine();
                StringTokenizer stringTokenizer = new StringTokenizer(text,":");
                while( stringTokenizer.hasMoreTokens() ) {
                    int ident = Integer.parseInt(stringTokenizer.nextToken(),16);
                    idents.put(ident,ident);
                }
            } else {
                throw new IOException("Invalid file");
            }

            // Matching stations are wiped and given a default zone here, before any definition
            // line is read. From here on the map goes from file ident to Station.
            idents = this.remapDefinitions(idents);
            while (text != null) {
                line.setLineNumber(1);
                text = line.readLine();
                if (text == null) {
                    continue;
                }
                StringTokenizer check = new StringTokenizer(text, ":");
                // Each .ST1 line must split into two colon-separated fields and each .ST2 line
                // into three; lines with any other count are skipped.
                if ((!path.endsWith(".ST1") || check.countTokens() == 2)
                && (!path.endsWith(".ST2") || check.countTokens() == 3)) {
                    StringTokenizer codes = check;
                    int ident;
                    // .ST1 lines are decoded with FileTextUtil.decode and split again, and always
                    // belong to the current station.
                    if (path.endsWith(".ST1")) {
                        text = FileTextUtil.decode(text);
                        codes = new StringTokenizer(text, ":");
                        ident = this.currentNode.stationId;
                    } else {
                        if (!path.endsWith(".ST2")) {
                            break;
                        }
                        // The .ST2 ident is hex, and idents the remap did not return are skipped.
                        // Because the map's keys equal the station ids, the parsed ident is also
                        // the id of the matched Station.
                        ident = Integer.parseInt(codes.nextToken(), 16);
                        Station station = (Station) idents.get(ident);
                        if (station == null) {
                            continue;
                        }
                    }
                    int kind;
                    String sS;
                    // The first field is a letter followed by three characters: 'W' gives kind 1,
                    // 'S' kind 0 (a zone), 'U' kind 2 and 'E' kind 3, and any other letter skips
                    // the line. For 'W123' the group code SS is '123' and the decode part is '23'.
                    String prefix = codes.nextToken();
                    String dekod = prefix.substring(0, 1);
                    if (dekod.equals("W")) {
                        kind = 1;
                    } else if (dekod.equals("S")) {
                        kind = 0;
                    } else if (dekod.equals("U")) {
                        kind = 2;
                    } else {
                        if (!dekod.equals("E")) {
                            continue;
                        }
                        kind = 3;
                    }
                    dekod = prefix.substring(2, 4);
                    sS = prefix.substring(1, 4);
                    text = codes.nextToken();
                    try{
                    if (kind == -1) {
                        continue;
                    } else if (kind == 0) {
                        ZoneEntry area = new ZoneEntry(ident, dekod, text);
                        dekodTable.addItem(area);
                        String[] args = new String[] {"INSERT", Integer.toString(ident), dekod, text, Integer.toString( 4 )};
                        DbRequest area_req = new DbRequest();
                        area_req.type = 11;
                        area_req.args = args;
                        document.sendTask(area_req, this);
                    } else {
                        // Other kinds become definition rows with code, decode and sub-code '00',
                        // the prefix's three characters as group code and the second field as
                        // name. They are collected and sent together after the loop. tableType
                        // comes from the current node, not from the matched station.
                        def = new DefinitionRecord();
                        def.tableType = currentNode.kind;
                        (def).ident = ident;
                        (def).kind = kind;
                        (def).code = "00";
                        (def).decodeValue = "00";
                        (def).subCode = "00";
                        (def).groupCode = sS;
                        (def).name = text;
                        buffer.add(def);
                    }
                } catch (NumberFormatException e) {

                }
                }
            }

            // sendRecords drops records that fail isCompatible, then each matched station's rows
            // are requested again and arrive through handleStrings. The final type-100 request has
            // this panel as done callback for command 100, so handleFlag runs fillFields, which
            // unblocks the frame.
            sendRecords(buffer);
            Collection values = idents.values();
            Iterator it = values.iterator();
            while (it.hasNext()) {
                Station dev = (Station) it.next();
                loadDefinitions(dev);
            }

            DbRequest req = new DbRequest();
            req.type = 100;
            req.setDoneCallback(this, 100);
            document.sendTask(req, this);
            return;
        } catch (IOException e) {
            // A missing file, an unknown header or any other I/O error prints a message and
            // unblocks the frame.
            System.out.println("brak pliku");
            setBusy(false);
        }
    }

    /**
     * Builds a map from file ident to kind-1 Station of the current subscriber. Each matched
     * station is wiped and its zones reset to a single default "00" zone. The zone DELETE and
     * INSERT both use the matched station's id, and the INSERT passes 16 as its last argument.
     */
    private HashMap remapDefinitions(Map pt) {
        HashMap table = new java.util.HashMap();
        NoteList identList = document.identList;

        Vector idents = identList.findAllWith(2, currentNode.abonentId);

        for (int idx = 0; idx < idents.size(); idx++) {
            Station dev = (Station) idents.get(idx);

            // Stations of any kind other than 1 are never matched.
            if (dev.kind != 1) {
                continue;
            }

            Integer mapped = (Integer) pt.get(dev.stationId);

            if (mapped != null) {
                table.put(mapped, dev);
                // Clears the station's rows in the table, in the map view (monitor mode) and in
                // the database.
                deleteIdentRows(dev);

                // only the zones of this station go
                Vector zones = dekodTable.items.findAllWith(dev.stationId);
                for (int z = 0; z < zones.size(); z++)
                    dekodTable.prepareChange(null, zones.get(z));
                // Both tables apply their pending changes before the default zone is added back.
                definitionTable.flushChanges(false);

                dekodTable.flushChanges(false);

                String[] args = {"DELETE", Integer.toString( dev.stationId ), "-1"};
                DbRequest area_req = new DbRequest();
                area_req.type = 11;
                area_req.args = args;
                document.sendTask(area_req, this);

                // The default zone's description is the translated 'default' text.
                String zone = Translations.getText("panel_dzialania", "default");
                ZoneEntry area = new ZoneEntry(dev.stationId, "00", zone);
                dekodTable.addItem(area);
                String[] args2 = { "INSERT", Integer.toString( dev.stationId ), area.zoneCode, area.zoneDescription, Integer.toString( 16 ) };
                DbRequest area_req2 = new DbRequest();
                area_req2.type = 11;
                area_req2.args = args2;
                document.sendTask(area_req2, this);
            }
        }

        return table;
    }

    /**
     * Switches the panel to another station: its kind decides the columns, visible fields and
     * combo entries, and the table is filtered to its id. A null node gives a blank Station and a
     * null filter. applyKindLayout leaves every edit field disabled until fillFields runs.
     */
    public final void setSelection(Station node) {
        setCurrentNode(node);
        applyKindLayout();
        Object[] values = null;
        if (node != null) {
            int ident = node.stationId;
            values = new Object[] {ident};
        }

        definitionTable.filter = values;
        populateKindCombo();

        definitionTable.refresh();
    }

    /**
     * Builds a record from the form. An empty combo selection gives kind 0, and the table type is
     * the current station's kind. The record has no ID; updateDefinition copies it from the
     * target.
     */
    private DefinitionRecord readFields() {
        DefinitionRecord obj = new DefinitionRecord();

        obj.ident = currentNode.stationId;
        obj.code = codeField.getText();
        obj.decodeValue = decodeField.getText();

        ComboItem item = (ComboItem) kindCombo.getSelectedItem();
        if (item != null) {
            obj.kind = item.value;
        } else {
            (obj).kind = 0;
        }

        obj.tableType = currentNode.kind;
        obj.subCode = zoneField.getText();
        obj.groupCode = cccField.getText();
        obj.name = nameField.getText();

        return obj;
    }

    /**
     * The table's selected row decides the action: none means insert, with the new row read back,
     * and otherwise that row is updated. Validation and compatibility failures show a dialog built
     * from the exception's header, message and severity, and unblock the frame. On success the
     * frame is not unblocked here.
     */
    private void submitForm() {
        DefinitionRecord def = readFields();
        DefinitionRecord target = (DefinitionRecord) definitionTable.getSelectedItem();
        setBusy(true);
        try {
            def.validate();
            if (target == null) {
                insertDefinition(def,true);
            } else {
                updateDefinition(def,target);
            }
        } catch (InputValidationException e) {
            Dialogs.showMessage(this, e.header, e.getMessage(), e.severity);
            setBusy(false);
        }
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * Delete is enabled only while a row is selected (see updateButtons), which keeps resource
     * non-null when reached from the button.
     */
    private void deleteSelected() {
        setBusy(true);
        DefinitionRecord resource = (DefinitionRecord) definitionTable.getSelectedItem();
        deleteDefinition(resource);
    }

    /**
     * Fills the form from the row still selected, then moves the table to its default selection
     * and turns off Delete and Repeat. A following Save chooses insert or update from the new
     * selection.
     */
    private void clearEditor() {
        fillFields();
        definitionTable.selectDefault();
        updateButtons(null);
    }

    /**
     * Deletes every row of the current station after confirmation; any answer other than 0
     * cancels.
     */
    private void clearIdentDefs() {
        int answer = Dialogs.showMessage(this, "headerDef_1", "messDef_1", 2);
        if (answer != 0) {
            return;
        }

        setBusy(true);
        deleteIdentRows(currentNode);
    }

    /**
     * Joins the insert SQL of every record that passes isCompatible into one type-2 request.
     * Rejected records only print a message, and the request is sent even when all are rejected.
     */
    public final void sendRecords(ArrayList defs) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < defs.size(); i++) {
            DefinitionRecord def = (DefinitionRecord) defs.get(i);
            boolean compatible = isCompatible(def,def);
            if (compatible) {
                buffer.append(def.toInsertSql());
            } else {
                System.out.println("Ominiety kod");
            }
        }
        DbRequest req = new DbRequest();
        req.type = 2;
        req.args = new Object[] {buffer.toString()};
        document.sendTask(req, this);
    }

    /**
     * With isOne, the request also carries the table name 'def' and a select template for the
     * inserted rowid, and callback 1 lets the read-back row reach addRecord. The doubled %%
     * survives String.format as a single %d: table type 1 gives 'SELECT *, 1 FROM def WHERE
     * rowid=%d'. Without isOne, only the insert runs.
     */
    private void insertDefinition(DefinitionRecord def, boolean isOne) throws InputValidationException {
        boolean compatible = isCompatible(def,def);
        if (!compatible) {
            throw new InputValidationException("inputHeader", "inputMessDef_1");
        }

        String sqlString = def.toInsertSql();
        if (Dokument.isMonitorMode()) {
            syncListener.addObjectEntry(def);
        }

        DbRequest req = new DbRequest();
        req.type = 2;
        req.setDoneCallback(definitionTable, 100);
        if( isOne )
        {
            req.setCallback( this, 1 );
            String query = String.format("SELECT *, %d FROM def WHERE rowid=%%d",def.tableType);
            req.args = new Object[] {sqlString,"def",query};
        }
        else
        {
            req.args = new Object[] {sqlString};
        }
        document.sendTask(req, this);
    }

    /**
     * Checks the edited record against the table relative to the row it replaces. It then builds
     * an UPDATE by id, with every text value passed through quoteSql; a name such as door's is
     * sent as 'door''s'.
     */
    private void updateDefinition(DefinitionRecord def, DefinitionRecord target) throws InputValidationException {
        boolean compatible = isCompatible(def,target);
        if (!compatible) {
            throw new InputValidationException("inputHeader", "inputMessDef_1");
        }

        String sqlString = String.format("UPDATE Def SET typ='%d', SS='%s', dekod='%s', kod='%s', CCC='%s', nazwa='%s' WHERE id=%d",
                def.kind,
                quoteSql(def.subCode),
                quoteSql(def.decodeValue),
                quoteSql(def.code),
                quoteSql(def.groupCode),
                quoteSql(def.name),
                target.ID);
        (def).ID = target.ID;

        // prepareChange puts the new record, which now carries the target's ID, in the target's
        // place.
        definitionTable.prepareChange(def, target);

        if (Dokument.isMonitorMode()) {
            syncListener.replaceObjectEntry(def, target);
        }

        DbRequest req = new DbRequest();
        req.type = 3;
        req.setDoneCallback(definitionTable, 100);
        req.args = new Object[] {sqlString};

        document.sendTask(req, this);
    }

    // Doubles single quotes so the value can sit inside an SQL string literal.
    private static String quoteSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Marks the row for removal in the table and, in monitor mode, in the map view, then sends the
     * DELETE by id with the table as done callback.
     */
    private void deleteDefinition(DefinitionRecord target) {
        String query = String.format("DELETE FROM Def WHERE id=%d;", target.ID);

        definitionTable.prepareChange(null, target);

        if (Dokument.isMonitorMode()) {
            syncListener.removeObjectEntry(target);
        }

        DbRequest req = new DbRequest();
        req.type = 4;
        req.setDoneCallback(definitionTable, 100);
        req.args = new Object[] {query};

        document.sendTask(req, this);
    }

    /**
     * Removes the station's rows from the in-memory list at once, then from the map view in
     * monitor mode and from the database by ident. The done callback goes to the table with
     * command 101.
     */
    private void deleteIdentRows(Station node) {
        String query = String.format("DELETE FROM Def WHERE ident='%d';", node.stationId);

        removeIdentRows(node);

        if (Dokument.isMonitorMode()) {
            syncListener.removeObjectsWithIdent(node.stationId);
        }

        DbRequest req = new DbRequest();
        req.type = 4;
        req.setDoneCallback(definitionTable, 101);
        req.args = new Object[] {query};
        document.sendTask(req, this);
    }

    /**
     * Moves in-memory rows from one station id to another without any database request. The list's
     * filterValues stay set to the old id afterwards.
     */
    public final void reassignIdent(Station newNode, Station oldNode) {
        NoteList list = definitionTable.items;
        list.filterValues = new Object[] { oldNode.stationId };

        Vector matches = list.findAllMatches();
        for (int i = 0; i < matches.size(); i++) {
            DefinitionRecord obj = (DefinitionRecord) matches.get(i);
            obj.ident = newNode.stationId;
        }
    }

    /**
     * Matches are collected before any removal, so removing items does not disturb the search.
     * filterValues stay set to the station id afterwards.
     */
    public final void removeIdentRows(Station node) {
        NoteList list = definitionTable.items;
        list.filterValues = new Object[] {node.stationId};

        Vector matches = list.findAllMatches();
        for (int i = 0; i < matches.size(); i++) {
            list.remove( (DefinitionRecord) matches.get(i) );
        }
    }

    /**
     * Sets the value label for the chosen kind. For a kind-1 station it names combo value 1, 2 or
     * 3 and is blank otherwise. For a kind-0 station it always shows the code text, and the decode
     * field is enabled only for kind 5. Focus is saved first and handed back at the end.
     */
    private void updateKindLabels() {
        JComponent value;
        try {
            value = (JComponent) FocusManager.getCurrentManager().getFocusOwner();
        } catch (ClassCastException e) {
            // When the focus owner is not a JComponent, the tabbed pane four parents up takes the
            // focus instead, so this needs that exact parent chain.
            JTabbedPane pane2 = (JTabbedPane) getParent().getParent().getParent().getParent();
            value = pane2;
        }

        int kind = -1;
        if( (ComboItem) kindCombo.getSelectedItem() != null )
        {
            kind = ((ComboItem) kindCombo.getSelectedItem()).value;
        }
        if (currentNode.kind == 1) {
            switch (kind) {
                case 1 :
                    valueLabel.setText(Translations.getText("panel_definicje", "wejscie"));
                    break;
                case 2 :
                    valueLabel.setText(Translations.getText("panel_definicje", "uzytkownik"));
                    break;
                case 3 :
                    valueLabel.setText(Translations.getText("panel_definicje", "ekspadner"));
                    break;
                default :
                    valueLabel.setText("");
                    break;
            }
        } else if( currentNode.kind == 0) {
            decodeField.setEnabled(false);
            valueLabel.setText(Translations.getText("panel_definicje", "kod"));
            if( kind == 5 )
            {
                decodeField.setEnabled(true);
            }
        }

        if (value != null) {
            value.grabFocus();
        }
    }

    /**
     * The panel's grandparent must be a JTabbedPane, and the user-code tab is added to it only for
     * kind 1. Kind 0 shows the decode and code fields, kind 1 only the CCC field, kind 2 only the
     * code field. Each case also sets its column model and the download caption, and any other
     * kind changes none of these. Every edit field ends disabled.
     */
    private void applyKindLayout() {
        JTabbedPane pane = (JTabbedPane) getParent().getParent();
        int kind = 2;
        if (currentNode != null) {
            kind = currentNode.kind;
        }
        switch (kind) {
            case 0 :
                definitionTable.setRowModel(codeColumns);
                decodeLabel.setVisible(true);
                decodeField.setVisible(true);
                codeField.setVisible(true);
                cccField.setVisible(false);
                downloadButton.setText(Translations.getText("button", "pattern"));
                pane.remove(userCodePanel);
                break;
            case 1 :
                definitionTable.setRowModel(userColumns);
                decodeLabel.setVisible(false);
                decodeField.setVisible(false);
                codeField.setVisible(false);
                cccField.setVisible(true);
                downloadButton.setText(Translations.getText("button", "dload"));
                // Adds the tab only when it is not showing, and only then hands it the station.
                if( !userCodePanel.isShowing() )
                {
                    pane.add(Translations.getText("tab_ident", "user_code"), userCodePanel);
                    userCodePanel.setStation(currentNode);
                }
                break;
            case 2 :
                decodeLabel.setVisible(false);
                decodeField.setVisible(false);
                codeField.setVisible(true);
                cccField.setVisible(false);
                downloadButton.setText(Translations.getText("button", "pattern"));
                definitionTable.setRowModel(defaultColumns);
                pane.remove(userCodePanel);
                break;
        }
        kindCombo.setEnabled(false);
        decodeField.setEnabled(false);
        zoneField.setEnabled(false);
        codeField.setEnabled(false);
        cccField.setEnabled(false);
        nameField.setEnabled(false);
    }

    /**
     * Copies the selected row into the form, or writes the defaults ('00', '000', empty name, no
     * kind) when nothing is selected. Fields are editable unless the station is kind 2. The decode
     * field is left to updateKindLabels. Setting the combo fires onKindChanged, which enables
     * Save, so Save is disabled last. The frame is also unblocked here.
     */
    public final void fillFields() {
        boolean flag = currentNode.kind != 2;

        kindCombo.setEnabled(flag);
        zoneField.setEnabled(flag);
        nameField.setEnabled(flag);
        cccField.setEnabled(flag);
        codeField.setEnabled(flag);

        DefinitionRecord def = (DefinitionRecord) definitionTable.getSelectedItem();
        if (def != null) {
            decodeField.setText(def.decodeValue);
            zoneField.setText( def.subCode );
            cccField.setText(def.groupCode);
            codeField.setText(def.code);
            nameField.setText(def.name);
            int index = ComboItem.indexOfValue(kindCombo, def.kind);
            kindCombo.setSelectedIndex(index);
        } else {
            decodeField.setText("00");
            zoneField.setText("00");
            kindCombo.setSelectedIndex( -1 );
            cccField.setText("000");
            codeField.setText("00");
            nameField.setText("");
        }

        updateButtons(def);
        setBusy(false);
        setSaveEnabled(false);
    }

    /**
     * Kind-0 stations offer kinds 1 to 8, kind-1 stations kinds 1 to 3, and every other kind an
     * empty combo. Each label comes from DefinitionRecord.labelFor(station kind, value). Adding
     * the first item selects it, which fires the item listener.
     */
    private void populateKindCombo() {
        kindCombo.removeAllItems();
        switch (currentNode.kind) {
            case 0 :
                ComboItem item;
                item = new ComboItem(1, DefinitionRecord.labelFor(0, 1));
                (kindCombo).addItem(item);
                item = new ComboItem(2, DefinitionRecord.labelFor(0, 2));
                (kindCombo).addItem(item);
                item = new ComboItem(3, DefinitionRecord.labelFor(0, 3));
                (kindCombo).addItem(item);
                item = new ComboItem(4, DefinitionRecord.labelFor(0, 4));
                (kindCombo).addItem(item);
                item = new ComboItem(5, DefinitionRecord.labelFor(0, 5));
                (kindCombo).addItem(item);
                item = new ComboItem(6, DefinitionRecord.labelFor(0, 6));
                (kindCombo).addItem(item);
                item = new ComboItem(7, DefinitionRecord.labelFor(0, 7));
                (kindCombo).addItem(item);
                item = new ComboItem(8, DefinitionRecord.labelFor(0, 8));
                (kindCombo).addItem(item);
                break;
            case 1 :
                item = new ComboItem(1, DefinitionRecord.labelFor(1, 1));
                (kindCombo).addItem(item);
                item = new ComboItem(2, DefinitionRecord.labelFor(1, 2));
                (kindCombo).addItem(item);
                item = new ComboItem(3, DefinitionRecord.labelFor(1, 3));
                (kindCombo).addItem(item);
                break;
        }
    }

    /**
     * Download and Save depend on the station kind, Delete and Repeat need a selected row, and
     * Clear needs more than one table row.
     */
    private void updateButtons(DefinitionRecord def) {
        boolean active = def != null;
        boolean flag2 = currentNode.kind != 2;

        downloadButton.setEnabled(flag2);
        saveButton.setEnabled(flag2);
        deleteButton.setEnabled(active);
        repeatButton.setEnabled(active);

        if ((definitionTable.getRowCount()) > 1) {
            clearButton.setEnabled(true);
        } else {
            clearButton.setEnabled(false);
        }
    }

    /**
     * Returns false as soon as def.hasConflict(row, target) returns false for any table row, and
     * true for an empty table. Inserts pass the record itself as target, while updates pass the
     * row being replaced.
     */
    private boolean isCompatible(DefinitionRecord def, DefinitionRecord target) {
        boolean compatible = true;
        int amount = definitionTable.getItemCount();
        for (int idx = 0; idx < amount; idx++) {
            if (!def.hasConflict((DefinitionRecord) definitionTable.getItem(idx), target)) {
                compatible = false;
                break;
            }
        }
        return compatible;
    }

    /**
     * A null node becomes a new Station, so currentNode is never null after this call.
     */
    private void setCurrentNode(Station node) {
        if (node == null) {
            node = new Station();
        }
        currentNode = node;
    }

    /**
     * Command 1 carries one result row; any other command returns false.
     */
    public final boolean handleStrings(int command, String[] values) {
        boolean handled = true;
        switch (command) {
            case 1 :
                addRecord(values);
                break;
            default :
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * This panel takes no byte, vector or object results; returning false reports them as
     * unhandled.
     */
    public final boolean handleBytes(int command, byte[] bytes, Object raw) {
        return false;
    }

    public final boolean handleVector(int command, Vector items) {
        return false;
    }

    /**
     * Command 100 marks a finished request, and the form is refilled from the current selection.
     */
    public final boolean handleFlag(int command, boolean active) {
        boolean handled = true;
        switch (command) {
            case 100 :
                fillFields();
                break;
            default :
                handled = false;
                break;
        }
        return handled;
    }

    public final boolean handleObjects(int command, Object[] raw) {
        return false;
    }

    
    /**
     * These static dispatchers let the anonymous listeners in buildUi reach the private handlers;
     * the events themselves are not used.
     */
    public static void dispatchDelete(DefinitionPanel view, ActionEvent event) {
        view.onDeleteClick();
    }

    
    public static void dispatchClear(DefinitionPanel view, ActionEvent event) {
        view.onClearClick();
    }

    
    public static void dispatchRepeat(DefinitionPanel view, ActionEvent event) {
        view.onRepeatClick();
    }

    
    public static void dispatchSave(DefinitionPanel view, ActionEvent event) {
        view.onSaveClick();
    }

    
    public static void dispatchImport(DefinitionPanel view, ActionEvent event) {
        view.onImportClick();
    }

    
    public static void dispatchDecodeFocus(DefinitionPanel view, FocusEvent event) {
        view.resetDecodeCaret();
    }

    
    public static void dispatchDecodeKey(DefinitionPanel view, java.awt.event.KeyEvent event) {
        view.onDecodeTyped();
    }

    
    public static void dispatchZoneFocus(DefinitionPanel view, FocusEvent event) {
        view.resetZoneCaret();
    }

    
    /**
     * Pads the zone code when focus leaves the field.
     */
    public static void dispatchZoneFocusLost(DefinitionPanel view, java.awt.event.FocusEvent event) {
        view.padZone();
    }

    
    public static void dispatchZoneKey(DefinitionPanel view, java.awt.event.KeyEvent event) {
        view.onZoneTyped();
    }

    
    public static void dispatchCodeFocus(DefinitionPanel view, FocusEvent event) {
        view.resetCodeCaret();
    }

    
    public static void dispatchCodeKey(DefinitionPanel view, java.awt.event.KeyEvent event) {
        view.onCodeTyped();
    }

    
    public static void dispatchCccFocus(DefinitionPanel view, FocusEvent event) {
        view.resetCccCaret();
    }

    
    public static void dispatchCccKey(DefinitionPanel view, java.awt.event.KeyEvent event) {
        view.onCccTyped();
    }

    
    /**
     * Also fires on combo changes made by code, such as those in fillFields and populateKindCombo.
     */
    public static void dispatchKindChange(DefinitionPanel view, java.awt.event.ItemEvent event) {
        view.onKindChanged();
    }

    
    public static void dispatchNameKey(DefinitionPanel view, java.awt.event.KeyEvent event) {
        view.onNameTyped();
    }
}
