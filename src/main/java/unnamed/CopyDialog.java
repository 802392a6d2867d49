/*
 * Lets the operator pick another identifier of the same kind as the target and tick what to copy
 * from it into the target. Choosing an identifier runs loadSource, which sends four queries
 * through document.sendTask; their rows come back through handleStrings under codes 1 to 4 and
 * fill definitions, tests, ethm and gsm. The OK button runs accept, which turns the ticked boxes
 * and the loaded records into entries of result and clears cancelled. Any other way of closing
 * leaves cancelled true and result empty.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Chooses another identifier of the same kind and what to copy from it to the target. result maps
 * what SubscriberFrame.copyFromIdent copies: 1 the definitions, 2 the source identifier (its zones),
 * 4 to 7 the statements copying the zone actions, time slots, exceptions and time zone actions, 8
 * the statement copying the SMS rules to the new number 12, 9 the tests, 10 the ETHM module and 11
 * the statement copying the CID user codes.
 */
public final class CopyDialog extends BaseDialog implements MessageHandler
{
    /**
     * Stays true unless accept reaches its end, so the Cancel button, the window's close box and
     * OK with no source chosen all count as cancelled.
     */
    public boolean cancelled = true;
    /**
     * Holds keys only for the boxes that were ticked, and for the GSM and ETHM boxes only when
     * their record was loaded.
     */
    public Map result = new HashMap();

    private final Dokument document;
    private final Station target;
    private final JComboBox sourceBox = new JComboBox();
    private final JCheckBox definitionsBox = box("definicje");
    private final JCheckBox zonesBox = box("strefy");
    private final JCheckBox gsmBox = box("gsm");
    private final JTextField phoneField = new JTextField();
    private final JCheckBox testsBox = box("testy");
    private final JCheckBox ethmBox = box("ethm");
    private final JCheckBox codesBox = box("kody");
    /**
     * Filled by handleStrings from the replies to loadSource's queries and reset each time another
     * source is chosen.
     */
    private final ArrayList definitions = new ArrayList();
    private final ArrayList tests = new ArrayList();
    private EthmRecord ethm;
    private GsmTel gsm;

