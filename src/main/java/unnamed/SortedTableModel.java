/*
 * Shows an ObjectTableModel's rows in a sorted order without moving them in the source. rows maps
 * each view row to a source row, and every cell access and edit goes through it. sort rebuilds
 * rows when the source is replaced, when the source fires a change, and when the registered header
 * is clicked. Source events are passed on as a data change or, for header rows, a structure
 * change.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * View of an ObjectTableModel sorted by the column whose header was clicked last; a second click
 * on the same header reverses the order.
 */
public final class SortedTableModel extends AbstractTableModel implements TableModelListener
{
    private ObjectTableModel source;
    /**
     * rows[v] is the source row shown at view row v. The order is the identity until a column is
     * chosen.
     */
    private Integer[] rows = new Integer[0];
    /**
     * -1 means no sort column has been chosen.
     */
    private int sortColumn = -1;
    private boolean descending;
    private JTableHeader header;
    private final MouseAdapter headerListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent event)
        {
            // columnAtPoint gives a view column. The model index is taken so that sorting follows
            // the data even after columns are reordered.
            int column = header.getColumnModel().getColumn(header.columnAtPoint(event.getPoint())).getModelIndex();
            // Clicking column 2 sorts ascending, clicking 2 again sorts descending, clicking it a
            // third time ascending again, and clicking column 3 next sorts ascending.
            descending = column == sortColumn && !descending;
            sortColumn = column;
            sort();
            fireTableDataChanged();
        }
    };

    public SortedTableModel()
    {
    }

    public SortedTableModel(ObjectTableModel source)
    {
        setSourceModel(source);
    }

    public void setSourceModel(ObjectTableModel model)
    {
        // The old source is unhooked so its events stop re-sorting this view.
        if (source != null)
            source.removeTableModelListener(this);
        source = model;
        source.addTableModelListener(this);
        sort();
        fireTableStructureChanged();
    }

    public void setTableHeader(JTableHeader tableHeader)
    {
        if (header != null)
            header.removeMouseListener(headerListener);
        header = tableHeader;
        if (header != null)
            header.addMouseListener(headerListener);
    }

    /**
     * The row of the source model shown at the given view row.
     */
    public int toModelIndex(int viewRow)
    {
        return rows[viewRow];
    }

    private void sort()
    {
        // Rebuilt from scratch, so rows added to or removed from the source are picked up.
        int count = source == null ? 0 : source.getRowCount();
        rows = new Integer[count];
        for (int i = 0; i < count; i++)
            rows[i] = i;
        // A column out of range, for example after a structure change, keeps the identity order.
        if (sortColumn < 0 || sortColumn >= getColumnCount())
            return;
        Comparator<Integer> order = new Comparator<Integer>() {
            public int compare(Integer a, Integer b)
            {
                Object x = source.getValueAt(a, sortColumn);
                Object y = source.getValueAt(b, sortColumn);
                int result;
                // Null sorts before any value in ascending order.
                if (x == null || y == null)
                    result = x == null ? (y == null ? 0 : -1) : 1;
                else if (x instanceof Comparable && x.getClass() == y.getClass())
                    result = ((Comparable) x).compareTo(y);
                else
                    result = x.toString().compareTo(y.toString());
                return descending ? -result : result;
            }
        };
        // Arrays.sort on objects is stable, so equal values keep their source order.
        Arrays.sort(rows, order);
    }

    public void tableChanged(TableModelEvent event)
    {
        sort();
        // HEADER_ROW marks a change of the columns themselves.
        if (event.getFirstRow() == TableModelEvent.HEADER_ROW)
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }

    public int getRowCount()
    {
        return rows.length;
    }

    public int getColumnCount()
    {
        return source == null ? 0 : source.getColumnCount();
    }

    @Override
    public String getColumnName(int column)
    {
        return source.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column)
    {
        return source.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return source.isCellEditable(rows[row], column);
    }

    public Object getValueAt(int row, int column)
    {
        return source.getValueAt(rows[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        source.setValueAt(value, rows[row], column);
    }
}
