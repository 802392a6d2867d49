/*
 * JTable showing a filtered, sortable view of a list of row objects, each a RowTable that
 * remembers its model row, or -1 when hidden. The items list holds all the data. The model holds
 * only the entries that match filter, plus an optional empty first row, and a SortedTableModel
 * wraps it for display. Data changes are queued with prepareChange and applied together by
 * flushChanges when handleFlag gets id 100, while id 101 triggers refresh. After either one, the
 * registered listener is told through handleFlag with its own id.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Set;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public final class ItemTable extends JTable implements MessageHandler
{
    /**
     * Each item's row index must equal its model row, or be -1 when it has none.
     */
    public NoteList items = new NoteList(); /* Elementy */
    /**
     * A null filter shows no items and an empty array shows all of them. Otherwise each item's
     * matches method decides.
     */
    public Object[] filter; /* Filtr zastosowany do elementów */
    /**
     * Queued {new, old} pairs waiting for flushChanges, applied first in, first out.
     */
    public NoteList pendingChanges = new NoteList();
    /**
     * When set, refresh puts a default row that belongs to no item at the top.
     */
    public boolean showEmptyRow;
    public boolean editable = true;

    /**
     * This sorting wrapper is the model the JTable actually displays, so view rows can differ from
     * model rows.
     */
    private SortedTableModel sortedModel = new SortedTableModel();
    private ObjectTableModel model;
    /**
     * Told with listenerId after every refresh and flush; a listenerId of -1 turns notification
     * off.
     */
    private MessageHandler listener = null;
    private int listenerId = -1;

    public ItemTable(ObjectTableModel model) {
        setModel(model);
        setup();
    }

    /**
     * Wraps the model passed to the constructor in a sorting wrapper, so 'model' keeps the
     * unsorted source.
     */
    private void setup() {
        model = (ObjectTableModel)getModel();
        sortedModel = new SortedTableModel(model);
        setModel(sortedModel);
        sortedModel.setTableHeader(getTableHeader());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Tab is made the only forward traversal key, so it moves focus to the next component.
        Set<KeyStroke> focusKeys = new HashSet();
        focusKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));

        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
            focusKeys);
        // Enter is rebound in the ancestor input map to the action key "null", replacing the
        // table's own Enter binding there.
        InputMap imap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        imap.put(enter, "null");
    }

    /**
     * Swaps a new source model in under the same sorting wrapper and empties it. The items and
     * their row indices are not changed here.
     */
    public final void setRowModel(ObjectTableModel r)
    {
        model = r;

        /* Set new model */
        sortedModel.setSourceModel(model);
        setModel(sortedModel);
        sortedModel.setTableHeader(getTableHeader());
        model.clear();

        int a = sortedModel.getColumnCount();
        int b = sortedModel.getRowCount();

        System.out.println("Change model col:"+a+" row: "+b);
    }

    /*
     * Dodaje szereg do tabeli oraz do listy elementów.
     */
    public final void addItem(Object i)
    {
        // Every item is kept in the list, but only a matching one gets a row, appended after the
        // last model row.
        items.add(i);

        if (matchesFilter(i)) insertRow(i);
        else ((RowTable) i).setRowIndex(-1);
    }

    /*
     * Zastępuje element 'i' w tabeli i w liscie elementów (item). Gdy szereg
     * staje się niepoprawny, usuwa go z tabeli. Jeśli tylko szereg zmienił wartość,
     * zastąpi go.
     */
    public final void replaceItem(Object i, int r)
    {
        // The item is looked up by its current row r. A new item that no longer matches the filter
        // loses its row, and the items after it move up.
        int idx = findItemIndex(r);

        if (r == -1 || i == null) return;

        /* Wymienia element, żeby uatualnić dane */
        items.set(idx, i);

        if (matchesFilter(i)) {
            updateRow(i, r);
        }
        else {
            removeRowAndReindex(r, idx);
        }
    }

    public final void removeItem(int r)
    {
        // A row with no item, such as the empty top row, is removed from the model alone.
        int index = findItemIndex(r);

        if (r != -1 && index != -1) {
            items.remove(index);
            removeRowAndReindex(r, index);
        }
        else if (r != -1 && index == -1)
            model.removeRow(r);
    }

    /* Czyści cały widok tabeli oraz listę elementów (item). */
    public final void clearItems()
    {
        // Removes rows from the end until the model is empty, then refreshes, which restores the
        // empty row if enabled.
        while (model.getRowCount() != 0){
            removeItem(getRowCount()-1);
        }
        refresh();
    }

    private void insertRow(Object item)
    {
        // The selected row's values are saved first and used to reselect it afterwards, because
        // its index in the sorted view can change after an insert.
        Object[] selectedRow = readRowOrNull(getSelectedRow());
        int r = model.getRowCount();

        if (item != null) {
            RowTable ri = (RowTable) item;
            Object[] elements = ri.getRowValues();
            // The item is given the model row it is inserted at, which is the current row count.
            ri.setRowIndex(r);
            model.insertRow(r, elements);
        }
        else {
            model.insertRow(r, model.createDefaultRow());
        }
        selectRow(selectedRow);
    }

    private void updateRow(Object item, int r)
    {
        RowTable ri = (RowTable) item;
        ri.setRowIndex(r);
        Object[] elements = ri.getRowValues();
        model.setRow(elements, r);
        selectRow(elements);
    }

    /**
     * Moves the selection to the last row when it fell past the end. Then every item from 'index'
     * on has its row index lowered by one, e.g. rows 4 and 5 become 3 and 4.
     */
    private void removeRowAndReindex(int r, int index)
    {
        int oldIndex = getSelectedRow();
        model.removeRow(r);
        int count = getRowCount();

        if (oldIndex >= count) oldIndex = count - 1;
        selectRowIndex(oldIndex);

        for (int a = index; a < items.size(); a++) {
            RowTable item = (RowTable) items.get(a);
            item.setRowIndex(item.getRowIndex() - 1);
        }
    }

    private Object[] readRowOrNull(int r)
    {
        Object[] row = null;
        if (r != -1) {
            row = readRow(r);
        }
        return row;
    }

    /**
     * Reads model column a from its current view position, so the values come back in model column
     * order even when columns were moved.
     */
    private Object[] readRow(int r)
    {
        int max = getColumnCount();
        Object[] row = new Object[max];
        for (int a = 0; a < max; a++) {
            int index = convertColumnIndexToView(a);
            row[a] = getValueAt(r, index);
        }
        return row;
    }

    /* Zaznacza szereg w tabeli o parametrach 'params' */
    public final void selectRow(Object[] params)
    {
        // With no values the first row is selected, if there is one. Values that match no row
        // leave the selection unchanged.
        if (params != null) {
            int a = findRow(params);
            selectRowIndex(a);
        }
        else if (getRowCount() > 0) selectRowIndex(0);
    }

    public final void selectDefault()
    {
        Object[] row = model.createDefaultRow();
        selectRow(row);
    }

    /* Zwraca aktualnie zaznaczony element, jeśli taki istnieje w przeciwnym
       wypadku zwraca null */
    public final Object getSelectedItem()
    {
        // The view row is mapped through the sorting wrapper to a model row, then to the item
        // holding that row index. The empty row has no item, so it yields null.
        Object out = null;
        int r = getSelectedRow();

        if (r >= 0) {
            int index = sortedModel.toModelIndex(r);
            index = findItemIndex(index);
            out = index == -1 ? null : items.get(index);
        }
        return out;
    }

    /* Wybiera szereg w zadanym indeksie */
    private void selectRowIndex(int index)
    {
        if (index >= 0) setRowSelectionInterval(index, index);
    }

    /**
     * Returns the first row whose cells all equal the values, compared as strings or by identity,
     * or -1 if no row does.
     */
    private int findRow(Object[] row)
    {
        int index = -1;
        int cols = getColumnCount();
        int rows = getRowCount();

        /* Szuka zadanej z parametrów szerej w tabeli */
        try {
            for (int y = 0; y < rows; y++) {
                Object[] cur = readRow(y);

                /* Jeśli szereg zgadza się z parametrami, return */
                for (int x = 0; x < cols; x++) {
                    if (!row[x].toString().equals(cur[x])
                            && row[x] != cur[x]) {
                            // Setting x to cols ends the inner loop at the first mismatch and
                            // moves on to the next row.
                            x = cols; continue;
                    }
                    if (x == cols-1) {
                        index = y;
                        // The exception leaves both loops once the last column matched. Any other
                        // exception, e.g. from a null value, also ends the search, returning -1
                        // since no match was recorded.
                        throw new Exception("Serching object finished");
                    }
                }
            }
        } catch (Exception ex) { /* DO NOTHING */ }

        return index;
    }

    /**
     * Linear search for the list position of the item whose row index is r, or -1.
     */
    private int findItemIndex(int r)
    {
        int index = -1;

        int size = items.size();
        for (int a = 0; a < size; a++) {
            RowTable item = (RowTable) items.get(a);
            if (item.getRowIndex() == r) {
                index = a;
                break;
            }
        }
        return index;
    }

    private int indexOfItem(Object o)
    {
        return items.indexOf(o);
    }

    private boolean matchesFilter(Object item)
    {
        boolean matched = false;
        RowTable itemRow = (RowTable) item;

        if (filter == null) return matched;

        int len = filter.length;
        matched = (len == 0) ? true : itemRow.matches(filter);

        return matched;
    }

    /* Ponownie wypełnia tabelę danymi */
    public final void refresh()
    {
        // The selection is remembered as an item before the model is emptied, then restored by
        // that item's row values.
        Object i = getSelectedItem();
        int count;
        model.clear();
        // Every index is reset to -1 first, so hidden items stay marked hidden and visible ones
        // get new rows in list order.
        resetIndices();

        count = items.size();

        /* Dodaje pusty szereg na początku tabeli */
        if (showEmptyRow) insertRow(null);

        /* Ustawia sekwencyjne indexy w szeregach */
        for (int a = 0; a < count; a++) {
            Object item = items.get(a);
            if (matchesFilter(item)) {
                insertRow(item);
            }
        }

        if (this.getRowCount() > 0) {
            if (i == null)
                selectRowIndex(0);
            else {
                RowTable ri = (RowTable) i;
                selectRow(ri.getRowValues());
            }
        }
        notifyListener();
    }

    private void resetIndices()
    {
        int count = items.size();
        for (int a = 0; a < count; a++) {
            RowTable item = (RowTable) items.get(a);
            item.setRowIndex(-1);
        }
    }

    /* Dodaje zmianę do listy oczekujących zmian w bazie */
    public final void prepareChange(Object ni, Object oi)
    {
        System.out.println("prepare "+ni+"  "+oi);
        Object[] data = new Object[]{ni, oi};
        pendingChanges.add(data);
    }

    /* Wprowadza oczekujące zmiany do tabeli */
    public final void flushChanges(boolean cancel)
    {
        // With cancel true each entry is dropped without being applied. The listener is notified
        // in either case.
        while (pendingChanges.size() > 0)
        {
            Object[] data = (Object[]) pendingChanges.get(0);
            fireChange(data[0], data[1], cancel);
            pendingChanges.remove(0);
        }
        notifyListener();
    }

    private void fireChange(Object ni, Object oi, boolean cancel)
    {
        System.out.println("fire  "+ni+"  "+oi+"    "+cancel);
        RowTable item;
        int index;
        try {
            if (cancel) return;
            /* An item hidden by the filter has no row (-1): only the item list changes */
            if (ni == null && oi != null) {
                index = indexOfItem(oi);
                item = (RowTable) items.get(index);
                if (item.getRowIndex() == -1) items.remove(index);
                else removeItem(item.getRowIndex());
            } else if (oi == null && ni != null) {
                addItem(ni);
            } else if (oi != null && ni != null) {
                // An update of a hidden item puts the new object in its list place with no filter
                // check, so it stays hidden until a refresh.
                index = indexOfItem(oi);
                item = (RowTable) items.get(index);
                if (item.getRowIndex() == -1) {
                    ((RowTable) ni).setRowIndex(-1);
                    items.set(index, ni);
                }
                else replaceItem(ni, item.getRowIndex());
            } else {
                // Both sides null: clearItems empties the model and then refreshes.
                clearItems();
            }

        } catch (ArrayIndexOutOfBoundsException e) { /* DO NOTHING */ }
    }

    private void notifyListener()
    {
        // The listener must answer its id with true, or an error dialog is shown.
        if (listener != null && listenerId != -1) {
            boolean handled = listener.handleFlag(listenerId, false);
            if (!handled) {
                Dialogs.showMessage(null, "Błąd", String.format(
                    "Brak metody refresh: %d w /n", listenerId,
                    listener.toString()), 10);
            }
        }
    }

    public final Object getItem(int i) {
        return (i >= 0 && i < items.size()) ? items.get(i) : null;
    }

    public final int getItemCount() {
        return items.size();
    }

    public final void setListener(MessageHandler l, int i)
    {
        listener = l;
        listenerId = i;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        // A cell is editable only when both the table-wide flag and the model allow it.
        return editable && super.isCellEditable(row, column);
    }

    public final void setColumnWidth(int col, int width) {
        getColumnModel().getColumn(col).setPreferredWidth(width);
    }

    public final void printColumnWidths()
    {
        int max = getColumnCount();
        for (int a = 0; a < max; a++) {
            TableColumn c = getColumnModel().getColumn(a);
            int w = c.getWidth();
            System.out.println("Kolumna :"+a+"    szerokosc:"+w);
        }
    }

    @Override
    public boolean handleStrings(int packetId, String[] strings)
    {
        return false;
    }

    @Override
    public boolean handleBytes(int packetId, byte[] bytes, Object value)
    {
        return false;
    }

    @Override
    public boolean handleVector(int packetId, Vector vector)
    {
        return false;
    }

    @Override
    public boolean handleFlag(int packetId, boolean trueOrFalse)
    {
        boolean handled = true;
        switch (packetId) {
            // Id 101 rebuilds the view, and 100 applies the queued changes, using the flag as
            // cancel.
            case 101:
                refresh();
                break;
            case 100:
                flushChanges(trueOrFalse);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public boolean handleObjects(int packetId, Object[] objects) {
        return false;
    }
}
