package unnamed;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XML file of sections (the elements under the root) holding entries. An entry is found by its
 * element name (getElementValue) or by its attributes, written as "name='x' value='y'". Section
 * and element names are compared without case.
 */
public class XmlDocument
{
    protected final File file;
    protected final Document document;
    private final boolean writeMode;

    /**
     * A missing file is an error, unless create is set: then the document starts empty. Only a
     * document in write mode is saved.
     */
    public XmlDocument(String name, boolean create, boolean writeMode) throws Exception
    {
        this.file = new File(name);
        this.writeMode = writeMode;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // An existing file is always parsed, whatever create says. Only a new document gets the
        // root "data".
        if (file.exists())
            document = factory.newDocumentBuilder().parse(file);
        else if (create)
        {
            document = factory.newDocumentBuilder().newDocument();
            document.appendChild(document.createElement("data"));
        }
        else
            throw new FileNotFoundException(name);
    }

    /**
     * The text of the element key in section; a missing section or key throws. Texts are read
     * from several threads, and the DOM's child lists may not be walked by two at once.
     */
    public synchronized String getElementValue(String section, String key) throws Exception
    {
        // A missing section throws with just the section name. A missing key throws with "section
        // - key".
        Element element = findChild(getSection(section, false), key);
        if (element == null)
            throw new Exception(String.format("%s - %s", section, key));
        return element.getTextContent();
    }

    protected Element getSection(String section, boolean create) throws Exception
    {
        Element root = document.getDocumentElement();
        Element element = findChild(root, section);
        if (element == null)
        {
            // Only callers that ask to create get a new section; it goes at the end of the root.
            if (!create)
                throw new Exception(section);
            element = document.createElement(section);
            root.appendChild(element);
        }
        return element;
    }

    private static Element findChild(Element parent, String name)
    {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node node = nodes.item(i);
            // Text and comment nodes, such as whitespace between elements, are skipped. The first
            // element with a matching name wins.
            if (node instanceof Element && node.getNodeName().equalsIgnoreCase(name))
                return (Element) node;
        }
        return null;
    }

    /**
     * The entries of section whose attributes include every attribute of filter.
     */
    protected Element[] findEntries(String section, String filter) throws Exception
    {
        HtmlAttribute[] wanted = parseAttributes(filter);
        // A missing section is created here, so a search can add an empty section to the document.
        // That section is written by the next save in write mode.
        NodeList nodes = getSection(section, true).getChildNodes();
        java.util.ArrayList<Element> found = new java.util.ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (!(nodes.item(i) instanceof Element))
                continue;
            Element element = (Element) nodes.item(i);
            boolean matches = true;
            // An empty filter matches every element of the section. getAttribute gives "" for an
            // absent attribute, so a filter value of '' also matches elements that lack it.
            for (HtmlAttribute attribute : wanted)
                matches &= attribute.value.equals(element.getAttribute(attribute.name));
            if (matches)
                found.add(element);
        }
        return found.toArray(new Element[0]);
    }

    /**
     * Reads "a='x' b='y'" into attributes.
     */
    protected static HtmlAttribute[] parseAttributes(String text)
    {
        java.util.ArrayList<HtmlAttribute> attributes = new java.util.ArrayList<HtmlAttribute>();
        // Names are word characters, and values are in single quotes and cannot hold one. Text
        // that does not fit this form is skipped without an error.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'").matcher(text);
        while (matcher.find())
        {
            HtmlAttribute attribute = new HtmlAttribute(matcher.group(1));
            attribute.value = matcher.group(2);
            attributes.add(attribute);
        }
        return attributes.toArray(new HtmlAttribute[0]);
    }

    protected Element addEntry(String section, String element, String attributes) throws Exception
    {
        Element entry = document.createElement(element);
        for (HtmlAttribute attribute : parseAttributes(attributes))
            entry.setAttribute(attribute.name, attribute.value);
        // The new entry goes after the existing ones of the section.
        getSection(section, true).appendChild(entry);
        return entry;
    }

    public void save() throws Exception
    {
        // A read-only document returns here without writing anything.
        if (!writeMode)
            return;
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        // The whole document replaces the file's content.
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }
}
