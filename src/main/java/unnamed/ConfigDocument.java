package unnamed;

import SOLVANO.FrameSynoptic;
import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The settings: the local settings file (config), the history range, and the window of the
 * server's settings: its receiver cards, test and time options, TCP port, synoptic boards, event
 * generator and the licence it reports.
 */
public final class ConfigDocument extends BaseFrame implements MessageHandler
{
    /** The local settings file, in the working directory. */
    public static final String FILE = "config.xml";

    public ConfigFile config;
    public HistoryRange history = new HistoryRange();

    private final Dokument document;
    private final JPanel cardsPanel = new JPanel();
    private final Vector<CardInfo> rows = new Vector<CardInfo>();
    private final JButton saveButton = new JButton();
    private final ComponentFocusPolicy cardsFocus = new ComponentFocusPolicy();
    private TestsPanel testsPanel;

    /**
     * The history range is kept in the settings file as interfejs/limit.
     */
    public final class HistoryRange
    {
        public void setLimit(int limit)
        {
            // addEntry replaces any earlier entry named limit, so the file keeps a single range.
            config.addEntry(String.format("name='limit' value='%d'", limit));
        }
    }

    public ConfigDocument(Dokument document)
    {
        super(Translations.getText("dialog_konfig", "title"), "Icony/Frame/frameConfig.png");
        this.document = document;
        try
        {
            // If the settings file cannot be read, config stays null and the application is told
            // to exit.
            config = new ConfigFile(FILE);
        }
        catch (Exception e)
        {
            Dialogs.showMessage(null, FILE, String.valueOf(e.getMessage()), 12);
            document.exitApplication();
        }
        // Closing only hides the window. It is reused, and showWindow reloads it each time.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setHelpId("config.server");
        cardsPanel.setLayout(new BoxLayout(cardsPanel, BoxLayout.Y_AXIS));
        saveButton.setText(Translations.getText("button", "zapisz"));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                saveCards();
            }
        });
        JPanel cardsTab = new JPanel(new BorderLayout());
        cardsTab.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
        JPanel cardButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cardButtons.add(saveButton);
        cardsTab.add(cardButtons, BorderLayout.SOUTH);
        testsPanel = new TestsPanel(document);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(Translations.getText("dialog_konfig", "karty"), cardsTab);
        tabs.addTab(Translations.getText("dialog_konfig", "opcje"), testsPanel);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(BaseFrame.button("dialog_konfig", "dialog_port", new Runnable() { public void run() { new PortDialog(ConfigDocument.this, ConfigDocument.this.document); } }));
        buttons.add(BaseFrame.button("dialog_konfig", "synoptyka", new Runnable() { public void run() { openSynoptic(); } }));
        buttons.add(BaseFrame.button("dialog_konfig", "generator", new Runnable() { public void run() { new GeneratorDialog(ConfigDocument.this, ConfigDocument.this.document); } }));
        buttons.add(BaseFrame.button("dialog_konfig", "licencja", new Runnable() { public void run() { showLicense(); } }));
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // As in the program's other windows, Tab follows a ComponentFocusPolicy: the card rows,
        // each a focus cycle of its own, and the save button, then the buttons below.
        cardsFocus.addComponent(saveButton);
        cardsTab.setFocusable(false);
        cardsTab.setFocusCycleRoot(true);
        cardsTab.setFocusTraversalPolicy(cardsFocus);
        ComponentFocusPolicy focus = new ComponentFocusPolicy();
        // the root pane takes the focus when the window is shown, so F1 reaches the help key
        focus.defaultComponent = getRootPane();
        focus.addComponent(cardsTab);
        for (java.awt.Component button : buttons.getComponents())
            focus.addComponent(button);
        setFocusTraversalPolicy(focus);
        setSize(760, 400);
    }


    /**
     * Loads the server's settings and shows the window.
     */
    public void showWindow()
    {
        // The previous load's rows leave the focus order, the list and the panel first. Otherwise
        // stale rows would remain in the Tab order beside the new ones.
        cardsFocus.components.removeAll(rows);
        rows.clear();
        cardsPanel.removeAll();
        DbRequest request = new DbRequest();
        request.type = 1;
        // Code 1 arrives once for each card row, and code 100 arrives after the last row. See
        // handleStrings and handleFlag.
        request.setCallback(this, 1);
        request.setDoneCallback(this, 100);
        request.args = new Object[]{"SELECT * FROM config WHERE name='card' ORDER BY kind, value;"};
        document.sendTask(request, this);
        testsPanel.init();
        setLocationRelativeTo(document.controlPanel);
        setVisible(true);
    }

    private void openSynoptic()
    {
        // A disposed synoptic frame is replaced, and a live one is brought to the front.
        if (document.synopticFrame == null || !document.synopticFrame.isDisplayable())
            document.synopticFrame = new FrameSynoptic(document);
        else
            document.synopticFrame.toFront();
    }

    private void showLicense()
    {
        // Without startup options, the dialog shows an empty LicenseInfo.
        LicenseInfo license = document.startupOptions == null ? new LicenseInfo() : document.startupOptions.license;
        new AboutDialog(this, license);
    }

    /**
     * Each card is written back as its row of config. The form's first type stands for the kinds 0
     * to 5 of the line cards, so a card of one of them keeps its kind.
     */
    private void saveCards()
    {
        for (CardInfo card : rows)
        {
            // The kind is read before applyForm, because the form maps kinds 0 to 5 to 0. For
            // example, kind 3 is read back as 0 and restored to 3. A kind 6 card set to the first
            // type stays 0.
            int kind = card.kind;
            card.applyForm();
            if (card.kind == 0 && kind > 0 && kind <= 5)
                card.kind = kind;
            // Each card is first deleted and then inserted again, so its row is replaced. A kind
            // of -1 leaves only the delete, which removes the card.
            send(4, "DELETE FROM config WHERE name='card' AND value=?", card.ident);
            if (card.kind != -1)
                send(2, "INSERT INTO config VALUES('card', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", card.ident, card.kind, card.port,
                        card.flag, card.param5, card.version, card.param1, card.param2, card.param3, card.param4);
        }
        // Saving disables the save button until the next edit.
        setDirty(false);
    }

    private void send(int type, Object... args)
    {
        DbRequest request = new DbRequest();
        request.type = type;
        request.args = args;
        document.sendTask(request, this);
    }

    @Override
    public void setDirty(boolean dirty)
    {
        super.setDirty(dirty);
        // The save button is usable only while there are unsaved changes.
        saveButton.setEnabled(dirty);
    }

    @Override
    public void destroy()
    {
        setVisible(false);
        if (document.synopticFrame != null)
            document.synopticFrame.destroy();
    }

    /**
     * Code 1: a card row of config.
     */
    public boolean handleStrings(int code, String[] row)
    {
        if (code != 1)
            return false;
        // row[2] gives the card's ident, and the whole row is then copied into the form's card.
        CardInfo card = new CardInfo(Integer.parseInt(row[2]), document, 2);
        rows.add(card);
        card.copyFrom(new CardInfo(row));
        return true;
    }

    public boolean handleBytes(int code, byte[] bytes, Object value)
    {
        return false;
    }

    public boolean handleVector(int code, Vector values)
    {
        return false;
    }

    /**
     * Code 100: the cards are in; the port lists offer every port the cards use.
     */
    public boolean handleFlag(int code, boolean failed)
    {
        if (code != 100)
            return false;
        LinkedHashSet<String> ports = new LinkedHashSet<String>();
        // The empty entry lets a card have no port. LinkedHashSet drops duplicates and keeps
        // first-seen order, so ports COM1, COM1, COM2 become "", COM1, COM2.
        ports.add("");
        for (CardInfo card : rows)
            ports.add(card.port);
        String[] entries = ports.toArray(new String[0]);
        for (CardInfo card : rows)
        {
            card.addItems(entries);
            card.refresh();
            card.setFocusable(false);
            card.setFocusCycleRoot(true);
            // Each card is inserted at its own row index, so the cards come in list order ahead of
            // the save button in the Tab order.
            cardsFocus.insertComponent(card, rows.indexOf(card));
            cardsPanel.add(card);
        }
        cardsPanel.revalidate();
        cardsPanel.repaint();
        // Filling the form from the server is not an edit.
        setDirty(false);
        return true;
    }

    public boolean handleObjects(int code, Object[] values)
    {
        return false;
    }
}
