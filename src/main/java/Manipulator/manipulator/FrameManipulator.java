/*
 * Shows a remote keypad window and runs one socket session with the module on a thread of its own.
 * The constructor builds the display, the six lamps and the sixteen key buttons, starts the clock,
 * blinker and beeper, shows the window and then starts the reader thread on session. session sends
 * the handshake, checks the one-byte answer and then reads fixed 61-byte state frames until the
 * stream fails; showState splits each frame into display text, lamp patterns and a beep pattern.
 * Key buttons write single bytes through the shared output stream, which stays null until the
 * connection is made, and destroy interrupts the helper threads and closes the socket.
 */
package Manipulator.manipulator;

import unnamed.BeepPlayer;
import unnamed.ClockThread;
import unnamed.ConnectionStrings;
import unnamed.StatusBlinker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Zdalny manipulator modułu ETHM: wyświetlacz (2 x 16 znaków), klawisze, sześć lampek stanu, zegar
 * i sygnał dźwiękowy.<br>
 * Połączenie bezpośrednio z modułem (ip:port): wysyłany jest nagłówek headerA, 8 bajtów adresu i
 * 12 znaków klucza; moduł odpowiada bajtem 0 (połączono), 1 (zły klucz) lub 2 (zajęty). Dalej każde
 * naciśnięcie klawisza to jeden bajt, a moduł odsyła stan: nagłówek headerB, 32 znaki wyświetlacza
 * (ISO-8859-2), 6 bajtów wzorców lampek i 3 bajty wzorca dźwięku.
 */
public final class FrameManipulator extends JFrame {

	/**
	 * A 20-byte header, 32 display characters, 6 lamp bytes and 3 beep bytes make 61; showState
	 * reads its parts at offsets 20, 52 and 58.
	 */
	public static final int STATE_SIZE = 61;
	/**
	 * A single-byte charset, so the 32 display bytes decode to exactly 32 characters, which
	 * showState splits into two lines of 16; the key is encoded with it too.
	 */
	private static final Charset DISPLAY_CHARSET = Charset.forName("ISO-8859-2");
	/**
	 * The first character of each label is the byte sent when the button is pressed; the labels
	 * fill the 4 x 4 grid row by row.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#", "<", ">", "^", "v" };
	/**
	 * In the order of the six lamp bytes of a state frame; lampMap keys each lamp label by its
	 * index here.
	 */
	private static final String[] LAMPS = { "alarm", "failure", "armed", "ready", "power", "link" };

	private final JLabel[] displayLines = { new JLabel(), new JLabel() };
	private final JLabel clockLabel = new JLabel();
	private final JLabel statusLabel = new JLabel();
	/**
	 * Integer lamp index to its label, handed to the StatusBlinker.
	 */
	private final HashMap lampMap = new HashMap();
	private StatusBlinker blinker;
	private ClockThread clock;
	private BeepPlayer beeper;
	/**
	 * The reader thread sets socket and output, and the event thread reads them in pressKey and
	 * destroy.
	 */
	private Thread reader;
	private Socket socket;
	private OutputStream output;

