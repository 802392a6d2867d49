/*
 * Edits one note in a form and saves it as an SQL insert or update sent through the document. The
 * constructor builds the form in two columns, fills it from the given note or, for a new note,
 * ticks only the first recipient, and then shows the dialog. read turns the fields into a Note.
 * save checks that Note, sends it, asks the owner window to reload its notes and closes; on
 * rejected input it shows the message and stays open.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;

/**
 * Writes a new note of the operator or edits one: to whom it goes (everyone, operators,
 * installers, supervisors, the addressee), who may delete it, when it is valid, when it is due
 * (weekday and time), its title and text.
 */
public final class NoteEditDialog extends BaseDialog
{
    /**
     * Bit values of the recipient boxes, in the order the boxes are built; the same index links a
     * box to its bit in fill and in bits.
     */
    private static final int[] RECIPIENTS = {1, 2, 4, 8, 16};
    /**
     * Bit values of the "who may delete" boxes, indexed like deleterBoxes.
     */
    private static final int[] DELETERS = {1, 2, 4};

    private final NoteWindow owner;
    private final Dokument document;
    private final Note note;
    private final JCheckBox privateBox = new JCheckBox(Translations.getText("dialog_notatki", "prywatna"));
    private final JCheckBox[] recipientBoxes = new JCheckBox[RECIPIENTS.length];
    private final JCheckBox[] deleterBoxes = new JCheckBox[DELETERS.length];
    private final JTextField addresseeField = new JTextField();
    private final JSpinner validFrom = dateSpinner("yyyy-MM-dd");
    private final JSpinner validTo = dateSpinner("yyyy-MM-dd");
    private final JComboBox weekdayBox = new JComboBox();
    private final JSpinner dueTime = dateSpinner("yyyy-MM-dd HH:mm");
    private final JTextField titleField = new JTextField();
    private final JTextArea textArea = new JTextArea(5, 30);

