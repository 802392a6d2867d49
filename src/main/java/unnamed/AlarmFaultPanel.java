/*
 * Keeps every action record loaded from the database and edits the one matching the selected zone
 * and the kind chosen in the combo box. Loads go through document.sendTask with callback code 1
 * for each row, which handleStrings adds to the list, and code 100 when done, which handleFlag
 * answers by refreshing the form. save and delete change the list first and then send SQL as a
 * type 2 request without waiting for any reply. Subclasses choose the kinds offered and their
 * names through the protected constructor and kindName.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The checklist of up to five actions the operator works through for an alarm or a failure in the
 * selected zone (rows of action). TimeZoneActionPanel does the same for the zone's arming errors.
 */
public class AlarmFaultPanel extends JPanel implements MessageHandler
{
    private final Dokument document;
    /**
     * All loaded actions; current looks one up by zone id, zone code and kind, and the zone
     * methods select by zone id and code.
     */
    private final NoteList actions = new NoteList();
    private final JComboBox kindBox = new JComboBox();
    /**
     * One field per action line, index i matching getField(i) and setField(i) of an ActionRecord.
     */
    private final JTextField[] fields = new JTextField[5];
    private final JButton saveButton = new JButton();
    private final JButton deleteButton = new JButton();
    /**
     * Null while no zone is selected; the fields and the save button are then disabled.
     */
    private ZoneEntry zone;

    public AlarmFaultPanel(Dokument document, Station selection)
    {
        // Kinds 1 and 4, the ones CentralPanel counts in its alarm and failure columns.
        this(document, selection, new int[]{1, 4});
    }

    protected AlarmFaultPanel(Dokument document, Station selection, int[] kinds)
    {
        super(new BorderLayout());
        this.document = document;
        for (int kind : kinds)
            kindBox.addItem(new ComboItem(kind, kindName(kind)));
        kindBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                showActions();
            }
        });
        // One extra grid row holds the kind selector above the five numbered fields.
        JPanel form = new JPanel(new GridLayout(fields.length + 1, 2, 4, 2));
        form.add(new JLabel(Translations.getText("panel_dzialania", "rodzaj")));
        form.add(kindBox);
        for (int i = 0; i < fields.length; i++)
        {
            fields[i] = new JTextField();
            form.add(new JLabel(String.format("%d.", i + 1)));
            form.add(fields[i]);
        }
        saveButton.setText(Translations.getText("button", "zapisz"));
        deleteButton.setText(Translations.getText("button", "usun"));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                save();
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                delete();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(saveButton);
        buttons.add(deleteButton);
        add(form, BorderLayout.NORTH);
        add(buttons, BorderLayout.SOUTH);
        // Starts with no zone, so only the kind selector is usable.
        setZone(null);
    }

    protected String kindName(int kind)
    {
        return EventRecord.describeKind(kind);
    }

    /**
     * Loads the actions of every identifier of the subscriber.
     */
    public void init(int subscriberId)
    {
        // Cleared first; the rows arrive later through handleStrings and the form is refreshed on
        // code 100.
        actions.clear();
        load("SELECT a.* FROM action a INNER JOIN stacje s ON (a.ident=s.ident) WHERE s.abonent_id=?", subscriberId);
    }

    /**
     * Loads the actions of one identifier again, as after they were copied to it.
     */
    public void loadFor(int stationId)
    {
        // The identifier's records are removed first, otherwise the reload would add them a second
        // time.
        actions.removeAll(actions.findAllWith(stationId));
        load("SELECT * FROM action WHERE ident=?", stationId);
    }

    private void load(String sql, int id)
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 1);
        request.setDoneCallback(this, 100);
        request.args = new Object[]{sql, id};
        document.sendTask(request, this);
    }

    private int kind()
    {
        return ((ComboItem) kindBox.getSelectedItem()).value;
    }

    private ActionRecord current()
    {
        // Null with no zone selected or when the zone has no action of the chosen kind.
        return zone == null ? null : (ActionRecord) actions.findFirstWith(new Object[]{zone.zoneId, zone.zoneCode, kind()});
    }

    public void setZone(ZoneEntry zone)
    {
        this.zone = zone;
        showActions();
    }

    private void showActions()
    {
        ActionRecord record = current();
        for (int i = 0; i < fields.length; i++)
        {
            fields[i].setText(record == null ? "" : record.getField(i));
            fields[i].setEnabled(zone != null);
        }
        saveButton.setEnabled(zone != null);
        // Delete needs a stored record, while save only needs a zone.
        deleteButton.setEnabled(record != null);
    }

    /**
     * Only the list is changed: the zone's actions in the database go with the zone.
     */
    public void removeZone(ZoneEntry zone)
    {
        // Removes the zone's records of every kind, not just the kind on show.
        actions.removeAll(actions.findAllWith(zone.zoneId, zone.zoneCode));
        if (zone == this.zone)
            setZone(null);
    }

    public void moveZone(ZoneEntry zone, ZoneEntry old)
    {
        // Rewrites the loaded records in place; nothing is sent to the database.
        for (Object item : actions.findAllWith(old.zoneId, old.zoneCode))
        {
            ((ActionRecord) item).ident = zone.zoneId;
            ((ActionRecord) item).ssName = zone.zoneCode;
        }
    }

    private void save()
    {
        ActionRecord record = new ActionRecord();
        record.ident = zone.zoneId;
        record.ssName = zone.zoneCode;
        record.kind = kind();
        for (int i = 0; i < fields.length; i++)
            record.setField(i, fields[i].getText());
        try
        {
            // When this throws InputValidationException the list is left as it was and no SQL is
            // sent.
            record.save();
            // The record it replaces is dropped so the list holds at most one record per zone and
            // kind.
            ActionRecord old = current();
            if (old != null)
                actions.remove(old);
            actions.add(record);
            // Delete then insert in one request, so the database row is replaced rather than added
            // twice.
            send(record.toDeleteSql() + record.toInsertSql());
            showActions();
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }

    private void delete()
    {
        // The delete button is enabled only when a record exists, so record is not null here.
        ActionRecord record = current();
        actions.remove(record);
        send(record.toDeleteSql());
        showActions();
    }

    private void send(String sql)
    {
        DbRequest request = new DbRequest();
        request.type = 2;
        request.args = new Object[]{sql};
        // No callback is set: the panel already shows the change and does not wait for the result.
        document.sendTask(request, this);
    }

    public boolean handleStrings(int code, String[] row)
    {
        // Only rows of the code 1 load are taken.
        if (code != 1)
            return false;
        actions.add(new ActionRecord(row));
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
        // Code 100 marks the end of a load; the form then shows the record of the current zone and
        // kind.
        if (code != 100)
            return false;
        showActions();
        return true;
    }

    public boolean handleObjects(int code, Object[] values)
    {
        return false;
    }
}
