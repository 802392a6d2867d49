/*
 * Builds the main window once and reuses it across sessions. At login, resetView attaches the
 * document's board and station view and starts the idle timer; at logout, destroy stops the timer
 * and clears that session's tabs, cards and counters. A one-second Swing timer counts idle seconds
 * and reports them to the document, while an application-wide AWT listener sets the count back to
 * zero on any key or mouse press. Receiver cards arrive as string rows through handleStrings,
 * where code 1 adds a card and code 2 updates one; the other handlers return false and take no
 * message.
 */
package unnamed;

import STAM.Dokument;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The main window after logging in: the operator and the server, the board and the station view,
 * the counters of pending alarms, failures and zone events, the operator's idle time, the row of
 * receiver cards and the buttons of the other windows.
 */
public final class ControlPanel extends WindowRegistry implements MessageHandler
{
    /**
     * This is the idle bar's maximum; idleTick asks the document to step the bar only while its
     * value is below this.
     */
    private static final int IDLE_STEPS = 60;

    public JProgressBar progressBar = new JProgressBar(0, IDLE_STEPS);
    private final JLabel headerLabel = new JLabel(" ");
    private final JLabel operatorLabel = new JLabel(" ");
    private final JLabel serverLabel = new JLabel(" ");
    private final JLabel alarmLabel = new JLabel();
    private final JLabel failureLabel = new JLabel();
    private final JLabel zoneLabel = new JLabel();
    private final JLabel timerLabel = new JLabel();
    private final JLabel counterLabel = new JLabel();
    private final JPanel cardsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private final JTabbedPane views = new JTabbedPane();
    private final JButton settingsButton = new JButton();
    /**
     * Holds the CardInfo objects in the order they arrived; getCards returns this same vector.
     */
    private final Vector cards = new Vector();
    private final Timer idleTimer;
    private int idleSeconds;
    private SubscriberListFrame subscriberList;

