package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A tab of the history window: the events its query found (query is null for the tab of the
 * latest events). An event is served from here with a double click or "Obsłuż"; "Filtr" opens the
 * filter that makes a new tab.
 */
public final class HistoryTab extends JPanel implements MessageHandler
{
    /**
     * The list of the tab's events, drawn by CameraListRenderer.
     */
    public static final class EventList extends JList
    {
        public final Vector entries = new Vector();

        public EventList()
        {
            setCellRenderer(new CameraListRenderer());
        }

        /**
         * The width of the rows.
         */
        public void setWidth(int width)
        {
            // rowWidth is static on the renderer, so it changes the rows of every list that
            // renderer draws.
            CameraListRenderer.rowWidth = width;
            repaint();
        }
    }

    public int index;
    public EventFilter query;
    public final EventList content = new EventList();
    private final HistoryFrame frame;
    private final HistoryFilterDialog filterDialog;
    private final Employee user;
    private String caption = "";
    private int range;

    public HistoryTab(HistoryFrame frame, HistoryFilterDialog filterDialog, int index, Employee user)
    {
        super(new BorderLayout());
        this.frame = frame;
        this.filterDialog = filterDialog;
        this.index = index;
        this.user = user;
        setRange(frame.getHistoryRange());
        content.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event)
            {
                // A cleared selection gives null, and the status is then left as it was.
                if (content.getSelectedValue() != null)
                    HistoryTab.this.frame.updateStatus((EventRecord) content.getSelectedValue());
            }
        });
        content.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                // Only a double click serves; a single click just selects.
                if (event.getClickCount() == 2)
                    serve();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(BaseFrame.button("button", "obsluz", new Runnable() { public void run() { serve(); } }));
        buttons.add(BaseFrame.button("button", "filtr", new Runnable() { public void run() { showFilter(); } }));
        buttons.add(BaseFrame.button("dialog_historia", "zakres", new Runnable() { public void run() { HistoryTab.this.frame.showRangeDialog(); } }));
        add(new JScrollPane(content), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }


    private void serve()
    {
        // Does nothing when no event is selected.
        if (content.getSelectedIndex() >= 0)
            frame.serveDialog(this, content.getSelectedIndex());
    }

    /**
     * The filter starts from the selected event.
     */
    private void showFilter()
    {
        filterDialog.setDefaultDates();
        // With no selection, null is passed to loadFilter.
        filterDialog.loadFilter((EventRecord) content.getSelectedValue());
        filterDialog.setVisible(true);
    }

    public EventRecord getEntry(int position)
    {
        return (EventRecord) content.entries.get(position);
    }

    public String getTitle()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public void setRange(int range)
    {
        this.range = range;
        // Also sets the static range of every EventFilter, so it applies to the queries of all
        // tabs.
        EventFilter.range = range;
    }

    /**
     * Shows the events that came in.
     */
    public void load()
    {
        // The list shows the entries vector itself; the first entry, the newest with a filter
        // query, is selected.
        content.setListData(content.entries);
        if (!content.entries.isEmpty())
            content.setSelectedIndex(0);
    }

    /**
     * Asks the server again, within the present range; the frame shows the tab when the events
     * are in.
     */
    public void reload()
    {
        // The old events are dropped before asking, so the code-1 rows of the reply fill an empty
        // list.
        content.entries.clear();
        // Puts this tab's range back into EventFilter.range, which another tab may have changed.
        setRange(range);
        frame.openEvent(this, query == null ? EventRecord.buildRecentQuery(range) : query.getLabel());
    }

    /**
     * A new state of an event: it replaces the one shown; a new event joins the tab of the latest
     * events.
     */
    public void refresh(EventRecord event)
    {
        Vector entries = content.entries;
        for (int i = 0; i < entries.size(); i++)
        {
            // Matched by index; the list model reads this vector, so a repaint shows the new
            // state.
            if (((EventRecord) entries.get(i)).index == event.index)
            {
                entries.set(i, event);
                content.repaint();
                return;
            }
        }
        // An event not already shown joins only the tab of the latest events, since it may not
        // match a filter's query.
        if (query == null)
        {
            entries.add(event);
            content.setListData(entries);
        }
    }

    public boolean handleStrings(int code, String[] row)
    {
        // Only rows of code 1 are events; other codes are left to other handlers.
        if (code != 1)
            return false;
        content.entries.add(new EventRecord(row));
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
