package unnamed;

import java.util.Vector;

/**
 * Callback for asynchronous replies. The code tells the handler which request a reply belongs to;
 * returning false means the code was not handled.
 */
public abstract interface MessageHandler
{
    public abstract boolean handleBytes(int code, byte[] bytes,
            Object value);

    public abstract boolean handleObjects(int code,
            Object[] values);

    public abstract boolean handleVector(int code, Vector values);

    public abstract boolean handleStrings(int code, String[] parts);

    public abstract boolean handleFlag(int code, boolean flag);

}
