package unnamed;

/**
 * What FrameSynoptic tells the server when it opens the synoptic boards' settings: the audit row
 * of the operator who opened them.
 */
public final class ServerSettings
{
    private final HistoryEntry entry = new HistoryEntry();

    public void setUser(Employee user)
    {
        // The row is marked "SYNOPTIC"; getPayload returns its SQL.
        entry.forSettings(user, "SYNOPTIC");
    }

    public Object getPayload()
    {
        return entry.toSql();
    }
}
