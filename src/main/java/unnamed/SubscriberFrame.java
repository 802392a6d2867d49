package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.MaskFormatter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The frame is both the DataListener that receives rows, flags and objects for the requests it
 * sends with itself as target, and the MessageHandler whose handleRequest forwards a request to
 * db, whose getCode returns the subscriber id and whose reset does nothing.
 */
public final class SubscriberFrame extends BaseFrame implements DataListener, MessageHandler
{
    /**
     * Child panels created in the constructor before initComponents; each of them except planPanel
     * takes the shared Dokument, and the constructor links cidPanel into definitionPanel as its
     * userCodePanel.
     */
    private CodeCidPanel cidPanel;
    private MapEditorPanel planPanel;
    private TestEditorPanel testEditor;
    private AlarmFaultPanel alarmPanel;
    private TimeZoneActionPanel settingsPanel;
    private DefinitionPanel definitionPanel;
    private EthmPanel actionPanel;

    /**
     * Each ItemTable is built from the ObjectTableModel beside it in its init method; the tables
     * keep their own item lists and filters, and the move and remove helpers further down edit
     * those item lists directly when a station or zone changes.
     */
    private ItemTable identTable;
    private ObjectTableModel identModel;
    private ItemTable zoneTable;
    private ObjectTableModel zoneModel;
    private ItemTable timeZoneTable;
    private ObjectTableModel timeZoneModel;
    private ItemTable timeZoneExTable;
    private ObjectTableModel timeZoneExModel;
    /**
     * The GSM numbers have no visible table: this NoteList holds the GsmTel entries, and every
     * lookup first sets filterValues to a station id because that filter is state shared by the
     * next findFirstMatch or findAllMatches call, whoever makes it.
     */
    public NoteList gsmTable;
    private ItemTable smsTable;
    private ObjectTableModel smsModel;
    private ItemTable vavTable;
    private ObjectTableModel vavModel;
    private ItemTable vavDefTable;
    private ObjectTableModel vavDefModel;

    /**
     * The record being edited; onSubscriberRow and saveAsTemplate replace it, and its id keys
     * every subscriber-wide query sent from init and the load methods.
     */
    private TableRecord subscriber;
    /**
     * True when the subscriber is already stored: it enables the Plany and Identyfikatory tabs,
     * makes saveSubscriber update rather than insert, and decides in close whether the list entry
     * is removed. onSubscriberRow resets it from whether the returned number is above zero.
     */
    private boolean editMode;
    /**
     * Static so the static isIdentUnique can read db.identList; each constructor call overwrites
     * it with the Dokument passed in, so all open frames share the last one given.
     */
    public static Dokument db;
    /**
     * List window whose subscriberTable is refreshed and reselected by fillFields, whose entry is
     * replaced by onSubscriberRow, and which receives the STOP request sent by close.
     */
    private SubscriberListFrame parentFrame;

    /**
     * Makes the three omit radio buttons mutually exclusive; readSubscriber turns the selected one
     * into one bit of the bypass value.
     */
    private ButtonGroup omitGroup;
    private JButton timeClearButton;
    private JButton exClearButton;
    private JButton timeRepeatButton;
    private JButton exRepeatButton;
    private JButton timeDeleteButton;
    private JButton exDeleteButton;
    private JButton timeSaveButton;
    private JButton exSaveButton;
    private JButton smsDeleteButton;
    private JButton smsSaveButton;
    private JButton copyFromButton;
    private JButton addButton;
    private JButton deleteButton;
    private JButton saveIdentButton;
    private JButton clearButton;
    private JButton saveButton;
    private JButton saveTemplateButton;
    private JButton gsmSaveButton;
    private JButton vavDefDeleteButton;
    private JButton vavDefSaveButton;
    private JButton vavDeleteButton;
    private JButton vavSaveButton;
    private JButton passwordHashButton;
    private JButton zoneDeleteButton;
    private JButton zoneSaveButton;
    private JCheckBox activeBox;
    private JCheckBox confirmBox;
    private JCheckBox exactBox;
    private JCheckBox omitFailureBox;
    private JCheckBox easyServeBox;
    private JCheckBox activeVavBox;
    private JCheckBox removeDateBox;
    private JCheckBox standbyControlBox;
    private JComboBox toDayCombo;
    private JComboBox fromDayCombo;
    private JComboBox stateCombo;
    private JComboBox exStateCombo;
    private JComboBox vavInputCombo;
    private JComboBox identTypeCombo;
    private JComboBox priorityCombo;
    private JLabel activeLabel;
    private JLabel addressLabel;
    private JLabel confirmLabel;
    private JLabel validToLabel;
    private JLabel validFromLabel;
    private JLabel stateLabel;
    private JLabel exStateLabel;
    private JLabel codeLabel;
    private JLabel textLabel;
    private JLabel idLabel;
    private JLabel identLabel;
    private JLabel typeLabel;
    private JLabel infoLabel;
    private JLabel nameLabel;
    private JLabel lpLabel;
    private JLabel omitTimeLabel;
    private JLabel priorityLabel;
    private JLabel phoneLabel;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JLabel vavActiveLabel;
    private JLabel vavCodeLabel;
    private JLabel vavIdLabel;
    private JLabel vavInputLabel;
    private JLabel loginLabel;
    private JLabel passwordLabel;
    private JLabel descLabel;
    private JLabel zoneLabel;
    private JLabel installerLabel;
    private JMenu menu;
    private JMenuBar menuBar;
    private JPanel southPanel;
    private JPanel zoneFormPanel;
    private JPanel identButtonsPanel;
    private JPanel gsmWestPanel;
    private JPanel vavWestPanel;
    private JPanel vavInputPanel;
    private JPanel timeZonePanel;
    private JPanel gsmCenter;
    private JPanel gsmFieldsPanel;
    private JPanel omitAbsPanel;
    private JPanel omitPanel;
    private JPanel vavFormPanel;
    private JPanel actionsPanel;
    private JPanel exActionPanel;
    private JPanel definitionsPane;
    private JPanel ethmWrapPanel;
    private JPanel timeDefFieldsPanel;
    private JPanel timeExFieldsPanel;
    private JPanel gsmPanel;
    private JPanel timeZoneTabPanel;
    private JPanel zoneTabsPanel;
    private JPanel plansPanel;
    private JPanel identPlansPanel;
    private JPanel identInfoPanel;
    private JPanel generalPanel;
    private JPanel omitGroupPanel;
    private JPanel gsmButtonsPanel;
    private JPanel testPanel;
    private JPanel dailyPanel;
    private JPanel fromToPanel;
    private JPanel fromDayPanel;
    private JPanel toDayPanel;
    private JPanel timeDefPanel;
    private JPanel timeExPanel;
    private JPanel vavPanel;
    private JPanel vavBottomPanel;
    private JPanel timeTabsPanel;
    private JRadioButton noOmitRadio;
    private JRadioButton sameCodeRadio;
    private JRadioButton sameCodeGroupRadio;
    private JScrollPane mainScroll;
    private JScrollPane infoScroll;
    private JScrollPane gsmScroll;
    private JScrollPane planScroll;
    private JScrollPane timeZoneScroll;
    private JScrollPane exScroll;
    private JScrollPane vavScroll;
    private JScrollPane vavDefScroll;
    private JScrollPane zoneScroll;
    private JSpinner toTimeSpinner;
    private JSpinner validToSpinner;
    private JSpinner fromTimeSpinner;
    private JSpinner validFromSpinner;
    private JSpinner dailyFromSpinner;
    private JSpinner dailyToSpinner;
    private JSpinner validDateSpinner;
    private JTabbedPane mainTabs;
    private JTabbedPane identTabs;
    private JTabbedPane timeTabs;
    private JTabbedPane zoneTabs;
    private JTextField addressField;
    private JFormattedTextField smsCodeField;
    private JFormattedTextField smsShortCodeField;
    private JTextField textField;
    private JFormattedTextField gsmPhoneField;
    private JFormattedTextField identCodeField;
    private JTextPane infoPane;
    private JTextField installerField;
    private JTextField idField;
    private JTextField nameField;
    private JTextField lpField;
    private JTextField skipTimeField;
    private JTextField phoneField;
    private JFormattedTextField vavCodeField;
    private JFormattedTextField vavIdField;
    private JTextField loginField;
    private JFormattedTextField vavHourField;
    private JTextField passwordField;
    private JFormattedTextField zoneCodeField;
    private JTextField descField;

    public SubscriberFrame(SubscriberListFrame parent, TableRecord subscriber, Dokument db, boolean edit)
    {
        // Passes an empty title and an icon path to BaseFrame; updateTitle sets the real title
        // from the subscriber name once fillFields runs.
        super("", "Icony/Frame/frameEditSub.png");
        parentFrame = parent;
        // Overwrites the static Dokument shared by every SubscriberFrame, so static helpers see
        // the document of the frame built last.
        SubscriberFrame.db = db;
        this.subscriber = subscriber;
        editMode = edit;
        // The child panels must exist before initComponents, because it adds planPanel to mainTabs
        // directly, and before the table setup, because initZoneTable hands zoneTable to
        // definitionPanel as its dekodTable.
        planPanel = new MapEditorPanel(this, true);
        actionPanel = new EthmPanel(db, null);
        testEditor = new TestEditorPanel(db, null);
        alarmPanel = new AlarmFaultPanel(db, null);
        settingsPanel = new TimeZoneActionPanel(db, null);
        cidPanel = new CodeCidPanel(db, true);
        definitionPanel = new DefinitionPanel(db);
        // Only in monitor mode does definitionPanel get planPanel as its syncListener; otherwise
        // that field is not set here.
        if (Dokument.isMonitorMode())
            definitionPanel.syncListener = planPanel;
        definitionPanel.userCodePanel = cidPanel;
        initComponents();
        // The child panels are added only now because the wrapper panels that host them are
        // created inside initComponents.
        testPanel.add(testEditor);
        ethmWrapPanel.add(actionPanel);
        actionsPanel.add(alarmPanel);
        exActionPanel.add(settingsPanel);
        definitionsPane.add(definitionPanel);
        registerHelpIds();
        // Fixed size and position applied after pack(); calling setLocation also turns off the
        // platform placement requested in initComponents.
        setSize(800, 660);
        setLocation(0, 115);
        installMaskFormatters();
        initSpinners();
        // setLabelTexts also fills priorityCombo with 0 to 9 and identTypeCombo with its three
        // kinds. fillFields, called at the end, selects an index in priorityCombo, and
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index at or beyond the
        // item count, so the items must be added first.
        setLabelTexts();
        setInputVerifiers();
        setMnemonics();
        initDayCombos();
        planPanel.updateDefaultButton();
        // Tables are built after initComponents because each one is placed into a scroll pane
        // created there, and initIdentTable reads db.identList, which the constructor has just
        // set.
        initIdentTable();
        initZoneTable();
        initTimeZoneTable();
        initTimeZoneExTable();
        initSmsTable();
        initGsmList();
        initVavInputs();
        initVavTable();
        initVavDefTable();
        // A new subscriber starts with the Plany and Identyfikatory tabs disabled; onSubscriberRow
        // enables them once the database returns a record with a number above zero.
        setTabsEnabled(editMode);
        // In edit mode init sends all loading queries, and the window is shown from handleFlag id
        // 100, the done callback of the last query that init sends; a new subscriber is shown at
        // once.
        if (editMode)
        {
            init();
        }
        else
            showFrame();
        // The video verification tab (index 5) is enabled by the server's video verification switch.
        identTabs.setEnabledAt(5, Dokument.isVideoVerification());
        // Copies subscriber into the form now; onWindowOpened calls fillFields a second time when
        // the window opens, after init's history and number update have been queued.
        fillFields();
    }

    @Override
    public final void destroy()
    {
        // dispose posts a WINDOW_CLOSED event, and the listener added in initComponents turns it
        // into close, which unregisters the frame and sends the STOP request.
        dispose();
    }

    private void setTabsEnabled(boolean enabled)
    {
        // By the order of the addTab calls in initComponents, index 1 is the Plany tab holding
        // planPanel and index 2 the Identyfikatory tab holding identPlansPanel; tab 0, the general
        // data, is always enabled.
        mainTabs.setEnabledAt(1, enabled);
        mainTabs.setEnabledAt(2, enabled);
    }

    private void updateTitle()
    {
        // The title is the translated label followed by the subscriber name, so with the label
        // "Abonent" and the name "Shop 12" it reads "Abonent: Shop 12".
        String title = Translations.getText("panel_ogolne", "abonent");
        setTitle(String.format("%1$s: %2$s", title, subscriber.name));
    }

