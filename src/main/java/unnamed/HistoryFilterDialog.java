/*
 * Builds a Swing dialog where the user picks criteria for filtering history events and turns them
 * into an EventFilter. The constructor first creates and places the controls. It then replaces the
 * spinner models and applies translated texts, mnemonics, the Escape binding, focus order and hex
 * masks, in that order. Each criterion checkbox enables its own inputs through listeners, so a
 * field's enabled state follows its checkbox. On Apply, createFilter reads each selected criterion
 * into a new EventFilter, and applyFilter closes the dialog and gives the filter to the owning
 * HistoryFrame as a new tab. loadFilter prefills the fields from an EventRecord.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.MaskFormatter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import javax.swing.SwingConstants;
import javax.swing.JComponent;
import java.awt.event.KeyEvent;

/**
 * Keeps no state besides its Swing components: every criterion is read back from the controls when
 * a filter is built, so the checkboxes and fields are what createFilter sees.
 */
public final class HistoryFilterDialog
extends BaseDialog
{
    /**
     * Holds idRadio, numberRadio and nameRadio, so selecting one clears the others. Because
     * idRadio starts selected, the group always has exactly one subscriber search mode for
     * createFilter.
     */
    private ButtonGroup searchModeGroup;
    private JButton cancelButton;
    private JButton applyButton;
    private JCheckBox alarmCheck;
    private JCheckBox warningCheck;
    private JCheckBox commentCheck;
    private JCheckBox faultEndCheck;
    private JCheckBox errorArmCheck;
    private JCheckBox faultCheck;
    private JCheckBox idCheck;
    private JCheckBox infoCheck;
    private JCheckBox typeCheck;
    private JCheckBox lineCheck;
    private JCheckBox unhandledCheck;
    private JCheckBox smsCheck;
    private JCheckBox subscriberCheck;
    private JCheckBox systemCheck;
    private JCheckBox phoneCheck;
    private JCheckBox testTransCheck;
    private JCheckBox textCheck;
    private JCheckBox timeCheck;
    private JCheckBox userCheck;
    private JCheckBox videoCheck;
    private JCheckBox disarmCheck;
    private JCheckBox armCheck;
    private JLabel toLabel;
    private JLabel nameLabel;
    private JLabel fromLabel;
    private JPanel subscriberPanel;
    private JPanel namePanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel typePanel;
    private JRadioButton idRadio;
    private JRadioButton numberRadio;
    private JRadioButton nameRadio;
    /**
     * Date spinners for the time range. setupDateSpinners replaces their default models and
     * editors, so what the user sees comes from there, not from initComponents.
     */
    private JSpinner fromSpinner;
    private JSpinner toSpinner;
    private JTextField idField;
    private JTextField numberField;
    private JTextField nameField;
    private JTextField filterNameField;
    /**
     * Masked hex inputs. setupMasks gives identifierField four hex positions and lineField one,
     * and createFilter reads both with NumberParser.parseHex.
     */
    private JFormattedTextField identifierField;
    private JFormattedTextField lineField;
    private JTextField textField;
    private JTextField userField;



    public HistoryFilterDialog(JFrame parent,
        boolean modal)
    {
        // The title is empty here. localize sets the translated title once the components exist.
        super("", parent, modal);
        // Must run first: every later setup step uses the fields it creates and would throw
        // NullPointerException on a null field.
        initComponents();
        // Replaces the size that pack() computed at the end of initComponents. setResizable(false)
        // keeps this size.
        this.setSize(460, 520);
        // Must follow setSize, because centering uses the dialog's current size.
        this.setLocationRelativeTo(parent);
        this.setupDateSpinners();
        this.setHelpId("history.filtr");
        // Overwrites the literal label texts set in initComponents, and also rebuilds the type
        // panel's border title.
        this.localize();
        this.setMnemonics();
        this.setupEscapeKey();
        this.setupFocusOrder();
        // Last step: installing a MaskFormatter on the identifier and line fields replaces the
        // formatter they were created with.
        this.setupMasks();
    }



    /**
     * Creates every component, attaches the listeners that keep dependent inputs enabled in step
     * with their checkboxes, and places everything with AbsoluteConstraints (x, y, width, height,
     * where -1 keeps the preferred size).
     */
    private void initComponents()
    {
        this.searchModeGroup = new ButtonGroup();
        this.mainPanel = new JPanel();
        this.typePanel = new JPanel();
        this.typeCheck = new JCheckBox();
        this.alarmCheck = new JCheckBox();
        this.armCheck = new JCheckBox();
        this.disarmCheck = new JCheckBox();
        this.faultCheck = new JCheckBox();
        this.faultEndCheck = new JCheckBox();
        this.testTransCheck = new JCheckBox();
        this.warningCheck = new JCheckBox();
        this.infoCheck = new JCheckBox();
        this.commentCheck = new JCheckBox();
        this.smsCheck = new JCheckBox();
        this.errorArmCheck = new JCheckBox();
        this.phoneCheck = new JCheckBox();
        this.subscriberPanel = new JPanel();
        this.subscriberCheck = new JCheckBox();
        this.idRadio = new JRadioButton();
        this.idField = new JTextField();
        this.numberRadio = new JRadioButton();
        this.numberField = new JTextField();
        this.nameRadio = new JRadioButton();
        this.nameField = new JTextField();
        this.idCheck = new JCheckBox();
        this.identifierField = new JFormattedTextField();
        this.lineCheck = new JCheckBox();
        this.lineField = new JFormattedTextField();
        this.systemCheck = new JCheckBox();
        this.unhandledCheck = new JCheckBox();
        this.userCheck = new JCheckBox();
        this.userField = new JTextField();
        this.textCheck = new JCheckBox();
        this.textField = new JTextField();
        this.timeCheck = new JCheckBox();
        this.fromSpinner = new JSpinner();
        this.fromLabel = new JLabel();
        this.toSpinner = new JSpinner();
        this.toLabel = new JLabel();
        this.videoCheck = new JCheckBox();
        this.namePanel = new JPanel();
        this.nameLabel = new JLabel();
        this.filterNameField = new JTextField();
        this.buttonPanel = new JPanel();
        this.applyButton = new JButton();
        this.cancelButton = new JButton();

        // Closing with the window frame disposes the dialog, just as Cancel and Escape do.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setResizable(false);
        // Each time the dialog becomes visible the time criterion is switched on. Its change
        // listener then enables both spinners, so a freshly shown dialog filters by time unless
        // the user unticks the box.
        this.addComponentListener(new ComponentAdapter()
        {
            @Override
            public final void componentShown(ComponentEvent interfaceEvent)
            {
                selectTimeCheck();
            }
        });
        this.mainPanel.setLayout(new AbsoluteLayout());
        this.typePanel.setLayout(new AbsoluteLayout());
        this.typePanel.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
        this.typeCheck.setText("Typ");
        // A ChangeListener fires on rollover and press as well as on selection, so
        // updateTypeControls can run several times per click. It only copies the checkbox state,
        // so repeated calls give the same result.
        this.typeCheck.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent interfaceEvent)
            {
                updateTypeControls();
            }
        });
        this.typePanel.add(this.typeCheck, new AbsoluteConstraints(10, 10, -1, 20));
        this.alarmCheck.setText("Alarm");
        // The event-type boxes start disabled and are enabled together by updateTypeControls once
        // typeCheck is selected.
        this.alarmCheck.setEnabled(false);
        this.typePanel.add(this.alarmCheck, new AbsoluteConstraints(20, 30, -1, 20));
        this.armCheck.setText("Zal\u0105czenie czuwania");
        this.armCheck.setEnabled(false);
        this.typePanel.add(this.armCheck, new AbsoluteConstraints(20, 50, -1, 20));
        this.disarmCheck.setText("Wy\u0142\u0105czenie czuwania");
        this.disarmCheck.setEnabled(false);
        this.typePanel.add(this.disarmCheck, new AbsoluteConstraints(20, 70, -1, 20));
        this.faultCheck.setText("Awaria");
        this.faultCheck.setEnabled(false);
        this.typePanel.add(this.faultCheck, new AbsoluteConstraints(20, 90, -1, 20));
        this.faultEndCheck.setText("Koniec awarii");
        this.faultEndCheck.setEnabled(false);
        this.typePanel.add(this.faultEndCheck, new AbsoluteConstraints(20, 110, -1, 20));
        this.testTransCheck.setText("Transmisja testowa");
        this.testTransCheck.setEnabled(false);
        this.typePanel.add(this.testTransCheck, new AbsoluteConstraints(20, 130, -1, 20));
        this.warningCheck.setText("Uwaga");
        this.warningCheck.setEnabled(false);
        this.typePanel.add(this.warningCheck, new AbsoluteConstraints(20, 150, -1, 20));
        this.infoCheck.setText("Informacje");
        this.infoCheck.setEnabled(false);
        // Placement differs from statement order. Top to bottom the panel shows warning (150), sms
        // (170), phone (190), info (210), comment (230) and errorArm (250).
        this.typePanel.add(this.infoCheck, new AbsoluteConstraints(20, 210, -1, 20));
        this.commentCheck.setText("Komentarz");
        this.commentCheck.setEnabled(false);
        this.typePanel.add(this.commentCheck, new AbsoluteConstraints(20, 230, -1, 20));
        this.smsCheck.setText("Sms-y");
        this.smsCheck.setEnabled(false);
        this.typePanel.add(this.smsCheck, new AbsoluteConstraints(20, 170, -1, 20));
        this.errorArmCheck.setText("B\u0142edne czuwania");
        this.errorArmCheck.setEnabled(false);
        this.typePanel.add(this.errorArmCheck, new AbsoluteConstraints(20, 250, -1, 20));
        this.phoneCheck.setText("Telefony");
        this.phoneCheck.setEnabled(false);
        this.typePanel.add(this.phoneCheck, new AbsoluteConstraints(20, 190, -1, 20));
        // The type panel fills the right column, 200 by 390, beside the subscriber panel placed at
        // x 10 with width 230.
        this.mainPanel.add(this.typePanel, new AbsoluteConstraints(250, 60, 200, 390));
        this.subscriberPanel.setLayout(new AbsoluteLayout());
        this.subscriberPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.subscriberCheck.setText("Abonent");
        this.subscriberCheck.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent interfaceEvent)
            {
                updateSubscriberControls();
            }
        });
        this.subscriberPanel.add(this.subscriberCheck, new AbsoluteConstraints(10, 10, -1, 20));
        // setSelected runs before the item listener is attached below, so no event fires and
        // idField stays disabled until updateSubscriberControls or onRadioChanged enables it.
        this.searchModeGroup.add(this.idRadio);
        this.idRadio.setSelected(true);
        this.idRadio.setText("ID");
        this.idRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.idRadio.setMargin(new Insets(0, 0, 0, 0));
        // All three radios share onRadioChanged, which reacts only to the SELECTED half of the
        // deselect/select pair that a switch inside the group produces.
        this.idRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent interfaceEvent)
            {
                onRadioChanged(interfaceEvent);
            }
        });
        this.subscriberPanel.add(this.idRadio, new AbsoluteConstraints(30, 30, 60, 20));
        // Each subscriber input starts disabled. Only the field of the selected radio is enabled
        // later, and only while subscriberCheck is ticked.
        this.idField.setEnabled(false);
        this.subscriberPanel.add(this.idField, new AbsoluteConstraints(90, 30, 60, -1));
        this.searchModeGroup.add(this.numberRadio);
        this.numberRadio.setText("Lp.");
        this.numberRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.numberRadio.setMargin(new Insets(0, 0, 0, 0));
        this.numberRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent interfaceEvent)
            {
                onRadioChanged(interfaceEvent);
            }
        });
        this.subscriberPanel.add(this.numberRadio, new AbsoluteConstraints(30, 50, 60, 20));
        this.numberField.setEnabled(false);
        this.subscriberPanel.add(this.numberField, new AbsoluteConstraints(90, 50, 60, -1));
        this.searchModeGroup.add(this.nameRadio);
        this.nameRadio.setText("Nazwa");
        this.nameRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.nameRadio.setMargin(new Insets(0, 0, 0, 0));
        this.nameRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent interfaceEvent)
            {
                onRadioChanged(interfaceEvent);
            }
        });
        this.subscriberPanel.add(this.nameRadio, new AbsoluteConstraints(30, 70, 60, 20));
        this.nameField.setEnabled(false);
        this.subscriberPanel.add(this.nameField, new AbsoluteConstraints(90, 70, 130, -1));
        this.idCheck.setText("Identyfikator");
        this.idCheck.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent interfaceEvent)
            {
                updateIdentifierField();
            }
        });
        subscriberPanel.add(idCheck, new AbsoluteConstraints(10, 100, -1, 20));
        identifierField.setHorizontalAlignment(SwingConstants.CENTER);
        // Disabled until idCheck is ticked, through updateIdentifierField.
        identifierField.setEnabled(false);
        subscriberPanel.add(identifierField, new AbsoluteConstraints(30, 120, 50, 20));

        lineCheck.setText("Linia");
        lineCheck.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent interfaceEvent)
            {
                updateLineField();
            }
        });
        subscriberPanel.add(lineCheck, new AbsoluteConstraints(10, 140, -1, 20));
        lineField.setHorizontalAlignment(SwingConstants.CENTER);
        // Disabled until lineCheck is ticked, through updateLineField.
        lineField.setEnabled(false);
        subscriberPanel.add(lineField, new AbsoluteConstraints(30, 160, 30, 20));
        systemCheck.setText("Systemowe");
        subscriberPanel.add(systemCheck, new AbsoluteConstraints(10, 180, -1, 20));
        unhandledCheck.setText("Nieobs\u0142u\u017cone");
        subscriberPanel.add(unhandledCheck, new AbsoluteConstraints(10, 200, -1, 20));
        userCheck.setText("U\u017cytkownik programu");
        userCheck.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent interfaceEvent)
            {
                updateUserField();
            }
        });
        subscriberPanel.add(userCheck, new AbsoluteConstraints(10, 240, -1, 20));
        userField.setEnabled(false);
        subscriberPanel.add(userField, new AbsoluteConstraints(30, 260, 190, -1));
        textCheck.setText("Tekst");
        textCheck.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent interfaceEvent)
            {
                updateTextField();
            }
        });
        subscriberPanel.add(textCheck, new AbsoluteConstraints(10, 280, -1, 20));
        textField.setEnabled(false);
        subscriberPanel.add(textField, new AbsoluteConstraints(30, 300, 190, 20));
        timeCheck.setText("Wg czasu");
        timeCheck.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent interfaceEvent)
            {
                updateTimeFields();
            }
        });
        subscriberPanel.add(timeCheck, new AbsoluteConstraints(10, 320, -1, 20));
        // Courier is monospaced, so the digits of the date text keep a fixed width in the
        // 120-pixel spinner.
        fromSpinner.setFont(new Font("Courier", Font.PLAIN, 11));
        fromSpinner.setEnabled(false);
        subscriberPanel.add(fromSpinner, new AbsoluteConstraints(90, 340, 120, 20));
        fromLabel.setText("Od");
        subscriberPanel.add(fromLabel, new AbsoluteConstraints(30, 340, 60, 20));
        toSpinner.setFont(new Font("Courier", Font.PLAIN, 11));
        toSpinner.setEnabled(false);
        subscriberPanel.add(toSpinner, new AbsoluteConstraints(90, 360, 120, -1));
        toLabel.setText("Do");
        subscriberPanel.add(toLabel, new AbsoluteConstraints(30, 360, 60, 20));
        videoCheck.setText("Weryfikacja wideo");
        // Placed on the subscriber panel and created disabled, like the type boxes.
        videoCheck.setEnabled(false);
        subscriberPanel.add(videoCheck, new AbsoluteConstraints(10, 220, -1, 20));
        mainPanel.add(subscriberPanel, new AbsoluteConstraints(10, 60, 230, 390));
        namePanel.setLayout(new AbsoluteLayout());
        namePanel.setBorder(BorderFactory.createTitledBorder(""));
        nameLabel.setText("Nazwa filtru:");
        namePanel.add(nameLabel, new AbsoluteConstraints(10, 10, 70, 20));
        namePanel.add(filterNameField, new AbsoluteConstraints(80, 10, 350, -1));
        mainPanel.add(namePanel, new AbsoluteConstraints(10, 10, 440, 40));
        // "Center" and "South" are the BorderLayout constraint strings of the content pane: the
        // form goes in the middle and the button row goes below it.
        getContentPane().add(mainPanel, "Center");
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        applyButton.setText("Zastosuj");
        applyButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent interfaceEvent)
            {
                onApply();
            }
        });
        buttonPanel.add(applyButton);
        cancelButton.setText("Anuluj");
        cancelButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent interfaceEvent)
            {
                onCancel();
            }
        });
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, "South");
        // Sizes the dialog to its preferred size, which the constructor then replaces with
        // setSize.
        pack();
    }


    /**
     * Enables only the text field that belongs to the selected search-mode radio.
     */
    private void onRadioChanged(
        ItemEvent interfaceEvent)
    {
        // A group switch fires DESELECTED on the old radio and SELECTED on the new one; handling
        // only SELECTED updates all three fields once. Example: moving from ID to Nazwa enables
        // nameField and disables idField and numberField.
        if(interfaceEvent.getStateChange() == ItemEvent.SELECTED)
        {
            this.idField.setEnabled(this.idRadio.isSelected());
            this.numberField.setEnabled(this.numberRadio.isSelected());
            this.nameField.setEnabled(this.nameRadio.isSelected());
        }
    }


    /**
     * Enables the two date spinners exactly while timeCheck is selected. It is called from
     * timeCheck's change listener, including when selectTimeCheck ticks it on show.
     */
    private void updateTimeFields()
    {
        boolean flag = this.timeCheck.isSelected();
        this.toSpinner.setEnabled(flag);
        this.fromSpinner.setEnabled(flag);
    }


    /**
     * Keeps textField's enabled state equal to textCheck's selection.
     */
    private void updateTextField()
    {
        boolean flag = this.textCheck.isSelected();
        this.textField.setEnabled(flag);
    }


    /**
     * Keeps userField's enabled state equal to userCheck's selection.
     */
    private void updateUserField()
    {
        boolean flag = this.userCheck.isSelected();
        this.userField.setEnabled(flag);
    }


    /**
     * Keeps lineField's enabled state equal to lineCheck's selection.
     */
    private void updateLineField()
    {
        boolean flag = this.lineCheck.isSelected();
        this.lineField.setEnabled(flag);
    }


    /**
     * Keeps identifierField's enabled state equal to idCheck's selection.
     */
    private void updateIdentifierField()
    {
        boolean flag = this.idCheck.isSelected();
        this.identifierField.setEnabled(flag);
    }


    /**
     * Cancel only disposes the dialog, so nothing typed is kept or passed on.
     */
    private void onCancel()
    {
        this.close();
    }



    /**
     * Apply goes through applyFilter, which decides whether the dialog actually closes.
     */
    private void onApply()
    {
        this.applyFilter();
    }



    // Resets the time range to the last week up to now.
    public final void setDefaultDates()
    {
        CalendarTime now = new CalendarTime();
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, seven days. Both ends derive from the same
        // single reading of now, so the range is exactly one week long.
        CalendarTime weekAgo = new CalendarTime(now.getTimeInMillis() - 604800000L);
        // Writes into the models installed by setupDateSpinners, so the spinners keep their
        // DateEditor format. Call this only after construction.
        this.fromSpinner.getModel().setValue(weekAgo.toDate());
        this.toSpinner.getModel().setValue(now.toDate());
    }



    /**
     * Builds the filter and, when at least one criterion is set, closes the dialog and opens the
     * filter as a tab in the owner. When no criterion is set, createFilter returns null and the
     * dialog stays open with no message.
     */
    private void applyFilter()
    {
        EventFilter filter;
        try
        {
            filter = this.createFilter();
        }
        catch(NumberFormatException e)
        {
            // the subscriber's ID or number is not a number
            Dialogs.showMessage(this, "headVeryfy", "messVeryfy_2", 4);
            // Returning here keeps the dialog open with the user's input, so the faulty field can
            // be corrected and Apply pressed again.
            return;
        }
        if(filter != null)
        {
            // The dialog is disposed before the tab is added, so the new tab opens after this
            // dialog is gone.
            this.dispose();
            // The owner passed to the constructor must be a HistoryFrame. Any other JFrame makes
            // this cast throw ClassCastException, after the dialog has already been disposed.
            HistoryFrame historyFrame = (HistoryFrame)this.getParent();
            historyFrame.addTabFromRecord(filter);
        }
    }



    /**
     * Shared by Cancel and the Escape binding.
     */
    private void close()
    {
        this.dispose();
    }



    /**
     * Ticking the box fires its change listener, so updateTimeFields enables the spinners as a
     * side effect.
     */
    private void selectTimeCheck()
    {
        this.timeCheck.setSelected(true);
    }



    /**
     * A subscriber field is enabled only when subscriberCheck and its own radio are both selected.
     * Example: with subscriberCheck on and numberRadio selected, only numberField is enabled.
     * Unticking subscriberCheck disables all three radios and fields but keeps the group's
     * selection and the text already typed.
     */
    private void updateSubscriberControls()
    {
        boolean flag = this.subscriberCheck.isSelected();
        this.idField.setEnabled(flag & this.idRadio.isSelected());
        this.numberField.setEnabled(flag & this.numberRadio.isSelected());
        this.nameField.setEnabled(flag & this.nameRadio.isSelected());
        this.idRadio.setEnabled(flag);
        this.numberRadio.setEnabled(flag);
        this.nameRadio.setEnabled(flag);
    }



    private void updateTypeControls()
    {
        // The event-type boxes follow typeCheck. Their selection is kept while they are disabled.
        this.setEventTypesEnabled(this.typeCheck.isSelected());
    }



    // Returns null when no criterion is selected.
    public final EventFilter createFilter()
    {
        EventFilter filter = new EventFilter();
        // flag means "no criterion yet". Each selected criterion clears it, and the filter name on
        // its own never does.
        boolean flag = true;
        filter.name = this.filterNameField.getText();
        if(this.textCheck.isSelected())
        {
            flag = false;
            // Wraps the text in percent signs, so "door" becomes "%door%".
            filter.text = String.format("%%%s%%", this.textField.getText());
        }
        if(this.subscriberCheck.isSelected())
        {
            // flag is cleared before parsing, so if parseInt then throws, the exception leaves
            // createFilter and this half-built filter is dropped.
            flag = false;
            if(this.idRadio.isSelected())
            {
                // parseInt throws NumberFormatException on an empty or non-numeric field;
                // applyFilter reports it.
                filter.setSubscriberId(Integer.parseInt(this.idField.getText()));
            } else
            if(this.numberRadio.isSelected())
            {
                // Same rule as the ID branch: a non-numeric subscriber number throws
                // NumberFormatException for applyFilter to report.
                filter.setSubscriberNumber(Integer.parseInt(this.numberField.getText()));
            } else
            if(this.nameRadio.isSelected())
            {
                // The subscriber name is wrapped in percent signs like the text criterion, so
                // "Kowal" becomes "%Kowal%".
                filter.setSubscriberName(String.format("%%%s%%", this.nameField.getText()));
            }
        }
        if(this.idCheck.isSelected())
        {
            flag = false;
            // Reads the masked text, which includes the placeholder '0' in any position not typed.
            // For example, typing 1A shows 1A00.
            filter.identifier = NumberParser.parseHex(this.identifierField.getText());
        }
        if(this.lineCheck.isSelected())
        {
            flag = false;
            filter.line = NumberParser.parseHex(this.lineField.getText());
        }
        if(this.userCheck.isSelected())
        {
            flag = false;
            filter.user = this.userField.getText();
        }
        // typeCheck counts only if at least one type box adds a code. With typeCheck on and every
        // type box clear, kinds stays empty and flag is left as it was.
        if(this.typeCheck.isSelected())
        {
            // Adds straight into filter.kinds, so the codes below go onto the filter itself.
            Vector vector = filter.kinds;
            if(this.alarmCheck.isSelected())
            {
                vector.addElement(1);
            }
            if(this.armCheck.isSelected())
            {
                vector.addElement(2);
            }
            if(this.disarmCheck.isSelected())
            {
                vector.addElement(3);
            }
            if(this.faultCheck.isSelected())
            {
                vector.addElement(4);
            }
            if(this.faultEndCheck.isSelected())
            {
                vector.addElement(5);
            }
            if(this.testTransCheck.isSelected())
            {
                vector.addElement(6);
            }
            if(this.warningCheck.isSelected())
            {
                vector.addElement(7);
            }
            if(this.infoCheck.isSelected())
            {
                // One checkbox can stand for several codes. infoCheck adds 8, 20 and 21, the same
                // set that loadFilter maps back to infoCheck.
                vector.addElement(8);
                vector.addElement(20);
                vector.addElement(21);
            }
            if(this.commentCheck.isSelected())
            {
                vector.addElement(9);
            }
            if(this.smsCheck.isSelected())
            {
                vector.addElement(30);
            }
            if(this.errorArmCheck.isSelected())
            {
                // errorArmCheck adds four codes, 10, 12, 13 and 11 in that order. loadFilter maps
                // any of 10 to 13 back to this box.
                vector.addElement(10);
                vector.addElement(12);
                vector.addElement(13);
                vector.addElement(11);
            }
            if(this.phoneCheck.isSelected())
            {
                vector.addElement(31);
            }
            // Example: with alarmCheck and smsCheck ticked, kinds is [1, 30], its size is 2 and
            // the type criterion counts.
            if(vector.size() > 0)
            {
                flag = false;
            }
        }
        // Read whether or not typeCheck is ticked, and it sets a flag on the filter instead of
        // adding a kind code.
        if(this.videoCheck.isSelected())
        {
            flag = false;
            filter.videoVerification = true;
        }
        if(this.systemCheck.isSelected())
        {
            flag = false;
            filter.system = true;
        }
        if(this.unhandledCheck.isSelected())
        {
            flag = false;
            filter.unhandled = true;
        }
        // The dates are read only while timeCheck is ticked; otherwise neither dateFrom nor dateTo
        // is set on the filter.
        if(this.timeCheck.isSelected())
        {
            flag = false;
            filter.dateFrom = new CalendarTime(this.fromSpinner, false);
            filter.dateTo = new CalendarTime(this.toSpinner, false);
        }
        // Example: with only a filter name typed and every box clear, flag is still true, so null
        // is returned and applyFilter does nothing.
        if(flag)
        {
            filter = null;
        }
        return filter;
    }



    /**
     * Enter triggers Apply through the root pane's default button. Escape is bound in
     * cancelButton's WHEN_IN_FOCUSED_WINDOW map, so it works from any focused component in the
     * dialog.
     */
    private void setupEscapeKey()
    {
        this.getRootPane().setDefaultButton(this.applyButton);
        AbstractAction action;
        action = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent interfaceEvent)
            {
                close();
            }
        };
        // The keystroke is created with onKeyRelease true, so close runs when Escape is released,
        // not when it is pressed.
        this.cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        this.cancelButton.getActionMap().put("cancelAction", action);
    }



    private void setMnemonics()
    {
        // Alt plus the letter activates the button in common look and feels. The underline appears
        // only if the localized text contains that letter.
        this.applyButton.setMnemonic('Z');
        this.cancelButton.setMnemonic('A');
    }



    private void setupFocusOrder()
    {
        // Sets up three nested focus cycles. The dialog policy lists mainPanel and buttonPanel,
        // mainPolicy lists the subscriber controls and then typePanel, and typePolicy lists the
        // event-type boxes.
        ComponentFocusPolicy dialogPolicy = new ComponentFocusPolicy();
        // subscriberCheck is the component named as default for the dialog's policy.
        dialogPolicy.defaultComponent = this.subscriberCheck;
        dialogPolicy.addComponent(this.mainPanel);
        dialogPolicy.addComponent(this.buttonPanel);
        this.setFocusTraversalPolicyProvider(true);
        this.setFocusTraversalPolicy(dialogPolicy);
        ComponentFocusPolicy mainPolicy = new ComponentFocusPolicy();
        mainPolicy.addComponent(this.subscriberCheck);
        mainPolicy.addComponent(this.idRadio);
        mainPolicy.addComponent(this.idField);
        mainPolicy.addComponent(this.numberRadio);
        mainPolicy.addComponent(this.numberField);
        mainPolicy.addComponent(this.nameRadio);
        mainPolicy.addComponent(this.nameField);
        mainPolicy.addComponent(this.idCheck);
        mainPolicy.addComponent(this.identifierField);
        mainPolicy.addComponent(this.lineCheck);
        mainPolicy.addComponent(this.lineField);
        mainPolicy.addComponent(this.systemCheck);
        mainPolicy.addComponent(this.unhandledCheck);
        mainPolicy.addComponent(this.userCheck);
        mainPolicy.addComponent(this.userField);
        mainPolicy.addComponent(this.textCheck);
        mainPolicy.addComponent(this.textField);
        mainPolicy.addComponent(this.timeCheck);
        // The spinner editors' text fields are listed instead of the spinners, because those text
        // fields are what take keyboard focus.
        mainPolicy.addComponent(SelectAllOnFocus.getSpinnerTextField(this.fromSpinner));
        mainPolicy.addComponent(SelectAllOnFocus.getSpinnerTextField(this.toSpinner));
        mainPolicy.addComponent(this.typePanel);
        // Each panel is made a non-focusable focus cycle root with its own policy, so focus goes
        // to its listed children rather than to the panel.
        this.mainPanel.setFocusable(false);
        this.mainPanel.setFocusCycleRoot(true);
        this.mainPanel.setFocusTraversalPolicyProvider(true);
        this.mainPanel.setFocusTraversalPolicy(mainPolicy);
        ComponentFocusPolicy typePolicy = new ComponentFocusPolicy();
        typePolicy.addComponent(this.typeCheck);
        typePolicy.addComponent(this.alarmCheck);
        typePolicy.addComponent(this.armCheck);
        typePolicy.addComponent(this.disarmCheck);
        typePolicy.addComponent(this.faultCheck);
        typePolicy.addComponent(this.faultEndCheck);
        typePolicy.addComponent(this.testTransCheck);
        typePolicy.addComponent(this.warningCheck);
        typePolicy.addComponent(this.infoCheck);
        typePolicy.addComponent(this.commentCheck);
        typePolicy.addComponent(this.smsCheck);
        typePolicy.addComponent(this.errorArmCheck);
        typePolicy.addComponent(this.phoneCheck);
        typePolicy.addComponent(this.videoCheck);
        this.typePanel.setFocusable(false);
        this.typePanel.setFocusCycleRoot(true);
        this.typePanel.setFocusTraversalPolicyProvider(true);
        this.typePanel.setFocusTraversalPolicy(typePolicy);
        ComponentFocusPolicy buttonPolicy = new ComponentFocusPolicy();
        buttonPolicy.addComponent(this.applyButton);
        buttonPolicy.addComponent(this.cancelButton);
        this.buttonPanel.setFocusable(false);
        this.buttonPanel.setFocusCycleRoot(true);
        this.buttonPanel.setFocusTraversalPolicyProvider(true);
        this.buttonPanel.setFocusTraversalPolicy(buttonPolicy);
    }



    /**
     * Looks up each text by section and key through Translations. It must run after
     * initComponents, since every text set here overwrites the literal set there. The type panel
     * border is rebuilt with a centered title.
     */
    private void localize()
    {
        this.setTitle(Translations.getText("dialog_historia", "filtr"));
        String title = Translations.getText("dialog_historia", "typ");
        this.nameLabel.setText(Translations.getText("dialog_historia", "filtr"));
        this.typePanel.setBorder(new TitledBorder(null, title, TitledBorder.CENTER, TitledBorder.TOP));
        this.subscriberCheck.setText(Translations.getText("dialog_historia", "abonent"));
        this.idRadio.setText(Translations.getText("dialog_abonenci", "id"));
        this.numberRadio.setText(Translations.getText("dialog_abonenci", "number"));
        this.nameRadio.setText(Translations.getText("dialog_abonenci", "nazwa"));
        this.idCheck.setText(Translations.getText("dialog_historia", "identyfikator"));
        this.lineCheck.setText(Translations.getText("dialog_historia", "linia"));
        this.typeCheck.setText(Translations.getText("dialog_historia", "typ"));
        this.systemCheck.setText(Translations.getText("dialog_historia", "systemowe"));
        this.unhandledCheck.setText(Translations.getText("dialog_historia", "nieobsluzone"));
        this.userCheck.setText(Translations.getText("dialog_historia", "user"));
        this.textCheck.setText(Translations.getText("dialog_historia", "text"));
        this.timeCheck.setText(Translations.getText("dialog_historia", "czas"));
        this.fromLabel.setText(Translations.getText("dialog_historia", "od"));
        this.toLabel.setText(Translations.getText("dialog_historia", "do"));
        this.alarmCheck.setText(Translations.getText("typ_zdarzenia", "alarm"));
        this.faultCheck.setText(Translations.getText("typ_zdarzenia", "awaria"));
        this.faultEndCheck.setText(Translations.getText("typ_zdarzenia", "powrot"));
        this.armCheck.setText(Translations.getText("typ_zdarzenia", "zalaczenie"));
        this.disarmCheck.setText(Translations.getText("typ_zdarzenia", "wylaczenie"));
        this.warningCheck.setText(Translations.getText("typ_zdarzenia", "uwaga"));
        this.infoCheck.setText(Translations.getText("typ_zdarzenia", "informacje"));
        this.testTransCheck.setText(Translations.getText("typ_zdarzenia", "test"));
        this.commentCheck.setText(Translations.getText("typ_zdarzenia", "komentarz"));
        this.smsCheck.setText(Translations.getText("typ_zdarzenia", "sms"));
        this.errorArmCheck.setText(Translations.getText("typ_zdarzenia", "error_zone"));
        this.phoneCheck.setText(Translations.getText("typ_zdarzenia", "tel"));
        this.videoCheck.setText(Translations.getText("typ_zdarzenia", "vav"));
        this.applyButton.setText(Translations.getText("button", "zastosuj"));
        this.cancelButton.setText(Translations.getText("button", "anuluj"));
        this.timeCheck.setText(Translations.getText("dialog_historia", "czas"));
    }



    private void setupDateSpinners()
    {
        CalendarTime now = new CalendarTime();
        SpinnerDateModel fromModel = new SpinnerDateModel();
        SpinnerDateModel toModel = new SpinnerDateModel();
        // 604800000 ms is seven days, so the initial range runs from one week ago to now, both
        // taken from the same now.
        CalendarTime weekAgo = new CalendarTime(now.getTimeInMillis() - 604800000L);
        fromModel.setValue(weekAgo.toDate());
        toModel.setValue(now.toDate());
        // setModel comes before creating the DateEditor, because a JSpinner.DateEditor requires
        // the spinner to hold a SpinnerDateModel already and throws IllegalArgumentException
        // otherwise.
        this.fromSpinner.setModel(fromModel);
        // "yyyy-MM-dd HH:mm" shows minutes but no seconds in the spinner text.
        JSpinner.DefaultEditor editor = new JSpinner.DateEditor(this.fromSpinner, "yyyy-MM-dd HH:mm");
        this.fromSpinner.setEditor(editor);
        // The editor's text field is what receives keyboard focus, so the select-all listener goes
        // there and not on the spinner.
        JFormattedTextField textField = editor.getTextField();
        SelectAllOnFocus selectAllOnFocus = new SelectAllOnFocus(textField);
        textField.addFocusListener(selectAllOnFocus);
        this.toSpinner.setModel(toModel);
        editor = new JSpinner.DateEditor(this.toSpinner, "yyyy-MM-dd HH:mm");
        this.toSpinner.setEditor(editor);
        // The same setup is repeated for toSpinner with its own editor and listener instance.
        textField = editor.getTextField();
        selectAllOnFocus = new SelectAllOnFocus(textField);
        textField.addFocusListener(selectAllOnFocus);
    }



    private void setupMasks()
    {
        // Each H position of a MaskFormatter accepts one hexadecimal character. The '0'
        // placeholder fills untyped positions, so identifierField shows four characters.
        MaskFormatter maskFormatter = SubscriberFrame.createFormatter("HHHH");
        maskFormatter.setPlaceholderCharacter('0');
        maskFormatter.install(this.identifierField);
        // A one-position hex mask, so lineField holds a single hex character.
        maskFormatter = SubscriberFrame.createFormatter("H");
        maskFormatter.setPlaceholderCharacter('0');
        maskFormatter.install(this.lineField);
    }



    /**
     * Prefills the inputs from an EventRecord, and a null record is replaced by a new EventRecord.
     * No criterion checkbox except the type boxes is changed, so prefilled fields stay disabled
     * until their checkbox is ticked.
     */
    public final void loadFilter(EventRecord eventRecord)
    {
        if(eventRecord == null)
        {
            eventRecord = new EventRecord();
        }
        this.idField.setText(Integer.toString(eventRecord.zoneId));
        this.identifierField.setText(Station.formatHex(eventRecord.areaId));
        // Shown as lowercase hex without padding, so 10 becomes "a".
        this.lineField.setText(Integer.toHexString(eventRecord.subscriberId));
        this.userField.setText(eventRecord.name);
        int kind = eventRecord.kind;
        // All type boxes are cleared first, so at most one is selected after the switch below.
        this.alarmCheck.setSelected(false);
        this.armCheck.setSelected(false);
        this.disarmCheck.setSelected(false);
        this.faultCheck.setSelected(false);
        this.faultEndCheck.setSelected(false);
        this.testTransCheck.setSelected(false);
        this.warningCheck.setSelected(false);
        this.infoCheck.setSelected(false);
        this.commentCheck.setSelected(false);
        this.smsCheck.setSelected(false);
        this.errorArmCheck.setSelected(false);
        this.phoneCheck.setSelected(false);
        this.videoCheck.setSelected(false);
        // Any kind without a case, through default, leaves every type box clear.
        switch(kind)
        {
        case 1:
            this.alarmCheck.setSelected(true);
            break;

        case 2:
            this.armCheck.setSelected(true);
            break;

        case 3:
            this.disarmCheck.setSelected(true);
            break;

        case 4:
            this.faultCheck.setSelected(true);
            break;

        case 5:
            this.faultEndCheck.setSelected(true);
            break;

        case 6:
            this.testTransCheck.setSelected(true);
            break;

        case 7:
            this.warningCheck.setSelected(true);
            break;

        case 8:
        case 20:
        case 21:
            this.infoCheck.setSelected(true);
            break;

        case 9:
            this.commentCheck.setSelected(true);
            break;

        case 10:
        case 11:
        case 12:
        case 13:
            this.errorArmCheck.setSelected(true);
            break;

        // 22 selects videoCheck, which createFilter reads as the videoVerification flag rather
        // than as a kind code.
        case 22:
            this.videoCheck.setSelected(true);
            break;

        case 30:
            this.smsCheck.setSelected(true);
            break;

        case 31:
            this.phoneCheck.setSelected(true);
            break;

        default:
            break;
        }
        this.textField.setText(eventRecord.text);
    }

    /**
     * Enables or disables the twelve kind boxes together. Their selection is kept, but
     * createFilter ignores them while typeCheck is clear.
     */
    private void setEventTypesEnabled(boolean flag)
    {
        this.alarmCheck.setEnabled(flag);
        this.faultCheck.setEnabled(flag);
        this.faultEndCheck.setEnabled(flag);
        this.armCheck.setEnabled(flag);
        this.disarmCheck.setEnabled(flag);
        this.testTransCheck.setEnabled(flag);
        this.warningCheck.setEnabled(flag);
        this.infoCheck.setEnabled(flag);
        this.commentCheck.setEnabled(flag);
        this.smsCheck.setEnabled(flag);
        this.errorArmCheck.setEnabled(flag);
        this.phoneCheck.setEnabled(flag);
    }
}
