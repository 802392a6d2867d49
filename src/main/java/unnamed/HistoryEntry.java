package unnamed;

/**
 * A row of the audit log Historia: when, which operator, which subscriber (0 for the server's
 * settings), what was done and to what.
 */
public final class HistoryEntry
{
    /**
     * Set to the construction time until one of the for methods resets it.
     */
    private CalendarTime time = new CalendarTime();
    private String user = "";
    private int subscriberId;
    private String action = "";
    private String description = "";

    public void forEdit(TableRecord subscriber, Employee user)
    {
        set(user, subscriber.id, "EDIT", subscriberText(subscriber));
    }

    public void forInsert(TableRecord subscriber, Employee user)
    {
        set(user, subscriber.id, "INSERT", subscriberText(subscriber));
    }

    /**
     * The operator opened a window of the server's settings.
     */
    public void forSettings(Employee user, String settings)
    {
        set(user, 0, "SETTINGS", settings);
    }

    private void set(Employee user, int subscriberId, String action, String description)
    {
        // The time is when the entry is filled in, not when it is written.
        this.time = new CalendarTime();
        this.user = user.name;
        this.subscriberId = subscriberId;
        this.action = action;
        this.description = description;
    }

    private static String subscriberText(TableRecord subscriber)
    {
        return String.format("%d %s", subscriber.number, subscriber.name);
    }

    public String toSql()
    {
        // Operator and description have their quotes doubled; the action is always one of the
        // fixed words set by the for methods.
        return String.format("INSERT INTO Historia VALUES('%s', '%s', '%d', '%s', '%s');", time, user.replace("'", "''"), subscriberId, action,
                description.replace("'", "''"));
    }
}
