/*
 * Shows one cell per subscriber in a 12-column grid, below four view buttons and above a status
 * line. reload clears the cells, adds the system cell and asks for the subscribers. Their rows
 * come back as SUBSCRIBER_ROW and become cells through applyUpdate, and LOADED redraws every cell.
 * Events, zone rows and test rows are kept in three NoteLists; a change redraws only the cell
 * whose ident matches. Selection and drag-and-drop reordering use selected, dragged, dragImage and
 * dragPoint. A drop moves the dragged cell into the target's place and marks it dirty.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * The board of the station: one cell (TableCellPanel) per subscriber, showing its alarms,
 * failures, arming zones or test transmissions, as the view chosen above the board says. It keeps
 * the events, the zone states (tableZone) and the test transmissions (tableTest) the cells are
 * drawn from.
 */
public final class TableSettings extends JPanel implements DropListener, MessageHandler
{
    /**
     * Callback codes handled here: rows of zones, tests and subscribers, and the end of the
     * subscriber load.
     */
    public static final int ZONE_ROW = 1;
    public static final int TEST_ROW = 2;
    private static final int SUBSCRIBER_ROW = 3;
    private static final int LOADED = 100;

    public int sizeMode = 3;
    public int panelVisibility = 1;
    public boolean dirty;
    /**
     * Events, one per index: lookup finds them by index, and addEvent replaces an older entry.
     */
    public NoteList alarms = new NoteList();
    /**
     * Zone and test entries are found by station id in updateIdent and removeIdent.
     */
    public NoteList zones = new NoteList();
    public NoteList tests = new NoteList();

    /**
     * The texts are read once, when the board is built.
     */
    public String subLabel1 = Translations.getText("dialog_tablica", "sub_1");
    public String subLabel2 = Translations.getText("dialog_tablica", "sub_2");
    public String alarmLabel1 = Translations.getText("dialog_tablica", "alarm_1");
    public String alarmLabel2 = Translations.getText("dialog_tablica", "alarm_2");
    public String failureLabel1 = Translations.getText("dialog_tablica", "failure_1");
    public String failureLabel2 = Translations.getText("dialog_tablica", "failure_2");
    public String failureLabel3 = Translations.getText("dialog_tablica", "failure_3");
    public String failureLabel4 = Translations.getText("dialog_tablica", "failure_4");
    public String zoneLabel1 = Translations.getText("dialog_tablica", "zone_1");
    public String zoneLabel2 = Translations.getText("dialog_tablica", "zone_2");
    public String zoneLabel3 = Translations.getText("dialog_tablica", "zone_3");
    public String zoneLabel4 = Translations.getText("dialog_tablica", "zone_4");
    public String testLabel1 = Translations.getText("dialog_tablica", "test_1");
    public String testLabel2 = Translations.getText("dialog_tablica", "test_2");
    public String testLabel3 = Translations.getText("dialog_tablica", "test_3");
    public String testLabel4 = Translations.getText("dialog_tablica", "test_4");
    public String testLabel5 = Translations.getText("dialog_tablica", "test_5");
    public String specialLabel25 = Translations.getText("dialog_tablica", "special_25");
    public String specialLabel26 = Translations.getText("dialog_tablica", "special_26");
    public String specialLabel27 = Translations.getText("dialog_tablica", "special_27");
    public String specialLabel28 = Translations.getText("dialog_tablica", "special_28");
    /** Zone states that also differ from the day plan blink between two images. */
    public Icon specialIcon25 = blinking("Icony/tableZone_1.png", "Icony/tableZone_4.png");
    public Icon specialIcon26 = blinking("Icony/tableZone_2.png", "Icony/tableZone_4.png");
    public Icon specialIcon27 = blinking("Icony/tableZone_3.png", "Icony/tableZone_4.png");
    public Icon specialIcon28 = blinking("Icony/tableZone_4.png", "Icony/NULL.png");

    private final Dokument document;
    /**
     * No row count, so rows grow as needed: 25 cells take 3 rows of 12.
     */
    private final JPanel grid = new JPanel(new GridLayout(0, 12, 2, 2)) {
        @Override
        protected void paintChildren(Graphics g)
        {
            // The cells are painted first, so the drag image lies on top of them.
            super.paintChildren(g);
            // The image of the dragged cell follows the pointer over the board.
            if (dragImage != null && dragPoint != null)
                g.drawImage(dragImage, dragPoint.x, dragPoint.y, null);
        }
    };
    private final JLabel statusLabel = new JLabel(" ");
    private final JRadioButton[] viewButtons = new JRadioButton[4];
    /**
     * The current view, 1 to 4, which matches the view_1 to view_4 buttons.
     */
    private int state = 1;
    private TableCellPanel selected;
    /**
     * Set by onPanelDropped and cleared again by moveDragged.
     */
    private TableCellPanel dragged;
    private BufferedImage dragImage;
    private Point dragPoint;

