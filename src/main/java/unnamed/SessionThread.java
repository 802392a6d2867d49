/*
 * Carries database requests to the server over one TcpClient and routes the replies back to the
 * requests' callbacks. addTask queues a DbRequest, and while no request is in flight sendNext
 * packs its command and arguments with pack. The run loop receives packets, and handlePacket
 * splits each one with head and fields. ROW, BLOB and VECTOR items go to the current request until
 * DONE clears it and starts the next one. The queue, current and closed are shared between callers
 * and the reader thread under the lock on tasks. Pushes that arrive before handleFlag gets code
 * 100 wait in heldPushes and are handed to document in their arrival order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The connection to the station server. Requests (DbRequest) are sent one at a time, in the order
 * they were added; every reply item goes to the request's callback and the end of the request to
 * its done callback. The thread itself reads the packets: replies, and pushes from the server that
 * go to the document. Callbacks run on the event thread.
 *
 * A packet is: int32 head, int32 field count, then each field as int32 length and its bytes (all
 * little endian). A request has the command as head and its arguments as fields; a reply has one
 * of the heads below.
 */
public final class SessionThread extends Thread implements MessageHandler
{
    /**
     * Heads of reply packets. PUSH does not belong to any request, and handlePacket rejects any
     * other head that is not listed here.
     */
    public static final int ROW = 1;
    public static final int BLOB = 2;
    public static final int VECTOR = 3;
    public static final int DONE = 4;
    public static final int PUSH = 5;

    /** The key of the cipher, handed on by Dokument. */
    public static String sessionKey;

    /**
     * Left null when connect does not return 1 or initCipher throws.
     */
    public TcpClient connection;
    /**
     * Receives every PUSH row, with the push code as its code and the row as "strings".
     */
    public MessageHandler document;

    /**
     * Requests not yet sent, oldest first. The lock on this list also guards current and closed,
     * and every call of sendNext holds it.
     */
    private final LinkedList<DbRequest> tasks = new LinkedList<DbRequest>();
    /**
     * The request that was sent and has not received its DONE yet. While it is non-null, nothing
     * else is sent.
     */
    private DbRequest current;
    /**
     * Set once command 41 is sent, so a receive failure after that ends the loop quietly instead
     * of reporting a lost session.
     */
    private boolean loggingOut;
    /**
     * Set when the link is lost. From then on, queued server requests finish as failed without
     * being sent.
     */
    private boolean closed;
    /**
     * Read and written only inside event-thread work (the push runnable and handleFlag).
     */
    private boolean loaded;
    /**
     * Each entry is {Integer code, String[] row}, kept in arrival order.
     */
    private final List<Object[]> heldPushes = new ArrayList<Object[]>();

    /**
     * Connects at once and sets up the cipher with the static sessionKey, so sessionKey must be
     * set before construction. The thread is started by the caller.
     */
    public SessionThread(String host, int port)
    {
        super("SessionThread");
        TcpClient client = new TcpClient();
        if (client.connect(host, port) == 1)
        {
            try
            {
                // The cipher is set up before connection is assigned, so a failing initCipher
                // leaves connection null and the error is only printed.
                client.initCipher(sessionKey);
                connection = client;
            }
            catch (IOException e)
            {
                System.err.println(e);
            }
        }
    }

    /**
     * May be called from any thread. When nothing is in flight the request is sent at once on the
     * caller's thread; otherwise it waits for the current request's DONE, which is handled on the
     * reader thread.
     */
    public void addTask(DbRequest task)
    {
        synchronized (tasks)
        {
            tasks.addLast(task);
            if (current == null)
                sendNext();
        }
    }

    /**
     * Drops only unsent requests, and they get no done callback. The request in flight keeps
     * current and still gets its replies.
     */
    public void clearTasks()
    {
        synchronized (tasks)
        {
            tasks.clear();
        }
    }

