/*
 * Shows a read-only table with one row per subscriber, built from document.identList and sorted by
 * subscriber id, listing the subscriber's identifiers and counts of pending events of kinds 1, 4
 * and 40. refresh rebuilds every row and runs when the panel is shown, after a server update and
 * after showUser. Server updates stored in updated take the place of the identifier's number and
 * name.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The station view: every subscriber with its identifiers and its pending alarms, failures and
 * zone events.
 */
public final class CentralPanel extends JPanel
{
    private final Dokument document;
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{
            Translations.getText("panel_ogolne", "lp"), Translations.getText("panel_ogolne", "abonent"),
            Translations.getText("panel_glowny", "identyfikatory"), Translations.getText("panel_glowny", "alarmy"),
            Translations.getText("panel_glowny", "awarie"), Translations.getText("panel_glowny", "strefy")}, 0) {
        @Override
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    /** Subscribers updated by the server, by id, over what the identifier list says of them. */
    private final Map<Integer, TableRecord> updated = new HashMap<Integer, TableRecord>();

    public CentralPanel(Dokument document)
    {
        super(new BorderLayout());
        this.document = document;
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent event)
            {
                refresh();
            }
        });
    }

    /**
     * Fills the view again from the identifiers and the events the document holds.
     */
    public void refresh()
    {
        // Keyed by subscriber id, so all identifiers of one subscriber merge into one row and rows
        // come out in id order.
        TreeMap<Integer, Object[]> rows = new TreeMap<Integer, Object[]>();
        for (Object item : document.identList)
        {
            Station station = (Station) item;
            Object[] row = rows.get(station.abonentId);
            if (row == null)
            {
                TableRecord record = updated.get(station.abonentId);
                // The counts are taken once, when the subscriber's first identifier creates the
                // row.
                row = new Object[]{record == null ? station.number : record.number, record == null ? station.name : record.name, "",
                        pending(station.abonentId, 1), pending(station.abonentId, 4), pending(station.abonentId, 40)};
                rows.put(station.abonentId, row);
            }
            // The first identifier stands alone and each later one is appended after ", ".
            row[2] = ((String) row[2]).length() == 0 ? station.formatId() : row[2] + ", " + station.formatId();
        }
        // Every row is cleared and added again, so the table always matches the latest lists.
        model.setRowCount(0);
        for (Object[] row : rows.values())
            model.addRow(row);
    }

    private int pending(int subscriberId, int kind)
    {
        // Counts the entries of the event manager's alarm list that findAllWith matches for this
        // subscriber and kind.
        return document.eventManager.alarms.findAllWith(subscriberId, kind, "*", -1, 1).size();
    }

    public void applyUpdate(TableRecord record)
    {
        updated.put(record.id, record);
        refresh();
    }

    /**
     * Leaves the subscriber out of the view until its identifiers are listed again.
     */
    public void removeRecord(TableRecord record)
    {
        updated.remove(record.id);
        // Walks backwards so removing a row does not shift the rows still to be checked; rows
        // match on the number in column 0.
        for (int i = model.getRowCount() - 1; i >= 0; i--)
            if (model.getValueAt(i, 0).equals(record.number))
                model.removeRow(i);
    }

    public void showUser(Employee user)
    {
        setBorder(BorderFactory.createTitledBorder(user.name));
        refresh();
    }

    public void destroy()
    {
        // Empties the table and forgets the server updates; the next refresh uses only the
        // identifier list.
        model.setRowCount(0);
        updated.clear();
    }
}
