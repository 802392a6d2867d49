/*
 * Shows two note lists in tabs: notes from other senders that the current user may see, and the
 * user's own notes, each with a read-only text pane and its own buttons. The first activation
 * after the frame is disposed runs loadNotes. loadNotes sends two database requests through the
 * document; their rows come back to handleStrings with modes 1 and 2, and completion of the second
 * request arrives as handleFlag 100, which refreshes both detail panes. Selection changes, from
 * key and mouse releases or from the tables' listener codes 101 and 102, update the matching pane
 * and its buttons. Deletions send a DELETE request whose completion is delivered to the table
 * itself.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.KeyEvent;
import java.util.Vector;

public final class NoteWindow extends BaseFrame implements MessageHandler {

	private Dokument document;
	/**
	 * Set as soon as the load requests are sent and cleared only on windowClosed, so repeated
	 * activations do not reload or duplicate rows.
	 */
	private boolean notesLoaded = false;
	private ItemTable noteTable;
	private ObjectTableModel noteModel;
	public ItemTable myNoteTable;
	private ObjectTableModel myNoteModel;
	/**
	 * Separate dialog created with this window, shown by the on-time button and disposed together
	 * with it in destroy.
	 */
	public NotesDialog noteWindow;
	private javax.swing.JButton closeButton;
	private javax.swing.JButton deleteButton;
	private javax.swing.JButton closeListButton;
	private javax.swing.JButton deleteListButton;
	private javax.swing.JButton editButton;
	private javax.swing.JButton newButton;
	private javax.swing.JButton onTimeButton;
	private javax.swing.JLabel createdLabel;
	private javax.swing.JLabel issuedLabel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel infoPanel;
	private javax.swing.JPanel authorPanel;
	private javax.swing.JPanel labelPanel;
	private javax.swing.JPanel listButtonPanel;
	private javax.swing.JPanel bottomPanel;
	private javax.swing.JPanel myNotePanel;
	private javax.swing.JPanel myNoteTab;
	private javax.swing.JPanel noteTab;
	private javax.swing.JPanel notePanel;
	private javax.swing.JScrollPane myNoteScroll;
	private javax.swing.JScrollPane myNoteTextScroll;
	private javax.swing.JScrollPane noteScroll;
	private javax.swing.JScrollPane noteTextScroll;
	private javax.swing.JTabbedPane tabs;
	private javax.swing.JTextArea myNoteText;
	private javax.swing.JTextArea noteText;
	private javax.swing.JTextField authorField;
	private javax.swing.JTextField createdField;

	public NoteWindow(Dokument doc) {
		super("", "Icony/Frame/frameNote.png");
		this.document = doc;
		// initComponents must run first, because it creates the scroll panes, buttons and tabs
		// that every later setup step uses. The tables are built before setupFocusOrder, which
		// lists them.
		initComponents();
		setSize(390, 390);
		setLocation(getCenteredPosition());

		noteWindow = new NotesDialog(doc.controlPanel, false, doc);

		initNoteTable();
		initMyNoteTable();
		setupTabLabels();
		localizeTexts();
		setMnemonics();
		registerHelpKey();
		setupFocusOrder();
	}

	@Override
	public final void destroy() {
		noteWindow.dispose();
		dispose();
	}

	private void initNoteTable() {
		String[] headers = Note.getColumnHeaders();
		Class[] types = Note.getColumnTypes();
		boolean[] editable = Note.getColumnEditable();

		// The model starts with zero rows, and its columns come from Note's static metadata. Rows
		// arrive later through handleStrings.
		noteModel = new ObjectTableModel(headers, 0, types, editable);
		noteTable = new ItemTable(noteModel);
		noteTable.showEmptyRow = true;
		noteTable.setName("Note");

		// Key and mouse release listeners re-read the selection, so the detail pane follows both
		// arrow keys and clicks.
		noteTable.addKeyListener(new java.awt.event.KeyAdapter() {
			public final void keyReleased(java.awt.event.KeyEvent evt) {
				showNoteDetails();
			}
		});

		noteTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public final void mouseReleased(java.awt.event.MouseEvent evt) {
				showNoteDetails();
			}
		});

		// The table's own notifications reach handleFlag with code 101.
		noteTable.setListener(this, 101);
		noteScroll.setViewportView(noteTable);
		noteTable.filter = new Object[0];
	}

	private void initMyNoteTable() {
		String[] headers = Note.getColumnHeaders();
		Class[] types = Note.getColumnTypes();
		boolean[] editable = Note.getColumnEditable();

		myNoteModel = new ObjectTableModel(headers, 0, types, editable);
		// Mirrors initNoteTable for the own-notes tab, using code 102 and showMyNoteDetails.
		myNoteTable = new ItemTable(myNoteModel);
		myNoteTable.showEmptyRow = true;
		myNoteTable.setName("myNote");

		myNoteTable.addKeyListener(new java.awt.event.KeyAdapter() {
			public final void keyReleased(java.awt.event.KeyEvent evt) {
				showMyNoteDetails();
			}
		});

		myNoteTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public final void mouseReleased(java.awt.event.MouseEvent evt) {
				showMyNoteDetails();
			}
		});

		myNoteTable.setListener(this, 102);
		myNoteScroll.setViewportView(myNoteTable);
		myNoteTable.filter = new Object[0];
	}

	private void showNoteWindow() {
		// The dialog is shown only when it reports having notes; otherwise an information message
		// appears instead.
		if (noteWindow.hasNotes()) {
			noteWindow.setVisible(true);
			noteWindow.toFront();
		} else {
			Dialogs.showMessage(this, "headInfoNote_2", "messInfoNote_2", 3);
		}
	}

	private void openNoteEditor() {
		// The edit button is enabled only while an own note is selected (see setDeleteEnabled), so
		// a note is normally passed here. onNewClicked passes null instead to create a new note.
		Note note = (Note) myNoteTable.getSelectedItem();
		new NoteEditDialog(this, true, document, note);
	}

	// Delete own note
	private void deleteOwnNote() {
		deleteNote(0);
	}

	// Delete shared note
	private void deleteSharedNote() {
		deleteNote(1);
	}

	private void hideWindow() {
		// Only hides the frame: it is not disposed, so windowClosed does not fire and the loaded
		// lists are kept for the next time it is shown.
		setVisible(false);
	}

	private void refresh() {
		// Called when the shared-notes request completes, so both panes and their buttons reflect
		// the rows that have just arrived.
		showNoteDetails();
		showMyNoteDetails();
	}

	// ==========================================
	// Display details
	// ==========================================

	public final void showNoteDetails() {
		Note note = (Note) noteTable.getSelectedItem();
		boolean loaded;

		// A null selection clears the text and disables deletion. The author and date fields keep
		// the previous note's values.
		if (note != null) {
			noteText.setText(note.text);

			authorField.setText(note.sender);
			String temu = Translations.getText("dialog_notatki", "temu");
			String time = note.issueDate.elapsedSince();
			// Produces "<issueDate> - <elapsed> <translated suffix>", with the suffix looked up
			// under "temu".
			String period = String.format("%s - %s %s", note.issueDate, time,
					temu);
			createdField.setText(period);

			// a shared note can be deleted only by those its deletion flags name
			loaded = note.isVisibleTo(document.currentUser);
		} else {
			noteText.setText("");
			loaded = false;
		}

		// This toggles only the shared tab's delete button, which stays off when nothing is
		// selected or the user may not delete the note.
		setEditEnabled(loaded);
	}

	public final void showMyNoteDetails() {
		Note note = (Note) myNoteTable.getSelectedItem();
		boolean loaded;

		if (note != null) {
			myNoteText.setText(note.text);
			loaded = true;
		} else {
			myNoteText.setText("");
			loaded = false;
		}

		// Own notes can always be edited and deleted once selected, so both buttons follow the
		// selection alone.
		setDeleteEnabled(loaded);
	}

	// ==========================================
	// Data management
	// ==========================================

	private void addMyNote(String[] recordValues) {
		// Rows for mode 1 need no filtering, because that query already returns only the current
		// user's notes.
		Note newNote = new Note(recordValues);
		myNoteTable.addItem(newNote);
	}

	private void addNoteIfVisible(String[] recordValues) {
		Note newNote = new Note(recordValues);
		Employee me = document.currentUser;
		// Checks run in order, and the first that passes adds the note and returns, so a note is
		// never added twice. First bf.is(1); then addressee equal to the user's name together with
		// bf.is(16); then the bit tied to the user's status. For example, a status-1 user sees a
		// note with only bf.is(4) true, while a status-0 user does not.
		BitFlags bf = new BitFlags(newNote.recipientId);
		if (bf.is(1)) {
			noteTable.addItem(newNote);
			return;
		}

		// Note addressed to the current user by name
		if (newNote.addressee.equals(me.name)
				&& bf.is(16)) {
			noteTable.addItem(newNote);
			return;
		}

		// Status 0 checks bf.is(2), status 1 checks bf.is(4) and status 2 checks bf.is(8). A
		// failed check, or any other status, drops the note.
		switch (me.status) {
		case 0:
			if (bf.is(2)) {
				noteTable.addItem(newNote);
				return;
			}
			break;
		case 1:
			if (bf.is(4)) {
				noteTable.addItem(newNote);
				return;
			}
			break;
		case 2:
			if (bf.is(8)) {
				noteTable.addItem(newNote);
				return;
			}
			break;
		// Unknown Status
		default:
			return;
		}
	}

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeSql(String value) {
		// For example, a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	public final void loadNotes() {
		// Clearing both tables first keeps a reload after windowClosed from appending duplicate
		// rows.
		noteTable.clearItems();
		myNoteTable.clearItems();

		// User notes
		DbRequest command = new DbRequest();
		command.type = 1;
		// Callback mode 1 must match the case in handleStrings that routes rows to addMyNote.
		command.setCallback(this, 1);
		// Selects the rows whose nadawca equals the current user's name, ordered by wystawiona.
		String sql = String.format(
				"SELECT * FROM Notatka WHERE nadawca='%s' ORDER BY wystawiona;",
				escapeSql(document.currentUser.name));
		command.args = new Object[] { sql };
		document.sendTask(command, this);

		// Shared notes
		command = new DbRequest();
		command.type = 1;
		// Mode 2 routes each row through addNoteIfVisible.
		command.setCallback(this, 2);
		// notice that we refresh list after last in group
		command.setDoneCallback(this, 100);
		// Excludes rows with typ 1 and the user's own notes. The remaining rows are filtered per
		// user in addNoteIfVisible.
		sql = String
				.format("SELECT * FROM Notatka WHERE typ!=%d AND nadawca!='%s' ORDER BY wystawiona;",
						1, escapeSql(document.currentUser.name));
		command.args = new Object[] { sql };
		document.sendTask(command, this);

		// Set when the requests are queued, not when rows arrive, so an activation while they are
		// running does not send them again.
		notesLoaded = true;
	}

	/**
	 * columnIndex 1 selects the shared table and any other value selects the own-note table. With
	 * no selection nothing is deleted.
	 */
	private void deleteNote(int columnIndex) {
		ItemTable table = (columnIndex == 1) ? noteTable : myNoteTable;
		Note note = (Note) table.getSelectedItem();
		if (note == null)
			return;

		// note.id is formatted with %d, so it must be an integral type; otherwise String.format
		// throws IllegalFormatConversionException.
		String sql = String.format("DELETE FROM Notatka WHERE notatka_id='%d';",
				note.id);

		// send command with row deletion
		table.prepareChange(null, note);
		DbRequest command = new DbRequest();
		// The done callback is the only handler set for this request; no row callback is
		// registered.
		command.type = 4;
		command.setDoneCallback(table, 100);
		command.args = new Object[] { sql };
		document.sendTask(command, this);
	}

	// ==========================================
	// Button management
	// ==========================================

	private void setEditEnabled(boolean editEnabled) {
		// Affects only the shared tab's delete button.
		deleteButton.setEnabled(editEnabled);
	}

	private void setDeleteEnabled(boolean deleteEnabled) {
		// Affects both the delete and edit buttons of the own-notes tab.
		deleteListButton.setEnabled(deleteEnabled);
		editButton.setEnabled(deleteEnabled);
	}

	// ==========================================
	// Other
	// ==========================================

	private void setupTabLabels() {
		// Window
		setHelpId("note.main");
		// Tabs
		Dokument.setHelpId(noteTab, "note.preview");
		Dokument.setHelpId(myNoteTab, "note.my_note");
	}

	private void localizeTexts() {
		// Replaces the hard-coded Polish texts set in initComponents, so it must run after that
		// method. Tab indices 0 and 1 follow the addTab order there.
		this.setTitle(Translations.getText("dialog_notatki", "notatki"));

		// Tabs
		tabs.setTitleAt(0, Translations.getText("dialog_notatki", "przeglad"));
		tabs.setTitleAt(1, Translations.getText("dialog_notatki", "moje"));

		// Note preview panel
		String contentText = Translations.getText("dialog_notatki", "tresc");
		// Both content panels get new borders with the same translated title.
		notePanel.setBorder(new javax.swing.border.TitledBorder(null,
				contentText,
				javax.swing.border.TitledBorder.ABOVE_TOP,
				javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
		myNotePanel.setBorder(new javax.swing.border.TitledBorder(null,
				contentText,
				javax.swing.border.TitledBorder.ABOVE_TOP,
				javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));

		issuedLabel.setText(Translations.getText("dialog_notatki", "wystawiona"));
		createdLabel.setText(Translations.getText("dialog_notatki", "utworzona"));

		editButton.setText(Translations.getText("button", "edycja"));
		newButton.setText(Translations.getText("button", "nowa"));
		deleteListButton.setText(Translations.getText("button", "skasuj"));
		closeListButton.setText(Translations.getText("button", "zamknij"));
		deleteButton.setText(Translations.getText("button", "skasuj"));
		closeButton.setText(Translations.getText("button", "zamknij"));
		onTimeButton.setText(Translations.getText("button", "timeNote"));
	}

	private void setMnemonics() {
		// Tab 0 is the preview tab and tab 1 the own-notes tab. The two delete buttons share S and
		// the two close buttons share Z, each pair split across the two tabs.
		tabs.setMnemonicAt(0, KeyEvent.VK_P);
		tabs.setMnemonicAt(1, KeyEvent.VK_M);

		deleteButton.setMnemonic(KeyEvent.VK_S);
		closeButton.setMnemonic(KeyEvent.VK_Z);
		newButton.setMnemonic(KeyEvent.VK_N);
		editButton.setMnemonic(KeyEvent.VK_E);
		deleteListButton.setMnemonic(KeyEvent.VK_S);
		closeListButton.setMnemonic(KeyEvent.VK_Z);

		onTimeButton.setMnemonic(KeyEvent.VK_C);
	}

	private void registerHelpKey() {
		// Despite its name, this binds Escape to hiding the window.
		javax.swing.AbstractAction cancelAction = new javax.swing.AbstractAction() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				NoteWindow.closeWindow(NoteWindow.this);
			}
		};

		// The true argument fires on key release. WHEN_IN_FOCUSED_WINDOW lets the binding apply
		// while the window is focused, not only when closeButton has focus.
		closeButton.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(javax.swing.KeyStroke.getKeyStroke(
						java.awt.event.KeyEvent.VK_ESCAPE, 0, true),
						"cancelAction");
		closeButton.getActionMap().put("cancelAction", cancelAction);
	}

	@Override
	public final void setupFocusOrder() {
		// Main Policy
		ComponentFocusPolicy policy = new ComponentFocusPolicy();
		// Three policy levels: the frame, the tab pane and each tab panel. Each tab panel is a
		// non-focusable focus cycle root, so Tab moves through that tab's components in the order
		// they were added.
		policy.defaultComponent = tabs;
		policy.addComponent(tabs);
		setFocusTraversalPolicyProvider(true);
		setFocusTraversalPolicy(policy);

		// Tabs
		policy = new ComponentFocusPolicy();
		policy.addComponent(noteTab);
		policy.addComponent(myNoteTab);
		tabs.setFocusable(true);
		tabs.setFocusCycleRoot(true);
		tabs.setFocusTraversalPolicyProvider(true);
		tabs.setFocusTraversalPolicy(policy);

		// noteTab
		policy = new ComponentFocusPolicy();
		policy.addComponent(noteTable);
		policy.addComponent(noteTextScroll);
		policy.addComponent(onTimeButton);
		policy.addComponent(deleteButton);
		policy.addComponent(closeButton);
		noteTab.setFocusable(false);
		noteTab.setFocusCycleRoot(true);
		noteTab.setFocusTraversalPolicyProvider(true);
		noteTab.setFocusTraversalPolicy(policy);

		// myNoteTab
		policy = new ComponentFocusPolicy();
		policy.addComponent(myNoteTable);
		policy.addComponent(myNoteTextScroll);
		policy.addComponent(newButton);
		policy.addComponent(editButton);
		policy.addComponent(deleteListButton);
		policy.addComponent(closeListButton);
		myNoteTab.setFocusable(false);
		myNoteTab.setFocusCycleRoot(true);
		myNoteTab.setFocusTraversalPolicyProvider(true);
		myNoteTab.setFocusTraversalPolicy(policy);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		tabs = new javax.swing.JTabbedPane();
		noteTab = new javax.swing.JPanel();
		noteScroll = new javax.swing.JScrollPane();
		notePanel = new javax.swing.JPanel();
		noteTextScroll = new javax.swing.JScrollPane();
		noteText = new javax.swing.JTextArea();
		bottomPanel = new javax.swing.JPanel();
		buttonPanel = new javax.swing.JPanel();
		onTimeButton = new javax.swing.JButton();
		deleteButton = new javax.swing.JButton();
		closeButton = new javax.swing.JButton();
		infoPanel = new javax.swing.JPanel();
		authorPanel = new javax.swing.JPanel();
		createdField = new javax.swing.JTextField();
		authorField = new javax.swing.JTextField();
		labelPanel = new javax.swing.JPanel();
		issuedLabel = new javax.swing.JLabel();
		createdLabel = new javax.swing.JLabel();
		myNoteTab = new javax.swing.JPanel();
		myNoteScroll = new javax.swing.JScrollPane();
		myNotePanel = new javax.swing.JPanel();
		listButtonPanel = new javax.swing.JPanel();
		newButton = new javax.swing.JButton();
		editButton = new javax.swing.JButton();
		deleteListButton = new javax.swing.JButton();
		closeListButton = new javax.swing.JButton();
		myNoteTextScroll = new javax.swing.JScrollPane();
		myNoteText = new javax.swing.JTextArea();

		// Closing from the title bar disposes the frame, which fires windowClosed and clears
		// notesLoaded so the next activation reloads.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Notatki");
		// Activation loads notes only while notesLoaded is false, and closing clears it.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowActivated(java.awt.event.WindowEvent evt) {
				NoteWindow.handleWindowActivated(NoteWindow.this, evt);
			}

			public void windowClosed(java.awt.event.WindowEvent evt) {
				NoteWindow.handleWindowClosed(NoteWindow.this, evt);
			}
		});

		tabs.setPreferredSize(new java.awt.Dimension(320, 300));
		noteTab.setLayout(new java.awt.BorderLayout());

		noteScroll.setPreferredSize(new java.awt.Dimension(20, 100));
		noteTab.add(noteScroll, java.awt.BorderLayout.CENTER);

		notePanel.setLayout(new java.awt.BorderLayout());

		notePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
				"Tre\u015b\u0107",
				javax.swing.border.TitledBorder.ABOVE_TOP,
				javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
		notePanel.setPreferredSize(new java.awt.Dimension(163, 250));
		// The text areas are read-only and wrap at word boundaries; only the showDetails methods
		// fill them.
		noteText.setEditable(false);
		noteText.setFont(new java.awt.Font("Tahoma", 0, 11));
		noteText.setLineWrap(true);
		noteText.setWrapStyleWord(true);
		noteTextScroll.setViewportView(noteText);

		notePanel.add(noteTextScroll, java.awt.BorderLayout.CENTER);

		bottomPanel.setLayout(new java.awt.BorderLayout());

		bottomPanel.setOpaque(false);
		bottomPanel.setPreferredSize(new java.awt.Dimension(147, 90));
		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		onTimeButton.setText("Na czas");
		onTimeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NoteWindow.handleShow(NoteWindow.this, evt);
			}
		});

		buttonPanel.add(onTimeButton);

		deleteButton.setText("Skasuj");
		// Starts disabled until showNoteDetails enables it for a note the user may delete.
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NoteWindow.handleDeleteShared(NoteWindow.this, evt);
			}
		});

		buttonPanel.add(deleteButton);

		closeButton.setText("Zamknij");
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NoteWindow.handleClose(NoteWindow.this, evt);
			}
		});

		buttonPanel.add(closeButton);

		bottomPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

		infoPanel.setLayout(new java.awt.BorderLayout());

		infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		infoPanel.setPreferredSize(new java.awt.Dimension(10, 80));
		authorPanel.setLayout(new java.awt.BorderLayout());

		createdField.setEditable(false);
		authorPanel.add(createdField, java.awt.BorderLayout.SOUTH);

		authorField.setEditable(false);
		authorPanel.add(authorField, java.awt.BorderLayout.NORTH);

		infoPanel.add(authorPanel, java.awt.BorderLayout.CENTER);

		// Places the two labels at fixed 20-pixel rows on the left of the author and date fields.
		labelPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		issuedLabel.setText("Wystawiona przez:");
		labelPanel.add(issuedLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0,
				120, 20));

		createdLabel.setText("Data utworzenia:");
		labelPanel.add(createdLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20,
				120, 20));

		infoPanel.add(labelPanel, java.awt.BorderLayout.WEST);

		bottomPanel.add(infoPanel, java.awt.BorderLayout.CENTER);

		notePanel.add(bottomPanel, java.awt.BorderLayout.SOUTH);

		noteTab.add(notePanel, java.awt.BorderLayout.SOUTH);

		// Must stay at index 0, because localizeTexts and setMnemonics address the tabs by
		// position.
		tabs.addTab("Przegl\u0105d", noteTab);

		myNoteTab.setLayout(new java.awt.BorderLayout());

		myNoteTab.add(myNoteScroll, java.awt.BorderLayout.CENTER);

		myNotePanel.setLayout(new java.awt.BorderLayout());

		myNotePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				null, "Tre\u015b\u0107",
				javax.swing.border.TitledBorder.ABOVE_TOP,
				javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION));
		myNotePanel.setPreferredSize(new java.awt.Dimension(118, 180));
		listButtonPanel
				.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		listButtonPanel.setPreferredSize(new java.awt.Dimension(10, 33));
		newButton.setText("Nowa");
		newButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NoteWindow.handleNew(NoteWindow.this, evt);
			}
		});

		listButtonPanel.add(newButton);

		editButton.setText("Edytuj");
		editButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NoteWindow.handleEdit(NoteWindow.this, evt);
			}
		});

		listButtonPanel.add(editButton);

		deleteListButton.setText("Skasuj");
		deleteListButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NoteWindow.handleDeleteOwn(NoteWindow.this, evt);
			}
		});

		listButtonPanel.add(deleteListButton);

		closeListButton.setText("Zamknij");
		closeListButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				NoteWindow.handleClose(NoteWindow.this, evt);
			}
		});

		listButtonPanel.add(closeListButton);

		myNotePanel.add(listButtonPanel, java.awt.BorderLayout.SOUTH);

		myNoteText.setEditable(false);
		myNoteText.setFont(new java.awt.Font("Tahoma", 0, 11));
		myNoteText.setLineWrap(true);
		myNoteText.setWrapStyleWord(true);
		myNoteTextScroll.setViewportView(myNoteText);

		myNotePanel.add(myNoteTextScroll, java.awt.BorderLayout.CENTER);

		myNoteTab.add(myNotePanel, java.awt.BorderLayout.SOUTH);

		// Index 1, the own-notes tab.
		tabs.addTab("Moje notatki", myNoteTab);

		getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

		// Sizes the frame to its preferred sizes; the constructor then overrides this with a fixed
		// 390 by 390.
		pack();
	}

	// ==========================================
	// Event handlers
	// ==========================================

	private void onShowClicked() {
		showNoteWindow();
	}

	private void onEditClicked() {
		openNoteEditor();
	}

	private void onDeleteOwnClicked() {
		deleteOwnNote();
	}

	private void onDeleteSharedClicked() {
		deleteSharedNote();
	}

	private void clearLoaded() {
		notesLoaded = false;
	}

	private void onWindowActivated() {
		// Guards against reloading on every focus change; only a disposal clears the flag.
		if (!notesLoaded) {
			loadNotes();
		}
	}

	private void onNewClicked() {
		// A null note tells the edit dialog to create a new note.
		new NoteEditDialog(this, true, document, null);
	}

	private void onCloseClicked() {
		hideWindow();
	}

	public final boolean handleStrings(int mode, String[] record) {
		// Modes 1 and 2 are the row-callback modes set in loadNotes, and each call delivers one
		// row. Any other mode returns false.
		switch (mode) {
		case 1:
			addMyNote(record);
			return true;
		case 2:
			addNoteIfVisible(record);
			return true;
		}

		return false;
	}

	public final boolean handleBytes(int mode, byte[] data, Object argument) {
		return (false);
	}

	public final boolean handleVector(int mode, Vector data) {
		return (false);
	}

	public final boolean handleFlag(int mode, boolean change) {
		// Code 100 comes from the shared request's done callback, and codes 101 and 102 come from
		// the table listeners. Returning false tells callers such as NoteList.notifyRefresh that
		// the code was not handled.
		switch (mode) {
		case 100:
			refresh();
			return true;
		case 101:
			showNoteDetails();
			return true;
		case 102:
			showMyNoteDetails();
			return true;
		}

		return false;
	}

	public final boolean handleObjects(int mode, Object[] data) {
		return (false);
	}

	/**
	 * The static forwarders are called by the anonymous listeners, and each one ignores its event
	 * argument.
	 */
	public static void closeWindow(NoteWindow window) {
		window.hideWindow();
	}

	public static void handleWindowActivated(NoteWindow window,
			java.awt.event.WindowEvent event)
	{
		window.onWindowActivated();
	}

	/**
	 * The only place that clears notesLoaded.
	 */
	public static void handleWindowClosed(NoteWindow window,
			java.awt.event.WindowEvent event)
	{
		window.clearLoaded();
	}

	public static void handleShow(NoteWindow window,
			java.awt.event.ActionEvent event)
	{
		window.onShowClicked();
	}

	public static void handleDeleteShared(NoteWindow window,
			java.awt.event.ActionEvent event) {
		window.onDeleteSharedClicked();
	}

	public static void handleClose(NoteWindow window,
			java.awt.event.ActionEvent event)
	{
		window.onCloseClicked();
	}

	public static void handleNew(NoteWindow window,
			java.awt.event.ActionEvent event)
	{
		window.onNewClicked();
	}

	public static void handleEdit(NoteWindow window,
			java.awt.event.ActionEvent event)
	{
		window.onEditClicked();
	}

	public static void handleDeleteOwn(NoteWindow window,
			java.awt.event.ActionEvent event)
	{
		window.onDeleteOwnClicked();
	}

}
