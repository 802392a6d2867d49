/*
 * Edits the manipulatorAccess rows that tie employee names to one station, shown as two lists:
 * names available to add on the left and names assigned to the current station on the right.
 * refresh queues two database queries whose rows both come back through handleStrings into
 * addEntry, building the shared entries list; setStation then splits that list into the two list
 * models. The >> and << buttons move the selected name between the lists, update entries to match
 * and queue an INSERT or DELETE, so the lists, entries and the table change together.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import javax.swing.ListSelectionModel;

public final class AccessPanel extends JPanel implements MessageHandler {

	private JScrollPane availableScroll;
	private JScrollPane assignedScroll;
	private JList availableList;
	private JPanel buttonPanel;
	private JButton addButton;
	private JButton removeButton;
	private JList assignedList;
	private Dokument document;
	private EthmRecord station;
	private DefaultListModel availableModel;
	private DefaultListModel assignedModel;
	public NoteList entries = new NoteList();

	public AccessPanel(Dokument document, EthmRecord station) {
		this.document = document;
		this.station = station;

		this.initComponents();

		this.availableModel = new DefaultListModel();
		this.availableList.setModel(this.availableModel);
		this.availableList.setSelectionForeground(java.awt.Color.BLACK);

		this.assignedModel = new DefaultListModel();
		this.assignedList.setModel(this.assignedModel);
		this.assignedList.setSelectionForeground(java.awt.Color.BLACK);
	}

	/**
	 * Neither query clears entries first. The first query returns every employee name; the second
	 * returns each name already paired with a station of the subscriber given by panel.id. Both
	 * use callback id 1, so both land in addEntry, and the lists show the results only after
	 * setStation is called.
	 */
	public final void refresh(TableRecord panel) {
		DbRequest request;
		String query;

		request = new DbRequest();
		request.type = 1;
		request.setCallback(this, 1);
		request.args = new Object[] { "SELECT imie FROM pracownik ORDER BY imie;" };
		this.document.sendTask(request, this);
		request = new DbRequest();
		request.type = 1;
		request.setCallback(this, 1);

		query = String.format("SELECT p.imie, m.ident FROM pracownik p LEFT JOIN manipulatorAccess m INNER JOIN stacje s ON (p.imie= m.name AND s.ident=m.ident) WHERE s.abonent_id=%d;", panel.id);
		request.args = new Object[] { query };
		this.document.sendTask(request, this);
	}

	/**
	 * row[1] is the name and row[2] the station id. A row with no third element, a null one or
	 * text that is not a number gets station 0, so rows from the names-only query in refresh come
	 * out unassigned.
	 */
	private void addEntry(String[] row) {
		Object existing;
		int stationId;
		try {
			stationId = Integer.parseInt(row[2]);
		} catch (NullPointerException e) {
			stationId = 0;
		} catch (NumberFormatException e) {
			stationId = 0;
		} catch (ArrayIndexOutOfBoundsException e) {
			stationId = 0;
		}

		// The leading 3 picks name-and-station matching in AccessEntry.matches, so the same pair
		// arriving twice replaces the stored entry instead of adding a duplicate.
		this.entries.filterValues = new Object[] { 3, row[1], stationId };
		if ((existing = this.entries.findFirstMatch()) == null) {
			this.entries.add(new AccessEntry(this, row[1], stationId));
		} else {
			this.entries.set(new AccessEntry(this, row[1], stationId), existing);
		}
	}

	/**
	 * Does nothing without a selection. The insert is queued without a callback, so the lists
	 * change at once whether or not the database write succeeds; single quotes in the name are
	 * doubled to keep the SQL literal intact.
	 */
	private void assignSelected() {
		AccessEntry ae = (AccessEntry) this.availableList.getSelectedValue();
		DbRequest request;
		String query;
		if (ae == null) {
			return;
		}
		this.availableModel.removeElement(ae);
		// The unassigned entry stays for the other stations; the assignment is an entry of its
		// own, so a later setStation shows it on the assigned side.
		ae = new AccessEntry(this, ae.name, this.station.ident);
		this.entries.add(ae);
		this.assignedModel.addElement(ae);

		request = new DbRequest();
		request.type = 2;

		// Example: station 12 and name a'b give INSERT INTO manipulatorAccess VALUES('12',
		// 'a''b').
		query = String.format("INSERT INTO manipulatorAccess VALUES('%d', '%s')", this.station.ident, String.valueOf(ae.name).replace("'", "''"));

		request.args = new Object[] { query };
		this.document.sendTask(request, this);
	}

	/**
	 * Reverses assignSelected. It does nothing without a selection, and the DELETE is queued only
	 * after both lists and entries are updated.
	 */
	private void unassignSelected() {
		DbRequest request;
		String query;
		AccessEntry ae = (AccessEntry) this.assignedList.getSelectedValue();
		if (ae == null) {
			return;
		}
		this.assignedModel.removeElement(ae);
		// The assignment's entry goes; the name's unassigned entry comes back to the list.
		this.entries.remove(ae);
		this.availableModel.addElement(this.entries.findFirstWith(new Object[] { 3, ae.name, 0 }));

		request = new DbRequest();
		request.type = 4;

		query = String.format("DELETE FROM manipulatorAccess WHERE ident='%d' AND name='%s';", this.station.ident, String.valueOf(ae.name).replace("'", "''"));
		request.args = new Object[] { query };
		this.document.sendTask(request, this);
	}

	/**
	 * Queues removal of every manipulatorAccess row for the current station, which must not be
	 * null; entries and both lists are left unchanged.
	 */
	public final void clear() {
		String query;
		DbRequest request = new DbRequest();
		request.type = 4;

		query = String.format("DELETE FROM manipulatorAccess WHERE ident='%d';", this.station.ident);
		request.args = new Object[] { query};
		this.document.sendTask(request, this);
	}

	/**
	 * A null station empties both lists and disables both buttons. Otherwise each station-0 entry
	 * goes to the left list and each entry for this station goes to the right, after same-name
	 * entries already on the left are removed. Example: entries [A/0, A/5, B/0] with station 5
	 * give left [B] and right [A]. The inner loop sees only left-list entries added earlier in
	 * this pass, so an unassigned entry that comes after its assigned twin stays on the left.
	 */
	public final void setStation(EthmRecord station) {
		byte enabled = 0;
		this.station = station;
		this.availableModel.clear();
		this.assignedModel.clear();
		if (station != null) {
			enabled = 1;

			for (int i = 0; i < this.entries.size(); ++i) {
				AccessEntry mae = (AccessEntry) this.entries.get(i);
				AccessEntry listEntry;
				if (mae.stationId == 0) {
					this.availableModel.addElement(mae);
				} else if (mae.stationId == station.ident) {
					// an entry assigned to this station replaces its unassigned twin
					for (int j = 0; j < this.availableModel.size(); ++j) {
						listEntry = (AccessEntry) this.availableModel.get(j);
						if (mae.name.equals(listEntry.name)) {
							this.availableModel.remove(j);
						}
					}
					this.assignedModel.addElement(mae);
				}
			}
		}
		this.addButton.setEnabled(enabled != 0);
		this.removeButton.setEnabled(enabled != 0);
	}

	private void initComponents()

	{
		this.availableScroll = new JScrollPane();
		this.availableList = new JList();
		this.buttonPanel = new JPanel();
		this.addButton = new JButton();
		this.removeButton = new JButton();
		this.assignedScroll = new JScrollPane();
		this.assignedList = new JList();

		// Absolute layout with fixed pixel bounds: the left list at x 0, the buttons at x 200 and
		// the right list at x 270, each 200 pixels high. A height of -1 on the buttons means their
		// preferred height.
		this.setLayout(new AbsoluteLayout());

		this.availableList.setBackground(new Color(212, 208, 200));
		this.availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.availableList.setSelectionBackground(new Color(204, 255, 204));
		this.availableScroll.setViewportView(this.availableList);

		this.add(this.availableScroll, new AbsoluteConstraints(0, 0, 180, 200));

		this.buttonPanel.setLayout(new AbsoluteLayout());

		this.addButton.setText(">>");
		this.addButton.setMargin(new Insets(2, 2, 2, 2));
		this.addButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				AccessPanel.onAddClick(AccessPanel.this, evt);
			}
		});
		this.buttonPanel.add(this.addButton, new AbsoluteConstraints(10, 70, 40, -1));

		this.removeButton.setText("<<");
		this.removeButton.setMargin(new Insets(2, 2, 2, 2));
		this.removeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				AccessPanel.onRemoveClick(AccessPanel.this, evt);
			}
		});
		this.buttonPanel.add(this.removeButton, new AbsoluteConstraints(10, 100, 40, -1));

		this.add(this.buttonPanel, new AbsoluteConstraints(200, 0, 60, 200));

		this.assignedList.setBackground(new Color(212, 208, 200));
		this.assignedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.assignedList.setSelectionBackground(new Color(204, 255, 204));
		this.assignedScroll.setViewportView(this.assignedList);

		this.add(this.assignedScroll, new AbsoluteConstraints(270, 0, 180, 200));
	}

	public static void onAddClick(AccessPanel panel, ActionEvent event) {
		panel.addSelected();
	}

	private void addSelected()

	{
		this.assignSelected();
	}

	public static void onRemoveClick(AccessPanel panel, ActionEvent event) {
		panel.removeSelected();
	}

	private void removeSelected()

	{
		this.unassignSelected();
	}

	/**
	 * Only callback id 1, the row callback set in refresh, is handled; any other id returns false.
	 */
	public final boolean handleStrings(int requestId, String[] strings) {
		boolean handled = true;
		switch (requestId) {
		case 1:
			this.addEntry(strings);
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
		return false;
	}

	public final boolean handleObjects(int requestId, Object[] objects) {
		return false;
	}
}
