package unnamed;

/**
 * A station server of the login list: its name, address and TCP port.
 */
public final class ServerEntry
{
    public String name = "";
    public String address = "";
    /**
     * The port a new entry starts with.
     */
    public int port = 2000;
    public String options = "";

    public void validate() throws InputValidationException
    {
        if (name.trim().length() == 0)
            throw new InputValidationException("inputHeader", "inputServer_2");
        if (address.trim().length() == 0)
            throw new InputValidationException("inputHeader", "inputServer_3");
        // The valid TCP port range.
        if (port < 1 || port > 65535)
            throw new InputValidationException("inputHeader", "inputServer_4");
    }

    /**
     * False when other, unless it is the ignored entry, has the same name or the same address and
     * port.
     */
    public boolean isUniqueAgainst(ServerEntry other, ServerEntry ignored)
    {
        // Equal to ignored counts as unique, so an edited entry can be checked against a list that
        // still holds its old version.
        if (other.equals(ignored))
            return true;
        // Names clash case-insensitively. Addresses clash only together with the same port.
        return !name.equalsIgnoreCase(other.name) && !(address.equalsIgnoreCase(other.address) && port == other.port);
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof ServerEntry))
            return false;
        ServerEntry other = (ServerEntry) object;
        // Case-sensitive and blind to options, unlike isUniqueAgainst.
        return name.equals(other.name) && address.equals(other.address) && port == other.port;
    }

    @Override
    public int hashCode()
    {
        // Uses name and port only, so entries that are equal always have equal hashes.
        return name.hashCode() * 31 + port;
    }

    @Override
    public String toString()
    {
        return String.format("%s (%s:%d)", name, address, port);
    }
}
