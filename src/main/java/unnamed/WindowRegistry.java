package unnamed;

import STAM.Dokument;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * The main window seen as the register of the board's cells, which SearchFrame searches: by
 * subscriber id, number, name or identifier.
 */
public class WindowRegistry extends BaseFrame
{
    public WindowEntry selectedEntry;
    protected final Dokument document;

    public WindowRegistry(String title, String icon, Dokument document)
    {
        super(title, icon);
        this.document = document;
    }

    private Vector<TableCellPanel> cells()
    {
        return document.eventManager.cells();
    }

    public WindowEntry findByIdent(int subscriberId)
    {
        TableCellPanel cell = document.eventManager.findCell(subscriberId);
        // A missing cell gives null rather than an entry.
        return cell == null ? null : new WindowEntry(cell);
    }

    public WindowEntry findByNumber(int number)
    {
        for (TableCellPanel cell : cells())
            if (cell.record.number == number && cell.record.ident > 0)
                return new WindowEntry(cell);
        return null;
    }

    /**
     * The subscriber whose identifier has the given number.
     */
    public WindowEntry findByCode(int code)
    {
        try
        {
            return findByIdent(document.findIdent(code).abonentId);
        }
        catch (CodeException e)
        {
            // An unknown code gives null, as a missing cell does.
            return null;
        }
    }

    /**
     * The first cell from index on, going back for direction 1 and forward otherwise (wrapping
     * round), whose name contains the text, without regard to case.
     */
    public WindowEntry findByName(String name, int index, int direction)
    {
        Vector<TableCellPanel> cells = cells();
        int count = cells.size();
        // Direction 1 steps back; any other value steps forward.
        int step = direction == 1 ? -1 : 1;
        for (int i = 0; i < count; i++)
        {
            // floorMod keeps the position in 0 to count-1 when stepping back. For example, index
            // 0, count 5, i 1 gives 4. The cell at index itself is tried first. An empty board
            // skips the loop and gives null.
            int position = Math.floorMod(index + i * step, count);
            TableCellPanel cell = cells.get(position);
            // An empty name matches the first cell with a positive ident.
            if (cell.record.ident > 0 && cell.record.label.toLowerCase().contains(name.toLowerCase()))
                return new WindowEntry(cell);
        }
        return null;
    }

    public int indexOfIdent(int subscriberId)
    {
        Vector<TableCellPanel> cells = cells();
        for (int i = 0; i < cells.size(); i++)
            if (cells.get(i).record.ident == subscriberId)
                return i;
        return -1;
    }

    public void selectEntry(WindowEntry entry)
    {
        selectedEntry = entry;
        // entry must not be null.
        document.eventManager.select(entry.frame);
        // The rectangle is in the cell's own coordinates, so the whole cell is scrolled into view.
        entry.frame.scrollRectToVisible(new Rectangle(entry.frame.getSize()));
    }
}