    /**
     * Builds the whole widget tree in one pass; most editing controls start disabled and are
     * enabled later by setGeneralEnabled, setIdentEditEnabled and the selection methods, and most
     * texts set here are replaced by setLabelTexts.
     */
    private void initComponents()
    {
        new ButtonGroup();
        new ButtonGroup();
        new ButtonGroup();
        omitGroup = new ButtonGroup();
        menuBar = new JMenuBar();
        menu = new JMenu();
        clearButton = new JButton();
        mainScroll = new JScrollPane();
        mainTabs = new JTabbedPane();
        generalPanel = new JPanel();
        identInfoPanel = new JPanel();
        idLabel = new JLabel();
        activeLabel = new JLabel();
        activeBox = new JCheckBox();
        nameLabel = new JLabel();
        nameField = new JTextField();
        addressLabel = new JLabel();
        addressField = new JTextField();
        phoneLabel = new JLabel();
        phoneField = new JTextField();
        priorityCombo = new JComboBox<>();
        priorityLabel = new JLabel();
        installerLabel = new JLabel();
        installerField = new JTextField();
        infoLabel = new JLabel();
        infoScroll = new JScrollPane();
        infoPane = new JTextPane();
        idField = new JTextField();
        lpLabel = new JLabel();
        lpField = new JTextField();
        omitPanel = new JPanel();
        omitAbsPanel = new JPanel();
        easyServeBox = new JCheckBox();
        omitGroupPanel = new JPanel();
        omitTimeLabel = new JLabel();
        skipTimeField = new JTextField();
        noOmitRadio = new JRadioButton();
        sameCodeRadio = new JRadioButton();
        sameCodeGroupRadio = new JRadioButton();
        omitFailureBox = new JCheckBox();
        southPanel = new JPanel();
        saveTemplateButton = new JButton();
        saveButton = new JButton();
        identPlansPanel = new JPanel();
        plansPanel = new JPanel();
        planScroll = new JScrollPane();
        identButtonsPanel = new JPanel();
        addButton = new JButton();
        deleteButton = new JButton();
        identCodeField = new JFormattedTextField();
        identTypeCombo = new JComboBox<>();
        identLabel = new JLabel();
        typeLabel = new JLabel();
        saveIdentButton = new JButton();
        confirmBox = new JCheckBox();
        confirmLabel = new JLabel();
        copyFromButton = new JButton();
        identTabs = new JTabbedPane();
        definitionsPane = new JPanel();
        timeTabsPanel = new JPanel();
        timeZonePanel = new JPanel();
        zoneTabsPanel = new JPanel();
        zoneFormPanel = new JPanel();
        zoneLabel = new JLabel();
        descLabel = new JLabel();
        zoneCodeField = new JFormattedTextField();
        descField = new JTextField();
        zoneSaveButton = new JButton();
        zoneDeleteButton = new JButton();
        standbyControlBox = new JCheckBox();
        zoneScroll = new JScrollPane();
        zoneTabs = new JTabbedPane();
        actionsPanel = new JPanel();
        timeZoneTabPanel = new JPanel();
        timeTabs = new JTabbedPane();
        timeDefPanel = new JPanel();
        timeDefFieldsPanel = new JPanel();
        stateLabel = new JLabel();
        stateCombo = new JComboBox<>();
        timeSaveButton = new JButton();
        timeDeleteButton = new JButton();
        timeClearButton = new JButton();
        timeRepeatButton = new JButton();
        fromDayPanel = new JPanel();
        fromDayCombo = new JComboBox<>();
        fromTimeSpinner = new JSpinner();
        toDayPanel = new JPanel();
        toDayCombo = new JComboBox<>();
        toTimeSpinner = new JSpinner();
        timeZoneScroll = new JScrollPane();
        timeExPanel = new JPanel();
        timeExFieldsPanel = new JPanel();
        exStateLabel = new JLabel();
        exStateCombo = new JComboBox<>();
        exDeleteButton = new JButton();
        exClearButton = new JButton();
        exRepeatButton = new JButton();
        exSaveButton = new JButton();
        validDateSpinner = new JSpinner();
        removeDateBox = new JCheckBox();
        dailyPanel = new JPanel();
        dailyFromSpinner = new JSpinner();
        fromLabel = new JLabel();
        toLabel = new JLabel();
        dailyToSpinner = new JSpinner();
        fromToPanel = new JPanel();
        validFromSpinner = new JSpinner();
        validFromLabel = new JLabel();
        validToSpinner = new JSpinner();
        validToLabel = new JLabel();
        exScroll = new JScrollPane();
        exActionPanel = new JPanel();
        gsmPanel = new JPanel();
        gsmCenter = new JPanel();
        gsmWestPanel = new JPanel();
        gsmFieldsPanel = new JPanel();
        textLabel = new JLabel();
        codeLabel = new JLabel();
        textField = new JTextField();
        smsCodeField = new JFormattedTextField();
        smsShortCodeField = new JFormattedTextField();
        smsDeleteButton = new JButton();
        smsSaveButton = new JButton();
        exactBox = new JCheckBox();
        gsmButtonsPanel = new JPanel();
        gsmPhoneField = new JFormattedTextField();
        gsmSaveButton = new JButton();
        gsmScroll = new JScrollPane();
        testPanel = new JPanel();
        ethmWrapPanel = new JPanel();
        vavPanel = new JPanel();
        vavWestPanel = new JPanel();
        vavFormPanel = new JPanel();
        vavIdLabel = new JLabel();
        vavDeleteButton = new JButton();
        vavSaveButton = new JButton();
        vavIdField = new JFormattedTextField();
        loginLabel = new JLabel();
        loginField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JTextField();
        passwordHashButton = new JButton();
        vavScroll = new JScrollPane();
        vavBottomPanel = new JPanel();
        vavDefScroll = new JScrollPane();
        vavInputPanel = new JPanel();
        vavInputLabel = new JLabel();
        vavCodeLabel = new JLabel();
        vavCodeField = new JFormattedTextField();
        vavHourField = new JFormattedTextField();
        vavDefSaveButton = new JButton();
        vavDefDeleteButton = new JButton();
        activeVavBox = new JCheckBox();
        vavActiveLabel = new JLabel();
        vavInputCombo = new JComboBox<>();

        menu.setText("Menu");
        menuBar.add(menu);

        clearButton.setText("Czy\u015b\u0107");
        // Starts disabled; setGeneralEnabled turns it on together with the general fields when the
        // window opens.
        clearButton.setEnabled(false);
        clearButton.setMinimumSize(new Dimension(75, 23));
        clearButton.setPreferredSize(new Dimension(75, 23));
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onClearClicked();
            }
        });

        // Closing only disposes the window; the windowClosed listener below then does the cleanup
        // in close.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt)
            {
                onResized();
            }
        });
        // windowOpened runs onWindowOpened, which refills and enables the general fields and
        // applies the user's rights; windowActivated does nothing.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt)
            {
            }

            @Override
            public void windowClosed(WindowEvent evt)
            {
                onWindowClosed();
            }

            @Override
            public void windowOpened(WindowEvent evt)
            {
                onWindowOpened();
            }
        });

        // The scroll pane wraps mainTabs so the tabs can scroll when the window is smaller than
        // these sizes.
        mainScroll.setMinimumSize(new Dimension(800, 450));
        mainScroll.setPreferredSize(new Dimension(700, 450));
        mainTabs.setMinimumSize(new Dimension(500, 496));

        generalPanel.setLayout(new BorderLayout(5, 5));
        generalPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        generalPanel.setFocusCycleRoot(true);
        generalPanel.setMinimumSize(new Dimension(700, 450));
        generalPanel.setPreferredSize(new Dimension(700, 450));
        identInfoPanel.setBorder(BorderFactory.createTitledBorder(""));
        identInfoPanel.setMinimumSize(new Dimension(470, 420));
        identInfoPanel.setPreferredSize(new Dimension(470, 420));
        idLabel.setText("Id");
        activeLabel.setText("Aktywny:");

        // activeBox starts checked and disabled; its item events, like those of priorityCombo and
        // the omit controls, enable both save buttons through onActiveChanged.
        activeBox.setSelected(true);
        activeBox.setEnabled(false);
        activeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onActiveChanged();
            }
        });

        nameLabel.setText("Nazwa:");
        nameField.setEnabled(false);
        // keyTyped on each general text field enables saving; setText calls in fillFields type no
        // keys, so loading a record does not by itself mark the form dirty.
        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onFieldTyped();
            }
        });

        addressLabel.setText("Adres:");
        addressField.setEnabled(false);
        addressField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onFieldTyped();
            }
        });

        phoneLabel.setText("Telefon:");
        phoneField.setEnabled(false);
        phoneField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onFieldTyped();
            }
        });

        priorityCombo.setMaximumRowCount(10);
        priorityCombo.setEnabled(false);
        priorityCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onActiveChanged();
            }
        });

        priorityLabel.setText("Priorytet:");
        installerLabel.setText("Instalator:");

        installerField.setEnabled(false);
        installerField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onFieldTyped();
            }
        });

        infoLabel.setText("Informacje dodatkowe:");
        infoLabel.setAutoscrolls(true);
        infoScroll.setMaximumSize(new Dimension(32, 32));
        infoPane.setEnabled(false);
        infoPane.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onFieldTyped();
            }
        });
        infoScroll.setViewportView(infoPane);

        // Read-only display of the subscriber id, which fillFields pads to eight digits, so id 123
        // shows as 00000123.
        idField.setEditable(false);
        idField.setHorizontalAlignment(SwingConstants.RIGHT);
        idField.setText("00000000");
        idField.setFocusable(false);
        idField.setOpaque(false);
        lpLabel.setText("Lp.");

        // The number field is read-only until double-clicked (onNumberClicked); losing focus makes
        // it read-only again and enables save.
        lpField.setEditable(false);
        lpField.setHorizontalAlignment(SwingConstants.RIGHT);
        lpField.setText("0");
        lpField.setEnabled(false);
        lpField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt)
            {
                onNumberFocusLost();
            }
        });
        lpField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onFieldTyped();
            }
        });
        lpField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                onNumberClicked(evt);
            }
        });

        // Two columns: labels on the left and fields on the right, with id and number at the top
        // left and priority and the active box at the top right, and the information pane
        // stretched across the bottom.
        GroupLayout identInfoPanelLayout = new GroupLayout(identInfoPanel);
        identInfoPanel.setLayout(identInfoPanelLayout);
        identInfoPanelLayout.setHorizontalGroup(
            identInfoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(identInfoPanelLayout.createSequentialGroup()
                .add(identInfoPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(idLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(identInfoPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, lpLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, installerLabel, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, phoneLabel, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, addressLabel, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, nameLabel, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)))
                .add(18, 18, 18)
                .add(identInfoPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(installerField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                    .add(phoneField, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, addressField, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, nameField, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                    .add(identInfoPanelLayout.createSequentialGroup()
                        .add(identInfoPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, lpField)
                            .add(GroupLayout.LEADING, idField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
                        .add(110, 110, 110)
                        .add(identInfoPanelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(activeLabel, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .add(identInfoPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(activeBox)
                                .add(identInfoPanelLayout.createSequentialGroup()
                                    .add(priorityLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(priorityCombo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.RELATED, 118, Short.MAX_VALUE)))
                .add(1, 1, 1))
            .add(identInfoPanelLayout.createSequentialGroup()
                .add(infoLabel, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(GroupLayout.TRAILING, infoScroll, GroupLayout.DEFAULT_SIZE, 571, Short.MAX_VALUE));
        identInfoPanelLayout.setVerticalGroup(
            identInfoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(identInfoPanelLayout.createSequentialGroup()
                .add(11, 11, 11)
                .add(identInfoPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(identInfoPanelLayout.createSequentialGroup()
                        .add(priorityLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(activeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .add(identInfoPanelLayout.createSequentialGroup()
                        .add(priorityCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(activeBox))
                    .add(identInfoPanelLayout.createSequentialGroup()
                        .add(identInfoPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(idLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .add(idField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(identInfoPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lpLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                            .add(lpField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .add(19, 19, 19)
                .add(identInfoPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(nameLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(identInfoPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(addressLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(addressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(identInfoPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(phoneLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(identInfoPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(installerLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(installerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(35, 35, 35)
                .add(infoLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(infoScroll, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                .addContainerGap()));
        generalPanel.add(identInfoPanel, BorderLayout.CENTER);

        omitPanel.setBorder(BorderFactory.createTitledBorder(""));
        omitPanel.setMinimumSize(new Dimension(210, 26));
        omitPanel.setPreferredSize(new Dimension(240, 26));
        // omitAbsPanel and omitGroupPanel use absolute positions, so each component is placed by
        // the pixel constraints given with it.
        omitAbsPanel.setLayout(new AbsoluteLayout());

        easyServeBox.setText("Prosta obs\u0142uga");
        easyServeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onActiveChanged();
            }
        });
        // The easy-service box sits alone in its own panel below the omit group.
        omitAbsPanel.add(easyServeBox, new AbsoluteConstraints(10, 10, -1, -1));

        omitGroupPanel.setLayout(new AbsoluteLayout());
        omitGroupPanel.setBorder(BorderFactory.createTitledBorder(null, "Pomijanie grupowe", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
        omitTimeLabel.setText("Czas pomijania [min]");
        // Absolute layout of the omit group: the three radio buttons at y 20, 40 and 60, the
        // failure box at 80, then the time label at 110 and its field at 140.
        omitGroupPanel.add(omitTimeLabel, new AbsoluteConstraints(10, 110, 190, 20));

        skipTimeField.setText("2");
        omitGroupPanel.add(skipTimeField, new AbsoluteConstraints(30, 140, 40, -1));

        // noOmitRadio is the default choice, which readSubscriber maps to bypass bit 1.
        omitGroup.add(noOmitRadio);
        noOmitRadio.setSelected(true);
        noOmitRadio.setText("nic nie pomijaj");
        noOmitRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onActiveChanged();
            }
        });
        omitGroupPanel.add(noOmitRadio, new AbsoluteConstraints(10, 20, -1, -1));

        omitGroup.add(sameCodeRadio);
        sameCodeRadio.setText("pomijaj tylko ten sam kod");
        sameCodeRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onActiveChanged();
            }
        });
        omitGroupPanel.add(sameCodeRadio, new AbsoluteConstraints(10, 40, -1, -1));

        omitGroup.add(sameCodeGroupRadio);
        sameCodeGroupRadio.setText("Omit the same code and partition");
        sameCodeGroupRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onActiveChanged();
            }
        });
        omitGroupPanel.add(sameCodeGroupRadio, new AbsoluteConstraints(10, 60, -1, -1));

        omitFailureBox.setText("Pomijaj awarie");
        omitFailureBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onActiveChanged();
            }
        });
        omitGroupPanel.add(omitFailureBox, new AbsoluteConstraints(10, 80, -1, -1));
        // The accessible name differs from the visible text so screen readers get a fuller label.
        omitFailureBox.getAccessibleContext().setAccessibleName("Pomijaj wszystkie awarie");

        GroupLayout omitPanelLayout = new GroupLayout(omitPanel);
        omitPanel.setLayout(omitPanelLayout);
        omitPanelLayout.setHorizontalGroup(
            omitPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(omitPanelLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(omitPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(omitGroupPanel, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                    .add(omitPanelLayout.createSequentialGroup()
                        .add(omitAbsPanel, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE)
                        .add(10, 10, 10)))));
        omitPanelLayout.setVerticalGroup(
            omitPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(omitPanelLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(omitGroupPanel, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(omitAbsPanel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(276, 276, 276)));
        // omitPanel sits on the east side as one unit so applyRights can remove it whole for users
        // without the omit right.
        generalPanel.add(omitPanel, BorderLayout.EAST);

        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        saveTemplateButton.setText("Zapisz jako szablon");
        // Both save buttons start disabled and are always toggled together by setSaveEnabled.
        saveTemplateButton.setEnabled(false);
        saveTemplateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onSaveTemplate();
            }
        });
        southPanel.add(saveTemplateButton);

        saveButton.setText("Zapisz");
        saveButton.setEnabled(false);
        saveButton.setPreferredSize(new Dimension(75, 23));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onSaveClicked();
            }
        });
        southPanel.add(saveButton);

        generalPanel.add(southPanel, BorderLayout.SOUTH);

        // Tab 0 of mainTabs, the general data, which setTabsEnabled never disables.
        mainTabs.addTab("Og\u00f3lne", generalPanel);

        identPlansPanel.setLayout(new BorderLayout(5, 5));
        identPlansPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        identPlansPanel.setFocusCycleRoot(true);
        identPlansPanel.setMinimumSize(new Dimension(700, 450));
        identPlansPanel.setPreferredSize(new Dimension(50, 50));
        // plansPanel holds the station list (initIdentTable puts identTable into planScroll) and,
        // below it, the station edit controls.
        plansPanel.setLayout(new BorderLayout());
        plansPanel.setBorder(BorderFactory.createTitledBorder(""));
        plansPanel.setMaximumSize(new Dimension(250, 800));
        plansPanel.setMinimumSize(new Dimension(150, 110));
        plansPanel.setPreferredSize(new Dimension(150, 110));
        plansPanel.add(planScroll, BorderLayout.CENTER);

        // The station controls are placed absolutely: type combo at the top, code field, confirm
        // box, then save, delete, add and copy buttons from y 120 down to 210.
        identButtonsPanel.setLayout(new AbsoluteLayout());
        identButtonsPanel.setMinimumSize(new Dimension(120, 250));
        identButtonsPanel.setPreferredSize(new Dimension(120, 240));
        addButton.setText("Dodaj");
        addButton.setEnabled(false);
        addButton.setMinimumSize(new Dimension(75, 23));
        addButton.setPreferredSize(new Dimension(75, 23));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onAddIdentClicked();
            }
        });
        identButtonsPanel.add(addButton, new AbsoluteConstraints(20, 180, 90, -1));

        deleteButton.setText("Usu\u0144");
        deleteButton.setEnabled(false);
        deleteButton.setMinimumSize(new Dimension(75, 23));
        deleteButton.setPreferredSize(new Dimension(75, 23));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onDeleteIdentClicked();
            }
        });
        identButtonsPanel.add(deleteButton, new AbsoluteConstraints(20, 150, 90, -1));

        // Not editable until a station is selected; setIdentEditEnabled toggles it, and a typed
        // key enables the station save button.
        identCodeField.setEditable(false);
        identCodeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onIdentTyped();
            }
        });
        identButtonsPanel.add(identCodeField, new AbsoluteConstraints(10, 60, 110, 20));

        identTypeCombo.setEnabled(false);
        // Only SELECTED events reach identTypeChanged, so the DESELECTED event of the previous
        // item does not trigger a second save.
        identTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onIdentTypeChanged(evt);
            }
        });
        identButtonsPanel.add(identTypeCombo, new AbsoluteConstraints(10, 20, 110, 20));

        identLabel.setHorizontalAlignment(SwingConstants.LEFT);
        identLabel.setText("Identyfikator:");
        identButtonsPanel.add(identLabel, new AbsoluteConstraints(10, 40, 110, 20));

        typeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        typeLabel.setLabelFor(identTypeCombo);
        typeLabel.setText("Typ:");
        identButtonsPanel.add(typeLabel, new AbsoluteConstraints(10, 0, 110, 20));

        saveIdentButton.setText("Zapisz");
        saveIdentButton.setEnabled(false);
        saveIdentButton.setMinimumSize(new Dimension(75, 23));
        saveIdentButton.setPreferredSize(new Dimension(75, 23));
        saveIdentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onSaveIdentClicked();
            }
        });
        identButtonsPanel.add(saveIdentButton, new AbsoluteConstraints(20, 120, 90, -1));

        // confirmBox is enabled only for kind 1 stations, by setIdentEditEnabled and
        // identTypeChanged; checking it enables the station save button.
        confirmBox.setEnabled(false);
        confirmBox.setHorizontalAlignment(SwingConstants.CENTER);
        confirmBox.setHorizontalTextPosition(SwingConstants.CENTER);
        confirmBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onConfirmChanged();
            }
        });
        identButtonsPanel.add(confirmBox, new AbsoluteConstraints(100, 100, -1, -1));

        confirmLabel.setText("D\u0142. potwierdzanie:");
        identButtonsPanel.add(confirmLabel, new AbsoluteConstraints(10, 84, 110, 20));

        copyFromButton.setText("Kopiuj z...");
        copyFromButton.setEnabled(false);
        copyFromButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                copyFromIdent();
            }
        });
        identButtonsPanel.add(copyFromButton, new AbsoluteConstraints(20, 210, 90, -1));

        plansPanel.add(identButtonsPanel, BorderLayout.SOUTH);

        identPlansPanel.add(plansPanel, BorderLayout.WEST);

        // The Plany tab shows planPanel itself; identPlansPanel, built above, becomes the
        // Identyfikatory tab further down.
        mainTabs.addTab("Plany", planPanel);

        // identTabs gets six tabs in this order: definitions, time zones, GSM, test transmissions,
        // ethmWrapPanel and video verification, which gives the indices used by setTitleAt and by
        // the constructor's setEnabledAt(5, ...).
        identTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        identTabs.setAlignmentX(0.0F);
        identTabs.setAlignmentY(0.0F);
        definitionsPane.setLayout(new BorderLayout());
        definitionsPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        identTabs.addTab("Definicje", definitionsPane);

        timeTabsPanel.setLayout(new BorderLayout());
        timeTabsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        timeZonePanel.setLayout(new BorderLayout());
        zoneTabsPanel.setLayout(new BorderLayout(5, 5));
        zoneTabsPanel.setBorder(BorderFactory.createTitledBorder(""));
        zoneTabsPanel.setPreferredSize(new Dimension(530, 157));
        zoneFormPanel.setLayout(new AbsoluteLayout());
        zoneLabel.setText("Strefa:");
        zoneFormPanel.add(zoneLabel, new AbsoluteConstraints(10, 10, 80, 20));

        descLabel.setText("Opis:");
        zoneFormPanel.add(descLabel, new AbsoluteConstraints(10, 30, 80, 20));

        // The zone fields start disabled; setZoneEditEnabled enables them when a non-reserved
        // station is selected.
        zoneCodeField.setEnabled(false);
        zoneCodeField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onZoneTyped();
            }
        });
        zoneFormPanel.add(zoneCodeField, new AbsoluteConstraints(100, 10, 40, 20));

        descField.setEnabled(false);
        descField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onZoneTyped();
            }
        });
        zoneFormPanel.add(descField, new AbsoluteConstraints(100, 30, 330, -1));

        zoneSaveButton.setText("Zapisz");
        zoneSaveButton.setEnabled(false);
        zoneSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onZoneSaveClicked();
            }
        });
        zoneFormPanel.add(zoneSaveButton, new AbsoluteConstraints(440, 0, 90, -1));

        zoneDeleteButton.setText("Usu\u0144");
        zoneDeleteButton.setEnabled(false);
        zoneDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onZoneDeleteClicked();
            }
        });
        zoneFormPanel.add(zoneDeleteButton, new AbsoluteConstraints(440, 30, 90, -1));

        // Standby control is on by default; readZone stores a checked box as timeMode 4 and an
        // unchecked one as 16, and zoneSelected reads 16 back as unchecked.
        standbyControlBox.setSelected(true);
        standbyControlBox.setText("Kontrola stanu czuwania");
        standbyControlBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        standbyControlBox.setEnabled(false);
        standbyControlBox.setMargin(new Insets(0, 0, 0, 0));
        standbyControlBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onStandbyToggled();
            }
        });
        zoneFormPanel.add(standbyControlBox, new AbsoluteConstraints(150, 10, 280, 20));

        zoneTabsPanel.add(zoneFormPanel, BorderLayout.SOUTH);
        zoneTabsPanel.add(zoneScroll, BorderLayout.CENTER);
        // The zone list and its form sit at the top of timeZonePanel and zoneTabs fill the rest,
        // so the zone chosen above drives both the action tab and the time tabs below it.
        timeZonePanel.add(zoneTabsPanel, BorderLayout.NORTH);

        actionsPanel.setLayout(new BorderLayout());
        // zoneTabs tab 0 hosts alarmPanel, which the constructor adds to actionsPanel.
        zoneTabs.addTab("Dzia\u0142ania", actionsPanel);

        timeZoneTabPanel.setLayout(new BorderLayout());
        timeTabs.setMinimumSize(new Dimension(500, 32));
        timeDefPanel.setLayout(new BorderLayout(5, 0));

        // Form for weekly time slots: state, from day and time, to day and time, and four buttons,
        // all disabled until setTimeSlotEditEnabled runs.
        timeDefFieldsPanel.setLayout(new AbsoluteLayout());
        timeDefFieldsPanel.setPreferredSize(new Dimension(210, 183));
        stateLabel.setText("Stan czuwania:");
        timeDefFieldsPanel.add(stateLabel, new AbsoluteConstraints(10, 0, 170, 20));

        stateCombo.setEnabled(false);
        timeDefFieldsPanel.add(stateCombo, new AbsoluteConstraints(20, 20, 100, 20));

        timeSaveButton.setText("Zapisz");
        timeSaveButton.setEnabled(false);
        timeSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onTimeSaveClicked();
            }
        });
        timeDefFieldsPanel.add(timeSaveButton, new AbsoluteConstraints(10, 150, 90, -1));

        timeDeleteButton.setText("Usu\u0144");
        timeDeleteButton.setEnabled(false);
        timeDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onTimeDeleteClicked();
            }
        });
        timeDefFieldsPanel.add(timeDeleteButton, new AbsoluteConstraints(110, 180, 90, -1));

        timeClearButton.setText("Czy\u015b\u0107");
        timeClearButton.setEnabled(false);
        timeClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onTimeClearClicked();
            }
        });
        timeDefFieldsPanel.add(timeClearButton, new AbsoluteConstraints(110, 150, 90, -1));

        timeRepeatButton.setText("Powt\u00f3rz");
        timeRepeatButton.setEnabled(false);
        timeRepeatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onTimeRepeatClicked();
            }
        });
        timeDefFieldsPanel.add(timeRepeatButton, new AbsoluteConstraints(10, 180, 90, -1));

        fromDayPanel.setLayout(new AbsoluteLayout());
        // Titled border text is replaced by setLabelTexts with a translation.
        fromDayPanel.setBorder(BorderFactory.createTitledBorder("Od dzien - hh:mm"));
        fromDayCombo.setEnabled(false);
        fromDayPanel.add(fromDayCombo, new AbsoluteConstraints(10, 20, 100, 20));

        // A fixed-width font keeps the HH:mm editor set by initSpinners aligned.
        fromTimeSpinner.setFont(new Font("Courier", Font.PLAIN, 12));
        fromTimeSpinner.setEnabled(false);
        fromDayPanel.add(fromTimeSpinner, new AbsoluteConstraints(120, 20, 70, 20));

        timeDefFieldsPanel.add(fromDayPanel, new AbsoluteConstraints(0, 40, 200, 50));

        toDayPanel.setLayout(new AbsoluteLayout());
        toDayPanel.setBorder(BorderFactory.createTitledBorder("Do dzie\u0144 - hh:mm"));
        toDayCombo.setEnabled(false);
        toDayPanel.add(toDayCombo, new AbsoluteConstraints(10, 20, 100, 20));

        toTimeSpinner.setFont(new Font("Courier", Font.PLAIN, 12));
        toTimeSpinner.setEnabled(false);
        toDayPanel.add(toTimeSpinner, new AbsoluteConstraints(120, 20, 70, 20));

        timeDefFieldsPanel.add(toDayPanel, new AbsoluteConstraints(0, 90, 200, 50));

        timeDefPanel.add(timeDefFieldsPanel, BorderLayout.EAST);
        timeDefPanel.add(timeZoneScroll, BorderLayout.CENTER);

        timeTabs.addTab("Definicje", timeDefPanel);

        timeExPanel.setLayout(new BorderLayout(5, 0));

        // Form for time exceptions: state, daily from and to times, the valid-from and valid-to
        // dates, an optional removal date and four buttons.
        timeExFieldsPanel.setLayout(new AbsoluteLayout());
        timeExFieldsPanel.setMinimumSize(new Dimension(195, 223));
        timeExFieldsPanel.setPreferredSize(new Dimension(210, 223));
        exStateLabel.setText("Stan czuwania:");
        timeExFieldsPanel.add(exStateLabel, new AbsoluteConstraints(10, 0, 130, 20));

        timeExFieldsPanel.add(exStateCombo, new AbsoluteConstraints(20, 20, 100, 20));

        exDeleteButton.setText("Usu\u0144");
        exDeleteButton.setEnabled(false);
        exDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onExDeleteClicked();
            }
        });
        timeExFieldsPanel.add(exDeleteButton, new AbsoluteConstraints(110, 290, 90, -1));

        exClearButton.setText("Czy\u015b\u0107");
        exClearButton.setEnabled(false);
        exClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onExClearClicked();
            }
        });
        timeExFieldsPanel.add(exClearButton, new AbsoluteConstraints(110, 260, 90, -1));

        exRepeatButton.setText("Powt\u00f3rz");
        exRepeatButton.setEnabled(false);
        exRepeatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onExRepeatClicked();
            }
        });
        timeExFieldsPanel.add(exRepeatButton, new AbsoluteConstraints(10, 290, 90, -1));

        exSaveButton.setText("Zapisz");
        exSaveButton.setEnabled(false);
        exSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onExSaveClicked();
            }
        });
        timeExFieldsPanel.add(exSaveButton, new AbsoluteConstraints(10, 260, 90, -1));

        // The removal date spinner is enabled only while removeDateBox is checked, by
        // onRemoveDateToggled and setTimeExEditEnabled.
        validDateSpinner.setFont(new Font("Courier", Font.PLAIN, 12));
        validDateSpinner.setEnabled(false);
        timeExFieldsPanel.add(validDateSpinner, new AbsoluteConstraints(10, 230, 180, -1));

        removeDateBox.setText("Usun\u0105\u0107");
        removeDateBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        removeDateBox.setHorizontalTextPosition(SwingConstants.LEFT);
        removeDateBox.setMargin(new Insets(0, 0, 0, 0));
        // Toggling the box enables or disables the date spinner at once; readTimeEx reads the box
        // to choose between the spinner value and the empty-date text.
        removeDateBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt)
            {
                onRemoveDateToggled();
            }
        });
        timeExFieldsPanel.add(removeDateBox, new AbsoluteConstraints(10, 210, 180, 20));

        dailyPanel.setLayout(new AbsoluteLayout());
        dailyPanel.setBorder(BorderFactory.createTitledBorder("Codziennie"));
        dailyFromSpinner.setFont(new Font("Courier", Font.PLAIN, 12));
        dailyFromSpinner.setEnabled(false);
        dailyPanel.add(dailyFromSpinner, new AbsoluteConstraints(10, 40, 86, 20));

        fromLabel.setText("Od:");
        dailyPanel.add(fromLabel, new AbsoluteConstraints(10, 20, 86, 20));

        toLabel.setText("Do:");
        dailyPanel.add(toLabel, new AbsoluteConstraints(104, 20, 86, 20));

        dailyToSpinner.setFont(new Font("Courier", Font.PLAIN, 12));
        dailyToSpinner.setEnabled(false);
        dailyPanel.add(dailyToSpinner, new AbsoluteConstraints(104, 40, 86, 20));

        timeExFieldsPanel.add(dailyPanel, new AbsoluteConstraints(0, 40, 200, 70));

        fromToPanel.setLayout(new AbsoluteLayout());
        fromToPanel.setBorder(BorderFactory.createTitledBorder("Wa\u017cny"));
        validFromSpinner.setFont(new Font("Courier", Font.PLAIN, 12));
        fromToPanel.add(validFromSpinner, new AbsoluteConstraints(10, 50, 86, -1));

        validFromLabel.setText("Od");
        fromToPanel.add(validFromLabel, new AbsoluteConstraints(10, 20, 86, 20));

        validToSpinner.setFont(new Font("Courier", Font.PLAIN, 12));
        fromToPanel.add(validToSpinner, new AbsoluteConstraints(104, 50, 86, -1));

        validToLabel.setText("Do");
        fromToPanel.add(validToLabel, new AbsoluteConstraints(104, 20, 86, 20));

        timeExFieldsPanel.add(fromToPanel, new AbsoluteConstraints(0, 110, 200, 80));

        timeExPanel.add(timeExFieldsPanel, BorderLayout.EAST);
        timeExPanel.add(exScroll, BorderLayout.CENTER);

        // timeTabs gets three tabs in order: slot definitions, exceptions and actions, matching
        // the indices used by setTitleAt.
        timeTabs.addTab("Definicje wyj\u0105tki", timeExPanel);

        exActionPanel.setLayout(new BorderLayout());
        // timeTabs tab 2 hosts settingsPanel, which the constructor adds to exActionPanel.
        timeTabs.addTab("Dzia\u0142ania", exActionPanel);

        timeZoneTabPanel.add(timeTabs, BorderLayout.CENTER);

        // zoneTabs tab 1 holds the time tabs; setLabelTexts retitles both zoneTabs tabs by index.
        zoneTabs.addTab("Strefy czasowe", timeZoneTabPanel);

        timeZonePanel.add(zoneTabs, BorderLayout.CENTER);

        timeTabsPanel.add(timeZonePanel, BorderLayout.CENTER);

        // identTabs tab 1 holds the zone list with its action and time tabs.
        identTabs.addTab("Strefy czasowe", timeTabsPanel);

        gsmPanel.setLayout(new BorderLayout());
        gsmPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        gsmCenter.setLayout(new BorderLayout());

        gsmWestPanel.setLayout(new AbsoluteLayout());
        gsmWestPanel.setMinimumSize(new Dimension(220, 5));
        gsmWestPanel.setPreferredSize(new Dimension(20, 90));
        gsmFieldsPanel.setLayout(new AbsoluteLayout());
        gsmFieldsPanel.setBorder(BorderFactory.createTitledBorder(""));
        gsmFieldsPanel.setMinimumSize(new Dimension(450, 83));
        gsmFieldsPanel.setPreferredSize(new Dimension(390, 90));
        textLabel.setText("Tre\u015b\u0107");
        gsmFieldsPanel.add(textLabel, new AbsoluteConstraints(10, 10, 60, 20));

        codeLabel.setText("Kod");
        gsmFieldsPanel.add(codeLabel, new AbsoluteConstraints(10, 40, 60, 20));

        textField.setEnabled(false);
        gsmFieldsPanel.add(textField, new AbsoluteConstraints(80, 10, 230, 20));

        smsCodeField.setEnabled(false);
        // smsCodeField and smsShortCodeField occupy the same spot in gsmFieldsPanel;
        // setSmsEditEnabled makes only one visible, by station kind.
        gsmFieldsPanel.add(smsCodeField, new AbsoluteConstraints(80, 40, 100, 20));

        smsShortCodeField.setEnabled(false);
        gsmFieldsPanel.add(smsShortCodeField, new AbsoluteConstraints(80, 40, 40, 20));

        smsDeleteButton.setText("Usu\u0144");
        smsDeleteButton.setEnabled(false);
        smsDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onSmsDeleteClicked();
            }
        });
        gsmFieldsPanel.add(smsDeleteButton, new AbsoluteConstraints(320, 10, 90, -1));

        smsSaveButton.setText("Zapisz");
        smsSaveButton.setEnabled(false);
        smsSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onSmsSaveClicked();
            }
        });
        gsmFieldsPanel.add(smsSaveButton, new AbsoluteConstraints(320, 40, 90, -1));

        // exactBox starts checked; smsSelected sets it from the selected rule and clears it when
        // nothing is selected.
        exactBox.setSelected(true);
        exactBox.setText("Dok\u0142adnie");
        exactBox.setEnabled(false);
        gsmFieldsPanel.add(exactBox, new AbsoluteConstraints(230, 40, -1, -1));

        gsmWestPanel.add(gsmFieldsPanel, new AbsoluteConstraints(180, 10, 420, 70));

        gsmButtonsPanel.setLayout(new AbsoluteLayout());
        gsmButtonsPanel.setBorder(BorderFactory.createTitledBorder("Numer telefonu GSM"));
        gsmButtonsPanel.setPreferredSize(new Dimension(130, 90));
        // Disabled until setGsmPhoneEnabled finds a selected non-reserved station; typing enables
        // the GSM save button.
        gsmPhoneField.setEnabled(false);
        gsmPhoneField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt)
            {
                onGsmPhoneTyped();
            }
        });
        gsmButtonsPanel.add(gsmPhoneField, new AbsoluteConstraints(10, 20, 140, 20));

        gsmSaveButton.setText("Zapisz");
        gsmSaveButton.setEnabled(false);
        gsmSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onGsmSaveClicked();
            }
        });
        gsmButtonsPanel.add(gsmSaveButton, new AbsoluteConstraints(60, 50, 90, -1));

        gsmWestPanel.add(gsmButtonsPanel, new AbsoluteConstraints(0, 0, 170, 80));

        gsmCenter.add(gsmWestPanel, BorderLayout.SOUTH);
        gsmCenter.add(gsmScroll, BorderLayout.CENTER);

        gsmPanel.add(gsmCenter, BorderLayout.CENTER);

        identTabs.addTab("GSM", gsmPanel);

        testPanel.setLayout(new BorderLayout());
        testPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        identTabs.addTab("Transmisje testowe", testPanel);

        ethmWrapPanel.setLayout(new BorderLayout());
        ethmWrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        identTabs.addTab("ETHM", ethmWrapPanel);

        vavPanel.setLayout(new BorderLayout(5, 0));
        vavPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        vavPanel.setFocusCycleRoot(true);
        vavPanel.setMinimumSize(new Dimension(700, 450));
        vavPanel.setPreferredSize(new Dimension(246, 100));
        vavWestPanel.setLayout(new AbsoluteLayout());
        vavWestPanel.setBorder(BorderFactory.createTitledBorder(""));
        vavWestPanel.setPreferredSize(new Dimension(250, 100));
        vavFormPanel.setLayout(new AbsoluteLayout());
        vavFormPanel.setPreferredSize(new Dimension(280, 100));
        vavIdLabel.setText("ID");
        vavFormPanel.add(vavIdLabel, new AbsoluteConstraints(10, 10, 130, 20));

        vavDeleteButton.setText("Usu\u0144");
        // The video buttons start enabled; setVavEditEnabled and setVavDefEditEnabled set their
        // state on every selection.
        vavDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onVavDeleteClicked();
            }
        });
        vavFormPanel.add(vavDeleteButton, new AbsoluteConstraints(120, 100, 90, -1));

        vavSaveButton.setText("Zapisz");
        vavSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onVavSaveClicked();
            }
        });
        vavFormPanel.add(vavSaveButton, new AbsoluteConstraints(10, 100, 90, -1));

        vavIdField.setText("00000000");
        vavFormPanel.add(vavIdField, new AbsoluteConstraints(150, 10, 60, -1));

        loginLabel.setText("Login");
        vavFormPanel.add(loginLabel, new AbsoluteConstraints(10, 40, 130, 20));

        vavFormPanel.add(loginField, new AbsoluteConstraints(150, 40, 60, 20));

        passwordLabel.setText("Has\u0142o");
        vavFormPanel.add(passwordLabel, new AbsoluteConstraints(10, 70, 90, 20));

        // The field shows a fixed mask instead of the password; readVav treats this mask like an
        // empty field and keeps the stored password.
        passwordField.setText("********");
        vavFormPanel.add(passwordField, new AbsoluteConstraints(150, 70, 60, 20));

        passwordHashButton.setText("H");
        passwordHashButton.setMargin(new Insets(2, 2, 2, 2));
        // The password is visible only while the H button is held: press shows the selected
        // entry's password and release restores the mask.
        passwordHashButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt)
            {
                onHashPressed();
            }

            @Override
            public void mouseReleased(MouseEvent evt)
            {
                onHashReleased();
            }
        });
        vavFormPanel.add(passwordHashButton, new AbsoluteConstraints(110, 70, 30, -1));

        // The video entry list is placed at the top of vavWestPanel and its form below it.
        vavWestPanel.add(vavFormPanel, new AbsoluteConstraints(10, 290, 220, 130));
        vavWestPanel.add(vavScroll, new AbsoluteConstraints(10, 10, 220, 270));

        vavPanel.add(vavWestPanel, BorderLayout.WEST);

        vavBottomPanel.setLayout(new AbsoluteLayout());
        vavBottomPanel.setBorder(BorderFactory.createTitledBorder(""));
        vavBottomPanel.add(vavDefScroll, new AbsoluteConstraints(10, 10, 350, 270));

        vavInputPanel.setLayout(new AbsoluteLayout());

        vavInputLabel.setText("Wej\u015bcie nr");
        vavInputPanel.add(vavInputLabel, new AbsoluteConstraints(10, 40, 140, 20));

        vavCodeLabel.setText("Kod");
        vavInputPanel.add(vavCodeLabel, new AbsoluteConstraints(10, 70, 140, 20));

        // vavCodeField and vavHourField occupy the same spot; setVavDefEditEnabled shows the code
        // field for kind 1 stations and the hour field otherwise.
        vavInputPanel.add(vavCodeField, new AbsoluteConstraints(160, 70, 120, 20));

        vavInputPanel.add(vavHourField, new AbsoluteConstraints(160, 70, 40, 20));

        vavDefSaveButton.setText("Zapisz");
        vavDefSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onVavDefSaveClicked();
            }
        });
        vavInputPanel.add(vavDefSaveButton, new AbsoluteConstraints(10, 100, 90, -1));

        vavDefDeleteButton.setText("Usu\u0144");
        vavDefDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                onVavDefDeleteClicked();
            }
        });
        vavInputPanel.add(vavDefDeleteButton, new AbsoluteConstraints(110, 100, 90, -1));

        activeVavBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        activeVavBox.setHorizontalTextPosition(SwingConstants.LEFT);
        activeVavBox.setMargin(new Insets(0, 0, 0, 0));
        vavInputPanel.add(activeVavBox, new AbsoluteConstraints(160, 10, 20, 20));

        vavActiveLabel.setText("Aktywny");
        vavInputPanel.add(vavActiveLabel, new AbsoluteConstraints(10, 10, 140, 20));

        vavInputPanel.add(vavInputCombo, new AbsoluteConstraints(160, 40, 120, -1));

        vavBottomPanel.add(vavInputPanel, new AbsoluteConstraints(10, 290, 350, 130));

        vavPanel.add(vavBottomPanel, BorderLayout.CENTER);

        // The last identTabs tab, index 5, which the constructor enables only when
        // Dokument.isVideoVerification() is true.
        identTabs.addTab("Weryfikacja wideo", vavPanel);

        identPlansPanel.add(identTabs, BorderLayout.CENTER);

        mainTabs.addTab("Identyfikatory", identPlansPanel);

        mainScroll.setViewportView(mainTabs);

        getContentPane().add(mainScroll, BorderLayout.CENTER);

        // pack sizes the window from preferred sizes; the constructor then overrides the size with
        // setSize.
        pack();
    }

    private void copyFromIdent()
    {
        // The target of the copy is the station selected in identTable; the copy button is enabled
        // only when a station is selected and is not reserved (setIdentEditEnabled).
        Station selectedStation = (Station) identTable.getSelectedItem();
        // CopyDialog returns a map keyed by small integers; each key that is present selects one
        // kind of data to copy onto the target, and a missing key leaves that data untouched.
        CopyDialog dialog = new CopyDialog(this, db, selectedStation);
        if (dialog.cancelled)
            return;
        // Blocks the frame until the last request sent at the end of this method reaches
        // handleObjects id 200 with false.
        setBlocked(true);
        Map data = dialog.result;
        ArrayList definitions = (ArrayList) data.get(1);
        if (definitions != null)
        {
            // Definitions are sent first, then the target's local definition rows are dropped and
            // reloaded from the database.
            definitionPanel.sendRecords(definitions);
            definitionPanel.removeIdentRows(selectedStation);
            definitionPanel.loadDefinitions(selectedStation);
        }
        String mapViewId = (String) data.get(3);
        // Without a map view id the COPY arguments carry "-1".
        if (mapViewId == null)
            mapViewId = "-1";
        String subscriberID = (String) data.get(2);
        // Key 2 is the source identifier. Zones and everything hanging on them (actions 4,
        // settings 7, time slots 5, exceptions 6) are copied only when it is present.
        if (subscriberID != null)
        {
            // The target's local zones, with their slots, exceptions and action rows, are dropped
            // before the COPY command; loadZonesFor then rereads them and they come back through
            // handleStrings id 2.
            deleteZonesFor(selectedStation);
            // COPY arguments, in order: the target station id, the source identifier from key 2,
            // and the map view id.
            String[] args = {"COPY", Integer.toString(selectedStation.stationId), subscriberID, mapViewId};
            DbRequest copyReq = new DbRequest();
            copyReq.type = 11;
            copyReq.args = args;
            db.sendTask(copyReq, this);
            loadZonesFor(selectedStation.stationId);
            // Each optional part below works the same way: its id from the map is sent as the only
            // argument of a type 2 request, then the panel or table that owns those rows reloads
            // them for the target station.
            String actionID = (String) data.get(4);
            if (actionID != null)
            {
                DbRequest actionReq = new DbRequest();
                actionReq.type = 2;
                actionReq.args = new Object[]{actionID.toString()};
                db.sendTask(actionReq, this);
                alarmPanel.loadFor(selectedStation.stationId);
            }
            String settingsID = (String) data.get(7);
            if (settingsID != null)
            {
                DbRequest settingsReq = new DbRequest();
                settingsReq.type = 2;
                settingsReq.args = new Object[]{settingsID.toString()};
                db.sendTask(settingsReq, this);
                settingsPanel.loadFor(selectedStation.stationId);
            }
            String timeSlotID = (String) data.get(5);
            if (timeSlotID != null)
            {
                DbRequest timeSlotReq = new DbRequest();
                timeSlotReq.type = 2;
                timeSlotReq.args = new Object[]{timeSlotID.toString()};
                db.sendTask(timeSlotReq, this);
                loadTimeSlotsFor(selectedStation.stationId);
            }
            String timeExID = (String) data.get(6);
            if (timeExID != null)
            {
                DbRequest timeExReq = new DbRequest();
                timeExReq.type = 2;
                timeExReq.args = new Object[]{timeExID.toString()};
                db.sendTask(timeExReq, this);
                loadTimeExFor(selectedStation.stationId);
            }
        }
        // Key 8 carries a GSM record whose element 1 is sent, and key 12 carries the phone number
        // the target station gets.
        String[] gsmRecord = (String[]) data.get(8);
        if (gsmRecord != null)
        {
            String newPhone = (String) data.get(12);
            // The target's current number is deleted first, locally and in the database, so the
            // station does not end up with two entries in gsmTable.
            gsmTable.filterValues = new Object[]{selectedStation.stationId};
            GsmTel current = (GsmTel) gsmTable.findFirstMatch();
            if (current != null)
                deleteGsm(current);
            DbRequest loadGsm = new DbRequest();
            loadGsm.type = 2;
            loadGsm.args = new Object[]{gsmRecord[1].toString()};
            db.sendTask(loadGsm, this);
            // buildGsmTel reads the phone from gsmPhoneField, so the field is filled first; an
            // empty number makes it return null and nothing is inserted.
            gsmPhoneField.setText(newPhone);
            GsmTel inputNumber = buildGsmTel();
            if (inputNumber != null)
                insertGsm(inputNumber);
            // SMS rules are reloaded by the new phone number, replacing the whole local SMS list.
            loadSmsFor(newPhone);
        }
        EthmRecord ethm = (EthmRecord) data.get(10);
        // The copied EthmRecord is only selected in actionPanel; nothing is sent for it here.
        if (ethm != null)
            actionPanel.selectEthm(ethm);
        ArrayList tests = (ArrayList) data.get(9);
        // Tests are replaced locally: the editor is cleared and every copied TestRecord inserted
        // in order.
        if (tests != null)
        {
            testEditor.clear();
            for (int i = 0; i < tests.size(); i++)
                testEditor.insertRecord((TestRecord) tests.get(i));
        }
        String cidID = (String) data.get(11);
        if (cidID != null)
        {
            cidPanel.clear();
            DbRequest cidLoader = new DbRequest();
            cidLoader.type = 2;
            cidLoader.args = new Object[]{cidID.toString()};
            db.sendTask(cidLoader, this);
            cidPanel.loadByIdent(selectedStation.stationId);
        }
        // Two trailing requests: the first refreshes identTable through handleFlag id 110, and the
        // second carries false to handleObjects id 200, which unblocks the frame.
        DbRequest refreshRequest = new DbRequest();
        refreshRequest.type = 100;
        refreshRequest.setDoneCallback(this, 110);
        db.sendTask(refreshRequest, this);
        DbRequest unblockRequest = new DbRequest();
        unblockRequest.type = 100;
        unblockRequest.setCallback(this, 200);
        unblockRequest.args = new Object[]{false};
        db.sendTask(unblockRequest, this);
    }

    private void onSaveTemplate()
    {
        // The button handlers below each forward to one method so that the listener code in
        // initComponents stays free of logic.
        saveAsTemplate();
    }

    private void onGsmPhoneTyped()
    {
        setGsmSaveEnabled(true);
    }

    private void onGsmSaveClicked()
    {
        saveGsm();
    }

    private void onStandbyToggled()
    {
        zoneChanged();
    }

    private void onRemoveDateToggled()
    {
        // Keeps the removal date spinner usable only while the removal box is checked.
        validDateSpinner.setEnabled(removeDateBox.isSelected());
    }

    private void onZoneTyped()
    {
        setZoneSaveEnabled(true);
    }

    private void onNumberFocusLost()
    {
        // Relocks the number field after editing and marks the form dirty, whether or not the
        // value changed.
        lpField.setEditable(false);
        setSaveEnabled(true);
    }

    private void onNumberClicked(MouseEvent event)
    {
        // A double-click on a non-empty number unlocks it for editing.
        if (event.getClickCount() == 2 && !lpField.getText().equals(""))
        {
            lpField.setEditable(true);
        }
        // A double-click on an empty number saves at once after the dialog returns 0;
        // readSubscriber then keeps the copied number, and updateSubscriber asks the database for
        // the highest number plus one when that number is not above zero.
        if (event.getClickCount() == 2 && lpField.getText().equals("") && Dialogs.showMessage(this, "headerSub_1", "messSub_2", 2) == 0)
        {
            updateSubscriber(readSubscriber());
        }
    }

    private void onHashReleased()
    {
        // Releasing the H button restores the mask.
        showPassword(false);
    }

    private void onHashPressed()
    {
        // Pressing the H button shows the stored password of the selected video entry.
        showPassword(true);
    }

    private void onVavDefDeleteClicked()
    {
        deleteSelectedVavDef();
    }

    private void onVavDefSaveClicked()
    {
        saveVavDef();
    }

    private void onConfirmChanged()
    {
        setSaveIdentEnabled(true);
    }

    private void onIdentTyped()
    {
        setSaveIdentEnabled(true);
    }

    private void onActiveChanged()
    {
        setSaveEnabled(true);
    }

    private void onFieldTyped()
    {
        setSaveEnabled(true);
    }

    private void onVavDeleteClicked()
    {
        deleteSelectedVav();
    }

    private void onVavSaveClicked()
    {
        saveVav();
    }

    private void onZoneSaveClicked()
    {
        saveZone();
    }

    private void onZoneDeleteClicked()
    {
        deleteSelectedZone();
    }

    private void onTimeSaveClicked()
    {
        saveTimeSlot();
    }

    private void onTimeDeleteClicked()
    {
        deleteSelectedTimeSlot();
    }

    private void onTimeClearClicked()
    {
        clearTimeSlotsConfirmed();
    }

    private void onTimeRepeatClicked()
    {
        repeatTimeSlot();
    }

    private void onExDeleteClicked()
    {
        deleteSelectedTimeEx();
    }

    private void onExClearClicked()
    {
        clearTimeExConfirmed();
    }

    private void onExRepeatClicked()
    {
        repeatTimeEx();
    }

    private void onExSaveClicked()
    {
        saveTimeEx();
    }

    private void onSmsDeleteClicked()
    {
        deleteSelectedSms();
    }

    private void onSmsSaveClicked()
    {
        saveSms();
    }

    private void onIdentTypeChanged(ItemEvent event)
    {
        // Item listeners receive both DESELECTED and SELECTED events for one change; only SELECTED
        // goes on, so identTypeChanged runs once per change.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            identTypeChanged();
        }
    }

    private void onResized()
    {
        isVisible();
    }

    private void onWindowClosed()
    {
        // Runs on windowClosed, which both the close box and destroy lead to.
        close();
    }

    private void onClearClicked()
    {
        clearFields();
    }

    private void onSaveClicked()
    {
        saveSubscriber();
    }

    private void onWindowOpened()
    {
        // Refills the form, enables the general fields, removes panels the user has no right to,
        // then refreshes the station list and lets planPanel react to its loaded data.
        fillFields();
        setGeneralEnabled(true);
        applyRights(db.currentUser);
        refreshIdentTable();
        planPanel.onDataLoaded();
    }

    private void onSaveIdentClicked()
    {
        saveIdent();
    }

    private void onAddIdentClicked()
    {
        // Opens ReservationDialog with this frame and true; the handler does nothing else.
        new ReservationDialog(this, true);
    }

    private void onDeleteIdentClicked()
    {
        deleteIdent();
    }

    private void init()
    {
        // A negative number marks a record without an assigned number; updating it now gives it
        // the database's highest number plus one, for example 42 when the highest is 41.
        if (subscriber.number < 0)
        {
            updateSubscriber(subscriber);
        }
        // Records the opening for edit as a history row before any loading query is sent.
        HistoryEntry entry = new HistoryEntry();
        entry.forEdit(subscriber, db.currentUser);
        DbRequest historyReq = new DbRequest();
        historyReq.type = 21;
        historyReq.args = new Object[]{entry.toSql()};
        db.sendTask(historyReq, this);
        // Each child panel loads its own rows for this subscriber id.
        definitionPanel.init(subscriber.id);
        DbRequest zoneReq = new DbRequest();
        zoneReq.type = 1;
        // Rows of this query arrive at handleStrings id 2 (onZoneRow); the join limits zones to
        // stations of this subscriber, ordered by station and zone code.
        zoneReq.setCallback(this, 2);
        String zoneSql = String.format("SELECT z.* FROM tableZone z INNER JOIN stacje s ON (z.ident=s.ident) WHERE s.abonent_id=%d ORDER BY z.ident, z.SS;",
                subscriber.id);
        zoneReq.args = new Object[]{zoneSql};
        db.sendTask(zoneReq, this);
        testEditor.init(subscriber.id);
        alarmPanel.init(subscriber.id);
        settingsPanel.init(subscriber.id);
        // Slot and exception loads go through their own methods, which route rows to ids 3 and 4.
        loadTimeSlots();
        loadTimeEx(subscriber.id);
        DbRequest mapReq = new DbRequest();
        mapReq.type = 1;
        // The map query reports to planPanel with id 2, not to this frame.
        mapReq.setCallback(planPanel, 2);
        String mapSql = String.format("SELECT id, abonent_id, desc FROM Maps WHERE abonent_id='%d' ORDER BY abonent_id, desc;",
                subscriber.id);
        mapReq.args = new Object[]{mapSql};
        db.sendTask(mapReq, this);
        DbRequest telReq = new DbRequest();
        telReq.type = 1;
        // Phone rows use id 5, the same onGsmRow path that insertGsm and updateGsm use.
        telReq.setCallback(this, 5);
        String telSql = String.format("SELECT t.* FROM Tel t INNER JOIN Stacje s ON (t.ident= s.ident) WHERE abonent_id='%d';",
                subscriber.id);
        telReq.args = new Object[]{telSql};
        db.sendTask(telReq, this);
        // false: the initial SMS and video definition loads ask for no refresh callback.
        loadSms(false);
        actionPanel.loadEntries(subscriber);
        loadVavDefinitions(false);
        cidPanel.init(subscriber.id);
        DbRequest vavReq = new DbRequest();
        vavReq.type = 1;
        vavReq.setCallback(this, 7);
        // Sent last; its done callback id 100 reaches showFrame, so in edit mode the window is
        // made visible by this request and not by the constructor.
        vavReq.setDoneCallback(this, 100);
        String vavSql = String.format("SELECT v.* FROM VAV_index v INNER JOIN stacje s ON (v.ident= s.ident) WHERE s.abonent_id=%d ORDER BY vav_id;",
                subscriber.id);
        vavReq.args = new Object[]{vavSql};
        db.sendTask(vavReq, this);
    }

    private void loadVavDefinitions(boolean refresh)
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 8);
        // Definitions are joined through vav_index to the stations of this subscriber, so only
        // definitions of its video entries are loaded, ordered by video id.
        String sql = String.format("SELECT v.* FROM VAV_def v INNER JOIN stacje s INNER JOIN vav_index vi ON (v.vav_id= vi.vav_id AND vi.ident= s.ident) WHERE s.abonent_id=%d ORDER BY v.vav_id;",
                subscriber.id);
        if (refresh)
        {
            // With refresh, vavTable receives done id 100 when the request completes; updateVav
            // uses this after renaming an entry.
            request.setDoneCallback(vavTable, 100);
        }
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void showFrame()
    {
        setVisible(true);
    }

    private void close()
    {
        // The frame leaves db.dialogList first; dispose runs only when the window is still
        // showing, since close is also reached from windowClosed after disposal.
        db.dialogList.remove(this);
        if (isShowing())
        {
            dispose();
        }
        // When the session has ended (no connection), the list refresh and the STOP request are both
        // skipped.
        if (db.connection == null)
        {
            return;
        }
        // A subscriber that never got a stored number (editMode still false) is removed from the
        // parent list, which is then refreshed.
        if (!editMode)
        {
            parentFrame.subscriberTable.removeItem(subscriber.entry);
            parentFrame.refresh();
        }
        // The STOP request carries the subscriber id and is sent with parentFrame as its target,
        // because this frame is gone by then.
        String[] args = {"STOP", Integer.toString(subscriber.id)};
        DbRequest request = new DbRequest();
        request.type = 12;
        request.args = args;
        db.sendTask(request, parentFrame);
    }

    private void saveAsTemplate()
    {
        // Disabled at once so a second click cannot send the template twice.
        saveTemplateButton.setEnabled(false);
        TableRecord record = readSubscriber();
        // The template copy gets id 0 and number 0, so the UPDATE below targets abonent_id 0 and
        // stores number 0 there.
        record.id = 0;
        record.number = 0;
        String sql = String.format("UPDATE Abonent SET number='%d', active='%s', prior='%d', imie='%s', adres='%s', tel='%s', instalator='%s', info='%s', Bypass='%d', ByPassTime='%d', easyObsl='%s' WHERE abonent_id='%d';",
                record.number, record.active, record.priority,
                escapeSql(record.name), escapeSql(record.address), escapeSql(record.phone), escapeSql(record.installer),
                escapeSql(record.info), record.bypass, record.bypassTime,
                record.easyService, record.id);
        // The frame switches to the template record; done id 101 then refills the form from it
        // through fillFields.
        subscriber = record;
        DbRequest request = new DbRequest();
        request.type = 3;
        request.args = new Object[]{sql};
        request.setDoneCallback(this, 101);
        db.sendTask(request, this);
    }

    private void saveSubscriber()
    {
        // Save is disabled before validation, so after a failed validate it stays off until the
        // user types or changes something again.
        setSaveEnabled(false);
        TableRecord record = readSubscriber();
        try
        {
            record.validate();
            // A subscriber not yet stored is inserted; a stored one is updated. Validation errors
            // show their header, message and severity in a dialog.
            if (!editMode)
            {
                insertSubscriber(record);
                return;
            }
            updateSubscriber(record);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private TableRecord readSubscriber()
    {
        // Bypass mode bits: 1 omit nothing, 2 same code, 4 same code and partition; omitting
        // failures adds 8. For example, the same-code radio with failures checked gives 2 | 8 =
        // 10, and with no radio selected the mode part is 0.
        int bypass = 0;
        if (noOmitRadio.isSelected())
        {
            bypass = 1;
        }
        else if (sameCodeRadio.isSelected())
        {
            bypass = 2;
        }
        else if (sameCodeGroupRadio.isSelected())
        {
            bypass = 4;
        }
        if (omitFailureBox.isSelected())
        {
            bypass |= 8;
        }
        // Starts from a copy of subscriber, so the id and any fields not on the form carry over.
        TableRecord record = new TableRecord(subscriber);
        // An empty number field keeps the copied number; otherwise the text must parse as an
        // integer.
        if (!lpField.getText().equals(""))
        {
            record.number = Integer.parseInt(lpField.getText());
        }
        // created is set to a fresh CalendarTime on every read; insertSubscriber stores it,
        // updateSubscriber does not send it.
        record.created = new CalendarTime();
        // Priority is the combo index; setLabelTexts adds the items 0 to 9 in order, so the index
        // equals the shown value.
        record.priority = priorityCombo.getSelectedIndex();
        record.name = nameField.getText();
        record.address = addressField.getText();
        record.phone = phoneField.getText();
        record.installer = installerField.getText();
        record.info = infoPane.getText();
        record.active = activeBox.isSelected();
        record.bypass = bypass;
        // The skip time must be an integer: Integer.parseInt throws NumberFormatException for
        // empty or non-numeric text.
        record.bypassTime = Integer.parseInt(skipTimeField.getText());
        record.easyService = easyServeBox.isSelected();
        return record;
    }

    private void insertSubscriber(TableRecord record)
    {
        // Values are positional and follow the Abonent column order: NULL for the id, a subquery
        // giving the highest number plus one (42 when the highest is 41), then the flags and
        // texts. Text passes through escapeSql, and booleans are formatted by %s as true or false.
        String sql = String.format("INSERT INTO Abonent VALUES (NULL, %s, '%s', '%s', '%s', '%s', '%s', '%s', '%d', '%s', '%d', '%d', '%s');",
                "(SELECT number FROM abonent ORDER BY number DESC LIMIT 1)+1", record.easyService,
                record.created.toString(), record.active, escapeSql(record.name),
                escapeSql(record.address), escapeSql(record.phone), record.priority,
                escapeSql(record.info), record.bypass, record.bypassTime,
                escapeSql(record.installer));
        DbRequest request = new DbRequest();
        // The command word and the SQL go as arguments; returned rows reach handleStrings id 1
        // (onSubscriberRow) and completion reaches handleFlag id 101, which refills the form.
        request.type = 9;
        request.args = new Object[]{"INSERT", sql};
        request.setCallback(this, 1);
        request.setDoneCallback(this, 101);
        db.sendTask(request, this);
    }

    private void updateSubscriber(TableRecord record)
    {
        Object o = null;
        String number;
        // A positive number is written as a quoted literal; zero or negative asks the database for
        // its highest number plus one, the same subquery insertSubscriber uses.
        if (record.number > 0)
        {
            number = String.format("'%d'", record.number);
        }
        else
        {
            number = "(SELECT number FROM abonent ORDER BY number DESC LIMIT 1)+1";
        }
        String sql = String.format("UPDATE Abonent SET number=%s, active='%s', prior='%d', imie='%s', adres='%s', tel='%s', instalator='%s', info='%s', Bypass='%d', ByPassTime='%d', easyObsl='%s' WHERE abonent_id='%d';",
                number, record.active, record.priority, escapeSql(record.name),
                escapeSql(record.address), escapeSql(record.phone), escapeSql(record.installer),
                escapeSql(record.info), record.bypass, record.bypassTime,
                record.easyService, record.id);
        DbRequest request = new DbRequest();
        request.type = 9;
        // Unlike the insert, the arguments also carry the subscriber id as text before the SQL.
        request.args = new Object[]{"UPDATE", Integer.toString(record.id), sql};
        request.setCallback(this, 1);
        request.setDoneCallback(this, 101);
        db.sendTask(request, this);
    }

    private void setSaveEnabled(boolean enabled)
    {
        // The two save buttons are always enabled and disabled together.
        saveButton.setEnabled(enabled);
        saveTemplateButton.setEnabled(enabled);
    }

    private void onSubscriberRow(String[] row)
    {
        // TableRecord.check(row) picks one of three outcomes: 0 is a stored record, 1 and 2 each
        // open a notice, and any other value is ignored.
        switch (TableRecord.check(row))
        {
            case 0:
            {
                TableRecord record = new TableRecord(row);
                // The parent list's entry is replaced by the returned record.
                parentFrame.subscriberTable.replaceItem(record, subscriber.entry);
                // number -1 marks the subscriber that was just inserted, so an insert history row
                // is written for it once.
                if (subscriber.number == -1)
                {
                    HistoryEntry entry = new HistoryEntry();
                    entry.forInsert(record, db.currentUser);
                    DbRequest request = new DbRequest();
                    request.type = 21;
                    request.args = new Object[]{entry.toSql()};
                    db.sendTask(request, this);
                }
                subscriber = record;
                // identTable and the picture list are refiltered on the id returned by the
                // database, with the same {2, id} form initIdentTable uses.
                identTable.filter = new Object[]{2, subscriber.id};
                planPanel.pictureList.filter = new Object[]{subscriber.id};
                // A returned number above zero turns on edit mode and with it the Plany and
                // Identyfikatory tabs.
                if (record.number > 0)
                {
                    editMode = true;
                }
                else
                {
                    editMode = false;
                }
                actionPanel.loadEntries(subscriber);
                setTabsEnabled(editMode);
                return;
            }
            case 1:
            {
                String header = Translations.getText("komunikat", "inputHeader");
                // The notice is filled with the number currently typed in lpField.
                String message = String.format(Translations.getText("komunikat", "inputMessSub_7"), lpField.getText());
                WaitDialog dialog = new WaitDialog(header, message, 3);
                dialog.attachTo(this);
                dialog.setVisible(true);
                dialog.setActive(true);
                return;
            }
            case 2:
            {
                String header = Translations.getText("komunikat", "inputHeader");
                // The notice is filled with field 2 of the returned row.
                String message = String.format(Translations.getText("komunikat", "inputMessSub_9"), row[2]);
                WaitDialog dialog = new WaitDialog(header, message, 3);
                dialog.attachTo(this);
                dialog.setVisible(true);
                dialog.setActive(true);
                break;
            }
            default:
                break;
        }
    }

    private void fillFields()
    {
        // Runs at construction, on window open and on handleFlag id 101 after each save; every run
        // also refreshes and reselects the parent list.
        updateTitle();
        activeBox.setSelected(subscriber.active);
        priorityCombo.setSelectedIndex(subscriber.priority);
        if (subscriber.number > 0)
        {
            // Numbers are zero-padded to five digits, so 42 shows as 00042; zero or negative
            // numbers leave the field empty.
            lpField.setText(String.format("%1$05d", subscriber.number));
        }
        else
        {
            lpField.setText("");
        }
        nameField.setText(subscriber.name);
        addressField.setText(subscriber.address);
        phoneField.setText(subscriber.phone);
        installerField.setText(subscriber.installer);
        infoPane.setText(subscriber.info);
        idField.setText(String.format("%1$08d", subscriber.id));
        easyServeBox.setSelected(subscriber.easyService);
        // Reads back the bits readSubscriber writes: 8 for failures and 1, 2 or 4 for the radio
        // choice. A value of 10 checks the failure box and selects the same-code radio.
        BitFlags flags = new BitFlags(subscriber.bypass);
        omitFailureBox.setSelected(flags.is(8));
        noOmitRadio.setSelected(flags.is(1));
        sameCodeRadio.setSelected(flags.is(2));
        sameCodeGroupRadio.setSelected(flags.is(4));
        skipTimeField.setText(Integer.toString(subscriber.bypassTime));
        parentFrame.refresh();
        parentFrame.subscriberTable.refresh();
        parentFrame.subscriberTable.selectRow(subscriber.key());
        // Last step: setSelected on the check boxes and radios fires item listeners that call
        // onActiveChanged, so save is switched off after the fields are set.
        setSaveEnabled(false);
    }

    private void setGeneralEnabled(boolean enabled)
    {
        // Enables or disables every general field and the clear button together; called only with
        // true, from onWindowOpened.
        noOmitRadio.setEnabled(enabled);
        sameCodeRadio.setEnabled(enabled);
        sameCodeGroupRadio.setEnabled(enabled);
        skipTimeField.setEnabled(enabled);
        omitFailureBox.setEnabled(enabled);
        easyServeBox.setEnabled(enabled);
        priorityCombo.setEnabled(enabled);
        activeBox.setEnabled(enabled);
        lpField.setEnabled(enabled);
        nameField.setEnabled(enabled);
        addressField.setEnabled(enabled);
        phoneField.setEnabled(enabled);
        installerField.setEnabled(enabled);
        infoPane.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    private void clearFields()
    {
        // Restores the defaults of a new record: active, priority 0, omit nothing, skip time 2, no
        // failure omission and no easy service.
        activeBox.setSelected(true);
        priorityCombo.setSelectedIndex(0);
        lpField.setText("");
        nameField.setText("");
        addressField.setText("");
        phoneField.setText("");
        installerField.setText("");
        // The information pane is reset to a fixed prompt text rather than emptied.
        infoPane.setText("Has\u0142o potwierdzaj\u0105ce:");
        noOmitRadio.setSelected(true);
        skipTimeField.setText("2");
        omitFailureBox.setSelected(false);
        easyServeBox.setSelected(false);
    }

    private void setSaveIdentEnabled(boolean enabled)
    {
        // Only the station save button; the delete and add buttons are handled by
        // setIdentEditEnabled.
        saveIdentButton.setEnabled(enabled);
    }

    private void initIdentTable()
    {
        String[] names = Station.getColumnHeaders();
        Class[] classes = Station.getColumnTypes();
        boolean[] editable = Station.getColumnEditable();
        identModel = new ObjectTableModel(names, 0, classes, editable);
        identTable = new ItemTable(identModel);
        // The station table cannot be edited in place; stations change only through the form below
        // it.
        identTable.editable = false;
        identTable.setName("Ident");
        // Both key and mouse releases rerun identSelected, so keyboard and mouse navigation update
        // the dependent tabs the same way.
        identTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                identSelected();
            }
        });
        identTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                identSelected();
            }
        });
        // Id 102 is the handleFlag case that reruns identSelected.
        identTable.setListener(this, 102);
        planScroll.setViewportView(identTable);
        // Starts from the stations of db.identList that findAllWith matches for (2,
        // subscriber.id), copied one by one into a new NoteList that becomes the table's own list.
        NoteList stations = db.identList;
        Vector vector = stations.findAllWith(2, subscriber.id);
        NoteList items = new NoteList();
        for (int i = 0; i < vector.size(); i++)
        {
            items.add((Station) vector.get(i));
        }
        identTable.items = items;
        identTable.filter = new Object[]{2, subscriber.id};
    }

    public final void addIdent(Station station)
    {
        // Adds the station to the local list and refreshes; nothing is sent to the database here.
        identTable.items.add(station);
        refreshIdentTable();
    }

    private void onIdentRow(String[] row)
    {
        // Field 1 of the row is a status: 0 means accepted and returns, 1 shows a notice with
        // button mode 4, any other value is ignored.
        switch (Integer.parseInt(row[1]))
        {
            case 0:
                return;
            case 1:
            {
                String message = Translations.getText("komunikat", "messIdent_3");
                String header = Translations.getText("komunikat", "headerIdent_1");
                WaitDialog dialog = new WaitDialog(5);
                dialog.attachTo(this);
                dialog.setVisible(true);
                dialog.setActive(true);
                dialog.setText(header, message);
                dialog.setButtonMode(4);
                break;
            }
            default:
                break;
        }
    }

    public final void changeIdent(Station station, int stationId, int kind, int confirm)
    {
        // Works on a clone so the original station stays unchanged for the comparisons below and
        // for the move methods, which need both the old and new keys.
        Station changed = station.clone();
        changed.stationId = stationId;
        changed.kind = kind;
        changed.confirmed = confirm;
        // Changing the kind away from a non-reserved kind (2) drops everything attached to the
        // station in every panel. A default zone "00" is then added unless the new kind is the
        // reserved one; a reserved station that gets a kind gets it too.
        if (changed.kind != station.kind && station.kind != 2)
        {
            definitionPanel.removeIdentRows(station);
            deleteZonesFor(station);
            if (changed.kind != 2)
            {
                String text = Translations.getText("panel_dzialania", "default");
                ZoneEntry zone = new ZoneEntry(changed.stationId, "00", text);
                zoneTable.addItem(zone);
            }
            testEditor.removeRecordsFor(station);
            removeGsmOf(station);
            actionPanel.removeEthms(station);
            removeVavOf(station);
            cidPanel.removeStation(station);
        }
        else if (changed.stationId != station.stationId)
        {
            definitionPanel.reassignIdent(changed, station);
            moveZones(changed, station);
            testEditor.reassignRecords(changed, station);
            moveGsm(changed, station);
            actionPanel.moveEthms(changed, station);
            moveVav(changed, station);
            cidPanel.replaceStation(station, changed);
        }
        else if (changed.kind != station.kind)
        {
            String text = Translations.getText("panel_dzialania", "default");
            ZoneEntry zone = new ZoneEntry(changed.stationId, "00", text);
            zoneTable.addItem(zone);
        }
        // Every path ends with a refresh, so the table shows the new id or kind even though only
        // the clone carries it.
        refreshIdentTable();
    }

    public final void removeIdent(Station station)
    {
        // Local removal only: the station and its definitions, zones, tests and GSM data leave the
        // lists; the database is not contacted here.
        identTable.items.remove(station);
        definitionPanel.removeIdentRows(station);
        deleteZonesFor(station);
        testEditor.removeRecordsFor(station);
        removeGsmOf(station);
        refreshIdentTable();
    }

    private void identTypeChanged()
    {
        // Ignored while the frame is not visible, so combo changes made during construction do
        // nothing.
        if (isVisible())
        {
            // Only kind 1 stations can require confirmation; any kind change clears the box and
            // enables it only for kind 1.
            if (identTypeCombo.getSelectedIndex() == 1)
            {
                confirmBox.setSelected(false);
                confirmBox.setEnabled(true);
            }
            else
            {
                confirmBox.setSelected(false);
                confirmBox.setEnabled(false);
            }
            Station station;
            // The station is saved only when the combo has focus and shows a kind different from
            // the station's, so the setSelectedIndex in identSelected, which runs from the table,
            // does not trigger a save.
            if ((station = (Station) identTable.getSelectedItem()) != null && identTypeCombo.isFocusOwner()
                    && identTypeCombo.getSelectedIndex() != station.kind)
            {
                saveIdent();
            }
        }
    }

    private void saveIdent()
    {
        Station station = (Station) identTable.getSelectedItem();
        // Requires a selected station; the station save button is enabled by setIdentEditEnabled
        // only while one is selected.
        Station changed = station.clone();
        // The code field carries a four hex digit mask, and NumberParser.parseHex turns it into the
        // numeric station id.
        changed.stationId = NumberParser.parseHex(identCodeField.getText());
        changed.kind = identTypeCombo.getSelectedIndex();
        int confirm;
        // The confirm flag is stored as 1 or 0.
        if (confirmBox.isSelected())
        {
            confirm = 1;
        }
        else
        {
            confirm = 0;
        }
        changed.confirmed = confirm;
        updateIdent(changed, station);
    }

    private void deleteIdent()
    {
        Station station = (Station) identTable.getSelectedItem();
        int answer = 0;
        if (station.kind != 2)
        {
            // Only a non-reserved station asks for confirmation; a reserved one (kind 2) is
            // deleted without a dialog.
            answer = Dialogs.showMessage(this, "headerIdent_1", "messIdent_2", 2);
        }
        if (answer == 0)
        {
            deleteIdentRecord(station);
        }
    }

    public final void insertIdent(int kind, int stationId)
    {
        // Sends the new station id and kind with this subscriber's id; returned rows reach
        // handleStrings id 11 (onIdentRow) and completion reaches handleFlag id 102, which reruns
        // identSelected.
        String[] args = {"INSERT", Integer.toString(stationId), Integer.toString(kind), Integer.toString(subscriber.id)};
        DbRequest request = new DbRequest();
        request.type = 10;
        request.setCallback(this, 11);
        request.setDoneCallback(this, 102);
        request.args = args;
        db.sendTask(request, this);
    }

    private void updateIdent(Station changed, Station station)
    {
        try
        {
            // The new id and kind must not clash with any station in db.identList, of any
            // subscriber.
            if (!isIdentUnique(changed, station))
            {
                throw new InputValidationException("inputHeader", "inputMessIdent_1");
            }
            // Changing the kind of a non-reserved station asks first; answer 1 throws a plain
            // Exception, caught below, which ends the update without a message.
            if (changed.kind != station.kind && station.kind != 2 && Dialogs.showMessage(this, "headerIdent_2", "messIdent_1", 2) == 1)
            {
                throw new Exception("Abort");
            }
            // Arguments: new id, new kind, new confirm flag, then the old id and old kind that
            // identify the stored row.
            String[] args = {"UPDATE", Integer.toString(changed.stationId), Integer.toString(changed.kind),
                    Integer.toString(changed.confirmed), Integer.toString(station.stationId), Integer.toString(station.kind)};
            DbRequest request = new DbRequest();
            request.type = 10;
            request.args = args;
            db.sendTask(request, this);
            // actionPanel is reloaded only when it has a selected EthmRecord, as its rows may hang
            // on the changed station.
            if (actionPanel.selectedEthm() != null)
            {
                actionPanel.reload();
            }
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
        catch (Exception ex)
        {
            // the user declined the change of the identifier type
        }
    }

    private void deleteIdentRecord(Station station)
    {
        // Sends only the station id; the local lists are not changed here.
        String[] args = {"DELETE", Integer.toString(station.stationId)};
        DbRequest request = new DbRequest();
        request.type = 10;
        request.args = args;
        db.sendTask(request, this);
    }

    public final void refreshIdentTable()
    {
        identTable.refresh();
    }

    public final void identSelected()
    {
        Station station;
        boolean enabled;
        // With a station selected, the form shows its kind, formatted id and confirm flag.
        if ((station = (Station) identTable.getSelectedItem()) != null)
        {
            identTypeCombo.setSelectedIndex(station.kind);
            identCodeField.setText(station.formatId());
            if (station.confirmed == 1)
            {
                confirmBox.setSelected(true);
            }
            else
            {
                confirmBox.setSelected(false);
            }
            enabled = true;
        }
        else
        {
            enabled = false;
        }
        // setIdentEditEnabled turns the save button on; setSaveIdentEnabled(false) right after
        // turns it back off, so it comes on again only when the user edits.
        setIdentEditEnabled(enabled);
        setSaveIdentEnabled(false);
        // Each dependent panel gets the station, null included, so all tabs follow the current
        // selection.
        testEditor.setSelection(station);
        filterZones(station);
        loadGsmFor(station);
        filterVav(station);
        actionPanel.setSelection(station);
        definitionPanel.setSelection(station);
        cidPanel.setStation(station);
    }

    private void setIdentEditEnabled(boolean enabled)
    {
        Station station = (Station) identTable.getSelectedItem();
        identTypeCombo.setEnabled(enabled);
        identCodeField.setEditable(enabled);
        saveIdentButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        // Adding a station is allowed with or without a selection.
        addButton.setEnabled(true);
        int kind;
        // With no selection station is null and reading its kind throws NullPointerException,
        // caught here to treat the missing station as kind 2.
        try
        {
            kind = station.kind;
        }
        catch (NullPointerException ex)
        {
            kind = 2;
        }
        if (kind == 1)
        {
            confirmBox.setEnabled(enabled);
        }
        else
        {
            confirmBox.setEnabled(false);
        }
        // Copying onto a station needs a selection and a kind other than 2; the non-short-circuit
        // & evaluates both sides.
        copyFromButton.setEnabled(enabled & kind != 2);
    }

    private static boolean isIdentUnique(Station changed, Station station)
    {
        // Station.isUnique compares the changed station with each entry, the original passed
        // along; the first false ends the scan.
        boolean unique = true;
        int size = db.identList.size();
        for (int i = 0; i < size; i++)
        {
            if (!changed.isUnique((Station) db.identList.get(i), station))
            {
                unique = false;
                break;
            }
        }
        return unique;
    }

    private void loadZonesFor(int stationId)
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 2);
        // Loads only one station's zones, routing rows to handleStrings id 2 like the
        // subscriber-wide load in init.
        String sql = String.format("SELECT * FROM tableZone WHERE ident=%d ORDER BY ident, SS;", stationId);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void initZoneTable()
    {
        String[] names = ZoneEntry.getHeaders();
        Class[] classes = ZoneEntry.getColumnClasses();
        boolean[] editable = ZoneEntry.getEditableFlags();
        zoneModel = new ObjectTableModel(names, 0, classes, editable);
        zoneTable = new ItemTable(zoneModel);
        // Unlike the station table, zone rows are editable in place.
        zoneTable.editable = true;
        zoneTable.setName("Zone");
        zoneTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                zoneSelected();
            }
        });
        zoneTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                zoneSelected();
            }
        });
        // Id 103 is the handleFlag case that reruns zoneSelected.
        zoneTable.setListener(this, 103);
        zoneScroll.setViewportView(zoneTable);
        // definitionPanel works on this same table, so zone edits made here are seen there.
        definitionPanel.dekodTable = zoneTable;
    }

    private void onZoneRow(String[] row)
    {
        ZoneEntry zone = new ZoneEntry(row);
        zoneTable.addItem(zone);
    }

    private ZoneEntry readZone()
    {
        // Requires a selected station; the new zone belongs to its id.
        Station station = (Station) identTable.getSelectedItem();
        ZoneEntry zone = new ZoneEntry();
        zone.zoneId = station.stationId;
        zone.zoneCode = zoneCodeField.getText();
        zone.zoneDescription = descField.getText();
        // Standby control on is timeMode 4, off is 16.
        if (standbyControlBox.isSelected())
        {
            zone.timeMode = 4;
        }
        else
        {
            zone.timeMode = 16;
        }
        return zone;
    }

    private void saveZone()
    {
        // Save is disabled first, so it stays off after a validation failure until the user types
        // again.
        setZoneSaveEnabled(false);
        ZoneEntry zone = readZone();
        ZoneEntry selected = (ZoneEntry) zoneTable.getSelectedItem();
        try
        {
            zone.validate();
            // No selected zone means a new one; otherwise the selected zone is replaced by the
            // form's values.
            if (selected == null)
            {
                insertZone(zone);
                return;
            }
            updateZone(zone, selected);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSelectedZone()
    {
        deleteZone((ZoneEntry) zoneTable.getSelectedItem());
    }

    private void filterZones(Station station)
    {
        Object[] filter;
        // A reserved or missing station sets the filter to null; otherwise only zones with the
        // station's id pass.
        if (station != null && station.kind != 2)
        {
            filter = new Object[]{station.stationId};
        }
        else
        {
            filter = null;
        }
        zoneTable.filter = filter;
        zoneTable.refresh();
    }

    private boolean isZoneUnique(ZoneEntry zone, ZoneEntry old)
    {
        boolean unique = true;
        // ZoneEntry.isSameZone returns false on a clash; old is passed so the zone being edited
        // does not clash with itself.
        int count = zoneTable.getItemCount();
        for (int i = 0; i < count; i++)
        {
            if (!zone.isSameZone((ZoneEntry) zoneTable.getItem(i), old))
            {
                unique = false;
                break;
            }
        }
        return unique;
    }

    private void zoneChanged()
    {
        setZoneSaveEnabled(true);
    }

    public final void zoneSelected()
    {
        ZoneEntry zone;
        if ((zone = (ZoneEntry) zoneTable.getSelectedItem()) != null)
        {
            zoneCodeField.setText(zone.zoneCode);
            descField.setText(zone.zoneDescription);
            // timeMode 16 shows standby control off; any other value shows it on.
            if (zone.timeMode == 16)
            {
                standbyControlBox.setSelected(false);
            }
            else
            {
                standbyControlBox.setSelected(true);
            }
            boolean editable;
            // The default zone 00 that changeIdent adds cannot be edited, saved or deleted from
            // this form.
            if (zone.zoneCode.equals("00"))
            {
                editable = false;
            }
            else
            {
                editable = true;
            }
            standbyControlBox.setEnabled(editable);
            zoneDeleteButton.setEnabled(editable);
            zoneSaveButton.setEnabled(editable);
            zoneCodeField.setEditable(editable);
            descField.setEditable(editable);
        }
        else
        {
            // With no selection the form is cleared and left open for a new zone.
            zoneCodeField.setText("");
            descField.setText("");
            zoneDeleteButton.setEnabled(false);
            standbyControlBox.setEnabled(true);
            zoneSaveButton.setEnabled(true);
            zoneCodeField.setEditable(true);
            descField.setEditable(true);
        }
        Station station;
        // The station then overrides: a reserved or missing station disables the code, description
        // and save controls.
        if ((station = (Station) identTable.getSelectedItem()) != null)
        {
            setZoneEditEnabled(station.kind != 2);
        }
        else
        {
            setZoneEditEnabled(false);
        }
        // Save ends disabled until the user types in a zone field.
        setZoneSaveEnabled(false);
        // The selected zone, null included, drives the slot and exception filters and both action
        // panels.
        filterTimeSlots(zone);
        filterTimeEx(zone);
        alarmPanel.setZone(zone);
        settingsPanel.setZone(zone);
    }

    private void setZoneSaveEnabled(boolean enabled)
    {
        zoneSaveButton.setEnabled(enabled);
    }

    private void setZoneEditEnabled(boolean enabled)
    {
        zoneCodeField.setEnabled(enabled);
        descField.setEnabled(enabled);
        zoneSaveButton.setEnabled(enabled);
    }

    private void insertZone(ZoneEntry zone)
    {
        try
        {
            // The new zone is passed as its own old value for the uniqueness check.
            if (!isZoneUnique(zone, zone))
            {
                throw new InputValidationException("inputHeader", "inputMessDef_1");
            }
            // The change is staged on zoneTable, and the request's done callback goes to zoneTable
            // with id 100.
            zoneTable.prepareChange(zone, null);
            // INSERT arguments: station id, zone code, description and timeMode as text.
            String[] args = {"INSERT", Integer.toString(zone.zoneId), zone.zoneCode, zone.zoneDescription, Integer.toString(zone.timeMode)};
            DbRequest request = new DbRequest();
            request.type = 11;
            request.setDoneCallback(zoneTable, 100);
            request.args = args;
            db.sendTask(request, this);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void updateZone(ZoneEntry zone, ZoneEntry old)
    {
        try
        {
            if (!isZoneUnique(zone, old))
            {
                throw new InputValidationException("inputHeader", "inputMessDef_1");
            }
            // Slots, exceptions and actions are re-keyed locally before the zone row changes,
            // since each of these helpers finds them by the old zone's id and code.
            moveTimeSlots(zone, old);
            moveTimeEx(zone, old);
            alarmPanel.moveZone(zone, old);
            settingsPanel.moveZone(zone, old);
            zoneTable.prepareChange(zone, old);
            // UPDATE arguments: new and old station id, old and new zone code, then description
            // and timeMode.
            String[] args = {"UPDATE", Integer.toString(zone.zoneId), Integer.toString(old.zoneId), old.zoneCode, zone.zoneCode,
                    zone.zoneDescription, Integer.toString(zone.timeMode)};
            DbRequest request = new DbRequest();
            request.type = 11;
            request.setDoneCallback(zoneTable, 100);
            request.args = args;
            db.sendTask(request, this);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteZone(ZoneEntry zone)
    {
        // Dependent rows are dropped locally before the zone is staged for deletion and the DELETE
        // command is sent.
        removeTimeSlotsOf(zone);
        removeTimeExOf(zone);
        alarmPanel.removeZone(zone);
        settingsPanel.removeZone(zone);
        zoneTable.prepareChange(null, zone);
        String[] args = {"DELETE", Integer.toString(zone.zoneId), zone.zoneCode};
        DbRequest request = new DbRequest();
        request.type = 11;
        request.setDoneCallback(zoneTable, 100);
        request.args = args;
        db.sendTask(request, this);
    }

    private void deleteZonesFor(Station station)
    {
        // Local removal only: each zone of the station leaves zoneTable's list with its slots,
        // exceptions and action rows; nothing is sent here, and the shared filterValues now holds
        // this station id.
        NoteList items = zoneTable.items;
        items.filterValues = new Object[]{station.stationId};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            ZoneEntry zone = (ZoneEntry) vector.get(i);
            items.remove(zone);
            removeTimeSlotsOf(zone);
            removeTimeExOf(zone);
            alarmPanel.removeZone(zone);
            settingsPanel.removeZone(zone);
        }
    }

    private void moveZones(Station station, Station old)
    {
        NoteList items = zoneTable.items;
        items.filterValues = new Object[]{old.stationId};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            ZoneEntry zone = (ZoneEntry) vector.get(i);
            // A clone with the new station id carries the new key while the original still holds
            // the old one, so the dependent rows are found and moved before the zone itself is
            // changed in place.
            ZoneEntry moved = zone.clone();
            moved.zoneId = station.stationId;
            moveTimeSlots(moved, zone);
            moveTimeEx(moved, zone);
            alarmPanel.moveZone(moved, zone);
            settingsPanel.moveZone(moved, zone);
            zone.zoneId = station.stationId;
        }
    }

    private void loadTimeSlots()
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 3);
        // state 3 marks a slot deleted by deleteTimeSlot or clearTimeSlots, so loads skip those
        // rows; rows are ordered by station, zone and start.
        String sql = String.format("SELECT * FROM tableTime t INNER JOIN stacje s ON (t.ident=s.ident) WHERE t.state!=%d AND s.abonent_id=%d ORDER BY t.ident, t.SS, t.fromTime;",
                3, subscriber.id);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void loadTimeSlotsFor(int stationId)
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 3);
        // Single-station version of loadTimeSlots, used after a copy; rows also go to
        // handleStrings id 3.
        String sql = String.format("SELECT * FROM tableTime WHERE state!=%d AND ident=%d ORDER BY ident, SS, fromTime;",
                3, stationId);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void initTimeZoneTable()
    {
        String[] names = TimeSlot.columnNames();
        Class[] classes = TimeSlot.columnClasses();
        boolean[] editable = TimeSlot.columnEditable();
        timeZoneModel = new ObjectTableModel(names, 0, classes, editable);
        timeZoneTable = new ItemTable(timeZoneModel);
        timeZoneTable.editable = true;
        timeZoneTable.setName("TimeZone");
        timeZoneTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                timeSlotSelected();
            }
        });
        timeZoneTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                timeSlotSelected();
            }
        });
        // Id 104 is the handleFlag case that reruns timeSlotSelected.
        timeZoneTable.setListener(this, 104);
        timeZoneScroll.setViewportView(timeZoneTable);
    }

    private void onTimeSlotRow(String[] row)
    {
        TimeSlot slot = new TimeSlot(row);
        timeZoneTable.addItem(slot);
    }

    private TimeSlot readTimeSlot()
    {
        // Requires a selected zone; the form is enabled only while one with timeMode other than 16
        // is selected.
        ZoneEntry zone = (ZoneEntry) zoneTable.getSelectedItem();
        TimeSlot slot = new TimeSlot();
        slot.stationId = zone.zoneId;
        slot.zoneCode = zone.zoneCode;
        slot.type = ((ComboItem) stateCombo.getSelectedItem()).value;
        int fromDay = ((ComboItem) fromDayCombo.getSelectedItem()).value;
        CalendarTime fromTime = new CalendarTime(fromTimeSpinner, true);
        // Day value and time are joined with seconds fixed at 59; Monday (1) at 08:30 becomes "1
        // 08:30:59".
        slot.fromTime = String.format("%s %s:59", fromDay, fromTime.toString("HH:mm"));
        int toDay = ((ComboItem) toDayCombo.getSelectedItem()).value;
        CalendarTime toTime = new CalendarTime(toTimeSpinner, true);
        slot.toTime = String.format("%s %s:59", toDay, toTime.toString("HH:mm"));
        // New slots get state 0; saveTimeSlot sets 2 when the slot replaces an existing one.
        slot.state = 0;
        return slot;
    }

    private void saveTimeSlot()
    {
        TimeSlot slot = readTimeSlot();
        TimeSlot selected = (TimeSlot) timeZoneTable.getSelectedItem();
        try
        {
            slot.validate();
            // The selected slot is excluded from the overlap test, so editing a slot does not
            // clash with its former self.
            checkTimeSlotOverlap(slot, selected);
            if (selected == null)
            {
                insertTimeSlot(slot);
                return;
            }
            // An updated slot gets state 2.
            slot.state = 2;
            updateTimeSlot(slot, selected);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSelectedTimeSlot()
    {
        deleteTimeSlot((TimeSlot) timeZoneTable.getSelectedItem());
    }

    private void clearTimeSlotsConfirmed()
    {
        if (Dialogs.showMessage(this, "headerDef_1", "messDef_1", 2) == 0)
        {
            clearTimeSlots();
        }
    }

    private void repeatTimeSlot()
    {
        // Loads the selected slot into the form, clears the selection and keeps editing on, so the
        // next save inserts a copy instead of updating.
        timeSlotSelected();
        timeZoneTable.clearSelection();
        setTimeSlotEditEnabled(true);
    }

    private void insertTimeSlot(TimeSlot slot)
    {
        String sql = slot.insertSql();
        timeZoneTable.prepareChange(slot, null);
        DbRequest request = new DbRequest();
        request.type = 2;
        request.setDoneCallback(timeZoneTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void updateTimeSlot(TimeSlot slot, TimeSlot old)
    {
        // The old row is matched by all five key columns: ident, SS, type, fromTime and toTime.
        String sql = String.format("UPDATE tableTime SET ident='%d', SS='%s', type='%d', fromTime='%s', toTime='%s', state='%d' WHERE ident='%d' AND SS='%s' AND  type='%d' AND fromTime='%s' AND toTime='%s';",
                slot.stationId, escapeSql(slot.zoneCode), slot.type, escapeSql(slot.fromTime),
                escapeSql(slot.toTime), slot.state, old.stationId, escapeSql(old.zoneCode),
                old.type, escapeSql(old.fromTime), escapeSql(old.toTime));
        timeZoneTable.prepareChange(slot, old);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setDoneCallback(timeZoneTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void deleteTimeSlot(TimeSlot slot)
    {
        // Deleting only sets state 3; the row stays in tableTime and the load queries skip it.
        String sql = String.format("UPDATE tableTime SET state=%d WHERE ident='%d' AND SS='%s' AND  type='%d' AND fromTime='%s' AND toTime='%s';",
                3, slot.stationId, escapeSql(slot.zoneCode), slot.type,
                escapeSql(slot.fromTime), escapeSql(slot.toTime));
        timeZoneTable.prepareChange(null, slot);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setDoneCallback(timeZoneTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void clearTimeSlots()
    {
        ZoneEntry zone = (ZoneEntry) zoneTable.getSelectedItem();
        // Marks every slot of the selected zone as state 3 in one statement; prepareChange gets
        // null for both sides as no single item is replaced.
        String sql = String.format("UPDATE tableTime SET state=%d WHERE ident='%d' AND SS='%s';", 3,
                zone.zoneId, escapeSql(zone.zoneCode));
        timeZoneTable.prepareChange(null, null);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setDoneCallback(timeZoneTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    public final void timeSlotSelected()
    {
        TimeSlot slot;
        if ((slot = (TimeSlot) timeZoneTable.getSelectedItem()) != null)
        {
            // ComboItem.indexOfValue turns stored values back into combo indices for the day and
            // state combos.
            fromDayCombo.setSelectedIndex(ComboItem.indexOfValue(fromDayCombo, slot.fromDay()));
            toDayCombo.setSelectedIndex(ComboItem.indexOfValue(toDayCombo, slot.toDay()));
            stateCombo.setSelectedIndex(ComboItem.indexOfValue(stateCombo, slot.type));
            fromTimeSpinner.setValue(slot.fromDate().toDate());
            toTimeSpinner.setValue(slot.toDate().toDate());
        }
        else
        {
            // With no selection the combos are cleared with -1 and both spinners show the current
            // time.
            fromDayCombo.setSelectedIndex(-1);
            toDayCombo.setSelectedIndex(-1);
            stateCombo.setSelectedIndex(-1);
            fromTimeSpinner.setValue(new CalendarTime().toDate());
            toTimeSpinner.setValue(new CalendarTime().toDate());
        }
        ZoneEntry zone;
        // Editing is possible only with a selected zone whose standby control is on (timeMode not
        // 16).
        if ((zone = (ZoneEntry) zoneTable.getSelectedItem()) != null && zone.timeMode != 16)
        {
            setTimeSlotEditEnabled(true);
            return;
        }
        setTimeSlotEditEnabled(false);
    }

    private void filterTimeSlots(ZoneEntry zone)
    {
        Object[] filter;
        if (zone != null)
        {
            // Slots are filtered by both station id and zone code, as zone codes repeat across
            // stations.
            filter = new Object[]{zone.zoneId, zone.zoneCode};
        }
        else
        {
            filter = null;
        }
        timeZoneTable.filter = filter;
        timeZoneTable.refresh();
    }

    private void setTimeSlotEditEnabled(boolean enabled)
    {
        stateCombo.setEnabled(enabled);
        fromDayCombo.setEnabled(enabled);
        toDayCombo.setEnabled(enabled);
        fromTimeSpinner.setEnabled(enabled);
        toTimeSpinner.setEnabled(enabled);
        timeSaveButton.setEnabled(enabled);
        // Delete and repeat also need a selected slot.
        if (timeZoneTable.getSelectedItem() != null)
        {
            timeDeleteButton.setEnabled(enabled);
            timeRepeatButton.setEnabled(enabled);
        }
        else
        {
            timeDeleteButton.setEnabled(false);
            timeRepeatButton.setEnabled(false);
        }
        // Clear is offered only when the table has rows.
        if (timeZoneTable.getRowCount() > 0)
        {
            timeClearButton.setEnabled(enabled);
            return;
        }
        timeClearButton.setEnabled(false);
    }

    private void removeTimeSlotsOf(ZoneEntry zone)
    {
        NoteList items = timeZoneTable.items;
        // Local removal of one zone's slots, found by station id and zone code.
        items.filterValues = new Object[]{zone.zoneId, zone.zoneCode};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            items.remove((TimeSlot) vector.get(i));
        }
    }

    private void moveTimeSlots(ZoneEntry zone, ZoneEntry old)
    {
        NoteList items = timeZoneTable.items;
        // Re-keys every slot of the old zone to the new station id and zone code in place.
        items.filterValues = new Object[]{old.zoneId, old.zoneCode};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            TimeSlot slot = (TimeSlot) vector.get(i);
            slot.stationId = zone.zoneId;
            slot.zoneCode = zone.zoneCode;
        }
    }

    // Throws when the slot overlaps another slot of the same zone; ranges with start after end wrap around.
    private boolean checkTimeSlotOverlap(TimeSlot slot, TimeSlot old) throws InputValidationException
    {
        // startValue and endValue give comparable positions; old is skipped and only slots of the
        // same station and zone code are compared.
        NoteList items = timeZoneTable.items;
        long from = slot.startValue();
        long to = slot.endValue();
        for (int i = 0; i < items.size(); i++)
        {
            TimeSlot other;
            if ((other = (TimeSlot) items.get(i)) != old && slot.stationId == other.stationId && slot.zoneCode.equals(other.zoneCode))
            {
                long otherFrom = other.startValue();
                long otherTo = other.endValue();
                // The other slot does not wrap. A new slot is rejected when its start or end falls
                // inside the other range or when it encloses it: against 100 to 200, a slot from
                // 150 to 250 fails because 150 lies in [100, 200).
                if (otherFrom < otherTo)
                {
                    if (from >= otherFrom && from < otherTo || to >= otherFrom && to < otherTo || from <= otherFrom && to >= otherTo)
                    {
                        throw new InputValidationException("inputHeader", "inputMessTZone_2");
                    }
                    // A wrapping new slot against a plain range fails when its end reaches past
                    // the other's end or its start lies before the other's start: against 100 to
                    // 200, 500 to 250 fails as 250 >= 200, while 500 to 50 passes.
                    if (to < from && (to >= otherTo || from < otherFrom))
                    {
                        throw new InputValidationException("inputHeader", "inputMessTZone_2");
                    }
                }
                // Against a wrapping range, the new slot is rejected when it starts before the
                // other's end or ends after the other's start. For example, if the other runs from
                // 600 to 100, a new slot from 50 to 80 is rejected because 50 < 100. Two wrapping
                // slots always overlap, as both cover the end of the week.
                if (otherFrom > otherTo && (from < otherTo || to > otherFrom || from > to))
                {
                    throw new InputValidationException("inputHeader", "inputMessTZone_2");
                }
            }
        }
        // Returns only when no conflict was found; saveTimeSlot ignores the value and relies on
        // the exception.
        return true;
    }

    private void loadTimeEx(int subscriberId)
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 4);
        // Exceptions of all the subscriber's stations, ordered by fromDate; rows go to
        // handleStrings id 4.
        String sql = String.format("SELECT * FROM tableTimeEx t INNER JOIN stacje s ON (t.ident=s.ident) WHERE s.abonent_id=%d ORDER BY fromDate;",
                subscriberId);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void loadTimeExFor(int stationId)
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 4);
        // Single-station version used after a copy.
        String sql = String.format("SELECT * FROM tableTimeEx WHERE ident=%d ORDER BY fromDate;", stationId);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void initTimeZoneExTable()
    {
        String[] names = ConfigRow.getColumnHeaders();
        Class[] classes = ConfigRow.getColumnTypes();
        boolean[] editable = ConfigRow.getColumnEditable();
        timeZoneExModel = new ObjectTableModel(names, 0, classes, editable);
        timeZoneExTable = new ItemTable(timeZoneExModel);
        timeZoneExTable.editable = true;
        timeZoneExTable.setName("TimeZoneEx");
        timeZoneExTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                timeExSelected();
            }
        });
        timeZoneExTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                timeExSelected();
            }
        });
        // Id 105 is the handleFlag case that reruns timeExSelected.
        timeZoneExTable.setListener(this, 105);
        exScroll.setViewportView(timeZoneExTable);
    }

    private void onTimeExRow(String[] row)
    {
        ConfigRow timeEx = new ConfigRow(row);
        timeZoneExTable.addItem(timeEx);
    }

    private void filterTimeEx(ZoneEntry zone)
    {
        Object[] filter;
        if (zone != null)
        {
            filter = new Object[]{zone.zoneId, zone.zoneCode};
        }
        else
        {
            filter = null;
        }
        timeZoneExTable.filter = filter;
        timeZoneExTable.refresh();
    }

    public final void timeExSelected()
    {
        ConfigRow timeEx;
        if ((timeEx = (ConfigRow) timeZoneExTable.getSelectedItem()) != null)
        {
            exStateCombo.setSelectedIndex(ComboItem.indexOfValue(exStateCombo, timeEx.type));
            dailyFromSpinner.setValue(new CalendarTime(timeEx.fromTime).toDate());
            dailyToSpinner.setValue(new CalendarTime(timeEx.toTime).toDate());
            validFromSpinner.setValue(new CalendarTime(timeEx.fromDate).toDate());
            validToSpinner.setValue(new CalendarTime(timeEx.toDate).toDate());
            // "0000-00-00 00:00:00" means no removal date; readTimeEx writes the same text when
            // the box is unchecked.
            if (!timeEx.toValid.equals("0000-00-00 00:00:00"))
            {
                validDateSpinner.setValue(new CalendarTime(timeEx.toValid).toDate());
                removeDateBox.setSelected(true);
            }
            else
            {
                removeDateBox.setSelected(false);
            }
        }
        else
        {
            // With no selection the state combo is cleared and all five spinners show the current
            // time.
            exStateCombo.setSelectedIndex(-1);
            dailyFromSpinner.setValue(new CalendarTime().toDate());
            dailyToSpinner.setValue(new CalendarTime().toDate());
            validFromSpinner.setValue(new CalendarTime().toDate());
            validToSpinner.setValue(new CalendarTime().toDate());
            validDateSpinner.setValue(new CalendarTime().toDate());
            removeDateBox.setSelected(false);
        }
        ZoneEntry zone;
        // As with slots, editing needs a selected zone whose timeMode is not 16;
        // setTimeExEditEnabled also checks the user's rights.
        if ((zone = (ZoneEntry) zoneTable.getSelectedItem()) != null && zone.timeMode != 16)
        {
            setTimeExEditEnabled(true);
            return;
        }
        setTimeExEditEnabled(false);
    }

    private ConfigRow readTimeEx()
    {
        // Daily times are formatted as HH:mm, validity as MM-dd HH:mm with no year, so 12 March
        // 08:00 becomes "03-12 08:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String fromTime = timeFormat.format(dailyFromSpinner.getValue());
        String toTime = timeFormat.format(dailyToSpinner.getValue());
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd HH:mm");
        String validFrom = dayFormat.format(validFromSpinner.getValue());
        String validTo = dayFormat.format(validToSpinner.getValue());
        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String removeDate;
        if (removeDateBox.isSelected())
        {
            // The removal date uses the full yyyy-MM-dd HH:mm:ss form; unchecked, the empty-date
            // text is stored.
            removeDate = fullFormat.format(validDateSpinner.getValue());
        }
        else
        {
            removeDate = "0000-00-00 00:00:00";
        }
        // Requires a selected zone, whose station id and code key the exception.
        ZoneEntry zone = (ZoneEntry) zoneTable.getSelectedItem();
        ConfigRow timeEx = new ConfigRow();
        timeEx.ident = zone.zoneId;
        timeEx.ss = zone.zoneCode;
        ComboItem selectedItem;
        // With no state chosen the type is -1 and is left to ConfigRow.validate.
        if ((selectedItem = (ComboItem) exStateCombo.getSelectedItem()) != null)
        {
            timeEx.type = selectedItem.value;
        }
        else
        {
            timeEx.type = -1;
        }
        timeEx.fromTime = fromTime;
        timeEx.toTime = toTime;
        timeEx.fromDate = validFrom;
        timeEx.toDate = validTo;
        timeEx.toValid = removeDate;
        // New exceptions get state 0; saveTimeEx sets 2 for a replacement.
        timeEx.state = 0;
        return timeEx;
    }

    private void saveTimeEx()
    {
        ConfigRow timeEx = readTimeEx();
        ConfigRow selected = (ConfigRow) timeZoneExTable.getSelectedItem();
        try
        {
            timeEx.validate();
            if (selected == null)
            {
                insertTimeEx(timeEx);
                return;
            }
            timeEx.state = 2;
            updateTimeEx(timeEx, selected);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSelectedTimeEx()
    {
        deleteTimeEx((ConfigRow) timeZoneExTable.getSelectedItem());
    }

    private void clearTimeExConfirmed()
    {
        if (Dialogs.showMessage(this, "headerDef_1", "messDef_1", 2) == 0)
        {
            clearTimeEx();
        }
    }

    private void repeatTimeEx()
    {
        // Same pattern as repeatTimeSlot: the form keeps the selected values, the selection is
        // cleared, and the next save inserts a copy.
        timeExSelected();
        timeZoneExTable.clearSelection();
        setTimeExEditEnabled(true);
    }

    private void insertTimeEx(ConfigRow timeEx)
    {
        // ConfigRow builds its own INSERT and UPDATE statements; the staged change completes
        // through timeZoneExTable's done callback id 100.
        String sql = timeEx.toInsertSql();
        timeZoneExTable.prepareChange(timeEx, null);
        DbRequest request = new DbRequest();
        request.type = 2;
        request.setDoneCallback(timeZoneExTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void updateTimeEx(ConfigRow timeEx, ConfigRow old)
    {
        String sql = timeEx.toUpdateSql(old);
        timeZoneExTable.prepareChange(timeEx, old);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setDoneCallback(timeZoneExTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void deleteTimeEx(ConfigRow timeEx)
    {
        // Deleting only sets state 3 on the row matched by ident, SS, type, fromTime and toTime.
        String sql = String.format("UPDATE tableTimeEx SET state='%d' WHERE ident='%d' AND SS='%s' AND  type='%d' AND fromTime='%s' AND toTime='%s';",
                3, timeEx.ident, escapeSql(timeEx.ss), timeEx.type,
                escapeSql(timeEx.fromTime), escapeSql(timeEx.toTime));
        timeZoneExTable.prepareChange(null, timeEx);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setDoneCallback(timeZoneExTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void clearTimeEx()
    {
        ZoneEntry zone = (ZoneEntry) zoneTable.getSelectedItem();
        // Marks every exception of the selected zone as state 3 in one statement.
        String sql = String.format("UPDATE tableTimeEx SET state='%d' WHERE ident='%d' AND SS='%s';", 3,
                zone.zoneId, escapeSql(zone.zoneCode));
        timeZoneExTable.prepareChange(null, null);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setDoneCallback(timeZoneExTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void setTimeExEditEnabled(boolean enabled)
    {
        boolean allowed;
        // Exceptions need access bit 0x200 (512) in the user's rights: access 0x201 gives 512 and
        // allows, 0x001 gives 0 and forbids.
        if ((db.currentUser.access & 0x200) != 512)
        {
            allowed = false;
        }
        else
        {
            allowed = true;
        }
        exStateCombo.setEnabled(enabled & allowed);
        dailyFromSpinner.setEnabled(enabled & allowed);
        dailyToSpinner.setEnabled(enabled & allowed);
        validFromSpinner.setEnabled(enabled & allowed);
        validToSpinner.setEnabled(enabled & allowed);
        removeDateBox.setEnabled(enabled & allowed);
        // The removal date also needs removeDateBox checked.
        validDateSpinner.setEnabled(enabled & allowed & removeDateBox.isSelected());
        exSaveButton.setEnabled(enabled & allowed);
        if (timeZoneExTable.getSelectedItem() != null)
        {
            exDeleteButton.setEnabled(enabled & allowed);
            exRepeatButton.setEnabled(enabled & allowed);
        }
        else
        {
            exDeleteButton.setEnabled(false);
            exRepeatButton.setEnabled(false);
        }
        if (timeZoneExTable.getRowCount() > 0)
        {
            exClearButton.setEnabled(enabled & allowed);
            return;
        }
        exClearButton.setEnabled(false);
    }

    private void removeTimeExOf(ZoneEntry zone)
    {
        NoteList items = timeZoneExTable.items;
        items.filterValues = new Object[]{zone.zoneId, zone.zoneCode};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            items.remove((ConfigRow) vector.get(i));
        }
    }

    private void moveTimeEx(ZoneEntry zone, ZoneEntry old)
    {
        NoteList items = timeZoneExTable.items;
        items.filterValues = new Object[]{old.zoneId, old.zoneCode};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            ConfigRow timeEx = (ConfigRow) vector.get(i);
            timeEx.ident = zone.zoneId;
            timeEx.ss = zone.zoneCode;
        }
    }

    private void initGsmList()
    {
        gsmTable = new NoteList();
        // Id 109 is the handleFlag case that reruns gsmSelected.
        gsmTable.setRefreshTarget(this, 109);
    }

    private GsmTel buildGsmTel()
    {
        GsmTel gsm = new GsmTel();
        // Requires a selected station, whose id keys the number.
        gsm.stationId = ((Station) identTable.getSelectedItem()).stationId;
        gsm.phoneNumber = gsmPhoneField.getText();
        // An empty phone field yields null, which saveGsm reads as a request to remove the number.
        if (gsm.phoneNumber.length() == 0)
        {
            gsm = null;
        }
        return gsm;
    }

    private void saveGsm()
    {
        Station station = (Station) identTable.getSelectedItem();
        // Sets the shared filter to the selected station before looking up its current number.
        gsmTable.filterValues = new Object[]{station.stationId};
        GsmTel current = (GsmTel) gsmTable.findFirstMatch();
        GsmTel input = buildGsmTel();
        try
        {
            // Only a non-empty number is validated; an empty one means removal.
            if (input != null)
            {
                input.validate();
            }
            // Four cases: a new number with none stored inserts, an empty field with one stored
            // deletes after the dialog returns 0, both present updates, and both absent does
            // nothing.
            if (input != null && current == null)
            {
                insertGsm(input);
                return;
            }
            if (input == null && current != null)
            {
                if (Dialogs.showMessage(this, "headerGSM_1", "messGSM_1", 2) == 0)
                {
                    deleteGsm(current);
                    return;
                }
            }
            else if (input != null && current != null)
            {
                updateGsm(input, current);
            }
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void loadGsmFor(Station station)
    {
        if (station != null)
        {
            // Sets the filter to the station and refills the phone field through gsmSelected; a
            // null station changes nothing.
            gsmTable.filterValues = new Object[]{station.stationId};
            gsmTable.findFirstMatch();
            gsmSelected();
        }
    }

    private void onGsmRow(String[] row)
    {
        switch (GsmTel.check(row))
        {
            // GsmTel.check(row) gives 0 for an accepted row, which is added to the list, and 1 for
            // a rejected one.
            case 0:
            {
                GsmTel gsm = new GsmTel(row);
                gsmTable.add(gsm);
                System.out.println("Brak bledow");
                return;
            }
            case 1:
            {
                String header = Translations.getText("komunikat", "inputHeader");
                String message = Translations.getText("komunikat", "inputMessGSM_6");
                WaitDialog dialog = new WaitDialog(header, message, 2);
                dialog.attachTo(this);
                dialog.setVisible(true);
                dialog.setActive(true);
                // A rejected number clears the field, calls applyPending(true) on the list and
                // reloads the selected station's number.
                gsmPhoneField.setText("");
                gsmTable.applyPending(true);
                loadGsmFor((Station) identTable.getSelectedItem());
                System.out.println("Blad identyfikatora");
                break;
            }
            default:
                break;
        }
    }

    private void gsmSelected()
    {
        Station station;
        // Without a selected station nothing changes.
        if ((station = (Station) identTable.getSelectedItem()) == null)
        {
            return;
        }
        GsmTel gsm;
        // Shows the station's number, or an empty field when it has none.
        if ((gsm = findGsmFor(station)) != null)
        {
            gsmPhoneField.setText(gsm.phoneNumber);
        }
        else
        {
            gsmPhoneField.setText("");
        }
        if (station != null)
        {
            setGsmPhoneEnabled(station);
            filterSms(station);
        }
        // Save ends disabled until the user types a number.
        setGsmSaveEnabled(false);
    }

    private void setGsmPhoneEnabled(Station station)
    {
        boolean enabled;
        // Only non-reserved stations may have a GSM number.
        if (station != null && station.kind != 2)
        {
            enabled = true;
        }
        else
        {
            enabled = false;
        }
        gsmPhoneField.setEnabled(enabled);
    }

    private void insertGsm(GsmTel gsm)
    {
        // The note column comes from gsm.note, which buildGsmTel does not set.
        String sql = String.format("INSERT INTO Tel VALUES('%d', '%s', '%s');", gsm.stationId, escapeSql(gsm.phoneNumber),
                escapeSql(gsm.note));
        // The change is queued on gsmTable; returned rows reach handleStrings id 5 and completion
        // goes to gsmTable with id 100.
        gsmTable.queueChange(gsm, null);
        DbRequest request = new DbRequest();
        request.type = 2;
        request.setCallback(this, 5);
        request.setDoneCallback(gsmTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void updateGsm(GsmTel gsm, GsmTel old)
    {
        // Two statements in one request rename the number in both Tel and SMS, so the SMS rules
        // stay attached to the new number.
        String sql = String.format("UPDATE Tel SET GSM_tel_nr='%s' WHERE GSM_tel_nr='%s';", escapeSql(gsm.phoneNumber), escapeSql(old.phoneNumber))
                + String.format("UPDATE SMS SET GSM_tel_nr='%s' WHERE GSM_tel_nr='%s';", escapeSql(gsm.phoneNumber), escapeSql(old.phoneNumber));
        gsmTable.queueChange(gsm, old);
        // Local SMS rules are re-keyed to the new number before the request is sent.
        moveSms(gsm, old);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setCallback(this, 5);
        request.setDoneCallback(gsmTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void deleteGsm(GsmTel gsm)
    {
        // Removes the station's Tel row by ident and all SMS rules of its number, after dropping
        // those rules locally.
        String telSql = String.format("DELETE FROM Tel WHERE ident='%d';", gsm.stationId);
        String sql = telSql + String.format("DELETE FROM SMS WHERE GSM_tel_nr='%s'", escapeSql(gsm.phoneNumber));
        gsmTable.queueChange(null, gsm);
        removeSmsOf(gsm);
        DbRequest request = new DbRequest();
        request.type = 4;
        request.setDoneCallback(gsmTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void setGsmSaveEnabled(boolean enabled)
    {
        gsmSaveButton.setEnabled(enabled);
    }

    private void loadSms(boolean refresh)
    {
        // The local list is cleared first, so a reload does not add the same rules twice.
        smsTable.items.clear();
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 6);
        if (refresh)
        {
            request.setDoneCallback(smsTable, 100);
        }
        // SMS rules are joined through Tel to this subscriber's stations; rows go to handleStrings
        // id 6.
        String sql = String.format("SELECT sms.* FROM sms INNER JOIN stacje s INNER JOIN tel t ON (sms.GSM_tel_nr= t.GSM_tel_nr and t.ident= s.ident) WHERE s.abonent_id=%d;",
                subscriber.id);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void loadSmsFor(String phoneNumber)
    {
        smsTable.items.clear();
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 6);
        request.setDoneCallback(smsTable, 100);
        // Reloads only the rules of one number, with smsTable receiving done id 100.
        String sql = String.format("SELECT * FROM sms WHERE GSM_tel_nr='%s';", escapeSql(phoneNumber));
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void initSmsTable()
    {
        String[] names = SmsMessage.getColumnHeaders();
        Class[] classes = SmsMessage.getColumnTypes();
        boolean[] editable = SmsMessage.getColumnEditable();
        smsModel = new ObjectTableModel(names, 0, classes, editable);
        smsTable = new ItemTable(smsModel);
        smsTable.editable = true;
        smsTable.setName("SMS");
        smsTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                smsSelected();
            }
        });
        smsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                smsSelected();
            }
        });
        // Id 106 is the handleFlag case that reruns smsSelected.
        smsTable.setListener(this, 106);
        gsmScroll.setViewportView(smsTable);
    }

    private void onSmsRow(String[] row)
    {
        SmsMessage rule = new SmsMessage(row);
        smsTable.addItem(rule);
    }

    private SmsMessage readSms()
    {
        // Requires a selected station.
        int kind = ((Station) identTable.getSelectedItem()).kind;
        String text = textField.getText();
        // Relies on the filter last set on gsmTable; setSmsEditEnabled sets it to the selected
        // station and enables save only when a number was found.
        String phoneNumber = ((GsmTel) gsmTable.findFirstMatch()).phoneNumber;
        String code = "";
        // Kind 0 reads the short code, kind 1 the full code, and any other kind leaves the code
        // empty.
        if (kind == 0)
        {
            code = smsShortCodeField.getText();
        }
        else if (kind == 1)
        {
            code = smsCodeField.getText();
        }
        boolean exact = exactBox.isSelected();
        SmsMessage rule = new SmsMessage();
        rule.recipient = phoneNumber;
        rule.text = text;
        rule.verified = exact;
        rule.setNumber(code, kind);
        return rule;
    }

    private void saveSms()
    {
        SmsMessage selected = (SmsMessage) smsTable.getSelectedItem();
        SmsMessage rule = readSms();
        try
        {
            rule.validate();
            if (selected == null)
            {
                insertSms(rule);
                return;
            }
            updateSms(rule, selected);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSelectedSms()
    {
        deleteSms((SmsMessage) smsTable.getSelectedItem());
    }

    private void insertSms(SmsMessage rule)
    {
        try
        {
            // The new rule is passed as its own old value; SmsMessage.checkChange decides each
            // clash.
            if (!isSmsUnique(rule, rule))
            {
                throw new InputValidationException("inputHeader", "inputMessGSM_5");
            }
            // Values are positional in SMS column order: number, text, exact flag, kind code and
            // the three code parts.
            String sql = String.format("INSERT INTO SMS VALUES('%s', '%s', '%s', '%d', '%s', '%s', '%s');", escapeSql(rule.recipient),
                    escapeSql(rule.text), rule.verified, rule.kindCode, escapeSql(rule.prefix),
                    escapeSql(rule.exchange), escapeSql(rule.line));
            smsTable.prepareChange(rule, null);
            DbRequest request = new DbRequest();
            request.type = 2;
            request.setDoneCallback(smsTable, 100);
            request.args = new Object[]{sql};
            db.sendTask(request, this);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void updateSms(SmsMessage rule, SmsMessage old)
    {
        try
        {
            if (!isSmsUnique(rule, old))
            {
                throw new InputValidationException("inputHeader", "inputMessGSM_5");
            }
            // The old row is matched by all seven columns, as the SMS table has no separate key
            // here.
            String sql = String.format("UPDATE SMS SET GSM_tel_nr='%s', smstext='%s', smsexact='%s', Q='%d', XYZ='%s', SS='%s', CCC='%s' WHERE GSM_tel_nr='%s' AND smstext='%s' AND smsexact='%s' AND Q='%d' AND XYZ='%s' AND SS='%s' AND CCC='%s';",
                    escapeSql(rule.recipient), escapeSql(rule.text), rule.verified, rule.kindCode,
                    escapeSql(rule.prefix), escapeSql(rule.exchange), escapeSql(rule.line), escapeSql(old.recipient),
                    escapeSql(old.text), old.verified, old.kindCode, escapeSql(old.prefix),
                    escapeSql(old.exchange), escapeSql(old.line));
            smsTable.prepareChange(rule, old);
            DbRequest request = new DbRequest();
            request.type = 3;
            request.setDoneCallback(smsTable, 100);
            request.args = new Object[]{sql};
            db.sendTask(request, this);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSms(SmsMessage rule)
    {
        // Deletion matches only the number and the text.
        String sql = String.format("DELETE FROM SMS WHERE GSM_tel_nr='%s' AND smstext='%s';", escapeSql(rule.recipient), escapeSql(rule.text));
        smsTable.prepareChange(null, rule);
        DbRequest request = new DbRequest();
        request.type = 4;
        request.setDoneCallback(smsTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private GsmTel findGsmFor(Station station)
    {
        // Resets the shared filter to this station, so later findFirstMatch calls by other methods
        // also see this station.
        gsmTable.filterValues = new Object[]{station.stationId};
        return (GsmTel) gsmTable.findFirstMatch();
    }

    private void filterSms(Station station)
    {
        if (station != null)
        {
            GsmTel gsm;
            Object[] filter;
            if ((gsm = findGsmFor(station)) != null)
            {
                filter = new Object[]{gsm.phoneNumber};
            }
            else
            {
                // A station without a number gets the filter {null}, as no GsmTel is found for it.
                filter = new Object[]{null};
            }
            smsTable.filter = filter;
            smsTable.refresh();
        }
    }

    public final void smsSelected()
    {
        Station station = (Station) identTable.getSelectedItem();
        SmsMessage rule;
        if ((rule = (SmsMessage) smsTable.getSelectedItem()) != null)
        {
            // Kind index 0 shows the code in the short field, any other in the full field.
            if (rule.getKindIndex() == 0)
            {
                smsShortCodeField.setText(rule.getFormattedNumber());
            }
            else
            {
                smsCodeField.setText(rule.getFormattedNumber());
            }
            textField.setText(rule.text);
            exactBox.setSelected(rule.verified);
        }
        else
        {
            smsShortCodeField.setText("");
            smsCodeField.setText("");
            textField.setText("");
            exactBox.setSelected(false);
        }
        setSmsEditEnabled(station, rule);
    }

    private void setSmsEditEnabled(Station station, SmsMessage rule)
    {
        int isNew;
        if (rule == null)
        {
            isNew = 1;
        }
        else
        {
            isNew = 0;
        }
        // Looks up the station's number through findGsmFor, which also sets the shared filter that
        // readSms depends on.
        GsmTel gsm = findGsmFor(station);
        boolean enabled;
        boolean shortCode;
        // Rules can be edited only for a non-reserved station that has a GSM number; kind 0 uses
        // the short code field.
        if (station != null && station.kind != 2 && gsm != null)
        {
            enabled = true;
            if (station.kind == 0)
            {
                shortCode = true;
            }
            else
            {
                shortCode = false;
            }
        }
        else
        {
            enabled = false;
            shortCode = false;
        }
        // Only the code field that fits the station's kind is visible, since both occupy the same
        // spot.
        smsCodeField.setVisible(enabled & !shortCode);
        smsShortCodeField.setVisible(enabled & shortCode);
        textField.setEnabled(enabled);
        exactBox.setEnabled(enabled);
        smsCodeField.setEnabled(enabled);
        smsShortCodeField.setEnabled(enabled);
        smsSaveButton.setEnabled(enabled);
        // Delete needs an existing rule; isNew is 1 when nothing is selected.
        smsDeleteButton.setEnabled(enabled & isNew == 0);
    }

    private boolean isSmsUnique(SmsMessage rule, SmsMessage old)
    {
        boolean unique = true;
        int count = smsTable.getItemCount();
        for (int i = 0; i < count; i++)
        {
            if (!rule.checkChange((SmsMessage) smsTable.getItem(i), old))
            {
                unique = false;
                break;
            }
        }
        return unique;
    }

    private void removeGsmOf(Station station)
    {
        // Drops the station's SMS rules and then its number from the local lists.
        GsmTel gsm = findGsmFor(station);
        removeSmsOf(gsm);
        gsmTable.remove(gsm);
    }

    private void moveGsm(Station station, Station old)
    {
        GsmTel gsm;
        if ((gsm = findGsmFor(old)) != null)
        {
            // Re-keys every number found under the old station id to the new one.
            gsmTable.filterValues = new Object[]{gsm.stationId};
            Vector vector = gsmTable.findAllMatches();
            for (int i = 0; i < vector.size(); i++)
            {
                ((GsmTel) vector.get(i)).stationId = station.stationId;
            }
        }
    }

    private void removeSmsOf(GsmTel gsm)
    {
        // A station without a number has no rules to drop.
        if (gsm == null)
        {
            return;
        }
        NoteList items = smsTable.items;
        items.filterValues = new Object[]{gsm.phoneNumber};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            items.remove((SmsMessage) vector.get(i));
        }
    }

    private void moveSms(GsmTel gsm, GsmTel old)
    {
        NoteList items = smsTable.items;
        // Points every local rule of the old number at the new one.
        items.filterValues = new Object[]{old.phoneNumber};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            ((SmsMessage) vector.get(i)).recipient = gsm.phoneNumber;
        }
    }

    private void initVavInputs()
    {
        // Inputs A to D carry the values 0 to 3, which vavDefSelected maps back with indexOfValue.
        vavInputCombo.addItem(new ComboItem(0, "A"));
        vavInputCombo.addItem(new ComboItem(1, "B"));
        vavInputCombo.addItem(new ComboItem(2, "C"));
        vavInputCombo.addItem(new ComboItem(3, "D"));
    }

    private void initVavTable()
    {
        String[] names = VavRecord2.getHeaderLabels();
        Class[] classes = VavRecord2.getColumnTypes();
        boolean[] editable = VavRecord2.getColumnEditable();
        vavModel = new ObjectTableModel(names, 0, classes, editable);
        vavTable = new ItemTable(vavModel);
        vavTable.editable = true;
        vavTable.setName("VAV");
        vavTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                vavSelected();
            }
        });
        vavTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                vavSelected();
            }
        });
        vavTable.setListener(this, 107);
        // An empty filter array until a station is selected; filterVav replaces it.
        vavTable.filter = new Object[0];
        vavScroll.setViewportView(vavTable);
    }

    private void initVavDefTable()
    {
        String[] names = VavDefinition.columnNames();
        Class[] classes = VavDefinition.columnClasses();
        boolean[] editable = VavDefinition.columnEditable();
        vavDefModel = new ObjectTableModel(names, 0, classes, editable);
        vavDefTable = new ItemTable(vavDefModel);
        vavDefTable.editable = true;
        vavDefTable.setName("VAVdef");
        vavDefTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                vavDefSelected();
            }
        });
        vavDefTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt)
            {
                vavDefSelected();
            }
        });
        // Id 108 is the handleFlag case that reruns vavDefSelected.
        vavDefTable.setListener(this, 108);
        vavDefTable.filter = new Object[0];
        vavDefScroll.setViewportView(vavDefTable);
    }

    private void onVavRow(String[] row)
    {
        // VavRecord2.isDuplicateIdError(row) gives 0 for an accepted row, which is added and shown
        // at once, and 1 for a rejected one.
        switch (VavRecord2.isDuplicateIdError(row))
        {
            case 0:
            {
                VavRecord2 vav = new VavRecord2(row);
                vavTable.addItem(vav);
                vavTable.refresh();
                return;
            }
            case 1:
            {
                // A rejected row clears the whole local list of video entries before the notice
                // opens.
                vavTable.items.clear();
                String header = Translations.getText("komunikat", "inputHeader");
                String message = Translations.getText("komunikat", "inputMessVAV_4");
                WaitDialog dialog = new WaitDialog(header, message, 2);
                dialog.attachTo(this);
                dialog.setVisible(true);
                dialog.setActive(true);
                System.out.println("Blad identyfikatora");
                break;
            }
            default:
                break;
        }
    }

    private void onVavDefRow(String[] row)
    {
        switch (VavDefinition.check(row))
        {
            case 0:
            {
                VavDefinition definition = new VavDefinition(row);
                vavDefTable.addItem(definition);
                vavDefTable.refresh();
                return;
            }
            case 1:
            {
                // A rejected definition clears the whole local list of definitions.
                vavDefTable.items.clear();
                String header = Translations.getText("komunikat", "inputHeader");
                String message = Translations.getText("komunikat", "inputMessVAV_7");
                WaitDialog dialog = new WaitDialog(header, message, 2);
                dialog.attachTo(this);
                dialog.setVisible(true);
                dialog.setActive(true);
                System.out.println("Blad identyfikatora");
                break;
            }
            default:
                break;
        }
    }

    private void filterVav(Station station)
    {
        // A null station leaves the previous filter in place.
        if (station != null)
        {
            Object[] filter = {station.stationId};
            vavTable.filter = filter;
            vavTable.refresh();
        }
    }

    private void filterVavDefs()
    {
        VavRecord2 vav;
        Object[] filter;
        // Definitions are shown only for the selected video entry; with none, the filter is null.
        if ((vav = (VavRecord2) vavTable.getSelectedItem()) != null)
        {
            filter = new Object[]{vav.vavId};
        }
        else
        {
            filter = null;
        }
        vavDefTable.filter = filter;
        vavDefTable.refresh();
    }

    public final void vavSelected()
    {
        VavRecord2 vav;
        if ((vav = (VavRecord2) vavTable.getSelectedItem()) != null)
        {
            // The login field shows vav.ident; the password field is not filled here and keeps its
            // mask.
            vavIdField.setText(vav.vavId);
            loginField.setText(vav.ident);
        }
        else
        {
            vavIdField.setText("");
            loginField.setText("");
            // With no selection the form is cleared and the mask put back.
            passwordField.setText("********");
        }
        setVavEditEnabled(vav);
        filterVavDefs();
    }

    public final void vavDefSelected()
    {
        VavDefinition definition;
        if ((definition = (VavDefinition) vavDefTable.getSelectedItem()) != null)
        {
            vavInputCombo.setSelectedIndex(ComboItem.indexOfValue(vavInputCombo, definition.input));
            // A code of kind 1 is shown in the full code field, any other in the hour field.
            if (definition.code.kind == 1)
            {
                vavCodeField.setText(definition.code.toString());
                vavHourField.setText("");
            }
            else
            {
                vavHourField.setText(definition.code.toString());
                vavCodeField.setText("");
            }
            activeVavBox.setSelected(definition.active);
        }
        else
        {
            vavInputCombo.setSelectedIndex(-1);
            vavCodeField.setText("");
            vavHourField.setText("");
            activeVavBox.setSelected(false);
        }
        // Enables the definition form based on the current selections.
        setVavDefEditEnabled(definition);
    }

    private void setVavEditEnabled(VavRecord2 vav)
    {
        Station station = (Station) identTable.getSelectedItem();
        boolean enabled = false;
        boolean selected = false;
        // Entries can be edited only for a selected non-reserved station; delete also needs a
        // selected entry.
        if (station != null && station.kind != 2)
        {
            enabled = true;
        }
        if (vav != null)
        {
            selected = true;
        }
        vavIdField.setEnabled(enabled);
        loginField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        vavSaveButton.setEnabled(enabled);
        vavDeleteButton.setEnabled(enabled & selected);
    }

    private void setVavDefEditEnabled(VavDefinition definition)
    {
        Station station = (Station) identTable.getSelectedItem();
        VavRecord2 vav = (VavRecord2) vavTable.getSelectedItem();
        boolean definitionSelected = false;
        boolean vavSelected = false;
        boolean cidKind = false;
        // Kind 1 stations use the full code field, all other stations the hour field.
        if (station != null && station.kind == 1)
        {
            cidKind = true;
        }
        if (vav != null)
        {
            vavSelected = true;
        }
        if (definition != null)
        {
            definitionSelected = true;
        }
        vavCodeField.setVisible(cidKind);
        vavHourField.setVisible(!cidKind);
        // Definitions can be edited only under a selected video entry; delete needs a selected
        // definition.
        vavInputCombo.setEnabled(vavSelected);
        activeVavBox.setEnabled(vavSelected);
        vavCodeField.setEnabled(vavSelected);
        vavHourField.setEnabled(vavSelected);
        vavDefSaveButton.setEnabled(vavSelected);
        vavDefDeleteButton.setEnabled(definitionSelected);
    }

    private void showPassword(boolean show)
    {
        VavRecord2 vav;
        // The stored password is shown only while the button is held and an entry is selected.
        if ((vav = (VavRecord2) vavTable.getSelectedItem()) != null && show)
        {
            passwordField.setText(vav.password);
            return;
        }
        passwordField.setText("********");
    }

    private VavRecord2 readVav()
    {
        Station station = (Station) identTable.getSelectedItem();
        VavRecord2 selected = (VavRecord2) vavTable.getSelectedItem();
        VavRecord2 vav;
        // Without a selected station the result is null.
        if (station != null)
        {
            vav = new VavRecord2();
            vav.vavIndex = station.stationId;
            vav.vavId = vavIdField.getText();
            vav.vavIndex = station.stationId;
            vav.ident = loginField.getText();
            // An empty password field, or the "********" mask it normally shows, keeps the stored
            // password of the selected entry; the real value is shown only while the H button is
            // held.
            if ((passwordField.getText().length() == 0 || passwordField.getText().equals("********")) && selected != null)
            {
                vav.password = selected.password;
            }
            else
            {
                vav.password = passwordField.getText();
            }
        }
        else
        {
            vav = null;
        }
        return vav;
    }

    private VavDefinition readVavDef()
    {
        Station station = (Station) identTable.getSelectedItem();
        VavRecord2 vav;
        VavDefinition definition;
        // Without a selected video entry the result is null.
        if ((vav = (VavRecord2) vavTable.getSelectedItem()) != null)
        {
            definition = new VavDefinition();
            definition.vavId = vav.vavId;
            ComboItem selectedItem;
            if ((selectedItem = (ComboItem) vavInputCombo.getSelectedItem()) == null)
            {
                definition.input = -1;
            }
            else
            {
                definition.input = selectedItem.value;
            }
            // Kind 1 reads the code field and kind 0 the hour field, each split by ChannelId on
            // "-"; other kinds leave the code unset.
            if (station.kind == 1)
            {
                definition.code = new ChannelId(vavCodeField.getText(), "-");
            }
            else if (station.kind == 0)
            {
                definition.code = new ChannelId(vavHourField.getText(), "-");
            }
            definition.active = activeVavBox.isSelected();
        }
        else
        {
            definition = null;
        }
        return definition;
    }

    private void saveVav()
    {
        VavRecord2 selected = (VavRecord2) vavTable.getSelectedItem();
        VavRecord2 vav = readVav();
        try
        {
            vav.validate();
            // With no selected entry the record is inserted; otherwise it replaces the selected
            // one.
            if (selected == null)
            {
                insertVav(vav);
                return;
            }
            updateVav(vav, selected);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void saveVavDef()
    {
        VavDefinition selected = (VavDefinition) vavDefTable.getSelectedItem();
        VavDefinition definition = readVavDef();
        try
        {
            definition.validate();
            if (selected == null)
            {
                insertVavDef(definition);
                return;
            }
            updateVavDef(definition, selected);
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void deleteSelectedVav()
    {
        deleteVav((VavRecord2) vavTable.getSelectedItem());
    }

    private void deleteSelectedVavDef()
    {
        deleteVavDef((VavDefinition) vavDefTable.getSelectedItem());
    }

    private void insertVav(VavRecord2 vav)
    {
        vavTable.prepareChange(vav, null);
        DbRequest request = new DbRequest();
        request.type = 2;
        String sql = vav.toInsertSql();
        // Returned rows reach handleStrings id 7; completion goes to vavTable with id 100.
        request.setCallback(this, 7);
        request.setDoneCallback(vavTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void updateVav(VavRecord2 vav, VavRecord2 old)
    {
        StringBuffer buffer = new StringBuffer();
        // Renames the entry in vav_index and in VAV_def in one request, so definitions follow the
        // new id.
        buffer.append(String.format("UPDATE vav_index SET vav_id='%s', login='%s', password='%s' WHERE vav_id='%s';",
                escapeSql(vav.vavId), escapeSql(vav.ident), escapeSql(vav.password), escapeSql(old.vavId)));
        buffer.append(String.format("UPDATE VAV_def SET VAV_id='%s' WHERE VAV_id='%s';", escapeSql(vav.vavId), escapeSql(old.vavId)));
        vavTable.prepareChange(vav, old);
        // vavDefTable gets an empty change that is flushed at once; loadVavDefinitions(true) then
        // sends a fresh query for all the subscriber's definitions.
        vavDefTable.prepareChange(null, null);
        vavDefTable.flushChanges(false);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setCallback(this, 7);
        request.setDoneCallback(vavTable, 100);
        request.args = new Object[]{buffer.toString()};
        db.sendTask(request, this);
        loadVavDefinitions(true);
    }

    private void deleteVav(VavRecord2 vav)
    {
        StringBuffer buffer = new StringBuffer();
        // Deleting an entry also deletes all its definitions.
        buffer.append(String.format("DELETE FROM VAV_index WHERE VAV_id='%s'; ", escapeSql(vav.vavId)));
        buffer.append(String.format("DELETE FROM VAV_def WHERE VAV_id='%s';", escapeSql(vav.vavId)));
        vavTable.prepareChange(null, vav);
        DbRequest request = new DbRequest();
        request.type = 4;
        request.setDoneCallback(vavTable, 100);
        request.args = new Object[]{buffer.toString()};
        db.sendTask(request, this);
    }

    private void insertVavDef(VavDefinition definition)
    {
        vavDefTable.prepareChange(definition, null);
        DbRequest request = new DbRequest();
        String sql = definition.insertSql();
        request.type = 2;
        // Returned rows reach handleStrings id 8; completion goes to vavDefTable with id 100.
        request.setCallback(this, 8);
        request.setDoneCallback(vavDefTable, 100);
        request.args = new Object[]{sql.toString()};
        db.sendTask(request, this);
    }

    private void updateVavDef(VavDefinition definition, VavDefinition old)
    {
        // The old row is matched by its video id and input number.
        String sql = String.format("UPDATE vav_def SET input='%d', Q='%s', XYZ='%s', SS='%s', CCC='%s', active='%s' WHERE vav_id='%s' AND input='%d';",
                definition.input, escapeSql(definition.code.first), escapeSql(definition.code.second),
                escapeSql(definition.code.third), escapeSql(definition.code.fourth), Boolean.toString(definition.active),
                escapeSql(old.vavId), old.input);
        vavDefTable.prepareChange(definition, old);
        DbRequest request = new DbRequest();
        request.type = 3;
        request.setCallback(this, 8);
        request.setDoneCallback(vavDefTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void deleteVavDef(VavDefinition definition)
    {
        // Deletion matches the video id and input number.
        String sql = String.format("DELETE FROM VAV_def WHERE vav_id='%s' AND input='%d'; ", escapeSql(definition.vavId),
                definition.input);
        vavDefTable.prepareChange(null, definition);
        DbRequest request = new DbRequest();
        request.type = 4;
        request.setDoneCallback(vavDefTable, 100);
        request.args = new Object[]{sql};
        db.sendTask(request, this);
    }

    private void removeVavOf(Station station)
    {
        NoteList items = vavTable.items;
        // Local removal of every video entry of the station.
        items.filterValues = new Object[]{station.stationId};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            items.remove((VavRecord2) vector.get(i));
        }
    }

    private void moveVav(Station station, Station old)
    {
        NoteList items = vavTable.items;
        // Re-keys every video entry of the old station to the new id in place.
        items.filterValues = new Object[]{old.stationId};
        Vector vector = items.findAllMatches();
        for (int i = 0; i < vector.size(); i++)
        {
            ((VavRecord2) vector.get(i)).vavIndex = station.stationId;
        }
    }

    public final void reset()
    {
    }

    public final void handleRequest(DbRequest request)
    {
        // Forwards the request to the shared Dokument with this frame as target, so its answers
        // come back to the handle methods below.
        db.sendTask(request, this);
    }

    public final int getCode()
    {
        // The subscriber id identifies this frame.
        return subscriber.id;
    }

    private void applyRights(Employee rights)
    {
        // Without the omit right the whole omit panel is removed from the general tab.
        if (!rights.canOmit())
        {
            generalPanel.remove(omitPanel);
        }
        // Without time zone rights both time forms are removed, leaving only their tables.
        if (!rights.canEditTimeZones())
        {
            timeDefPanel.remove(timeDefFieldsPanel);
            timeExPanel.remove(timeExFieldsPanel);
        }
    }

    private void setLabelTexts()
    {
        idLabel.setText(Translations.getText("panel_ogolne", "id"));
        lpLabel.setText(Translations.getText("panel_ogolne", "lp"));
        priorityLabel.setText(Translations.getText("panel_ogolne", "priorytet"));
        activeLabel.setText(Translations.getText("panel_ogolne", "aktywny"));
        nameLabel.setText(Translations.getText("panel_ogolne", "abonent"));
        addressLabel.setText(Translations.getText("panel_ogolne", "adres"));
        phoneLabel.setText(Translations.getText("panel_ogolne", "telefon"));
        installerLabel.setText(Translations.getText("panel_ogolne", "instalator"));
        infoLabel.setText(Translations.getText("panel_ogolne", "info"));
        omitGroupPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_ogolne", "omit_group")));
        noOmitRadio.setText(Translations.getText("panel_ogolne", "omit_nothing"));
        sameCodeRadio.setText(Translations.getText("panel_ogolne", "omit_code"));
        sameCodeGroupRadio.setText(Translations.getText("panel_ogolne", "omit_codegroup"));
        omitTimeLabel.setText(Translations.getText("panel_ogolne", "omit_time"));
        omitFailureBox.setText(Translations.getText("panel_ogolne", "omit_failure"));
        easyServeBox.setText(Translations.getText("panel_ogolne", "serve_easy"));
        // Priority items are the strings 0 to 9, so the combo index equals the priority value.
        for (int i = 0; i < 10; i++)
        {
            priorityCombo.addItem(Integer.toString(i));
        }
        saveButton.setText(Translations.getText("button", "zapisz"));
        saveTemplateButton.setText(Translations.getText("button", "save_as_template"));
        clearButton.setText(Translations.getText("button", "czysc"));
        zoneTabs.setTitleAt(0, Translations.getText("panel_strefy", "action_zone"));
        zoneTabs.setTitleAt(1, Translations.getText("panel_strefy", "time_zone"));
        typeLabel.setText(Translations.getText("panel_identyfikatory", "typ"));
        identLabel.setText(Translations.getText("panel_identyfikatory", "identyfikator"));
        confirmLabel.setText(Translations.getText("panel_identyfikatory", "potwierdzanie"));
        saveIdentButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        addButton.setText(Translations.getText("button", "dodaj"));
        copyFromButton.setText(Translations.getText("button", "copy_1"));
        // The three kinds are added in order, giving indices 0, 1 and 2 that match Station.kind;
        // index 2 is the reserved kind checked throughout the frame.
        identTypeCombo.addItem(Translations.getText("panel_identyfikatory", "normalny"));
        identTypeCombo.addItem(Translations.getText("panel_identyfikatory", "CID"));
        identTypeCombo.addItem(Translations.getText("panel_identyfikatory", "rezerwacja"));
        zoneLabel.setText(Translations.getText("panel_strefy", "strefa"));
        descLabel.setText(Translations.getText("panel_strefy", "opis"));
        standbyControlBox.setText(Translations.getText("panel_strefy", "control"));
        zoneSaveButton.setText(Translations.getText("button", "zapisz"));
        zoneDeleteButton.setText(Translations.getText("button", "usun"));
        gsmButtonsPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_GSM", "tel1")));
        gsmSaveButton.setText(Translations.getText("button", "zapisz"));
        textLabel.setText(Translations.getText("panel_GSM", "tresc"));
        codeLabel.setText(Translations.getText("panel_GSM", "kod"));
        exactBox.setText(Translations.getText("panel_GSM", "dokladnie"));
        smsSaveButton.setText(Translations.getText("button", "zapisz"));
        smsDeleteButton.setText(Translations.getText("button", "usun"));
        stateLabel.setText(Translations.getText("panel_czas", "typ"));
        fromDayPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "od")));
        toDayPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "do")));
        timeSaveButton.setText(Translations.getText("button", "zapisz"));
        timeDeleteButton.setText(Translations.getText("button", "usun"));
        timeClearButton.setText(Translations.getText("button", "czysc"));
        timeRepeatButton.setText(Translations.getText("button", "powtorz"));
        dailyPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "everyday")));
        fromToPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_czas", "valid_label")));
        fromLabel.setText(Translations.getText("panel_czas", "od"));
        toLabel.setText(Translations.getText("panel_czas", "do"));
        exStateLabel.setText(Translations.getText("panel_czas", "typ"));
        validFromLabel.setText(Translations.getText("panel_czas", "valid_from"));
        validToLabel.setText(Translations.getText("panel_czas", "valid_to"));
        removeDateBox.setText(Translations.getText("panel_czas", "valid"));
        exSaveButton.setText(Translations.getText("button", "zapisz"));
        exDeleteButton.setText(Translations.getText("button", "usun"));
        exClearButton.setText(Translations.getText("button", "czysc"));
        exRepeatButton.setText(Translations.getText("button", "powtorz"));
        vavIdLabel.setText(Translations.getText("frame_vav", "ident_VAV"));
        loginLabel.setText(Translations.getText("frame_vav", "login"));
        passwordLabel.setText(Translations.getText("frame_vav", "password"));
        vavInputLabel.setText(Translations.getText("frame_vav", "input"));
        vavDeleteButton.setText(Translations.getText("button", "usun"));
        vavSaveButton.setText(Translations.getText("button", "zapisz"));
        vavDefDeleteButton.setText(Translations.getText("button", "usun"));
        vavDefSaveButton.setText(Translations.getText("button", "zapisz"));
        vavActiveLabel.setText(Translations.getText("frame_vav", "active"));
        vavCodeLabel.setText(Translations.getText("frame_vav", "code"));
        // Tab titles are set by index, so these indices must follow the addTab order in
        // initComponents.
        mainTabs.setTitleAt(0, Translations.getText("tab_abonent", "ogolne"));
        mainTabs.setTitleAt(1, Translations.getText("tab_abonent", "plany"));
        mainTabs.setTitleAt(2, Translations.getText("tab_abonent", "identyfikatory"));
        identTabs.setTitleAt(0, Translations.getText("tab_ident", "definicje"));
        identTabs.setTitleAt(1, Translations.getText("tab_ident", "czasowe"));
        identTabs.setTitleAt(2, Translations.getText("tab_ident", "gsm"));
        identTabs.setTitleAt(3, Translations.getText("tab_ident", "testowe"));
        identTabs.setTitleAt(4, Translations.getText("tab_ident", "ethm"));
        identTabs.setTitleAt(5, Translations.getText("tab_abonent", "vav"));
        timeTabs.setTitleAt(0, Translations.getText("tab_czas", "definicje"));
        timeTabs.setTitleAt(1, Translations.getText("tab_czas", "wyjatki"));
        timeTabs.setTitleAt(2, Translations.getText("tab_czas", "dzialania"));
    }

    private void setInputVerifiers()
    {
        // Verifiers run when focus leaves the GSM phone, number and skip time fields.
        gsmPhoneField.setInputVerifier(new NumberFieldVerifier(0, 9, -1, 2));
        lpField.setInputVerifier(new IntRangeVerifier(1, 99999, 2));
        skipTimeField.setInputVerifier(new IntRangeVerifier(1, 30, 2));
    }

    private void initDayCombos()
    {
        // Both state combos carry the values 1 and 2, with their texts from
        // ZoneEntry.getStateText.
        stateCombo.addItem(new ComboItem(1, ZoneEntry.getStateText(1)));
        stateCombo.addItem(new ComboItem(2, ZoneEntry.getStateText(2)));
        exStateCombo.addItem(new ComboItem(1, ZoneEntry.getStateText(1)));
        exStateCombo.addItem(new ComboItem(2, ZoneEntry.getStateText(2)));
        // Days carry the values 1 to 7, Monday first; the same ComboItem is added to both day
        // combos, and readTimeSlot writes the value into the slot text.
        ComboItem monday = new ComboItem(1, Translations.getText("panel_czas", "poniedzialek"));
        fromDayCombo.addItem(monday);
        toDayCombo.addItem(monday);
        ComboItem tuesday = new ComboItem(2, Translations.getText("panel_czas", "wtorek"));
        fromDayCombo.addItem(tuesday);
        toDayCombo.addItem(tuesday);
        ComboItem wednesday = new ComboItem(3, Translations.getText("panel_czas", "sroda"));
        fromDayCombo.addItem(wednesday);
        toDayCombo.addItem(wednesday);
        ComboItem thursday = new ComboItem(4, Translations.getText("panel_czas", "czwartek"));
        fromDayCombo.addItem(thursday);
        toDayCombo.addItem(thursday);
        ComboItem friday = new ComboItem(5, Translations.getText("panel_czas", "piatek"));
        fromDayCombo.addItem(friday);
        toDayCombo.addItem(friday);
        ComboItem saturday = new ComboItem(6, Translations.getText("panel_czas", "sobota"));
        fromDayCombo.addItem(saturday);
        toDayCombo.addItem(saturday);
        ComboItem sunday = new ComboItem(7, Translations.getText("panel_czas", "niedziela"));
        fromDayCombo.addItem(sunday);
        toDayCombo.addItem(sunday);
    }

    private void registerHelpIds()
    {
        // Context help ids for the frame and for each main panel.
        setHelpId("subscriber.main");
        Dokument.setHelpId(generalPanel, "subscriber.info");
        Dokument.setHelpId(planPanel, "subscriber.maps");
        Dokument.setHelpId(identPlansPanel, "subscriber.ident");
        Dokument.setHelpId(definitionsPane, "subscriber.ident.def_n");
        Dokument.setHelpId(zoneTabsPanel, "subscriber.ident.partition");
        Dokument.setHelpId(actionsPanel, "subscriber.ident.partition.action");
        Dokument.setHelpId(timeZoneTabPanel, "subscriber.ident.partition.time.main");
        Dokument.setHelpId(timeDefPanel, "subscriber.ident.partition.time.def");
        Dokument.setHelpId(timeExPanel, "subscriber.ident.partition.time.Ex");
        Dokument.setHelpId(exActionPanel, "subscriber.ident.partition.time.action");
        Dokument.setHelpId(gsmPanel, "subscriber.ident.gsm");
        Dokument.setHelpId(testPanel, "subscriber.ident.test");
        Dokument.setHelpId(ethmWrapPanel, "subscriber.ident.ethm");
        Dokument.setHelpId(cidPanel, "subscriber.ident.userCid");
    }

    private void setMnemonics()
    {
        saveButton.setMnemonic(KeyEvent.VK_Z);
        clearButton.setMnemonic(KeyEvent.VK_C);
        mainTabs.setMnemonicAt(0, 49);
        mainTabs.setMnemonicAt(1, 50);
        mainTabs.setMnemonicAt(2, 51);
        identTabs.setMnemonicAt(0, 53);
        identTabs.setMnemonicAt(1, 54);
        identTabs.setMnemonicAt(2, 55);
        identTabs.setMnemonicAt(3, 56);
        identTabs.setMnemonicAt(3, 52);
        zoneTabs.setMnemonicAt(0, 49);
        zoneTabs.setMnemonicAt(1, 50);
        timeTabs.setMnemonicAt(0, 65);
        timeTabs.setMnemonicAt(1, 83);
        timeTabs.setMnemonicAt(2, 68);
    }

    private void installMaskFormatters()
    {
        // smsShortCodeField starts hidden; setSmsEditEnabled later shows it or smsCodeField by
        // station kind.
        PlaceholderFormatter.create("HH", '0').install(smsShortCodeField);
        smsShortCodeField.setVisible(false);
        PlaceholderFormatter.create("#-###-##-###", '0').install(smsCodeField);
        PlaceholderFormatter.create("HH", '0').install(zoneCodeField);
        // The station code mask matches what saveIdent passes to NumberParser.parseHex.
        PlaceholderFormatter.create("HHHH", '0').install(identCodeField);
        PlaceholderFormatter.create("HH", '0').install(vavHourField);
        PlaceholderFormatter.create("#-###-##-###", '0').install(vavCodeField);
    }

    private void initSpinners()
    {
        // One CalendarTime with three fields set to 0 seeds every date model, and each spinner
        // gets an editor pattern that fits the text readTimeSlot or readTimeEx formats.
        CalendarTime midnight = new CalendarTime();
        midnight.set(10, 0);
        midnight.set(12, 0);
        midnight.set(13, 0);
        SpinnerDateModel fromModel = new SpinnerDateModel();
        SpinnerDateModel toModel = new SpinnerDateModel();
        fromModel.setValue(midnight.getTime());
        toModel.setValue(midnight.getTime());
        fromTimeSpinner.setModel(fromModel);
        fromTimeSpinner.setEditor(new JSpinner.DateEditor(fromTimeSpinner, "HH:mm"));
        toTimeSpinner.setModel(toModel);
        toTimeSpinner.setEditor(new JSpinner.DateEditor(toTimeSpinner, "HH:mm"));
        SpinnerDateModel dailyToModel = new SpinnerDateModel();
        SpinnerDateModel dailyFromModel = new SpinnerDateModel();
        SpinnerDateModel validFromModel = new SpinnerDateModel();
        SpinnerDateModel validToModel = new SpinnerDateModel();
        SpinnerDateModel removeDateModel = new SpinnerDateModel();
        validFromModel.setValue(midnight.getTime());
        validToModel.setValue(midnight.getTime());
        removeDateModel.setValue(midnight.getTime());
        dailyToModel.setValue(midnight.getTime());
        dailyFromModel.setValue(midnight.getTime());
        validFromSpinner.setModel(validFromModel);
        validFromSpinner.setEditor(new JSpinner.DateEditor(validFromSpinner, "MM-dd HH:mm"));
        validToSpinner.setModel(validToModel);
        validToSpinner.setEditor(new JSpinner.DateEditor(validToSpinner, "MM-dd HH:mm"));
        validDateSpinner.setModel(removeDateModel);
        // The removal date is edited as a date only; readTimeEx still writes it with a time part.
        validDateSpinner.setEditor(new JSpinner.DateEditor(validDateSpinner, "yyyy-MM-dd"));
        dailyFromSpinner.setModel(dailyFromModel);
        dailyFromSpinner.setEditor(new JSpinner.DateEditor(dailyFromSpinner, "HH:mm"));
        dailyToSpinner.setModel(dailyToModel);
        dailyToSpinner.setEditor(new JSpinner.DateEditor(dailyToSpinner, "HH:mm"));
    }

    public static MaskFormatter createFormatter(String mask)
    {
        // Returns a MaskFormatter for the given mask; an invalid mask prints the error and ends
        // the whole process with System.exit(-1).
        MaskFormatter formatter = null;
        try
        {
            formatter = new MaskFormatter(mask);
        }
        catch (ParseException e)
        {
            System.err.println("formatter is bad: " + e.getMessage());
            System.exit(-1);
        }
        return formatter;
    }

    // Doubles single quotes so the text can be embedded in an SQL string literal.
    private static String escapeSql(String text)
    {
        // Doubles single quotes, so "it's" becomes "it''s"; null stays null, and %s then prints it
        // as the text null.
        return text == null ? null : text.replace("'", "''");
    }

    public final boolean handleStrings(int id, String[] row)
    {
        boolean handled = true;
        // Row dispatch: 1 subscriber, 2 zone, 3 time slot, 4 exception, 5 GSM, 6 SMS, 7 video
        // entry, 8 video definition, 11 station status; any other id reports unhandled.
        switch (id)
        {
            case 1:
                onSubscriberRow(row);
                break;
            case 2:
                onZoneRow(row);
                break;
            case 3:
                onTimeSlotRow(row);
                break;
            case 4:
                onTimeExRow(row);
                break;
            case 5:
                onGsmRow(row);
                break;
            case 6:
                onSmsRow(row);
                break;
            case 7:
                onVavRow(row);
                break;
            case 8:
                onVavDefRow(row);
                break;
            case 11:
                onIdentRow(row);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public final boolean handleBytes(int id, byte[] data, Object source)
    {
        // Always reports unhandled.
        return false;
    }

    public final boolean handleVector(int id, Vector rows)
    {
        // Always reports unhandled.
        return false;
    }

    public final boolean handleFlag(int id, boolean success)
    {
        boolean handled = true;
        // Flag dispatch: 100 shows the frame, 101 refills the form, 102 to 109 rerun the selection
        // method of one table, 110 refreshes the station list; the success value is not read.
        switch (id)
        {
            case 100:
                showFrame();
                break;
            case 101:
                fillFields();
                break;
            case 102:
                identSelected();
                break;
            case 103:
                zoneSelected();
                break;
            case 104:
                timeSlotSelected();
                break;
            case 105:
                timeExSelected();
                break;
            case 106:
                smsSelected();
                break;
            case 107:
                vavSelected();
                break;
            case 108:
                vavDefSelected();
                break;
            case 109:
                gsmSelected();
                break;
            case 110:
                refreshIdentTable();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public final boolean handleObjects(int id, Object[] args)
    {
        boolean handled = true;
        switch (id)
        {
            case 200:
                // Id 200 carries one Boolean that sets the blocked state; copyFromIdent sends
                // false here to unblock the frame.
                setBlocked((Boolean) args[0]);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