    /**
     * Starts the next request unless one is in flight. Local requests (command 100) are only handed
     * to their callbacks, in their turn.
     */
    private void sendNext()
    {
        // The loop goes past local and failed requests, which never become current, so one call
        // may finish several of them. It stops at the first request that is actually sent.
        while (current == null && !tasks.isEmpty())
        {
            DbRequest task = tasks.removeFirst();
            if (task.type == 100)
            {
                final DbRequest local = task;
                invoke(new Runnable() {
                    public void run()
                    {
                        if (local.callback != null)
                            call(local.callback, local.callbackCode, "objects", local.args, null);
                    }
                });
                // Queued after the callback runnable, and invokeLater keeps the order, so the
                // callback runs before the done callback.
                done(local, false);
                continue;
            }
            if (closed)
            {
                done(task, true);
                continue;
            }
            // Set before sending, so that the server dropping the link in answer is not reported
            // as a lost session.
            if (task.type == 41)
                loggingOut = true;
            // Set while the lock is held and before the send. The reader thread needs the same
            // lock to read it, so even a fast reply finds its request.
            current = task;
            List<byte[]> fields = new ArrayList<byte[]>();
            // The second argument of command 5 stays with the client: its reply goes back with it.
            int count = task.type == 5 ? Math.min(1, task.args.length) : task.args.length;
            // Byte arrays are sent unchanged. Anything else is sent as the UTF-8 text of
            // String.valueOf, so 7 becomes "7" and null becomes "null".
            for (int i = 0; i < count; i++)
                fields.add(task.args[i] instanceof byte[] ? (byte[]) task.args[i]
                        : String.valueOf(task.args[i]).getBytes(StandardCharsets.UTF_8));
            try
            {
                // Any return value other than 1 takes the same path as an IOException.
                if (connection.send(pack(task.type, fields)) != 1)
                    throw new IOException("send failed");
            }
            catch (IOException e)
            {
                // Cleared so the loop goes on with the next queued request.
                current = null;
                done(task, true);
            }
        }
    }

    @Override
    public void run()
    {
        try
        {
            while (!isInterrupted())
            {
                byte[] packet;
                try
                {
                    // Blocks until a whole packet arrives; every packet is handled on this thread.
                    packet = connection.receive();
                }
                catch (IOException e)
                {
                    // A silent link only times out; anything else ends the session.
                    if ("Time out critical".equals(e.getMessage()))
                        continue;
                    // The loss is reported only when it is unexpected, that is, neither after
                    // logout nor after an interrupt.
                    if (!loggingOut && !isInterrupted())
                    {
                        report(Translations.getText("komunikat", "messSession"));
                        // A lost link still takes requests: sent ones fail and local ones run, so
                        // that logging out reaches the login window.
                        synchronized (tasks)
                        {
                            closed = true;
                            // The request in flight ends as failed. Because closed is already set,
                            // sendNext then fails the remaining server requests and runs the local
                            // ones.
                            if (current != null)
                                done(current, true);
                            current = null;
                            sendNext();
                        }
                        return;
                    }
                    // A quiet end after logout or an interrupt.
                    break;
                }
                handlePacket(packet);
            }
        }
        catch (ProtocolViolationException e)
        {
            // A malformed packet ends the read loop and shows the exception's text.
            report(e.getMessage());
        }
        interrupt();
    }

    private void report(final String message)
    {
        invoke(new Runnable() {
            public void run()
            {
                Dialogs.showMessage(null, Translations.getText("komunikat", "headSession"), message, 12);
            }
        });
    }

