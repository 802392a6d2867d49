package unnamed;

/**
 * Listener that is handed DbRequests and identifies itself by a code.
 */
public abstract interface DataListener
{
    public abstract void reset();

    public abstract int getCode();

    public abstract void handleRequest(DbRequest request);
}
