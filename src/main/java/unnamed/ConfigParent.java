/*
 * Opens a window titled with the cell record's number, padded to four digits, and its label, for
 * example "0042 Shop". It holds four list views whose models are filled by the refresh methods
 * from the event, zone and test note lists. The scroll panes are built once in the constructor,
 * and setLayoutMode only moves them between a tabbed pane and a two-by-two grid, so list contents
 * survive a switch. The chosen view index is kept apart from the tabs so that it can be applied
 * again when the tabs are rebuilt.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The details of a board cell in four views: the subscriber's pending alarms, failures, its zones
 * with their arming state and zone events, and its test transmissions. Layout mode 1 shows one
 * view at a time, mode 2 all four side by side.
 */
public final class ConfigParent extends BaseFrame
{
    private final TableCellPanel cell;
    private final NoteList events;
    private final NoteList zones;
    private final NoteList tests;
    private final Dokument document;
    /**
     * Index 0 is alarms, 1 failures, 2 zones and 3 tests; each model belongs to the JList inside
     * the scroll pane of the same index.
     */
    private final DefaultListModel[] models = new DefaultListModel[4];
    private final JScrollPane[] views = new JScrollPane[4];
    private final JTabbedPane tabs = new JTabbedPane();
    /**
     * This is updated even while the grid is showing, so switching back to tabs reopens the last
     * chosen view.
     */
    private int selected;

    public ConfigParent(TableCellPanel cell, NoteList events, NoteList zones, NoteList tests, Dokument document)
    {
        super(String.format("%04d %s", cell.record.number, cell.record.label), "Icony/Frame/frameInfoEvent.png");
        this.cell = cell;
        this.events = events;
        this.zones = zones;
        this.tests = tests;
        this.document = document;
        for (int i = 0; i < views.length; i++)
        {
            models[i] = new DefaultListModel();
            views[i] = new JScrollPane(new JList(models[i]));
        }
        setHelpId("main.details");
        setLayoutMode(1);
        setSize(560, 360);
        setLocationRelativeTo(cell);
        setVisible(true);
    }

    /**
     * The view that shows the board's state: alarms, failures, zones or tests.
     */
    public static int stateFor(int state)
    {
        // Board states 1 to 4 map to views 0 to 3; any other state, such as 0 or 7, falls back to
        // view 0.
        return state >= 1 && state <= 4 ? state - 1 : 0;
    }

    public void select(int view)
    {
        selected = view;
        // In grid mode the tabbed pane has no tabs, so the index is only remembered for later.
        if (tabs.getTabCount() > view)
            tabs.setSelectedIndex(view);
    }

    public void setLayoutMode(int mode)
    {
        // Both containers are emptied first because a component has only one parent; the same
        // scroll panes are then added again to the grid or to the tabs.
        getContentPane().removeAll();
        tabs.removeAll();
        if (mode == 2)
        {
            JPanel grid = new JPanel(new GridLayout(2, 2, 4, 4));
            for (int i = 0; i < views.length; i++)
            {
                views[i].setBorder(BorderFactory.createTitledBorder(title(i)));
                grid.add(views[i]);
            }
            getContentPane().add(grid, BorderLayout.CENTER);
        }
        else
        {
            for (int i = 0; i < views.length; i++)
            {
                // In tab mode the titled border is dropped because the tab itself shows the title.
                views[i].setBorder(null);
                tabs.addTab(title(i), views[i]);
            }
            tabs.setSelectedIndex(selected);
            getContentPane().add(tabs, BorderLayout.CENTER);
        }
        // The content pane's children changed while the window may be visible, so it has to be
        // laid out again.
        getContentPane().validate();
        repaint();
    }

    private static String title(int view)
    {
        // Indices 0 to 3 map to the keys view_1 to view_4.
        return Translations.getText("dialog_tablica", "view_" + (view + 1));
    }

    public void refreshFirst()
    {
        // Kind 1, the pending alarms, fills view 0.
        showEvents(0, 1);
    }

    public void refreshSecond()
    {
        // Kind 4, the failures, fills view 1.
        showEvents(1, 4);
    }

    /**
     * The zones of the subscriber's identifiers with their arming state, then its zone events.
     */
    public void refreshThird()
    {
        DefaultListModel model = models[2];
        model.clear();
        for (Object item : zones.collectMatches(document.getIdentNumbers(cell.record.ident)))
        {
            ZoneEntry zone = (ZoneEntry) item;
            model.addElement(String.format("%s %s  %s: %s, %s", Station.formatHex(zone.zoneId), zone.zoneCode, zone.zoneDescription,
                    zone.getTimeModeText(), zone.getDayTypeText()));
        }
        // Zone events of kind 40 are appended after the zone lines in the same model, without
        // clearing it again.
        addEvents(model, 40);
    }

    public void refreshFourth()
    {
        DefaultListModel model = models[3];
        model.clear();
        for (Object item : tests.collectMatches(document.getIdentNumbers(cell.record.ident)))
        {
            TestRecord test = (TestRecord) item;
            model.addElement(String.format("%s  %s", Station.formatHex(test.stationId), test.describe(false)));
        }
    }

    private void showEvents(int view, int kind)
    {
        models[view].clear();
        addEvents(models[view], kind);
    }

    /**
     * The pending events of the subscriber of the given kind.
     */
    private void addEvents(DefaultListModel model, int kind)
    {
        // Matches are found by the record's ident and the kind; the remaining arguments are always
        // passed as the same fixed values.
        Vector matches = events.findAllWith(cell.record.ident, kind, "*", -1, 1);
        for (Object item : matches)
        {
            EventRecord event = (EventRecord) item;
            model.addElement(String.format("%s  %s  %s  %s", event.occurredAt, Station.formatHex(event.areaId), event.getKindName(),
                    event.text));
        }
    }
}
