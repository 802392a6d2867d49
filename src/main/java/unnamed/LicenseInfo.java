package unnamed;

/**
 * The licence the station server reports: its number, the owner, when it was registered
 * (milliseconds) and for how many days it is valid (256 means without end).
 */
public final class LicenseInfo
{
    /**
     * Empty rather than null until filled, so string calls need no null check.
     */
    public String id = "";
    public String name = "";
    public long registeredAt;
    public int validDays;
}
