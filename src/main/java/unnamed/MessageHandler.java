package unnamed;

import java.util.Vector;

/**
 * Callback for asynchronous replies. The code tells the handler which request a reply belongs to;
 * returning false means the code was not handled.
 */
public abstract interface MessageHandler
{
    public abstract boolean onBytes(int code, byte[] bytes,
            Object value);

    public abstract boolean onObjects(int code,
            Object[] values);

    public abstract boolean onVector(int code, Vector values);

    public abstract boolean onStrings(int code, String[] parts);

    public abstract boolean onFlag(int code, boolean flag);

}
