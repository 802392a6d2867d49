/*
 * Extends LayoutSettings with counters and an active flag for a card; the constructor zeroes the
 * inherited row, column and offset values and the counters, sets kind to -3 and leaves active
 * false.
 */
package unnamed;

public final class CardState
        extends LayoutSettings {
    public int lastNr;
    public int lastSeq;
    public int lastCount;
    public int lastIndex;
    public boolean active;

    public CardState() {
        this.rowCount = 0;
        this.columnCount = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.kind = -3;
        this.lastNr = 0;
        this.lastSeq = 0;
        this.lastCount = 0;
        this.lastIndex = 0;
        this.active = false;
    }
}
