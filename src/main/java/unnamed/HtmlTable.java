package unnamed;

/**
 * An HTML table for a label: cells are made with addCell and put in rows with addRow; toString
 * gives the whole table as HTML.
 */
public final class HtmlTable
{
    /**
     * The rows are added to this one element in the order of the addRow calls, and toString
     * renders whatever it holds at that moment.
     */
    private final XmlElement table = new XmlElement("table");

    public void setAttributes(String attributes)
    {
        table.setAttributes(attributes);
    }

    /**
     * A cell with the text; it is not in the table until addRow.
     */
    public XmlElement addCell(String text)
    {
        XmlElement cell = new XmlElement("td");
        cell.add(text);
        return cell;
    }

    /**
     * A cell with the text inside the given tag, such as "b".
     */
    public XmlElement addCell(String text, String tag)
    {
        XmlElement element = new XmlElement(tag);
        element.add(text);
        XmlElement cell = new XmlElement("td");
        cell.add(element);
        return cell;
    }

    /**
     * Cells go into the row in the order given; a call with no cells still adds an empty row.
     */
    public void addRow(XmlElement... cells)
    {
        XmlElement row = new XmlElement("tr");
        for (XmlElement cell : cells)
            row.add(cell);
        table.add(row);
    }

    @Override
    public String toString()
    {
        // Swing components render text that starts with <html> as HTML, which is why the table is
        // wrapped.
        return "<html>" + table + "</html>";
    }
}