    public CopyDialog(SubscriberFrame parent, Dokument document, Station target)
    {
        super(Translations.getText("dialog_kopiuj", "title"), parent, true);
        this.document = document;
        this.target = target;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Lists only identifiers of the target's kind, other than the target itself; each item
        // keeps the stationId and shows the formatted id, number and name.
        for (Object item : document.identList)
        {
            Station station = (Station) item;
            if (station.kind == target.kind && station.stationId != target.stationId)
                sourceBox.addItem(new ComboItem(station.stationId, String.format("%s  %d %s", station.formatId(), station.number, station.name)));
        }
        // Starting with no selection means source() returns null and nothing is loaded until the
        // operator picks an identifier.
        sourceBox.setSelectedIndex(-1);
        sourceBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                loadSource();
            }
        });
        // The CID user codes can only be ticked when the target's kind is 1.
        codesBox.setEnabled(target.kind == 1);
        // Two columns. The empty label after codesBox fills its row so that the GSM box and the
        // phone field share the last row.
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 2));
        form.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        form.add(new JLabel(Translations.getText("dialog_kopiuj", "zrodlo")));
        form.add(sourceBox);
        form.add(definitionsBox);
        form.add(zonesBox);
        form.add(testsBox);
        form.add(ethmBox);
        form.add(codesBox);
        form.add(new JLabel());
        form.add(gsmBox);
        form.add(phoneField);
        JButton okButton = new JButton(Translations.getText("button", "ok"));
        JButton cancelButton = new JButton(Translations.getText("button", "anuluj"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                accept();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private static JCheckBox box(String key)
    {
        return new JCheckBox(Translations.getText("dialog_kopiuj", key));
    }

    private Station source()
    {
        ComboItem item = (ComboItem) sourceBox.getSelectedItem();
        // The combo item carries the stationId, and the Station is looked up again in identList.
        return item == null ? null : (Station) document.identList.findFirstWith(new Object[]{1, item.value});
    }

    /**
     * What is copied as records is read from the chosen identifier.
     */
    private void loadSource()
    {
        // Clearing first keeps the records of an earlier choice from mixing with those of the new
        // one.
        definitions.clear();
        tests.clear();
        ethm = null;
        gsm = null;
        Station source = source();
        if (source == null)
            return;
        // The codes 1 to 4 given here are the cases handleStrings sorts the rows by. Tests in
        // state 2 are left out.
        query(1, "SELECT d.*, s.typ FROM def d INNER JOIN stacje s ON (d.ident=s.ident) WHERE d.ident=?", source.stationId);
        query(2, "SELECT * FROM tableTest WHERE ident=? AND state!=2", source.stationId);
        query(3, "SELECT * FROM Ethm WHERE ident=?", source.stationId);
        query(4, "SELECT * FROM Tel WHERE ident=?", source.stationId);
    }

    private void query(int code, String sql, int ident)
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, code);
        request.args = new Object[]{sql, ident};
        document.sendTask(request, this);
    }

    private void accept()
    {
        Station source = source();
        // OK with no source chosen does nothing and keeps the dialog open.
        if (source == null)
            return;
        int to = target.stationId;
        int from = source.stationId;
        if (definitionsBox.isSelected())
        {
            ArrayList copies = new ArrayList();
            for (Object item : definitions)
            {
                // Definitions are copied and then pointed at the target, so the loaded records
                // stay unchanged.
                DefinitionRecord copy = new DefinitionRecord((DefinitionRecord) item);
                copy.ident = to;
                copies.add(copy);
            }
            result.put(1, copies);
        }
        if (zonesBox.isSelected())
        {
            // Key 2 holds the source's id as a string, not a number.
            result.put(2, Integer.toString(source.stationId));
            // Each INSERT ... SELECT copies the source's rows under the target's id. For example,
            // to=5 and from=3 gives "SELECT 5, SS, kind, ... FROM action WHERE ident=3 AND kind IN
            // (1, 4)". Time slots and exceptions skip state 3 and write 0 in their last column.
            result.put(4, String.format("INSERT INTO action SELECT %d, SS, kind, D1, D2, D3, D4, D5 FROM action WHERE ident=%d AND kind IN (1, 4);", to, from));
            result.put(5, String.format("INSERT INTO tableTime SELECT %d, SS, type, fromTime, toTime, 0 FROM tableTime WHERE ident=%d AND state!=3;", to, from));
            result.put(6, String.format("INSERT INTO tableTimeEx SELECT %d, SS, type, fromTime, toTime, fromDate, toDate, toValid, 0 FROM tableTimeEx WHERE ident=%d AND state!=3;", to, from));
            result.put(7, String.format("INSERT INTO action SELECT %d, SS, kind, D1, D2, D3, D4, D5 FROM action WHERE ident=%d AND kind BETWEEN 10 AND 13;", to, from));
        }
        // When no Tel row was loaded or the phone field is empty, keys 8 and 12 are left out even
        // though the box is ticked.
        if (gsmBox.isSelected() && gsm != null && phoneField.getText().length() > 0)
        {
            // Doubling quotes keeps a value inside its SQL literal, for example 12'3 becomes
            // 12''3. Key 8 is a two-element array whose first element is empty.
            String phone = phoneField.getText().replace("'", "''");
            result.put(8, new String[]{"", String.format("INSERT INTO SMS SELECT '%s', smstext, smsexact, Q, XYZ, SS, CCC FROM SMS WHERE GSM_tel_nr='%s';",
                    phone, gsm.phoneNumber.replace("'", "''"))});
            // Key 12 gets the phone text as typed, without escaping.
            result.put(12, phoneField.getText());
        }
        if (testsBox.isSelected())
        {
            ArrayList copies = new ArrayList();
            for (Object item : tests)
            {
                // The loaded TestRecord objects themselves are retargeted and reset to state 0
                // instead of being copied.
                TestRecord test = (TestRecord) item;
                test.stationId = to;
                test.state = 0;
                copies.add(test);
            }
            result.put(9, copies);
        }
        if (ethmBox.isSelected() && ethm != null)
        {
            // The loaded ETHM record object itself is given the target's id.
            ethm.ident = to;
            result.put(10, ethm);
        }
        if (codesBox.isSelected())
            result.put(11, String.format("INSERT INTO usercodecid SELECT %d, Q, XYZ, typ, cccTyp, text FROM usercodecid WHERE ident=%d;", to, from));
        cancelled = false;
        dispose();
    }

    /**
     * Each reply row becomes one record. Returns true only for codes 1 to 4, and code 3 or 4 keeps
     * only the last row that arrived.
     */
    public boolean handleStrings(int code, String[] row)
    {
        switch (code)
        {
            case 1:
                definitions.add(new DefinitionRecord(row));
                return true;
            case 2:
                tests.add(new TestRecord(row));
                return true;
            case 3:
                ethm = new EthmRecord(row);
                return true;
            case 4:
                gsm = new GsmTel(row);
                return true;
        }
        return false;
    }

    /**
     * These queries deliver only rows, so the other callbacks handle nothing and return false.
     */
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
