package unnamed;

/**
 * A packet from the server that does not follow the request/reply layout.
 */
public final class ProtocolViolationException extends Exception
{
    public ProtocolViolationException(String message)
    {
        // Only a message is carried; no cause is attached.
        super(message);
    }
}
