package stub;

import STAM.Dokument;

import unnamed.AesCipher;
import unnamed.SessionThread;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the station server: the program's wire protocol (see SessionThread) over a SQLite
 * database created from sql/schema.sql. It runs the SQL it is sent, keeps identifiers, zones and
 * subscribers in order, creates and serves events and pushes the changes to every client. The
 * receiver cards, video devices and LED boards behind a real server are plain stand-ins that answer
 * from the database. It reports no licence and turns on no module switch.
 * Arguments: port (default 2000) and database file (default target/station.db).
 */
public final class StationServer {

	static final int ROW = SessionThread.ROW, BLOB = SessionThread.BLOB, VECTOR = SessionThread.VECTOR,
			DONE = SessionThread.DONE, PUSH = SessionThread.PUSH;
	static final String OK = "SQLITE3_OK", ERROR = "SQLITE3_ERROR";
	private static final int PENDING = 0x11, SERVED = 18;

	private final Connection db;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final ScheduledExecutorService generator = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> autoEvents;
	private volatile ServerSocket listener;
	private volatile boolean stopped;
	private int nextOperator;
	private final Map<String, Integer> cardStates = new ConcurrentHashMap<String, Integer>();

	public StationServer(String databaseFile) throws Exception {
		boolean fresh = !new java.io.File(databaseFile).exists();
		db = DriverManager.getConnection("jdbc:sqlite:" + databaseFile);
		if (fresh) {
			InputStream in = StationServer.class.getClassLoader().getResourceAsStream("sql/schema.sql");
			String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			for (String statement : splitSql(schema))
				try (Statement st = db.createStatement()) {
					st.execute(statement);
				}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2000;
		new java.io.File("target").mkdirs();
		StationServer server = new StationServer(args.length > 1 ? args[1] : "target/station.db");
		server.listen(port);
		System.out.println("Serwer stacji na porcie " + server.getPort());
		server.serve();
		System.out.println("Serwer zamknięty; port w ustawieniach: " + server.query("SELECT value FROM config WHERE name='port'").get(0)[0]);
		System.exit(0);
	}

	/** Binds to the port on this machine; 0 picks a free one. */
	public void listen(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	/** Accepts clients until the listener is closed for good. */
	public void serve() {
		while (!stopped) {
			try {
				Client client = new Client(listener.accept());
				clients.add(client);
				client.start();
			} catch (IOException e) {
				// the listener is being moved to another port, or closed
				try {
					Thread.sleep(50);
				} catch (InterruptedException x) {
					return;
				}
			}
		}
	}

	public void close() throws IOException {
		stopped = true;
		listener.close();
		for (Client client : clients)
			client.socket.close();
		generator.shutdownNow();
	}

	// ---------------------------------------------------------------- SQL

	/** Splits a script at the semicolons that stand outside quotes. */
	static List<String> splitSql(String script) {
		List<String> statements = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (String line : script.split("\n")) {
			if (!quoted && line.trim().startsWith("--"))
				continue;
			for (char c : (line + "\n").toCharArray()) {
				if (c == '\'')
					quoted = !quoted;
				if (c == ';' && !quoted) {
					if (current.toString().trim().length() > 0)
						statements.add(current.toString().trim());
					current.setLength(0);
				} else
					current.append(c);
			}
		}
		if (current.toString().trim().length() > 0)
			statements.add(current.toString().trim());
		return statements;
	}

	/** Binds the values to the statement's parameters; values beyond them are not the statement's. */
	private static PreparedStatement bind(PreparedStatement st, Object... params) throws SQLException {
		int count = st.getParameterMetaData().getParameterCount();
		for (int i = 0; i < Math.min(count, params.length); i++)
			st.setObject(i + 1, params[i]);
		return st;
	}

	synchronized List<String[]> query(String sql, Object... params) throws SQLException {
		List<String[]> rows = new ArrayList<String[]>();
		try (PreparedStatement st = bind(db.prepareStatement(sql), params)) {
			try (ResultSet rs = st.executeQuery()) {
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[columns];
					for (int i = 0; i < columns; i++)
						row[i] = rs.getString(i + 1) == null ? "" : rs.getString(i + 1);
					rows.add(row);
				}
			}
		}
		return rows;
	}

	synchronized int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement st = bind(db.prepareStatement(sql), params)) {
			return st.executeUpdate();
		}
	}

	/** Runs every statement of the script in turn, stopping at the first error. */
	synchronized void execute(String script) throws SQLException {
		for (String statement : splitSql(script))
			try (Statement st = db.createStatement()) {
				st.execute(statement);
			}
	}

	synchronized long lastRowId() throws SQLException {
		return Long.parseLong(query("SELECT last_insert_rowid();").get(0)[0]);
	}

	/** The error in the words the client compares, those of the older SQLite. */
	static String errorText(SQLException e) {
		Matcher m = Pattern.compile("UNIQUE constraint failed: ([^)]*)").matcher(String.valueOf(e.getMessage()));
		if (!m.find())
			return String.valueOf(e.getMessage());
		List<String> columns = new ArrayList<String>();
		for (String column : m.group(1).split(",\\s*"))
			columns.add(column.substring(column.indexOf('.') + 1));
		return columns.size() == 1 ? "column " + columns.get(0) + " is not unique"
				: "columns " + String.join(", ", columns) + " are not unique";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- events

	/** The operator who gets the next event to serve: the logged-in clients take turns. */
	private synchronized String nextOperator() {
		List<String> operators = new ArrayList<String>();
		for (Client client : clients)
			if (client.events && client.user != null)
				operators.add(client.user);
		return operators.isEmpty() ? "" : operators.get(nextOperator++ % operators.size());
	}

	/** Stores a received event and pushes it to the clients. Alarms, failures and zone errors wait to be served. */
	synchronized void createEvent(int line, int ident, int kind, String text, int source, String q, String xyz, String ss, String ccc,
			String code, int cccType) throws SQLException {
		List<String[]> station = query("SELECT abonent_id FROM Stacje WHERE ident=?", ident);
		boolean serve = kind == 1 || kind == 4 || kind >= 10 && kind <= 13;
		String time = now();
		update("INSERT INTO Zdarzenie VALUES(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '', '', ?)", line, time, ident,
				station.isEmpty() ? 0 : Integer.parseInt(station.get(0)[0]), kind, text, serve ? PENDING : SERVED, time,
				serve ? nextOperator() : "", source, q, xyz, ss, ccc, code, cccType, time);
		pushEvent(lastRowId());
	}

	private void pushEvent(long id) throws SQLException {
		for (String[] row : query("SELECT * FROM Zdarzenie WHERE id=?", id))
			pushAll(3, row);
	}

	/** Marks a pending event served with a reaction of the given type; a served event stays as it is. */
	void serveEvent(long id, int reaction, String user) throws SQLException {
		if (update("UPDATE Zdarzenie SET obsl=? WHERE id=? AND obsl!=?", SERVED, id, SERVED) == 0)
			return;
		update("INSERT INTO Reakcje VALUES(?, ?, ?, ?, '', '', 0)", id, now(), user == null ? "" : user, reaction);
		pushEvent(id);
	}

	/**
	 * An event from the generator's host line: card address, "d1" (a code of the identifier's
	 * definitions after "27") or "d2" (Contact ID: Q, XYZ, SS, CCC), "00110011" and the identifier.
	 */
	void generate(String host) throws SQLException {
		int line = Integer.parseInt(host.substring(0, 2), 16);
		int ident = Integer.parseInt(host.substring(12, 16), 16);
		// the video devices report through line 200
		if (!query("SELECT VAV_id FROM VAV_index WHERE ident=?", ident).isEmpty())
			line = 200;
		if (host.startsWith("d1", 2)) {
			String code = host.substring(18);
			List<String[]> def = query("SELECT typ, SS, nazwa FROM Def WHERE ident=? AND kod=?", ident, code);
			if (def.isEmpty())
				createEvent(line, ident, 8, "Nieznany kod " + code, 0, "", "", "00", "", code, 0);
			else
				createEvent(line, ident, Integer.parseInt(def.get(0)[0]), def.get(0)[2], 0, "", "", def.get(0)[1], "", code, 0);
			return;
		}
		String q = host.substring(16, 17), xyz = host.substring(17, 20), ss = host.substring(20, 22), ccc = host.substring(22, 25);
		boolean restore = q.equals("3");
		int kind;
		switch (xyz.charAt(0)) {
		case '1': kind = restore ? 5 : 1; break;
		case '3': kind = restore ? 5 : 4; break;
		case '4': kind = restore ? 2 : 3; break;
		case '6': kind = 6; break;
		default: kind = 8;
		}
		List<String[]> def = query("SELECT nazwa FROM Def WHERE ident=? AND CCC=? AND typ=1", ident, ccc);
		String text = def.isEmpty() ? "Contact ID " + xyz : def.get(0)[0];
		createEvent(line, ident, kind, text, 1, q, xyz, ss, ccc, xyz, 1);
	}

	/** Every interval seconds an event of a random definition; 0 stops it. */
	synchronized void generateEvery(int interval) {
		if (autoEvents != null)
			autoEvents.cancel(false);
		autoEvents = null;
		if (interval > 0)
			autoEvents = generator.scheduleAtFixedRate(() -> {
				synchronized (this) {
				try {
					for (String[] def : query("SELECT d.ident, d.kod FROM Def d INNER JOIN Stacje s ON (d.ident=s.ident) WHERE s.typ=0 ORDER BY RANDOM() LIMIT 1"))
						generate(String.format("00d100110011%04X27%s", Integer.parseInt(def[0]), def[1]));
				} catch (SQLException e) {
					System.err.println(e);
				}
				}
			}, interval, interval, TimeUnit.SECONDS);
	}

	// ---------------------------------------------------------------- pushes

	void pushAll(int code, String... row) {
		for (Client client : clients)
			client.push(code, row);
	}

	private static final String[] IDENT_TABLES = { "Def", "tableZone", "tableTime", "tableTimeEx", "tableTest", "Tel",
			"usercodecid", "Ethm", "VAV_index", "manipulatorAccess", "action" };

	// ---------------------------------------------------------------- a client

	final class Client extends Thread {
		final Socket socket;
		private final OutputStream out;
		private final AesCipher cipher;
		String user;
		boolean events;
		private boolean closing;
		private int videoCursor = -1;

		Client(Socket socket) throws IOException {
			super("client " + socket.getPort());
			this.socket = socket;
			this.out = socket.getOutputStream();
			cipher = new AesCipher(256);
			cipher.setSessionKey(Dokument.SESSION_KEY.getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (!socket.isClosed()) {
					byte[] size = new byte[4];
					in.readFully(size);
					byte[] packet = new byte[(size[0] & 255) | (size[1] & 255) << 8 | (size[2] & 255) << 16 | (size[3] & 255) << 24];
					in.readFully(packet);
					cipher.decryptCbc(packet, 0, packet.length);
					List<String> args = new ArrayList<String>();
					List<byte[]> fields = SessionThread.fields(packet);
					for (byte[] field : fields)
						args.add(new String(field, StandardCharsets.UTF_8));
					boolean failed;
					synchronized (StationServer.this) {
						try {
							failed = handle(SessionThread.head(packet), args, fields);
						} catch (SQLException | RuntimeException e) {
							System.err.println(e);
							failed = true;
						}
					}
					send(DONE, failed ? "1" : "0");
					if (closing)
						socket.close();
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				clients.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		synchronized void send(int head, List<byte[]> fields) {
			byte[] payload = SessionThread.pack(head, fields);
			try {
				cipher.encryptCbc(payload, 0, payload.length);
				int n = payload.length;
				out.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
				out.write(payload);
				out.flush();
			} catch (IOException e) {
				// a closed client is dropped by its reader
			}
		}

		void send(int head, String... values) {
			List<byte[]> fields = new ArrayList<byte[]>();
			for (String value : values)
				fields.add(value.getBytes(StandardCharsets.UTF_8));
			send(head, fields);
		}

		void push(int code, String... row) {
			String[] values = new String[row.length + 1];
			values[0] = Integer.toString(code);
			System.arraycopy(row, 0, values, 1, row.length);
			send(PUSH, values);
		}

		private void sendRows(List<String[]> rows) {
			for (String[] row : rows)
				send(ROW, row);
		}

		/** Runs one request; true when it failed. */
		private boolean handle(int command, List<String> a, List<byte[]> fields) throws Exception {
			switch (command) {
			case 1: {
				List<String[]> rows = query(a.get(0), a.subList(1, a.size()).toArray());
				if (a.get(0).toLowerCase().contains("from pracownik where imie=") && rows.size() == 1)
					user = rows.get(0)[0];
				sendRows(rows);
				return false;
			}
			case 2: case 3: case 4: case 21:
				return modify(a);
			case 5: {
				try (PreparedStatement st = bind(db.prepareStatement(a.get(0))); ResultSet rs = st.executeQuery()) {
					if (!rs.next())
						return true;
					send(BLOB, Arrays.asList(rs.getBytes(1)));
				}
				return false;
			}
			case 6:
				update(a.get(0), fields.get(1));
				return false;
			case 9:
				return subscriber(a);
			case 10:
				return ident(a);
			case 11:
				return zone(a);
			case 12:
				return false;
			case 13:
				events = true;
				update("UPDATE Zdarzenie SET operator=? WHERE obsl!=? AND operator=''", user == null ? "" : user, SERVED);
				sendRows(query("SELECT * FROM Zdarzenie WHERE obsl!=? ORDER BY id", SERVED));
				return false;
			case 22:
				return device(a);
			case 41:
				closing = true;
				return false;
			case 50:
				video(a.get(0));
				return false;
			case 55:
				// no licence, no module switch
				send(ROW, "", "", "0", "0", "false", "false");
				return false;
			case 80:
				update("INSERT INTO Historia VALUES(?, ?, 0, ?, ?)", now(), user == null ? "" : user, "TEST " + a.get(1),
						a.size() > 2 ? a.get(2) : "");
				return false;
			case 190:
				return serve(Integer.parseInt(a.get(0)), Long.parseLong(a.get(1)));
			default:
				return true;
			}
		}

		/** Modifying SQL; the status row answers it, or the rows of the "def" special form. */
		private boolean modify(List<String> a) throws SQLException {
			try {
				if (a.size() > 1 && !a.get(1).equals("def"))
					update(a.get(0), a.subList(1, a.size()).toArray());
				else
					execute(a.get(0));
			} catch (SQLException e) {
				send(ROW, ERROR, errorText(e));
				return true;
			}
			// there is no receiver to tell: time rows marked deleted (state 3) go at once
			if (a.get(0).toUpperCase().contains("TABLETIME")) {
				update("DELETE FROM tableTime WHERE state=3");
				update("DELETE FROM tableTimeEx WHERE state=3");
			}
			if (a.size() > 2 && a.get(1).equals("def")) {
				sendRows(query(String.format(a.get(2), lastRowId())));
				return false;
			}
			if (a.get(0).toUpperCase().startsWith("INSERT INTO NOTATKA"))
				for (String[] note : query("SELECT * FROM Notatka WHERE notatka_id=?", lastRowId()))
					pushAll(8, note);
			send(ROW, OK);
			return false;
		}

		/** Command 9: {"INSERT", sql} or {"UPDATE", id, sql}; the stored row goes back and to every client. */
		private boolean subscriber(List<String> a) throws SQLException {
			long id;
			try {
				execute(a.get(a.size() - 1));
				id = a.get(0).equals("INSERT") ? lastRowId() : Long.parseLong(a.get(1));
			} catch (SQLException e) {
				send(ROW, ERROR, errorText(e));
				return true;
			}
			List<String[]> rows = query("SELECT * FROM Abonent WHERE abonent_id=?", id);
			sendRows(rows);
			for (String[] row : rows)
				pushAll(5, row);
			return false;
		}

		/** Command 10: identifiers, pushed to every client as codes 2, 7 and 6. */
		private boolean ident(List<String> a) throws SQLException {
			if (a.get(0).equals("INSERT")) {
				int id = Integer.parseInt(a.get(1));
				if (!query("SELECT ident FROM Stacje WHERE ident=?", id).isEmpty()) {
					send(ROW, "1");
					return false;
				}
				update("INSERT INTO Stacje VALUES(?, ?, ?, 0)", id, Integer.parseInt(a.get(3)), Integer.parseInt(a.get(2)));
				send(ROW, "0");
				for (String[] row : query("SELECT Stacje.*, Abonent.number, Abonent.Imie, Abonent.prior, Abonent.easyobsl FROM Stacje INNER JOIN Abonent ON (Stacje.abonent_id=Abonent.abonent_id) WHERE Stacje.ident=?", id))
					pushAll(2, row);
			} else if (a.get(0).equals("UPDATE")) {
				int newId = Integer.parseInt(a.get(1)), oldId = Integer.parseInt(a.get(4)), kind = Integer.parseInt(a.get(2));
				List<String[]> old = query("SELECT typ FROM Stacje WHERE ident=?", oldId);
				int oldKind = old.isEmpty() ? kind : Integer.parseInt(old.get(0)[0]);
				update("UPDATE Stacje SET ident=?, typ=?, confirm=? WHERE ident=?", newId, kind,
						Integer.parseInt(a.get(3)), oldId);
				if (newId != oldId)
					for (String table : IDENT_TABLES)
						update("UPDATE " + table + " SET ident=? WHERE ident=?", newId, oldId);
				// a kind change drops what hangs on the identifier, and gives a kind other than the
				// reservation (2) the default zone, as the client shows it
				if (kind != oldKind && oldKind != 2)
					dropDependents(newId);
				if (kind != oldKind && kind != 2 && query("SELECT SS FROM tableZone WHERE ident=? AND SS='00'", newId).isEmpty())
					update("INSERT INTO tableZone(ident, SS, opis, tryb, typDnia) VALUES(?, '00', 'Domyślne', 4, 16)", newId);
				pushAll(7, a.get(4), a.get(1), a.get(2), a.get(3));
			} else if (a.get(0).equals("DELETE")) {
				int id = Integer.parseInt(a.get(1));
				dropDependents(id);
				update("DELETE FROM Stacje WHERE ident=?", id);
				pushAll(6, a.get(1));
			} else
				return true;
			return false;
		}

		private void dropDependents(int id) throws SQLException {
			update("DELETE FROM SMS WHERE GSM_tel_nr IN (SELECT GSM_tel_nr FROM Tel WHERE ident=?)", id);
			update("DELETE FROM VAV_def WHERE VAV_id IN (SELECT VAV_id FROM VAV_index WHERE ident=?)", id);
			for (String table : IDENT_TABLES)
				update("DELETE FROM " + table + " WHERE ident=?", id);
		}

		/** Command 11: the zones of an identifier, with their schedules and actions. */
		private boolean zone(List<String> a) throws SQLException {
			String[] dependents = { "tableTime", "tableTimeEx", "action" };
			switch (a.get(0)) {
			case "INSERT":
				update("INSERT INTO tableZone(ident, SS, opis, tryb) VALUES(?, ?, ?, ?)", Integer.parseInt(a.get(1)), a.get(2), a.get(3),
						Integer.parseInt(a.get(4)));
				return false;
			case "UPDATE": {
				int newIdent = Integer.parseInt(a.get(1)), oldIdent = Integer.parseInt(a.get(2));
				update("UPDATE tableZone SET ident=?, SS=?, opis=?, tryb=? WHERE ident=? AND SS=?", newIdent, a.get(4), a.get(5),
						Integer.parseInt(a.get(6)), oldIdent, a.get(3));
				for (String table : dependents)
					update("UPDATE " + table + " SET ident=?, SS=? WHERE ident=? AND SS=?", newIdent, a.get(4), oldIdent, a.get(3));
				return false;
			}
			case "DELETE": {
				int ident = Integer.parseInt(a.get(1));
				boolean all = a.get(2).equals("-1");
				for (String table : new String[] { "tableZone", "tableTime", "tableTimeEx", "action" })
					update("DELETE FROM " + table + " WHERE ident=? AND (? OR SS=?)", ident, all, a.get(2));
				return false;
			}
			case "COPY":
				// the zones of the source identifier replace the target's, with the rows that hang on them
				zone(Arrays.asList("DELETE", a.get(1), "-1"));
				update("INSERT INTO tableZone SELECT ?, SS, opis, tryb, typDnia, stan, extra FROM tableZone WHERE ident=?",
						Integer.parseInt(a.get(1)), Integer.parseInt(a.get(2)));
				return false;
			default:
				return true;
			}
		}

		/** Command 22: receiver cards, the TCP port, the generator, the LED boards and closing. */
		private boolean device(List<String> a) throws Exception {
			switch (a.get(0)) {
			case "CARD":
				if (a.get(3).equals("STATEEX")) {
					List<String[]> config = query("SELECT value FROM config WHERE name='SMETH' AND kind=?", Integer.parseInt(a.get(1)));
					String ip = "0.0.0.0";
					if (!config.isEmpty()) {
						String hex = config.get(0)[0];
						ip = String.format("%d.%d.%d.%d", Integer.parseInt(hex.substring(0, 2), 16), Integer.parseInt(hex.substring(2, 4), 16),
								Integer.parseInt(hex.substring(4, 6), 16), Integer.parseInt(hex.substring(6, 8), 16));
					}
					send(ROW, ip, "", "Karta " + a.get(1));
				} else
					// every card's state (0 at start), or one card's after "ODB" (a line card answers: 16,
					// connected) or "BRK" (it breaks the connection: 0), as address, state and port
					for (String[] card : query("SELECT value, kind, serial FROM config WHERE name='card' AND (?='-1' OR value=?)", a.get(1), a.get(1))) {
						int kind = Integer.parseInt(card[1]);
						if ((kind == 1 || kind == 2) && !a.get(3).equals("STATE"))
							cardStates.put(card[0], a.get(3).equals("ODB") ? 16 : 0);
						send(ROW, card[0], String.valueOf(cardStates.getOrDefault(card[0], 0)), card[2]);
					}
				return false;
			case "PORT":
				String answer = "OK";
				int port = Integer.parseInt(a.get(2));
				// a port that clients cannot be listened for on, outside 1-65535 or taken, is refused
				if (port < 1 || port > 65535)
					answer = "BUSY";
				else if (port != getPort())
					try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
					} catch (IOException e) {
						answer = "BUSY";
					}
				send(ROW, answer);
				return false;
			case "CLOSEDOWN":
				// every client is asked to close, then the server ends: it is started again on the port of its settings
				pushAll(10, "CLOSE");
				new Thread(() -> {
					try {
						Thread.sleep(500);
						close();
					} catch (Exception e) {
					}
				}).start();
				return false;
			case "GENERATOR":
				generateEvery(Integer.parseInt(a.get(1)));
				if (a.get(2).length() > 0)
					generate(a.get(2));
				return false;
			case "SYNOPTIC":
				return false;
			case "CLOSE":
				closing = true;
				return false;
			default:
				return true;
			}
		}

		/** Command 190: {code, event id}; id -1 cancels every pending event of the kinds the code names. */
		private boolean serve(int code, long id) throws SQLException {
			int reaction;
			String kinds;
			switch (code) {
			case 4: reaction = 4; kinds = ""; break;
			case 8: reaction = 1; kinds = ""; break;
			case 16: case 256: reaction = 6; kinds = "1"; break;
			case 1: case 128: reaction = 7; kinds = "4"; break;
			case 512: reaction = 7; kinds = "10, 11, 12, 13"; break;
			default: return true;
			}
			if (id != -1)
				serveEvent(id, reaction, user);
			else
				for (String[] row : query("SELECT id FROM Zdarzenie WHERE obsl!=? AND kind IN (" + kinds + ")", SERVED))
					serveEvent(Long.parseLong(row[0]), reaction, user);
			return false;
		}

		/**
		 * Command 50, "CHECK" + VAV id + camera mask + record flag: the next stored frame of the
		 * device for the chosen cameras, or a status word.
		 */
		private void video(String check) throws SQLException {
			String vavId = check.substring(5, check.length() - 2);
			int mask = Integer.parseInt(check.substring(check.length() - 2, check.length() - 1), 16);
			if (query("SELECT VAV_id FROM VAV_index WHERE VAV_id=?", vavId).isEmpty()) {
				send(VECTOR, "FAILED");
				return;
			}
			if (mask == 0) {
				videoCursor = -1;
				send(VECTOR, "END");
				return;
			}
			try (PreparedStatement st = db.prepareStatement(
					"SELECT connect, index_jpg, camera, date, type, jpg, rowid FROM VAV_jpg WHERE vav_id=? AND rowid>? AND ((1 << camera) & ?)!=0 ORDER BY rowid LIMIT 1")) {
				st.setString(1, vavId);
				st.setInt(2, videoCursor);
				st.setInt(3, mask);
				try (ResultSet rs = st.executeQuery()) {
					if (!rs.next()) {
						send(VECTOR, query("SELECT 1 FROM VAV_jpg WHERE vav_id=? LIMIT 1", vavId).isEmpty() ? "EMPTY" : "END");
						return;
					}
					videoCursor = rs.getInt(7);
					// in the order VideoPreviewPanel builds its CapturedFile: camera, type, time, index
					send(VECTOR, Arrays.asList(rs.getString(1).getBytes(StandardCharsets.UTF_8), le(rs.getInt(3)), le(rs.getInt(5)),
							rs.getString(4).getBytes(StandardCharsets.UTF_8), le(rs.getInt(2)), rs.getBytes(6)));
				}
			}
		}
	}

	static byte[] le(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}
}
