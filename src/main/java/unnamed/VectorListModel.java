package unnamed;

import java.util.Vector;

import javax.swing.AbstractListModel;

// Klasa pomoco w do zarz¹dzania list¹
public final class VectorListModel extends AbstractListModel
{
    // Acces
    private Vector items;

    public VectorListModel()
    {
        this.items = new Vector();
    }

    // Akcesorzy
    public int getSize()
    {
        return this.items.size();
    }

    public Object getElementAt(final int index)
    {
        return this.items.elementAt(index);
    }

    // Ustawianie danych
    public void setItems(final Vector data)
    {
        // data is kept as given, not copied.
        final int start = this.getSize();
        final int end = data.size();

        this.items = data;

        // intervals are of indices, from the first to the last one
        if (start < end)
        {
            // Growing from 3 to 5 items fires "added" for 3..4, then "changed" for 0..2.
            this.fireIntervalAdded(this, start, end - 1);
        }
        else
        {
            if (start > end)
            {
                // Shrinking from 5 to 2 items fires "removed" for 2..4, then "changed" for 0..1.
                this.fireIntervalRemoved(this, end, start - 1);
            }
        }

        // the rows shown before show the new items too
        if (Math.min(start, end) > 0)
        {
            this.fireContentsChanged(this, 0, Math.min(start, end) - 1);
        }
    }

    // Metody
    public int getLastIndex()
    {
        // Returns -1 for an empty list.
        return this.getSize() - 1;
    }

}
