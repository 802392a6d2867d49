/*
 * Options panel with two check boxes for test-transmission and zone-time control, plus buttons
 * that send remote commands and a counter update. Every action goes out as a DbRequest through the
 * shared Dokument. init reads both options from the config table, and the replies come back
 * through handleStrings with handler 8, which sets the check boxes. Toggling a box writes the new
 * value back with an UPDATE, asking for confirmation before switching it off.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class TestsPanel extends JPanel implements MessageHandler {

    /**
     * The components must exist before setTexts replaces their hard-coded captions with translated
     * ones.
     */
    public TestsPanel(Dokument document) {
        this.document = document;
        this.initComponents();
        this.setTexts();
    }
    
    /**
     * Writes an UPDATE for tableTest whose counter is the current time in whole minutes, so
     * 7,200,000 ms gives 120; counterDef 1440 equals 24 × 60 minutes. No callback is set on the
     * request.
     */
    private void sendCounterUpdate() {
        CalendarTime wakeTimeRaw = new CalendarTime();
        long wakeTimeLong = wakeTimeRaw.getTimeInMillis();
        // counter is stored in minutes
        String query = String.format("UPDATE tableTest SET " +
            "type=3, active='true', tolerance='30', " +
            "counterDef= 1440, " +
            "counter='%d', "+ 
            "stateTest=1, " +
            "state=0, rt='';", 
            wakeTimeLong/(1000L * 60) );
        DbRequest request = new DbRequest();
        request.type = 3;
        request.args = new Object[] { query };
        document.sendTask(request, this);
    }
    
    private void sendTimeZoneCommand() {
        sendCommand( 512 );
    }
    
    private void sendFailureCommand() {
        sendCommand( 128 );
    }
    
    /**
     * Sends a type 190 request whose two string arguments are the command code and -1; the alarm,
     * failure and time-zone buttons differ only in the code they pass, 256, 128 and 512.
     */
    private void sendCommand(int command) {
        // send a manual remote command
        String[] content = { Integer.toString( command ), Integer.toString( -1 ) };
        // prepare to send
        DbRequest request = new DbRequest();
        request.type = 190;
        request.args = content;
        document.sendTask( request, this );
    }
    
    private void sendAlarmCommand() {
        sendCommand( 256 );
    }

    /**
     * Runs on every item change of the time check box. A change made while the panel is not on
     * screen is neither confirmed nor written. Checking the box saves directly; unchecking it asks
     * first, and only an OK answer saves.
     */
    private void saveTimeZoneSetting() {
        // is panel even visible?
        if ( !isShowing() ) return;
        int choice;
        // is the control get selected?
        boolean selected = timeCheckBox.isSelected();
        if ( !selected ) {
            // switching off needs a confirmation
            if ( Dialogs.showMessage(this, "headTZone_1", "messTZone_1", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                choice = JOptionPane.YES_OPTION;
            else choice = JOptionPane.NO_OPTION;
        }
        else choice = JOptionPane.YES_OPTION;
        // After a declined confirmation the box is re-checked; Swing fires another item event for
        // that change, so this method runs again with the box selected and saves 'true'.
        if ( choice == JOptionPane.YES_OPTION ) {
            // change states and send the configuration stored
            setTimeZoneSelected( selected );
            // A boolean formatted with %s becomes true or false, so the stored value is the text
            // 'true' or 'false'.
            String query = String.format(
                "UPDATE config SET value='%s' WHERE name='tableZone';", selected);
            DbRequest request = new DbRequest();
            request.type = 3;
            request.args = new Object[] { query };
            document.sendTask(request, this);
        }
        else {
            // revert control state
            setTimeZoneSelected( true );
        }
    }
    
    /**
     * Follows the same flow as saveTimeZoneSetting, but for the test check box, the tableTest
     * config row and its own confirmation texts.
     */
    private void saveTestSetting() {
        // is panel even visible?
        if ( !isShowing() ) return;
        int choice;
        // is the control get selected?
        boolean selected = testCheckBox.isSelected();
        if ( !selected ) {
            // switching off needs a confirmation
            if ( Dialogs.showMessage(this, "headTest_1", "messTest_1", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
                choice = JOptionPane.YES_OPTION;
            else choice = JOptionPane.NO_OPTION;
        }
        else choice = JOptionPane.YES_OPTION;
        if ( choice == JOptionPane.YES_OPTION ) {
            // change states and send the configuration stored
            setTestSelected( selected );
            String query = String.format(
                "UPDATE config SET value='%s' WHERE name='tableTest';", selected);
            DbRequest request = new DbRequest();
            request.type = 3;
            request.args = new Object[] { query };
            document.sendTask(request, this);
        }
        else {
            // revert control state
            setTestSelected( true );
        }
    }
    
    /**
     * The test button is visible only when the current user's name is exactly devuser. The SELECT
     * fetches the tableZone and tableTest config rows; the request's callback is this panel with
     * handler 8, while sendTask receives null as its second argument.
     */
    public final void init() {
        // show only for the test user
        testButton.setVisible( document.currentUser.name.equals("devuser"));
        // retrieve the status of each option and set check boxes
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 8);
        String query = String.format(
            "SELECT name, value from config " +
            "WHERE name='tableZone' OR name='tableTest';" );
        request.args = new Object[] { query };
        document.sendTask(request, null);
    }
    
    /**
     * Reads the option name from content[1] and its value from content[2]. Boolean.parseBoolean
     * returns true only for the text true in any letter case, so any other value unchecks the box,
     * and unknown names are ignored. Changing a box can fire its item listener, and the isShowing
     * check in the save methods then decides whether anything is written back.
     */
    private void applySettings(String[] content) {
        String name = content[1];
        // apply the loaded option value
        if ( name.equals("tableZone")) {
            setTimeZoneSelected( Boolean.parseBoolean( content[2] ) );
        }
        else if ( name.equals("tableTest")) {
            setTestSelected( Boolean.parseBoolean( content[2] ) );
        }
    }
    
    private void setTexts() {
        // set translated texts
        testCheckBox.setText( Translations.getText("panel_options", "control_tests"));
        timeCheckBox.setText( Translations.getText("panel_options", "control_time"));
        deleteAllPanel.setBorder(
            BorderFactory.createTitledBorder(
            Translations.getText("panel_options", "del")));
    }
    
    private void setTimeZoneSelected(boolean enable) {
        timeCheckBox.setSelected( enable );
    }
    
    private void setTestSelected(boolean enable) {
        testCheckBox.setSelected( enable );
    }
    
    /**
     * Places the controls at absolute positions: the time check box above the test check box, the
     * three command buttons inside the titled panel, and the test button below it. Each listener
     * forwards to a static handler that calls the matching private method.
     */
    private void initComponents() {
        testCheckBox = new JCheckBox();
        timeCheckBox = new JCheckBox();
        deleteAllPanel = new JPanel();
        alarmButton = new JButton();
        failureButton = new JButton();
        timeZoneButton = new JButton();
        testButton = new JButton();

        setLayout(new AbsoluteLayout());

        testCheckBox.setText("Kontrola transmisji testowych");
        testCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        testCheckBox.setMargin(new Insets(0, 0, 0, 0));
        testCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent evt) {
                onTestCheckChanged(TestsPanel.this, evt);
            }
        });

        add(testCheckBox, new AbsoluteConstraints(10, 30, 160, -1));

        timeCheckBox.setText("Kontrola stan\u00f3w czuwania");
        timeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        timeCheckBox.setMargin(new Insets(0, 0, 0, 0));
        timeCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent evt) {
                onTimeCheckChanged(TestsPanel.this, evt);
            }
        });

        add(timeCheckBox, new AbsoluteConstraints(10, 10, 160, -1));

        deleteAllPanel.setLayout(new AbsoluteLayout());

        deleteAllPanel.setBorder(BorderFactory.createTitledBorder("Skasuj wszystkie"));
        alarmButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainAlarm.png")));
        alarmButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onAlarmClicked(TestsPanel.this, evt);
            }
        });

        deleteAllPanel.add(alarmButton, new AbsoluteConstraints(10, 20, -1, -1));

        failureButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainFailure.png")));
        failureButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onFailureClicked(TestsPanel.this, evt);
            }
        });

        deleteAllPanel.add(failureButton, new AbsoluteConstraints(80, 20, -1, -1));

        timeZoneButton.setIcon(new ImageIcon(getClass().getResource("/Icony/mainTimeZone.png")));
        timeZoneButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onTimeZoneClicked(TestsPanel.this, evt);
            }
        });

        deleteAllPanel.add(timeZoneButton, new AbsoluteConstraints(150, 20, 70, -1));

        add(deleteAllPanel, new AbsoluteConstraints(10, 60, 230, 80));

        testButton.setText("Test");
        testButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onTestClicked(TestsPanel.this, evt);
            }
        });

        add(testButton, new AbsoluteConstraints(10, 170, -1, -1));

    }
    
    public static void onTestCheckChanged(TestsPanel tp, ItemEvent evt) {
        tp.saveTestSetting();
    }
    
    public static void onTimeCheckChanged(TestsPanel tp, ItemEvent evt) {
        tp.saveTimeZoneSetting();
    }
    
    public static void onAlarmClicked(TestsPanel tp, ActionEvent evt) {
        tp.sendAlarmCommand();
    }
    
    public static void onFailureClicked(TestsPanel tp, ActionEvent evt) {
        tp.sendFailureCommand();
    }
    
    public static void onTimeZoneClicked(TestsPanel tp, ActionEvent evt) {
        tp.sendTimeZoneCommand();
    }
    
    public static void onTestClicked(TestsPanel tp, ActionEvent evt) {
        tp.sendCounterUpdate();
    }
    
    /**
     * Handler 8 carries the config rows requested by init; every other handler, and every other
     * kind of callback below, returns false.
     */
    public final boolean handleStrings(int handler, String[] content) {
        boolean ok = true;
        switch (handler) {
            case 8:
                applySettings(content);
                break;
            default:
                ok = false;
        }
        return ok;
    }

    public final boolean handleBytes(int handler, byte[] content, Object extra) {
        return false;
    }

    public final boolean handleVector(int handler, Vector content) {
        return false;
    }

    public final boolean handleFlag(int handler, boolean content) {
        return false;
    }

    public final boolean handleObjects(int handler, Object[] content) {
        return false;
    }
    
    private JButton alarmButton;
    private JButton failureButton;
    private JButton timeZoneButton;
    private JButton testButton;
    private JCheckBox testCheckBox;
    private JCheckBox timeCheckBox;
    private JPanel deleteAllPanel;
    private Dokument document;
}
