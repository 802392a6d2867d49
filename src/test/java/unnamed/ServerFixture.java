package unnamed;

import STAM.Dokument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import stub.StationServer;

/**
 * The station-server stand-in on a free port of this machine with a fresh database, and requests
 * sent to it through the program's SessionThread.
 */
public final class ServerFixture implements AutoCloseable
{
    public final StationServer server;
    public final int port;
    private final List<SessionThread> sessions = new ArrayList<SessionThread>();

    public ServerFixture() throws Exception
    {
        // The temporary file only provides a unique path. It is deleted so the server creates the
        // database itself, and deleteOnExit removes what the server leaves there.
        File db = File.createTempFile("station", ".db");
        db.delete();
        db.deleteOnExit();
        server = new StationServer(db.getPath());
        // Port 0 lets the system choose a free port. The real one is read back below.
        server.listen(0);
        port = server.getPort();
        Thread thread = new Thread(server::serve, "stand-in");
        // As a daemon, a serving thread never keeps the test JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        // Built only for its effect. The object is not kept.
        new Translations("src/lang/data.dat", false);
        // Sessions opened here use the same key as the program's own document, so both sides of
        // the link agree.
        SessionThread.sessionKey = Dokument.SESSION_KEY;
    }

    public ServerEntry entry()
    {
        ServerEntry entry = new ServerEntry();
        entry.address = "localhost";
        entry.port = port;
        return entry;
    }

    /** A session of its own; pushes go to the given handler. */
    public SessionThread session(MessageHandler pushes)
    {
        SessionThread session = new SessionThread("localhost", port);
        session.document = pushes;
        session.handleFlag(100, false);
        session.start();
        sessions.add(session);
        return session;
    }

    /** Sends one request and waits for its end: the rows or vector elements it got, and the flag. */
    public static Reply call(SessionThread session, int type, Object... args) throws InterruptedException
    {
        Reply reply = new Reply();
        DbRequest request = new DbRequest();
        request.type = type;
        request.args = args;
        // Rows come back through the reply under code 1 and the end flag under code 2. Only the
        // flag releases the latch.
        request.setCallback(reply, 1);
        request.setDoneCallback(reply, 2);
        session.addTask(request);
        // A request that never ends fails after 10 seconds instead of hanging the test.
        if (!reply.done.await(10, TimeUnit.SECONDS))
            throw new AssertionError("no answer to command " + type);
        return reply;
    }

    /** A new subscriber, as SubscriberFrame saves one; its id. */
    public static int subscriber(SessionThread session, String name) throws Exception
    {
        Reply reply = call(session, 9, "INSERT", String.format("INSERT INTO Abonent VALUES (NULL, (SELECT number FROM abonent ORDER BY number DESC LIMIT 1)+1, 'false', '2026-01-01 00:00:00', 'true', '%s', 'Polna 1', '', 5, '', 0, 0, '');", name));
        // Reply rows start with an empty element, so the first value sits at index 1.
        return Integer.parseInt(reply.rows.get(0)[1]);
    }

    /** The components of the given type inside the container, in order. */
    public static <T> List<T> all(java.awt.Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (java.awt.Component component : container.getComponents())
        {
            if (type.isInstance(component))
                found.add(type.cast(component));
            // Containers are searched recursively. A matching container comes before its own
            // children.
            if (component instanceof java.awt.Container)
                found.addAll(all((java.awt.Container) component, type));
        }
        return found;
    }

    /** The shown window of the given type, or null. */
    public static <T extends java.awt.Window> T window(Class<T> type)
    {
        for (java.awt.Window window : java.awt.Window.getWindows())
            if (type.isInstance(window) && window.isShowing())
                return type.cast(window);
        return null;
    }

    /** The shown message (an option pane's dialog) of the given title, or null. */
    public static javax.swing.JDialog dialog(String title)
    {
        for (java.awt.Window window : java.awt.Window.getWindows())
            if (window instanceof javax.swing.JDialog && window.isShowing() && title.equals(((javax.swing.JDialog) window).getTitle())
                    && !all((javax.swing.JDialog) window, javax.swing.JOptionPane.class).isEmpty())
                return (javax.swing.JDialog) window;
        return null;
    }

    /** Closes the message of the given header key, which must come up. */
    public static void closeMessage(String header) throws Exception
    {
        String title = Translations.getText("komunikat", header);
        await(() -> dialog(title) != null);
        // Disposed on the event thread, like every other Swing call here.
        SwingUtilities.invokeAndWait(() -> dialog(title).dispose());
    }

    public static javax.swing.AbstractButton button(java.awt.Container container, String text)
    {
        for (javax.swing.AbstractButton button : all(container, javax.swing.AbstractButton.class))
            if (text.equals(button.getText()))
                return button;
        throw new AssertionError("no button " + text);
    }

    /**
     * Polls up to 200 times, 50 ms apart, about 10 seconds. The condition is evaluated on the
     * event thread, so Swing state is read where it is written.
     */
    public static void await(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            final boolean[] met = new boolean[1];
            // A one-element array, because the lambda cannot assign a local variable.
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (met[0])
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }

    /** The program started and logged in to the stand-in as the given operator. */
    public Dokument login(String user, String password) throws Exception
    {
        final Dokument[] document = new Dokument[1];
        // The document is built, logged in and connected on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            document[0] = new Dokument();
            document[0].login(user, password);
            document[0].connect(entry());
        });
        // Login is over only when the panel is visible, the user's access is not 0 and the startup
        // options have arrived.
        await(() -> document[0].controlPanel.isVisible() && document[0].currentUser.access != 0 && document[0].startupOptions != null);
        // Added so that close interrupts the program's own connection as well.
        sessions.add(document[0].connection);
        return document[0];
    }

    @Override
    public void close() throws Exception
    {
        // the program's sessions end first, so that no "lost connection" message stays open
        for (SessionThread session : sessions)
            session.interrupt();
        server.close();
    }

    public static final class Reply implements MessageHandler
    {
        public final List<String[]> rows = new ArrayList<String[]>();
        public Vector vector;
        public byte[] bytes;
        public Object attachment;
        public boolean failed;
        /**
         * A latch of one: only the first end flag is waited for. Later flags only overwrite
         * failed.
         */
        final CountDownLatch done = new CountDownLatch(1);

        public boolean handleStrings(int code, String[] row)
        {
            rows.add(row);
            return true;
        }

        public boolean handleBytes(int code, byte[] data, Object value)
        {
            bytes = data;
            attachment = value;
            return true;
        }

        public boolean handleVector(int code, Vector values)
        {
            vector = values;
            return true;
        }

        public boolean handleFlag(int code, boolean failed)
        {
            this.failed = failed;
            done.countDown();
            return true;
        }

        /**
         * Objects are ignored; the tests only read rows, vectors and bytes.
         */
        public boolean handleObjects(int code, Object[] values)
        {
            return true;
        }
    }
}