	public FrameManipulator(byte[] address, String ip, int port, String key, String user) {
		super("Manipulator - " + user);
		// Closing goes through destroy, so the threads are interrupted and the socket closed
		// rather than the window only hidden.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				destroy();
			}
		});
		initComponents();
		statusLabel.setText(ConnectionStrings.connectAttemptMessage + " " + ip + ":" + port);
		showDisplay(ConnectionStrings.connectingText, ConnectionStrings.connectionText);
		blinker = new StatusBlinker(lampMap);
		clock = new ClockThread(clockLabel);
		clock.start();
		beeper = new BeepPlayer();
		pack();
		setLocationByPlatform(true);
		setVisible(true);
		// The connect timeout and the blocking reads run here, off the event thread, so the window
		// stays responsive.
		reader = new Thread(() -> session(address, ip, port, key), "manipulator " + ip);
		reader.start();
	}

	private void initComponents() {
		JPanel display = new JPanel(new GridLayout(2, 1));
		display.setBackground(new Color(150, 200, 120));
		display.setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
		for (JLabel line : displayLines) {
			line.setFont(new Font(Font.MONOSPACED, Font.BOLD, 18));
			display.add(line);
		}
		JPanel lamps = new JPanel(new GridLayout(1, 6));
		for (int i = 0; i < LAMPS.length; i++) {
			JLabel lamp = new JLabel("●", JLabel.CENTER);
			lamp.setName(LAMPS[i]);
			lamp.setFont(lamp.getFont().deriveFont(20f));
			lamp.setForeground(Color.GRAY);
			lampMap.put(i, lamp);
			lamps.add(lamp);
		}
		JPanel keys = new JPanel(new GridLayout(4, 4, 4, 4));
		for (final String key : KEYS) {
			JButton button = new JButton(key);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pressKey(key.charAt(0));
				}
			});
			keys.add(button);
		}
		JPanel top = new JPanel(new BorderLayout());
		top.add(display, BorderLayout.CENTER);
		top.add(lamps, BorderLayout.SOUTH);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(clockLabel, BorderLayout.EAST);
		bottom.add(statusLabel, BorderLayout.WEST);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(keys, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
	}

	private void session(byte[] address, String ip, int port, String key) {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 5000);
			output = socket.getOutputStream();
			// Padded with zero bytes or cut to exactly 12; e.g. the key "1234" gives its 4 bytes
			// followed by 8 zeros.
			byte[] keyBytes = Arrays.copyOf(key.getBytes(DISPLAY_CHARSET), 12);
			output.write(ConnectionStrings.headerA);
			output.write(address);
			output.write(keyBytes);
			output.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// read returns -1 at end of stream, so a closed connection, like any answer other than
			// 0 or 1, is shown as busy.
			int answer = in.read();
			if (answer == 1) {
				showDisplay(ConnectionStrings.invalidMessage, ConnectionStrings.keyMessage);
				socket.close();
				return;
			}
			if (answer != 0) {
				showDisplay(ConnectionStrings.busyMessage, "");
				socket.close();
				return;
			}
			byte[] state = new byte[STATE_SIZE];
			while (true) {
				in.readFully(state);
				// The first 20 bytes must equal headerB; a mismatch throws and ends the session as
				// an error.
				if (!Arrays.equals(Arrays.copyOf(state, 20), ConnectionStrings.headerB))
					throw new IOException("bad header");
				showState(state);
			}
		} catch (IOException e) {
			// An exception caused by destroy closing the socket is not shown; only failures on a
			// still-open socket are.
			if (socket != null && !socket.isClosed())
				showDisplay(ConnectionStrings.errorText, ConnectionStrings.connectedMessage);
		}
	}

	private void showState(byte[] state) {
		// Bytes 20 to 51 of the frame.
		char[] source = new String(state, 20, 32, DISPLAY_CHARSET).toCharArray();
		char[] text = new char[source.length];
		ConnectionStrings.substitute(source, 0, text);
		// Bytes 52 to 57, masked to 0..255 so that 0xFF gives 255 rather than -1.
		for (int i = 0; i < 6; i++)
			blinker.alarmStates[i] = state[52 + i] & 255;
		// Bytes 58 to 60 combine high byte first; e.g. 0x01, 0x02, 0x03 give 0x010203, that is
		// 66051.
		beeper.setPattern((state[58] & 255) << 16 | (state[59] & 255) << 8 | state[60] & 255);
		showDisplay(new String(text, 0, 16), new String(text, 16, 16));
	}

	private void showDisplay(final String line1, final String line2) {
		// Called from the reader thread as well, so the labels are changed on the event dispatch
		// thread.
		SwingUtilities.invokeLater(() -> {
			displayLines[0].setText(line1);
			displayLines[1].setText(line2.isEmpty() ? " " : line2);
		});
	}

	/**
	 * OutputStream.write sends only the low 8 bits of the char, and every key label is ASCII;
	 * presses made before the connection, while output is null, are dropped.
	 */
	private void pressKey(char key) {
		try {
			if (output != null)
				output.write(key);
		} catch (IOException e) {
			showDisplay(ConnectionStrings.errorText, ConnectionStrings.connectedMessage);
		}
	}

	/**
	 * Closing the socket makes the reader's blocking read throw, which ends session; a failing
	 * close is ignored so dispose still runs.
	 */
	public void destroy() {
		blinker.interrupt();
		clock.interrupt();
		beeper.interrupt();
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
		dispose();
	}
}
