/*
 * Lists the station's subscribers and opens SubscriberFrame to edit one or create one. The
 * constructor builds the table and buttons and then asks for every Abonent row through
 * Dokument.sendTask. Each row comes back to handleStrings, which keeps the id-0 row as template
 * and adds the others to the table's items. The end of the request goes to the table itself with
 * code 101. handleFlag, on code 102, updates the count label.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of the station's subscribers. A subscriber is edited in SubscriberFrame; a new one
 * starts from the template (the subscriber with id 0) as a provisional row of the list.
 */
public final class SubscriberListFrame extends BaseFrame implements MessageHandler
{
    public ItemTable subscriberTable;
    private final Dokument document;
    private final JLabel countLabel = new JLabel();
    /**
     * Null until the id-0 row arrives. Until then addSubscriber starts from a default TableRecord.
     */
    private TableRecord template;

    public SubscriberListFrame(Dokument document)
    {
        super(Translations.getText("dialog_abonenci", "title"), "Icony/Frame/frameEditSub.png");
        this.document = document;
        subscriberTable = new ItemTable(new ObjectTableModel(TableRecord.getColumnHeaders(), 0, TableRecord.getColumnTypes(),
                TableRecord.getColumnEditable()));
        subscriberTable.filter = new Object[0];
        // Every refresh of the table tells this frame (code 102), which shows the count.
        subscriberTable.setListener(this, 102);
        subscriberTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                if (event.getClickCount() == 2)
                    editSelected();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(countLabel);
        buttons.add(BaseFrame.button("button", "nowy", new Runnable() { public void run() { addSubscriber(); } }));
        buttons.add(BaseFrame.button("button", "edycja", new Runnable() { public void run() { editSelected(); } }));
        buttons.add(BaseFrame.button("button", "zamknij", new Runnable() { public void run() { dispose(); } }));
        getContentPane().add(new JScrollPane(subscriberTable), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setHelpId("subscriber.list");
        setSize(600, 400);
        setLocationRelativeTo(document.controlPanel);
        // Runs last, so the table and label exist before any row comes back.
        load();
    }


    private void load()
    {
        DbRequest request = new DbRequest();
        request.type = 1;
        // Rows come to this frame with code 1, and the end of the request goes to the table with
        // code 101.
        request.setCallback(this, 1);
        request.setDoneCallback(subscriberTable, 101);
        request.args = new Object[]{"SELECT * FROM Abonent ORDER BY number;"};
        document.sendTask(request, this);
    }

    private void addSubscriber()
    {
        // A copy, so that editing the new subscriber leaves the template unchanged. id 0 and
        // number -1 mark it as not saved yet, and it gets a new CalendarTime.
        TableRecord record = template == null ? new TableRecord() : new TableRecord(template);
        record.id = 0;
        record.number = -1;
        record.created = new CalendarTime();
        // The new row is put into the list before its dialog opens.
        subscriberTable.addItem(record);
        open(record, false);
    }

    private void editSelected()
    {
        TableRecord record = (TableRecord) subscriberTable.getSelectedItem();
        // With nothing selected, nothing opens.
        if (record != null)
            open(record, true);
    }

    private void open(TableRecord record, boolean edit)
    {
        // The frame is kept in document.dialogList. edit is false for a new subscriber.
        document.dialogList.add(new SubscriberFrame(this, record, document, edit));
    }

    /**
     * Shows how many subscribers the list holds.
     */
    public void refresh()
    {
        // For example, 42 items shows the translated label followed by ": 42".
        countLabel.setText(String.format("%s: %d", Translations.getText("dialog_abonenci", "ilosc"), subscriberTable.getItemCount()));
    }

    /**
     * Code 1: a row of Abonent; the row with id 0 is the template of new subscribers.
     */
    public boolean handleStrings(int code, String[] row)
    {
        if (code != 1)
            return false;
        // Columns start at row[1], as TableRecord expects.
        TableRecord record = new TableRecord(row);
        if (record.id == 0)
            template = record;
        else
            subscriberTable.items.add(record);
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
        if (code != 102)
            return false;
        refresh();
        return true;
    }

    public boolean handleObjects(int code, Object[] values)
    {
        return false;
    }
}