    public ControlPanel(Dokument document)
    {
        super(Translations.getText("panel_glowny", "title"), "Icony/Frame/frameMain.png", document);
        initComponents();
        setHelpId("main");
        setSize(1000, 600);
        // The timer is only created here; resetView starts it, so no idle time is counted before
        // the first login.
        idleTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                idleTick();
            }
        });
        // Any key or mouse press in the program ends the operator's idle time.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent event)
            {
                // Only presses count; key releases and mouse releases, clicks and moves leave the
                // idle time running.
                if (event.getID() == java.awt.event.KeyEvent.KEY_PRESSED || event.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED)
                    resetIdle();
            }
        }, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    private void initComponents()
    {
        // Closing the window does nothing by itself; the listener below routes it to document.exit
        // instead of disposing the window.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event)
            {
                document.exit();
            }
        });
        JPanel header = new JPanel(new GridLayout(1, 3));
        header.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        header.add(operatorLabel);
        header.add(serverLabel);
        header.add(headerLabel);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(BaseFrame.button("button", "abonenci", new Runnable() { public void run() { openSubscriberList(); } }));
        buttons.add(BaseFrame.button("button", "historia", new Runnable() { public void run() { openHistory(); } }));
        buttons.add(BaseFrame.button("button", "notatki", new Runnable() { public void run() { openNotes(); } }));
        buttons.add(BaseFrame.button("button", "szukaj", new Runnable() { public void run() { new SearchFrame(ControlPanel.this); } }));
        buttons.add(BaseFrame.button("button", "obsluz", new Runnable() { public void run() { serveNext(); } }));
        settingsButton.setText(Translations.getText("button", "ustawienia"));
        settingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                document.settingsStore.showWindow();
            }
        });
        buttons.add(settingsButton);
        buttons.add(BaseFrame.button("button", "wyloguj", new Runnable() { public void run() { document.logOut(); } }));
        buttons.add(BaseFrame.button("button", "zakoncz", new Runnable() { public void run() { document.exit(); } }));

        JPanel north = new JPanel(new BorderLayout());
        north.add(header, BorderLayout.NORTH);
        north.add(buttons, BorderLayout.CENTER);

        JPanel counters = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        counters.add(alarmLabel);
        counters.add(failureLabel);
        counters.add(zoneLabel);
        counters.add(new JLabel(Translations.getText("panel_glowny", "bezczynnosc")));
        counters.add(progressBar);
        counters.add(timerLabel);
        counters.add(counterLabel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(counters, BorderLayout.NORTH);
        south.add(cardsPanel, BorderLayout.SOUTH);

        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(views, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Starting every counter at zero gives the labels their text and black colour before any
        // count arrives.
        setAlarmCount(0);
        setFailureCount(0);
        setZoneCount(0);
    }


    private void openSubscriberList()
    {
        // A new list is made when none exists yet or the earlier one has been disposed; otherwise
        // the existing window is shown again.
        if (subscriberList == null || !subscriberList.isDisplayable())
            subscriberList = new SubscriberListFrame(document);
        subscriberList.setVisible(true);
        subscriberList.toFront();
    }

    /**
     * The history window starts with the tab of the latest events; its filter makes further tabs.
     */
    private void openHistory()
    {
        if (document.eventWindow == null || !document.eventWindow.isDisplayable())
        {
            document.eventWindow = new HistoryFrame(document);
            // The first tab is opened with the query for recent events, bounded by document.limit.
            document.eventWindow.openEvent(document.eventWindow.createHistoryTab(), EventRecord.buildRecentQuery(document.limit));
        }
        else
        {
            document.eventWindow.setVisible(true);
            document.eventWindow.toFront();
        }
    }

    private void openNotes()
    {
        if (document.messageDialog == null)
            document.messageDialog = new NoteWindow(document);
        document.messageDialog.setVisible(true);
        document.messageDialog.toFront();
    }

    /**
     * Opens the oldest pending alarm, else failure, else zone event of the operator.
     */
    private void serveNext()
    {
        // The kinds are tried in this order. A CodeException from either call moves on to the next
        // kind, the first success returns, and if all three fail nothing opens.
        int[] kinds = {1, 4, 40};
        for (int kind : kinds)
        {
            try
            {
                document.openServeDialog(document.findNextEvent(kind, -1));
                return;
            }
            catch (CodeException e)
            {
            }
        }
    }

    public void setUser(Employee user)
    {
        // The settings window is reachable only for users whose canEditSettings is true.
        settingsButton.setEnabled(user.canEditSettings());
        refreshHeader();
    }

    public void showUser(Employee user)
    {
        if (user == null)
            operatorLabel.setText(" ");
        else
            operatorLabel.setText(String.format("%s: %s (%s)", Translations.getText("panel_glowny", "operator"), user.name, user.getStatusName()));
    }

    public void showServer(ServerEntry server)
    {
        serverLabel.setText(String.format("%s: %s", Translations.getText("panel_glowny", "serwer"), server));
    }

    /**
     * The header warns when the operator has been idle for more than two minutes.
     */
    public void refreshHeader()
    {
        // idleSeconds counts timer ticks, so the warning appears at the 121st tick and stays until
        // the next key or mouse press.
        boolean idle = idleSeconds > 120;
        headerLabel.setForeground(idle ? Color.RED : Color.BLACK);
        headerLabel.setText(idle ? Translations.getText("panel_glowny", "brak_aktywnosci") : " ");
        // The title carries the current user's name and is set again on every header refresh.
        setTitle(String.format("%s - %s", Translations.getText("panel_glowny", "title"), document.currentUser.name));
    }

    /**
     * Shows the window after logging in, with the board and the station view of this session.
     */
    public void resetView()
    {
        views.removeAll();
        views.addTab(Translations.getText("panel_glowny", "tablica"), document.eventManager);
        views.addTab(Translations.getText("panel_glowny", "centrala"), document.mainView);
        // This clears any idle count left from the last session, because destroy stops the timer
        // without zeroing idleSeconds.
        resetIdle();
        idleTimer.start();
        setVisible(true);
    }

    public void setAlarmCount(int count)
    {
        showCount(alarmLabel, "alarmy", count, Color.RED);
    }

    public void setFailureCount(int count)
    {
        showCount(failureLabel, "awarie", count, Color.ORANGE.darker());
    }

    public void setZoneCount(int count)
    {
        showCount(zoneLabel, "strefy", count, Color.BLUE);
    }

    private void showCount(JLabel label, String key, int count, Color color)
    {
        label.setText(String.format("%s: %d", Translations.getText("panel_glowny", key), count));
        // A count above zero shows in the kind's colour, and zero shows in black.
        label.setForeground(count > 0 ? color : Color.BLACK);
    }

    /**
     * Minutes of idle time.
     */
    public void setCounterValue(int minutes)
    {
        // Zero minutes empties the label instead of showing "(0 min)".
        counterLabel.setText(minutes > 0 ? String.format("(%d min)", minutes) : "");
    }

    /**
     * Seconds of idle time.
     */
    public void setTimer(int seconds)
    {
        // For example, 125 seconds shows 02:05; minutes are not capped at 59, so 3700 seconds
        // shows 61:40.
        timerLabel.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    private void idleTick()
    {
        idleSeconds++;
        document.updateTimer(idleSeconds);
        if (progressBar.getValue() < IDLE_STEPS)
            document.incrementValue();
        // On every sixtieth tick the document gets the whole minutes, for example 2 at 120
        // seconds.
        if (idleSeconds % 60 == 0)
            document.advanceCounter(idleSeconds / 60);
    }

    private void resetIdle()
    {
        // At zero nothing is reset, so the constant presses of an active operator do not redraw
        // the bar, labels and title each time.
        if (idleSeconds == 0)
            return;
        idleSeconds = 0;
        progressBar.setValue(0);
        setTimer(0);
        setCounterValue(0);
        refreshHeader();
    }

    public Vector getCards()
    {
        return cards;
    }

    /**
     * Ends the session's view: the window is hidden until the next login.
     */
    @Override
    public void destroy()
    {
        // The timer stops first so that no tick touches the hidden window; idleSeconds is left for
        // resetView to clear at the next login.
        idleTimer.stop();
        setVisible(false);
        views.removeAll();
        // Clearing the vector and the panel together lets the next session's code 1 rows build the
        // card row again from empty.
        cards.clear();
        cardsPanel.removeAll();
        if (subscriberList != null)
            subscriberList.dispose();
        // Dropping the reference makes openSubscriberList create a fresh list in the next session.
        subscriberList = null;
        setAlarmCount(0);
        setFailureCount(0);
        setZoneCount(0);
    }

    /**
     * Code 1: a receiver card of the server, [1] its address and [2] its kind. Code 2: a card's
     * state, [1] its address, [2] the state and [3] its port.
     */
    public boolean handleStrings(int code, String[] row)
    {
        // Code 2 updates every card whose address matches row[1]. A row with an unknown address
        // changes nothing but still counts as handled.
        if (code == 2)
        {
            for (Object item : cards)
            {
                CardInfo card = (CardInfo) item;
                if (card.ident == Integer.parseInt(row[1]))
                {
                    card.state = Integer.parseInt(row[2]);
                    card.port = row[3];
                    card.refresh();
                }
            }
            return true;
        }
        if (code != 1)
            return false;
        // New cards are added enabled and appended to the end of the row, in the order their rows
        // arrive.
        CardInfo card = new CardInfo(Integer.parseInt(row[1]), document, 1);
        card.kind = Integer.parseInt(row[2]);
        card.setEnabled(true);
        card.refresh();
        cards.add(card);
        cardsPanel.add(card);
        // Revalidate makes the FlowLayout place the newly added card in the panel.
        cardsPanel.revalidate();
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

    public boolean handleFlag(int code, boolean failed)
    {
        return false;
    }

    public boolean handleObjects(int code, Object[] values)
    {
        return false;
    }
}
