/*
 * Models an element as a list of child nodes and serialises it in toString: the lower-cased tag
 * with its attributes, each child's text in list order, then a closing tag and a newline.
 */
package unnamed;

import java.util.LinkedList;
import java.util.ListIterator;

public final class XmlElement extends LinkedList {
    public HtmlAttribute attributes;
    private boolean close = true;
    private String name;

    public XmlElement(String name) {
        this.name = name.toLowerCase();
        this.attributes = new HtmlAttribute();
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer("<" + this.name);
        // Attributes are written only when their name is set.
        buffer.append(this.attributes.name == null ? "" : " " + this.attributes.toString());
        buffer.append(">");
        for (ListIterator iterator = super.listIterator(); iterator.hasNext(); ) {
            buffer.append(iterator.next().toString());
        }
        if (this.close) {
            buffer.append("</" + this.name + ">\n");
        }
        return buffer.toString();
    }

    public final void setAttributes(String str) {
        this.attributes = new HtmlAttribute(str);
    }
}
