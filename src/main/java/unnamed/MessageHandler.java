/*
 * Callback interface: each method receives an integer code with a differently shaped payload and
 * returns whether that code was handled.
 */
package unnamed;

import java.util.Vector;

public interface MessageHandler
{
    boolean handleBytes(int code, byte[] bytes,
            Object value);

    boolean handleObjects(int code,
            Object[] values);

    boolean handleVector(int code, Vector values);

    boolean handleStrings(int code, String[] parts);

    boolean handleFlag(int code, boolean flag);

}
