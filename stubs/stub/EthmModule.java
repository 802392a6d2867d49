package stub;

import unnamed.ConnectionStrings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Plain stand-in for an ETHM module, the device the remote manipulator (FrameManipulator) connects
 * to. It takes one session at a time (a second one is answered "busy"), checks the key, and answers
 * each key press with its display, lamps and beep: digits make a code, '#' confirms it (the user
 * code arms or disarms), '*' clears it.
 * Arguments: port (default 7000), key (default klucz1234567), user code (default 1234).
 */
public final class EthmModule extends Thread {

	private static final Charset DISPLAY = Charset.forName("ISO-8859-2");
	private final ServerSocket listener;
	private final String key;
	private final String userCode;
	private volatile Socket session;
	private boolean armed;
	private String line1 = "Rozbrojony";
	private String line2 = "";
	private String code = "";

	public EthmModule(int port, String key, String userCode) throws IOException {
		super("ETHM module");
		listener = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		this.key = key;
		this.userCode = userCode;
	}

	public static void main(String[] args) throws IOException {
		EthmModule module = new EthmModule(args.length > 0 ? Integer.parseInt(args[0]) : 7000,
				args.length > 1 ? args[1] : "klucz1234567", args.length > 2 ? args[2] : "1234");
		System.out.println("Moduł ETHM na porcie " + module.getPort());
		module.run();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	@Override
	public void run() {
		while (!listener.isClosed()) {
			try {
				final Socket socket = listener.accept();
				new Thread(() -> talk(socket)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	public void close() throws IOException {
		listener.close();
	}

	private void talk(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] header = new byte[20], address = new byte[8], given = new byte[12];
			in.readFully(header);
			in.readFully(address);
			in.readFully(given);
			if (!Arrays.equals(header, ConnectionStrings.headerA) || !Arrays.equals(given, Arrays.copyOf(key.getBytes(DISPLAY), 12))) {
				out.write(1);
				return;
			}
			synchronized (this) {
				if (session != null) {
					out.write(2);
					return;
				}
				session = s;
			}
			try {
				out.write(0);
				out.write(state(0));
				int pressed;
				while ((pressed = in.read()) != -1)
					out.write(state(press((char) pressed)));
			} finally {
				session = null;
			}
		} catch (IOException e) {
			// the manipulator went away
		}
	}

	private synchronized int press(char pressed) {
		if (Character.isDigit(pressed) && code.length() < 8) {
			code += pressed;
			line2 = "Kod: " + "********".substring(0, code.length());
		} else if (pressed == '*') {
			code = "";
			line2 = "";
		} else if (pressed == '#') {
			if (code.equals(userCode)) {
				armed = !armed;
				line1 = armed ? "Czuwanie" : "Rozbrojony";
				line2 = "";
			} else
				line2 = "Zły kod";
			code = "";
		}
		return 0xc00000;
	}

	/** headerB, 32 display characters, 6 lamp patterns and a 24-bit beep pattern. */
	private synchronized byte[] state(int beep) {
		byte[] state = new byte[61];
		System.arraycopy(ConnectionStrings.headerB, 0, state, 0, 20);
		byte[] text = String.format("%-16.16s%-16.16s", line1, line2).getBytes(DISPLAY);
		System.arraycopy(text, 0, state, 20, 32);
		byte[] lamps = { 0, 0, (byte) (armed ? 0xff : 0), (byte) (armed ? 0 : 0xff), (byte) 0xff, (byte) 0x0f };
		System.arraycopy(lamps, 0, state, 52, 6);
		state[58] = (byte) (beep >> 16);
		state[59] = (byte) (beep >> 8);
		state[60] = (byte) beep;
		return state;
	}
}