    public NoteEditDialog(NoteWindow owner, boolean modal, Dokument document, Note note)
    {
        super(Translations.getText("dialog_notatki", "edycja"), owner, modal);
        this.owner = owner;
        this.document = document;
        this.note = note;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Cells fill two per row, so the empty labels below pad a row and keep each label beside
        // its field.
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 2));
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        form.add(privateBox);
        form.add(new JLabel());
        // Five recipient boxes plus the addressee field make six cells, which is three full rows.
        for (int i = 0; i < RECIPIENTS.length; i++)
        {
            recipientBoxes[i] = new JCheckBox(Translations.getText("dialog_notatki", "odbiorca_" + RECIPIENTS[i]));
            form.add(recipientBoxes[i]);
        }
        form.add(addresseeField);
        // Three deleter boxes plus one empty label make two full rows.
        for (int i = 0; i < DELETERS.length; i++)
        {
            deleterBoxes[i] = new JCheckBox(Translations.getText("dialog_notatki", "kasuje_" + DELETERS[i]));
            form.add(deleterBoxes[i]);
        }
        form.add(new JLabel());
        form.add(new JLabel(Translations.getText("panel_czas", "valid_from")));
        form.add(validFrom);
        form.add(new JLabel(Translations.getText("panel_czas", "valid_to")));
        form.add(validTo);
        form.add(new JLabel(Translations.getText("dialog_notatki", "na_czas")));
        form.add(dueTime);
        // Value 0 means every day; values 1 to 7 are the weekdays. fill looks up the item by this
        // value, not by its position.
        weekdayBox.addItem(new ComboItem(0, Translations.getText("panel_czas", "everyday")));
        for (int day = 1; day <= 7; day++)
            weekdayBox.addItem(new ComboItem(day, CalendarTime.dayName(day)));
        form.add(new JLabel());
        form.add(weekdayBox);
        form.add(new JLabel(Translations.getText("dialog_notatki", "tytul")));
        form.add(titleField);
        JButton saveButton = new JButton(Translations.getText("button", "zapisz"));
        JButton closeButton = new JButton(Translations.getText("button", "zamknij"));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                save();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(saveButton);
        buttons.add(closeButton);
        getContentPane().add(form, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // A new note starts addressed to the recipient with bit 1 only.
        if (note != null)
            fill(note);
        else
            recipientBoxes[0].setSelected(true);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private static JSpinner dateSpinner(String pattern)
    {
        JSpinner spinner = new JSpinner(new SpinnerDateModel());
        spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
        return spinner;
    }

    private void fill(Note note)
    {
        // Kind 1 is a private note.
        privateBox.setSelected(note.kind == 1);
        for (int i = 0; i < RECIPIENTS.length; i++)
            recipientBoxes[i].setSelected(new BitFlags(note.recipientId).is(RECIPIENTS[i]));
        for (int i = 0; i < DELETERS.length; i++)
            deleterBoxes[i].setSelected(new BitFlags(note.flags).is(DELETERS[i]));
        addresseeField.setText(note.addressee);
        validFrom.setValue(note.validFrom.toDate());
        validTo.setValue(note.validTo.toDate());
        dueTime.setValue(note.getRecordedDate().toDate());
        weekdayBox.setSelectedIndex(ComboItem.indexOfValue(weekdayBox, note.weekday));
        titleField.setText(note.title);
        textArea.setText(note.text);
    }

    private static int bits(JCheckBox[] boxes, int[] values)
    {
        // ORs together the values of the ticked boxes; for example, ticking the first and third
        // recipients gives 1 | 4 = 5. With nothing ticked the result is 0.
        int bits = 0;
        for (int i = 0; i < boxes.length; i++)
            if (boxes[i].isSelected())
                bits |= values[i];
        return bits;
    }

    /**
     * The note as a row of Notatka.
     */
    private Note read()
    {
        // The due time is stored as whole minutes since 2000-01-01; for example, a time one day
        // later gives 86,400,000 ms / 60000 = 1440. Integer division drops any seconds.
        long minutes = (((Date) dueTime.getValue()).getTime() - new CalendarTime("2000-01-01").getTimeInMillis()) / 60000L;
        // Positions: 1 is the note id (0 for a new note), 2 is private "1"/"0", 3 is the current
        // user, 4 is the current time, 5 and 6 are the recipient and deleter bits, 7 is the
        // addressee, 8 and 9 are the valid-from and valid-to dates, 10 is the minutes, 11 is the
        // weekday value, and 12 and 13 are the title and text.
        return new Note(new String[]{"", note == null ? "0" : Integer.toString(note.id), privateBox.isSelected() ? "1" : "0",
                document.currentUser.name, new CalendarTime().toString(), Integer.toString(bits(recipientBoxes, RECIPIENTS)),
                Integer.toString(bits(deleterBoxes, DELETERS)), addresseeField.getText(),
                new CalendarTime(validFrom, false).toString("yyyy-MM-dd"), new CalendarTime(validTo, false).toString("yyyy-MM-dd"),
                Long.toString(minutes), Integer.toString(((ComboItem) weekdayBox.getSelectedItem()).value), titleField.getText(),
                textArea.getText()});
    }

    private void save()
    {
        Note edited = read();
        try
        {
            // A title or text made only of spaces counts as empty. The two strings are keys of the
            // message texts, not the texts themselves.
            if (edited.title.trim().length() == 0)
                throw new InputValidationException("inputHeader", "inputMessNote_1");
            if (edited.text.trim().length() == 0)
                throw new InputValidationException("inputHeader", "inputMessNote_2");
            edited.validate();
            DbRequest request = new DbRequest();
            // Request type 2 inserts a new note and type 3 updates the note being edited.
            request.type = note == null ? 2 : 3;
            request.args = new Object[]{note == null ? edited.toInsertSql() : edited.toUpdateSql(note)};
            document.sendTask(request, owner);
            // The list is reloaded and the dialog closed only after the request has been sent; an
            // exception skips both, so the form keeps what was typed.
            owner.loadNotes();
            dispose();
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }
}