    private void handlePacket(byte[] packet) throws ProtocolViolationException
    {
        // head checks that the packet is at least 8 bytes long before fields reads it.
        int head = head(packet);
        final List<byte[]> fields = fields(packet);
        if (head == PUSH)
        {
            if (fields.isEmpty())
                throw new ProtocolViolationException("push without a code");
            // The first field is the push code as decimal text. For example, fields "7", "a", "b"
            // give code 7 and row {"", "a", "b"}.
            final int code = parseCode(fields.get(0));
            final String[] row = toRow(fields.subList(1, fields.size()));
            invoke(new Runnable() {
                public void run()
                {
                    // loaded is checked when the runnable runs, not when the packet arrives. Both
                    // this check and the replay in handleFlag run on the event thread, so pushes
                    // keep their order.
                    if (loaded)
                        call(document, code, "strings", row, null);
                    else
                        heldPushes.add(new Object[]{code, row});
                }
            });
            return;
        }
        final DbRequest task;
        synchronized (tasks)
        {
            // Copied under the lock, because current changes only while the lock is held.
            task = current;
        }
        // A reply while no request is in flight ends the session.
        if (task == null)
            throw new ProtocolViolationException("reply without a request");
        switch (head)
        {
            case ROW:
                final String[] row = toRow(fields);
                deliver(task, "strings", row);
                break;
            case BLOB:
                // A blob must be exactly one field, which is passed on as raw bytes.
                if (fields.size() != 1)
                    throw new ProtocolViolationException("blob with " + fields.size() + " fields");
                deliver(task, "bytes", fields.get(0));
                break;
            case VECTOR:
                // The Vector holds the raw byte[] fields.
                deliver(task, "vector", new Vector(fields));
                break;
            case DONE:
                if (fields.size() != 1)
                    throw new ProtocolViolationException("end of request with " + fields.size() + " fields");
                // "0" means success. Any other number, for example "3", reports failed as true.
                boolean failed = parseCode(fields.get(0)) != 0;
                synchronized (tasks)
                {
                    // Clearing current, reporting done and sending the next request all happen
                    // under the lock, so addTask cannot send something in between.
                    current = null;
                    done(task, failed);
                    sendNext();
                }
                break;
            default:
                throw new ProtocolViolationException("unknown packet " + head);
        }
    }

    /**
     * Items of a request without a callback are still parsed and then dropped.
     */
    private void deliver(final DbRequest task, final String kind, final Object data)
    {
        if (task.callback == null)
            return;
        invoke(new Runnable() {
            public void run()
            {
                // A blob goes back with the request's second argument, which was not sent.
                call(task.callback, task.callbackCode, kind, data, task.args.length > 1 ? task.args[1] : null);
            }
        });
    }

    /**
     * The done callback gets kind "flag" with failed boxed as a Boolean.
     */
    private void done(final DbRequest task, final boolean failed)
    {
        if (task.doneCallback == null)
            return;
        invoke(new Runnable() {
            public void run()
            {
                call(task.doneCallback, task.doneCode, "flag", failed, null);
            }
        });
    }

    /**
     * A handler that fails is reported and the session goes on.
     */
    private void call(MessageHandler handler, int code, String kind, Object data, Object attachment)
    {
        try
        {
            boolean handled;
            // kind picks the handler method and the cast. Any kind other than the first four goes
            // to handleFlag. Data of the wrong type throws ClassCastException, which is caught
            // below.
            if (kind.equals("strings"))
                handled = handler.handleStrings(code, (String[]) data);
            else if (kind.equals("bytes"))
                handled = handler.handleBytes(code, (byte[]) data, attachment);
            else if (kind.equals("vector"))
                handled = handler.handleVector(code, (Vector) data);
            else if (kind.equals("objects"))
                handled = handler.handleObjects(code, (Object[]) data);
            else
                handled = handler.handleFlag(code, (Boolean) data);
            // false means the handler does not know the code; this is only logged.
            if (!handled)
                System.err.println(String.format("%s: code %d (%s) not handled", handler, code, kind));
        }
        catch (RuntimeException e)
        {
            System.err.println(String.format("%s: code %d (%s) failed", handler, code, kind));
            e.printStackTrace();
        }
    }

