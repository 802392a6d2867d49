package unnamed;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The local settings file: the section "interfejs" of name/value entries and the server list. A
 * missing file is created with the station server of this machine in the list.
 */
public final class ConfigFile extends XmlDocument
{
    private static final String SERVERS = "serwery";
    private static final String SETTINGS = "interfejs";

    public ConfigFile(String name) throws Exception
    {
        super(name, true, true);
        // Only a missing file is seeded, with one server at localhost port 2000, and saved at
        // once.
        if (!file.exists())
        {
            addEntry(SERVERS, "server", "name='localhost' address='localhost' port='2000' options=''");
            save();
        }
    }

    public Vector getServers()
    {
        Vector servers = new Vector();
        try
        {
            for (Element element : findEntries(SERVERS, ""))
            {
                ServerEntry server = new ServerEntry();
                server.name = element.getAttribute("name");
                server.address = element.getAttribute("address");
                // A port that is not a number throws. The servers read before it are still
                // returned, and the remaining ones are dropped.
                server.port = Integer.parseInt(element.getAttribute("port"));
                server.options = element.getAttribute("options");
                servers.add(server);
            }
        }
        catch (Exception e)
        {
            System.err.println("ConfigFile: " + e.getMessage());
        }
        return servers;
    }

    public void setServers(Vector servers)
    {
        try
        {
            Element section = getSection(SERVERS, true);
            // The whole server section is cleared and rewritten, then saved once.
            while (section.getFirstChild() != null)
                section.removeChild(section.getFirstChild());
            for (Object item : servers)
            {
                ServerEntry server = (ServerEntry) item;
                Element element = addEntry(SERVERS, "server", "");
                element.setAttribute("name", server.name);
                element.setAttribute("address", server.address);
                element.setAttribute("port", Integer.toString(server.port));
                // A null options value is written as an empty attribute.
                element.setAttribute("options", server.options == null ? "" : server.options);
            }
            save();
        }
        catch (Exception e)
        {
            System.err.println("ConfigFile: " + e.getMessage());
        }
    }

    /**
     * The value of the first entry of section that has the attributes of filter, or null.
     */
    public String getValue(String section, String filter)
    {
        try
        {
            Element[] entries = findEntries(section, filter);
            // Returns null both when no entry matches and on any error.
            return entries.length == 0 ? null : entries[0].getAttribute("value");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Sets an entry of the "interfejs" section, given as "name='x' value='y'": an entry of the
     * same name is replaced. The file is saved.
     */
    public void addEntry(String attributes)
    {
        try
        {
            // Every entry already carrying the new name is removed, so afterwards only the new one
            // has that name. Attributes without a name remove nothing.
            for (HtmlAttribute attribute : parseAttributes(attributes))
                if (attribute.name.equals("name"))
                    for (Element old : findEntries(SETTINGS, String.format("name='%s'", attribute.value)))
                        old.getParentNode().removeChild(old);
            addEntry(SETTINGS, "entry", attributes);
            save();
        }
        catch (Exception e)
        {
            System.err.println("ConfigFile: " + e.getMessage());
        }
    }
}