    public TableSettings(Dokument document)
    {
        this.document = document;
        setLayout(new BorderLayout());
        JPanel views = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < viewButtons.length; i++)
        {
            final int view = i + 1;
            // Only the button of the starting view is selected.
            viewButtons[i] = new JRadioButton(Translations.getText("dialog_tablica", "view_" + view), view == state);
            viewButtons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event)
                {
                    setState(view);
                }
            });
            group.add(viewButtons[i]);
            views.add(viewButtons[i]);
        }
        add(views, BorderLayout.NORTH);
        JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT));
        holder.add(grid);
        add(new JScrollPane(holder), BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
        new DropTarget(grid, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            @Override
            public void dragOver(DropTargetDragEvent event)
            {
                // Kept in grid coordinates, which are the coordinates used to paint the image.
                dragPoint = event.getLocation();
                grid.repaint();
            }

            public void drop(DropTargetDropEvent event)
            {
                event.acceptDrop(DnDConstants.ACTION_MOVE);
                // The drop point is in grid coordinates, which is what getComponentAt expects.
                moveDragged(event.getLocation());
                event.dropComplete(true);
            }
        });
    }

    private static Icon blinking(String first, String second)
    {
        Vector frames = new Vector();
        frames.add(AnimatedIcon.getIcon(first));
        frames.add(AnimatedIcon.getIcon(second));
        // Two frames, alternating with a delay value of 500.
        return new AnimatedIcon(frames, 500);
    }

    /**
     * The view of the board: 1 alarms, 2 failures, 3 zones, 4 test transmissions.
     */
    public int currentState()
    {
        return state;
    }

    private void setState(int view)
    {
        // Every cell is redrawn for the new view, then the status of the selected cell.
        state = view;
        refreshCells();
        if (selected != null)
            showStatus(selected);
    }

    /**
     * Rebuilds the board from the subscribers in the database.
     */
    public void reload()
    {
        // Only the cells go; alarms, zones and tests stay (destroy clears them too).
        clearCells();
        // The system cell comes first in the grid, with ident 0, so findCell(0) finds it.
        TableRecord system = new TableRecord();
        system.ident = 0;
        system.number = 0;
        system.label = "sys";
        addCell(system);
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, SUBSCRIBER_ROW);
        request.setDoneCallback(this, LOADED);
        // abonent_id>0 leaves out the template row with id 0, whose applyUpdate would otherwise
        // overwrite the system cell.
        request.args = new Object[]{"SELECT * FROM Abonent WHERE abonent_id>0 ORDER BY number;"};
        document.sendTask(request, this);
    }

    private void clearCells()
    {
        // Each cell is destroyed before the grid drops it.
        for (TableCellPanel cell : cells())
            cell.destroy();
        grid.removeAll();
        selected = null;
        statusLabel.setText(" ");
    }

    private void addCell(TableRecord record)
    {
        grid.add(new TableCellPanel(record, document, this, null));
        grid.revalidate();
    }

    /**
     * The cells in the order of the board.
     */
    public Vector<TableCellPanel> cells()
    {
        Vector<TableCellPanel> cells = new Vector<TableCellPanel>();
        // The cast holds because only addCell and moveDragged add components to the grid.
        for (Component component : grid.getComponents())
            cells.add((TableCellPanel) component);
        return cells;
    }

    private void refreshCells()
    {
        // A null event makes each cell redraw from the data it already holds.
        for (TableCellPanel cell : cells())
            cell.refresh((EventRecord) null);
    }

    /**
     * The cell of the subscriber (0 is the system cell), or null.
     */
    public TableCellPanel findCell(int subscriberId)
    {
        // A linear search that returns the first cell with a matching ident.
        for (TableCellPanel cell : cells())
            if (cell.record.ident == subscriberId)
                return cell;
        return null;
    }

    private void refreshCell(int subscriberId, EventRecord event)
    {
        TableCellPanel cell = findCell(subscriberId);
        if (cell != null)
            cell.refresh(event);
    }

    /**
     * A new event, or a new state of an event already on the board (the same index).
     */
    public void addEvent(EventRecord event)
    {
        // For example, two events with index 7 leave only the newer one in alarms.
        EventRecord old = lookup(event.index);
        if (old != null)
            alarms.remove(old);
        alarms.add(event);
        refreshCell(event.zoneId, event);
    }

    public EventRecord lookup(int index)
    {
        return (EventRecord) alarms.findFirstWith(new Object[]{index});
    }

    /**
     * The cell of the event is drawn again from the events it now holds.
     */
    public void release(EventRecord event)
    {
        if (event != null)
            refreshCell(event.zoneId, event);
    }

    public void applyUpdate(TableRecord record)
    {
        // Found by id against the cells' ident. An existing cell is updated in place; an unknown
        // subscriber gets a new cell at the end of the grid.
        TableCellPanel cell = findCell(record.id);
        if (cell != null)
            cell.setRecord(record);
        else
            addCell(record);
    }

    /**
     * The zone states and tests of the identifier follow its new number.
     */
    public void updateIdent(Station station, int ident, int kind)
    {
        // Every entry found by the station's id takes the new ident.
        for (Object zone : zones.findAllWith(station.stationId))
            ((ZoneEntry) zone).zoneId = ident;
        for (Object test : tests.findAllWith(station.stationId))
            ((TestRecord) test).stationId = ident;
        refreshIdent(station);
    }

    public void refreshIdent(Station station)
    {
        // Redraws the cell whose ident equals station.abonentId.
        refreshCell(station.abonentId, null);
    }

    public void removeIdent(Station station)
    {
        zones.removeAll(zones.findAllWith(station.stationId));
        tests.removeAll(tests.findAllWith(station.stationId));
        refreshIdent(station);
    }

    public void showUser(Employee user)
    {
        // An empty name gives an empty title.
        setBorder(BorderFactory.createTitledBorder(user.name.length() == 0 ? "" : String.format("%s (%s)", user.name, user.getStatusName())));
    }

    public void toggleSelection(TableCellPanel cell)
    {
        // selected is cleared first; it is set again only by addSelection. Clicking the selected
        // cell again deselects it and clears the status line.
        TableCellPanel previous = selected;
        selected = null;
        if (previous != null)
            previous.setSelected(false);
        if (previous != cell)
            cell.setSelected(true);
        else
            statusLabel.setText(" ");
    }

    public void select(TableCellPanel cell)
    {
        // Unlike toggleSelection, this never deselects a cell that is already selected.
        if (selected != cell)
            toggleSelection(cell);
    }

    public void addSelection(TableCellPanel cell)
    {
        selected = cell;
        showStatus(cell);
    }

    private void showStatus(TableCellPanel cell)
    {
        // The number is padded to four digits, so 7 shows as "0007 label: status".
        statusLabel.setText(String.format("%04d %s: %s", cell.record.number, cell.record.label, cell.statusText));
    }

    public void destroy()
    {
        clearCells();
        alarms.clear();
        zones.clear();
        tests.clear();
    }

    public void onImageReady(BufferedImage image)
    {
        dragImage = image;
    }

    public void onPanelDropped(Locatable cell, Point origin)
    {
        // Only the cell is remembered; the move itself happens when the drop arrives in
        // moveDragged.
        dragged = (TableCellPanel) cell;
    }

    /**
     * The dragged cell takes the place of the cell it is dropped on.
     */
    private void moveDragged(Point point)
    {
        // Between cells, getComponentAt returns the grid itself, which fails the instanceof test,
        // so only the drag state is cleared.
        Component target = grid.getComponentAt(point);
        if (dragged != null && target instanceof TableCellPanel && target != dragged)
        {
            // The z-order index is the cell's position in the grid. Dragging from 2 onto 5 removes
            // the cell, target shifts to 4, and the dragged cell goes in at 5, after it. Dragging
            // from 5 onto 2 puts it at 2, before the target.
            int index = grid.getComponentZOrder(target);
            grid.remove(dragged);
            grid.add(dragged, index);
            dragged.setDirty(true);
        }
        // The drag state is cleared whatever the outcome, so the image stops being painted.
        dragged = null;
        dragImage = null;
        grid.revalidate();
        grid.repaint();
    }

    public boolean handleStrings(int code, String[] row)
    {
        switch (code)
        {
            case ZONE_ROW:
                // Zone and test rows are only stored here; the cells show them on their next
                // redraw.
                zones.add(new ZoneEntry(row));
                return true;
            case TEST_ROW:
                tests.add(new TestRecord(row));
                return true;
            case SUBSCRIBER_ROW:
                // a subscriber pushed while the board loads already has its cell
                applyUpdate(new TableRecord(row));
                return true;
        }
        return false;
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
        if (code != LOADED)
            return false;
        // Every cell is redrawn once the subscriber load ends, whether or not it failed.
        refreshCells();
        grid.revalidate();
        return true;
    }

    public boolean handleObjects(int code, Object[] values)
    {
        return false;
    }
}