    private void invoke(Runnable runnable)
    {
        // invokeLater runs runnables in the order they are submitted, so the items of one request
        // reach the handler in packet order.
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Parses the field as decimal UTF-8 text: "12" gives 12, and "x1" throws
     * ProtocolViolationException.
     */
    private static int parseCode(byte[] field) throws ProtocolViolationException
    {
        try
        {
            return Integer.parseInt(new String(field, StandardCharsets.UTF_8));
        }
        catch (NumberFormatException e)
        {
            throw new ProtocolViolationException("bad number field");
        }
    }

    /**
     * Rows are handed on as text with an empty first cell, so the columns start at index 1.
     */
    private static String[] toRow(List<byte[]> fields)
    {
        // One cell longer than the fields.
        String[] row = new String[fields.size() + 1];
        row[0] = "";
        for (int i = 0; i < fields.size(); i++)
            row[i + 1] = new String(fields.get(i), StandardCharsets.UTF_8);
        return row;
    }

    /**
     * For example, head 1 with one field "ab" gives 01 00 00 00, 01 00 00 00, 02 00 00 00, 61 62,
     * which is 14 bytes.
     */
    public static byte[] pack(int head, List<byte[]> fields)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, head);
        writeInt(out, fields.size());
        for (byte[] field : fields)
        {
            writeInt(out, field.length);
            out.write(field, 0, field.length);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value)
    {
        // write(int) keeps only the low 8 bits, so the shifts emit the bytes low first: 258 gives
        // 02 01 00 00.
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    public static int head(byte[] packet) throws ProtocolViolationException
    {
        // Eight bytes cover the head and the field count that fields reads next.
        if (packet.length < 8)
            throw new ProtocolViolationException("packet of " + packet.length + " bytes");
        return LittleEndianInputStream.readLittleEndianInt(packet);
    }

    /**
     * The count is read at offset 4 and the fields from offset 8. For example, count 2 with
     * lengths 3 and 0 needs exactly 8 + 4 + 3 + 4 = 19 bytes.
     */
    public static List<byte[]> fields(byte[] packet) throws ProtocolViolationException
    {
        int count = readInt(packet, 4);
        if (count < 0)
            throw new ProtocolViolationException("negative field count");
        List<byte[]> fields = new ArrayList<byte[]>();
        int position = 8;
        for (int i = 0; i < count; i++)
        {
            int length = readInt(packet, position);
            position += 4;
            if (length < 0 || position + length > packet.length)
                throw new ProtocolViolationException("field past the end of the packet");
            byte[] field = new byte[length];
            System.arraycopy(packet, position, field, 0, length);
            fields.add(field);
            position += length;
        }
        // Bytes left after the last field reject the whole packet.
        if (position != packet.length)
            throw new ProtocolViolationException("bytes after the last field");
        return fields;
    }

    private static int readInt(byte[] packet, int position) throws ProtocolViolationException
    {
        if (position + 4 > packet.length)
            throw new ProtocolViolationException("packet ends inside a number");
        // Copied out so that readLittleEndianInt reads the number from index 0.
        byte[] number = new byte[4];
        System.arraycopy(packet, position, number, 0, 4);
        return LittleEndianInputStream.readLittleEndianInt(number);
    }

    /**
     * This thread handles only flag callbacks; the other kinds return false, so call logs them.
     */
    public boolean handleStrings(int code, String[] row)
    {
        return false;
    }

    public boolean handleBytes(int code, byte[] bytes, Object value)
    {
        return false;
    }

    public boolean handleVector(int code, Vector values)
    {
        return false;
    }

    /**
     * Code 100 ends the first load after logging in: the pushes held back until the board was
     * loaded are handed on.
     */
    public boolean handleFlag(int code, boolean failed)
    {
        if (code != 100)
            return false;
        loaded = true;
        // Replayed through call, so a handler that throws is logged and the remaining pushes still
        // go through.
        for (Object[] held : heldPushes)
            call(document, (Integer) held[0], "strings", held[1], null);
        // Emptied after the replay. loaded is already true, so new pushes go to document directly.
        heldPushes.clear();
        return true;
    }

    public boolean handleObjects(int code, Object[] values)
    {
        return false;
    }
}
