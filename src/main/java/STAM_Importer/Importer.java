package STAM_Importer;

import STAM.Dokument;

import unnamed.ConfigFile;
import unnamed.DbRequest;
import unnamed.DefinitionRecord;
import unnamed.FileTextUtil;
import unnamed.MessageHandler;
import unnamed.ServerEntry;
import unnamed.SessionThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Import wzorca definicji (plik .WZ1 lub .WZ2, jak w zakładce definicji) do jednego identyfikatora
 * na serwerze stacji: {@code -imp <plik> <identyfikator szesnastkowo>}. Serwer to pierwszy z pliku
 * config.xml; zaakceptowane wiersze idą jednym zapytaniem (polecenie 2).
 */
public final class Importer implements MessageHandler {

	private int count;

	public static void main(String[] args) {
		try {
			Importer importer = new Importer();
			// args[1] is the file and args[2] the identifier in hex, for example "1A" gives 26.
			// Missing or bad arguments end in the catch below with exit code 1.
			String batch = importer.readPattern(args[1], Integer.parseInt(args[2], 16));
			ServerEntry server = (ServerEntry) new ConfigFile("config.xml").getServers().get(0);
			SessionThread.sessionKey = Dokument.SESSION_KEY;
			SessionThread session = new SessionThread(server.address, server.port);
			// A null connection means the server could not be reached, so nothing is sent.
			if (session.connection == null) {
				System.err.println("Brak połączenia z " + server.address + ":" + server.port);
				System.exit(1);
			}
			// Replies must reach this importer, so the handler is set before the session starts.
			session.document = importer;
			session.start();
			DbRequest request = new DbRequest();
			request.type = 2;
			request.args = new Object[] { batch };
			// Completion arrives in handleFlag under code 100, and the process ends there.
			request.setDoneCallback(importer, 100);
			session.addTask(request);
		} catch (Exception e) {
			System.err.println("Import: " + e);
			System.exit(1);
		}
	}

	/**
	 * The insert statements of the file's definition lines; comments (;) and malformed lines are
	 * skipped and "####", the start of the next identifier's lines, ends the import.
	 */
	public String readPattern(String path, int ident) throws IOException {
		byte[] block = Files.readAllBytes(Paths.get(path));
		// A .WZ1 file is read in the platform charset and passed through FileTextUtil. Any other
		// name, .WZ2 included, is read as "Unicode", that is UTF-16 following its byte-order mark.
		String content = path.endsWith(".WZ1") ? FileTextUtil.decode(new String(block)) : new String(block, "Unicode");
		BufferedReader reader = new BufferedReader(new StringReader(content));
		StringBuilder buffer = new StringBuilder();
		String line;
		// Only an exact "####" line stops the import. Everything after it is ignored.
		while ((line = reader.readLine()) != null && !line.equals("####")) {
			if (line.startsWith(";") || line.length() == 0)
				continue;
			try {
				// Fields are split on ':'. Too few fields or a bad number skips the line without
				// counting it.
				DefinitionRecord def = new DefinitionRecord(new StringTokenizer(line, ":"));
				// Every line goes to the identifier given on the command line.
				def.ident = ident;
				buffer.append(def.toInsertSql());
				count++;
			} catch (NoSuchElementException | NumberFormatException e) {
			}
		}
		return buffer.toString();
	}

	public boolean handleFlag(int code, boolean failed) {
		// count is the number of accepted lines, not the number the server stored.
		System.out.println(failed ? "Import nieudany" : "Zaimportowano definicji: " + count);
		// Exit code 1 reports a failed import, and 0 a successful one.
		System.exit(failed ? 1 : 0);
		return true;
	}

	public boolean handleStrings(int code, String[] strings) {
		return false;
	}

	public boolean handleBytes(int code, byte[] data, Object value) {
		return false;
	}

	public boolean handleVector(int code, Vector vector) {
		return false;
	}

	public boolean handleObjects(int code, Object[] objects) {
		return false;
	}
}
