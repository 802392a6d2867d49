/*
 * Lists the stations whose manipulator the current user may open for one subscriber, and opens a
 * FrameManipulator window for the chosen one. The constructor builds the frame and calls init,
 * which queues one query. Each result row arrives through handleStrings as a list entry, and the
 * done callback arrives through handleFlag and calls showOrConnect. That either opens the only
 * entry straight away or shows the window with the first entry selected. Every opened frame is
 * kept in openManipulators, so destroy can close them all before disposing this window.
 */
package unnamed;

import Manipulator.manipulator.FrameManipulator;

import STAM.Dokument;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class ManipulatorListDialog extends BaseFrame implements MessageHandler {

	private Dokument document;
	private TableRecord parentPanel;
	public NoteList openManipulators;
	public TableCellPanel selectionSink;
	private DefaultListModel manipulatorModel;
	private JPanel buttonPanel;
	private JButton closeButton;
	private JButton connectButton;
	private JList manipulatorList;
	private JScrollPane listScroll;

	public ManipulatorListDialog(Dokument document, TableRecord subscriber) {
		super("Lista dostępnych zdalnych manipulatorów", "Manipulator/icony/frameManipulator.png");
		this.document = document;
		this.openManipulators = new NoteList();
		this.parentPanel = subscriber;
		this.initComponents();
		this.setSize(470, 400);
		this.setLocationByPlatform(true);
		this.manipulatorModel = new DefaultListModel();
		this.manipulatorList.setModel(this.manipulatorModel);
		this.manipulatorList.setSelectionForeground(java.awt.Color.BLACK);
		this.init();
	}

	/**
	 * Always takes index 0 and removes that frame after destroying it, so the loop ends once the
	 * list is empty; without the remove call the loop would never end.
	 */
	public final void destroy() {
		while (this.openManipulators.size() > 0) {
			FrameManipulator frame = (FrameManipulator) this.openManipulators.get(0);
			frame.destroy();
			this.openManipulators.remove(frame);
		}

		this.dispose();
	}

	/**
	 * Clears the model first so that a repeated call does not stack a second copy of the rows. The
	 * query joins manipulatorAccess, Pracownik, ethm, stacje and config for the current user's
	 * name, with single quotes doubled, and for the subscriber id. Rows use callback id 1 and
	 * completion uses id 100.
	 */
	public final void init() {
		manipulatorModel.clear();
		String format = "SELECT m.ident, e.identETHM, e.ip, c.value FROM manipulatorAccess m INNER JOIN Pracownik p INNER JOIN ethm e INNER JOIN stacje s INNER JOIN config c ON(m.name= p.imie AND m.ident= e.ident AND s.ident=e.ident AND c.kind=e.card_address) WHERE p.imie='%s' AND s.abonent_id='%d'  AND c.name='SMETH';";
		DbRequest request = new DbRequest();
		request.type = 1;
		request.setCallback(this, 1);
		request.setDoneCallback(this, 100);
		request.args = new Object[] { String.format(format, String.valueOf(document.currentUser.name).replace("'", "''"), parentPanel.id) };
		document.sendTask(request, this);
	}

	/**
	 * Runs once the query is done. With exactly one row, the window is not shown and a frame opens
	 * for that row; with none or several, the window appears, with the first row preselected when
	 * there is one.
	 */
	private void showOrConnect() {
		
		if (this.manipulatorModel.size() > 0) {
			this.manipulatorList.setSelectedIndex(0);
		}

		// a single available manipulator is opened directly without showing the list
		if (this.manipulatorModel.size() == 1) {
			ManipulatorEntry manipulator = (ManipulatorEntry) this.manipulatorModel.get(0);
			FrameManipulator frame = new FrameManipulator(manipulator.address, manipulator.ip,
					manipulator.port, manipulator.key, this.document.currentUser.name);
			this.openManipulators.add(frame);
			return;
		}
		setVisible(true);

	}

	private void initComponents()

	{
		this.listScroll = new JScrollPane();
		this.manipulatorList = new JList();
		this.buttonPanel = new JPanel();
		this.connectButton = new JButton();
		this.closeButton = new JButton();

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Clears selectionSink's reference when the user closes the window. This class never
		// assigns selectionSink, so it must be set before the window is closed.
		addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent evt) {
				ManipulatorListDialog.onWindowClosing(ManipulatorListDialog.this, evt);
			}
		});

		this.manipulatorList.setBackground(new java.awt.Color(212, 208, 200));
		this.manipulatorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.manipulatorList.setSelectionBackground(new java.awt.Color(204, 255, 204));
		this.listScroll.setViewportView(this.manipulatorList);

		this.getContentPane().add(this.listScroll, "Center");

		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		this.buttonPanel.setMinimumSize(new java.awt.Dimension(10, 100));
		this.buttonPanel.setPreferredSize(new java.awt.Dimension(100, 50));
		this.connectButton.setText("Połącz");
		this.connectButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				ManipulatorListDialog.onConnectClick(ManipulatorListDialog.this, evt);
			}
		});
		this.buttonPanel.add(this.connectButton);

		this.closeButton.setText("Zamknij");
		this.closeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				ManipulatorListDialog.onCloseClick(ManipulatorListDialog.this, evt);
			}
		});
		this.buttonPanel.add(this.closeButton);

		this.getContentPane().add(this.buttonPanel, "South");

		this.pack();
	}

	private void clearOwnerSelection() {
		this.selectionSink.manipulatorWindow = null;
	}

	public static void onWindowClosing(ManipulatorListDialog dialog, WindowEvent event) {
		dialog.clearOwnerSelection();
	}

	public static void onConnectClick(ManipulatorListDialog dialog, ActionEvent event) {
		dialog.connectSelected();
	}

	/**
	 * Opens a further frame for the selected row on each click, even for a row that is already
	 * open; does nothing without a selection.
	 */
	private void connectSelected()

	{
		ManipulatorEntry manipulator = (ManipulatorEntry) this.manipulatorList.getSelectedValue();
		if (manipulator == null) {
			return;
		}
		FrameManipulator frame = new FrameManipulator(manipulator.address, manipulator.ip, manipulator.port, manipulator.key,
				this.document.currentUser.name);
		this.openManipulators.add(frame);
	}

	public static void onCloseClick(ManipulatorListDialog dialog, ActionEvent event) {
		dialog.closeWindow();
	}

	private void closeWindow()

	{
		this.dispose();
	}

	/**
	 * Columns are shifted by one against the SELECT: ss[1] is the station ident, ss[2] the
	 * identETHM value, ss[3] the IP and ss[4] the config value. A non-numeric ident throws
	 * NumberFormatException out of the callback.
	 */
	private void addManipulator(String[] ss) {
		int ident = Integer.parseInt(ss[1]);
		String ethmId = ss[2];
		String ip = ss[3];
		String config = ss[4];
		
		this.manipulatorModel.addElement(new ManipulatorEntry(ident, ethmId, ip, config));

	}

	/**
	 * Only the row callback id 1 is handled here; the completion id 100 comes through handleFlag
	 * instead.
	 */
	public final boolean handleStrings(int requestId, String[] strings) {
		boolean handled = true;
		switch (requestId) {
		case 1:
			this.addManipulator(strings);
			break;
		default:
			handled = false;
		}
		return handled;
	}

	public final boolean handleBytes(int requestId, byte[] data, Object value) {
		return false;
	}

	public final boolean handleVector(int requestId, Vector vector) {
		return false;
	}

	public final boolean handleFlag(int requestId, boolean flag) {
		boolean handled = true;
		switch (requestId) {
		case 100:
			this.showOrConnect();
			break;
		default:
			handled = false;
		}
		return handled;
	}

	public final boolean handleObjects(int requestId, Object[] objects) {
		return false;
	}

	/**
	 * One list row. The port and key are derived from the config value by EthmConfigDialog, and
	 * address is the 8-byte id passed to FrameManipulator.
	 */
	private static final class ManipulatorEntry {
		private int ident;
		public String ip;
		public int port;
		public String key;
		public byte[] address;

		ManipulatorEntry(int ident, String ethmId, String ip, String config) {
			this.ident = ident;
			this.ip = ip;
			this.port = EthmConfigDialog.portFromHex(config);
			this.key = EthmConfigDialog.keyFromHex(config);
			// two bytes of the station id followed by six bytes of the module id
			byte[] array = new byte[8];
			// Example: ident 4660 (0x1234) gives 0x12 then 0x34, and any higher bits are dropped.
			// ethmId must encode to at least six bytes in the default charset, or arraycopy throws
			// IndexOutOfBoundsException.
			array[0] = (byte) (ident >> 8);
			array[1] = (byte) (ident & 255);
			System.arraycopy(ethmId.getBytes(), 0, array, 2, 6);
			this.address = array;
		}

		/**
		 * Shows the ident in hex, so 4660 appears as 1234, above rows for the IP and port.
		 */
		public final String toString() {
			return String.format(
					"<HTML><TABLE CELLSPACING='9' CELLPADDING='1'><CAPTION><FONT SIZE='+1'><B>Identyfikator: </B>%X</FONT></CAPTION><TR>  <TD width=200 align=left><B>IP: </B>  </TD>  <TD width=150 align=right>%s</TD></TR><TR>  <TD width=200 align=left><B>Port:</B></TD>  <TD width=150 align=right>%d</TD></TR></TABLE>",
					ident, ip, port);
		}
	}
}
