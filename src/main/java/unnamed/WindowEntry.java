package unnamed;

/**
 * A subscriber's cell on the board found by a search; selectionIndex is its subscriber id.
 */
public final class WindowEntry
{
    public final TableCellPanel frame;
    public final int selectionIndex;

    public WindowEntry(TableCellPanel frame)
    {
        this.frame = frame;
        // The id is read once here and does not follow later changes to the record.
        this.selectionIndex = frame.record.ident;
    }
}
