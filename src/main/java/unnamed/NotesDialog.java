/*
 * Shows incoming notes as a list of small HTML tables, newest first, in a dialog that opens or
 * comes to the front whenever a note is added. The constructor builds the widgets and then
 * installs the list model, the translated texts, the mnemonics, the default button and the focus
 * order. buildComponents must run first because each later step uses the fields it creates. Clear
 * asks for confirmation before it empties the model, and Close disposes the dialog.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.ListSelectionModel;

public final class NotesDialog extends BaseDialog
{
	/**
	 * Each element is one note's HTML markup, and index 0 is always the most recently added note.
	 */
	private DefaultListModel notesModel;
    private JButton clearButton;
    private JButton closeButton;
    private JList notesList;
    private JPanel spacerPanel;
    private JPanel buttonsPanel;
    private JPanel southPanel;
    private JScrollPane scrollPane;

    public NotesDialog(JFrame parent, boolean modal, Dokument parentDocument)
    {
        super("", parent, modal);
        this.buildComponents();
        // Overrides the size that pack chose in buildComponents; centering then uses this size.
        this.setSize(330, 250);
        this.setLocation(this.getCenteredPosition());
        this.notesModel = new DefaultListModel();
        this.notesList.setModel(this.notesModel);
        this.notesList.setSelectionForeground(Color.BLACK);
        this.setTexts();
        this.setMnemonics();
        // Enter presses Close.
        this.bindDefaultButton();
        this.setupFocusOrder();
    }

    private void setTexts()
    {
        this.setTitle(Translations.getText("dialogInfoNote", "title"));
        this.closeButton.setText(Translations.getText("button", "zamknij"));
        this.clearButton.setText(Translations.getText("button", "czysc"));
    }

    private void setMnemonics()
    {
        this.closeButton.setMnemonic('Z');
        this.clearButton.setMnemonic('C');
    }

    private void bindDefaultButton() {
		this.getRootPane().setDefaultButton(this.closeButton);
	}

	/**
	 * Tab moves from the list to Clear and then to Close, and the list gets focus by default.
	 */
	private void setupFocusOrder() {
		ComponentFocusPolicy order = new ComponentFocusPolicy();
		order.defaultComponent = this.notesList;

		order.addComponent(this.notesList);
		order.addComponent(this.clearButton);
		order.addComponent(this.closeButton);

		this.setFocusTraversalPolicyProvider(true);
		this.setFocusTraversalPolicy(order);

	}


	/**
	 * Builds a three-row table for sender, title and text, each row with a bold label cell at 25%
	 * width and a value cell at 75%. The note's strings go into the cells as given. The markup is
	 * inserted at position 0 so the newest note sits on top. The dialog is shown if hidden or
	 * brought to the front if already visible, and the new top entry is then selected.
	 */
	public final void addNote(Note note)
	{
		HtmlTable table = new HtmlTable();
		table.setAttributes("width='300' border='0'");
		
		XmlElement cell1 = table.addCell("Nadawca :", "b");
		cell1.setAttributes("width='25%' align='left'");
		XmlElement cell2 = table.addCell(note.sender);
		cell2.setAttributes("width='75%'");
		
		table.addRow(cell1, cell2);
		cell1 = table.addCell("Tytuł :", "b");
		cell1.setAttributes("width='25%' align='left'");
		cell2 = table.addCell(note.title);
		cell2.setAttributes("width='75%'");
		table.addRow(cell1, cell2);
		cell1 = table.addCell("Treść :", "b");
		cell1.setAttributes("width='25%' align='left'");
		cell2 = table.addCell(note.text);
		cell2.setAttributes("width='75%'");
		table.addRow(cell1, cell2);

		String row = table.toString();
		this.notesModel.insertElementAt(row, 0);

		if(!this.isVisible())
			this.setVisible(true);
		else this.toFront();
		
		// After the insert the model holds at least this note, so the entry just added is
		// selected.
		if(this.notesModel.size() > 0)
			this.notesList.setSelectedIndex(0);
	}

	public final boolean hasNotes()
	{
		return this.notesModel.size() > 0;
	}

    /**
     * Empties the list only when the confirmation dialog returns 0. In either case, the top note
     * is reselected if any notes remain.
     */
    private void confirmAndClear()
    {
    	if(Dialogs.showMessage(this, "headInfoNote_1", "messInfoNote_1", 2) == 0)
			this.notesModel.clear();

    	if(this.hasNotes())
    		this.notesList.setSelectedIndex(0);
    }

    private void closeDialog()
    {
        this.dispose();
    }

    // Swing event listener methods

    public static void handleClearClick(NotesDialog dialog, ActionEvent evt)
    {
    	dialog.onClearClicked();
    }

    public static void handleCloseClick(NotesDialog dialog, ActionEvent evt)
    {
    	dialog.onCloseClicked();
    }

    /**
     * Puts the list in the centre and the Clear and Close buttons at the right end of a
     * 33-pixel-high south panel, with an empty spacer filling the rest. The button texts and title
     * set here are replaced later by setTexts.
     */
    private void buildComponents()
    {
    	this.scrollPane = new JScrollPane();
        this.notesList = new JList();
        this.southPanel = new JPanel();
        this.buttonsPanel = new JPanel();
        this.clearButton = new JButton();
        this.closeButton = new JButton();
        this.spacerPanel = new JPanel();

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Notatki");

        // The grey background with a light green selection, plus the black selection foreground
        // set in the constructor, marks the chosen note.
        this.notesList.setBackground(new Color(212, 208, 200));
        this.notesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.notesList.setSelectionBackground(new Color(204, 255, 204));
        
        this.scrollPane.setViewportView(this.notesList);

        this.getContentPane().add(this.scrollPane, BorderLayout.CENTER);

        this.southPanel.setLayout(new BorderLayout());

        this.southPanel.setPreferredSize(new Dimension(10, 33));
        this.clearButton.setText("Czysc");
        
        this.clearButton.addActionListener(new ActionListener()
        {
        	@Override
			public void actionPerformed(ActionEvent evt)
			{
        		NotesDialog.handleClearClick(NotesDialog.this, evt);
			}
		});
        
        this.buttonsPanel.add(this.clearButton);
        this.closeButton.setText("Zamknij");
        
        this.closeButton.addActionListener(new ActionListener()
        {
        	@Override
			public void actionPerformed(ActionEvent evt)
			{
				NotesDialog.handleCloseClick(NotesDialog.this, evt);
			}
		});
        
        this.buttonsPanel.add(this.closeButton);
        this.southPanel.add(this.buttonsPanel, BorderLayout.EAST);
        this.spacerPanel.setLayout(new BorderLayout());
        this.southPanel.add(this.spacerPanel, BorderLayout.CENTER);
        this.getContentPane().add(this.southPanel, BorderLayout.SOUTH);
        this.pack();
    }

	private void onClearClicked()
	{
    	this.confirmAndClear();
	}

	private void onCloseClicked()
	{
    	this.closeDialog();
	}
}
