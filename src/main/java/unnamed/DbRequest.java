package unnamed;

import java.awt.Container;

/**
 * One request for the station server, queued on the SessionThread: the command number with its
 * arguments, the handler of the reply items and the handler told when the request is done.
 */
public final class DbRequest
{
    public int type;
    /**
     * An empty array by default, so a request without arguments never has null args.
     */
    public Object[] args = new Object[0];
    /** The window that owns the request (parent of its error messages). */
    public Container receiver;
    public MessageHandler callback;
    /**
     * -1 until setCallback gives a code; doneCode works the same way.
     */
    public int callbackCode = -1;
    public MessageHandler doneCallback;
    public int doneCode = -1;

    /**
     * Rows, blobs, vectors and the objects of a local request go to this handler with the code.
     */
    public void setCallback(MessageHandler handler, int code)
    {
        callback = handler;
        callbackCode = code;
    }

    /**
     * Told with handleFlag(code, failed) once the request is finished.
     */
    public void setDoneCallback(MessageHandler handler, int code)
    {
        doneCallback = handler;
        doneCode = code;
    }
}
