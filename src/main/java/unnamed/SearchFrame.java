/*
 * Search window that finds an entry in the main window and selects it. Two top-level modes are
 * chosen by radio button: Abonent, with a sub-choice of ID, number or name, and Identifier, a
 * four-digit hexadecimal code. Each button and key calls search with a start index and a
 * direction. search turns the radio state into a type code, and performSearch calls the matching
 * finder on the main window and selects any hit. Only name searches use the index and direction,
 * which step from the entry currently selected in the main window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.MaskFormatter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class SearchFrame extends BaseFrame
{

	/**
	 * Supplies the current selection and the finders, receives every selection, and anchors the
	 * frame's position.
	 */
	private WindowRegistry mainWindow;
    /**
     * subOptionGroup holds the ID, number and name radios, and modeGroup holds the Abonent and
     * Identifier pair.
     */
    private ButtonGroup subOptionGroup;
    private ButtonGroup modeGroup;
    private JButton closeButton;
    private JButton searchButton;
    private JButton nextButton;
    private JButton prevButton;
    private JPanel buttonPanel;
    private JPanel fieldsPanel;
    private JRadioButton identifierRadio;
    private JRadioButton abonentRadio;
    private JRadioButton idRadio;
    private JRadioButton numberRadio;
    private JRadioButton nameRadio;
    private JTextField idField;
    private JTextField numberField;
    private JTextField nameField;
    private JFormattedTextField identifierField;

    /**
     * buildComponents must come first because every later step uses its fields, and setLabels then
     * replaces the fixed texts set there. The local registerHelpKey does not override the base
     * one, so the F1 binding from BaseFrame's constructor remains alongside the keys bound here.
     */
    public SearchFrame(WindowRegistry mainWindow)
    {
        super("Wyszukiwanie", "Icony/Frame/frameSearch.png");
        this.mainWindow = mainWindow;
        this.buildComponents();
        this.setupFocusOrder();
        this.setLabels();
        this.applyInputMask();
        this.registerHelpKey();

        this.setSize(360, 250);
        this.setLocationRelativeTo(mainWindow);
        this.setAlwaysOnTop(true);
        this.setVisible(true);
    }
    
    private void buildComponents()
    {
    	subOptionGroup = new ButtonGroup();
		modeGroup = new ButtonGroup();
		fieldsPanel = new JPanel();
		abonentRadio = new JRadioButton();
		idRadio = new JRadioButton();
		numberRadio = new JRadioButton();
		nameRadio = new JRadioButton();
		idField = new JTextField();
		numberField = new JTextField();
		nameField = new JTextField();
		identifierRadio = new JRadioButton();
		identifierField = new JFormattedTextField();
		buttonPanel = new JPanel();
		nextButton = new JButton();
		prevButton = new JButton();
		searchButton = new JButton();
		closeButton = new JButton();

		getContentPane().setLayout(new BorderLayout(0, 10));

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setName("FrameSeekTable");
		setResizable(false);

		fieldsPanel.setLayout(new AbsoluteLayout());

		modeGroup.add(abonentRadio);
		// Abonent and Name start selected, so at first only nameField is enabled; idField,
		// numberField and identifierField start disabled to match.
		abonentRadio.setSelected(true);
		abonentRadio.setText("Abonent");
		abonentRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		abonentRadio.setMargin(new Insets(0, 0, 0, 0));
		abonentRadio.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				SearchFrame.handleAbonentToggle(SearchFrame.this, evt);
			}
		});
		// AbsoluteConstraints take x, y, width and height in pixels, and -1 keeps the preferred
		// size.
		fieldsPanel.add(abonentRadio, new AbsoluteConstraints(10, 10, -1, -1));

		subOptionGroup.add(idRadio);
		idRadio.setText("ID");
		idRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		idRadio.setMargin(new Insets(0, 0, 0, 0));
		idRadio.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				SearchFrame.handleIdToggle(SearchFrame.this, evt);
			}
		});
		fieldsPanel.add(idRadio, new AbsoluteConstraints(30, 30, 60, 20));

		subOptionGroup.add(numberRadio);
		numberRadio.setText("Lp.");
		numberRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		numberRadio.setMargin(new Insets(0, 0, 0, 0));
		numberRadio.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				SearchFrame.handleNumberToggle(SearchFrame.this, evt);
			}
		});
		fieldsPanel.add(numberRadio, new AbsoluteConstraints(30, 50, 60, 20));

		subOptionGroup.add(nameRadio);
		nameRadio.setSelected(true);
		nameRadio.setText("Nazwa");
		nameRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		nameRadio.setMargin(new Insets(0, 0, 0, 0));
		nameRadio.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				SearchFrame.handleNameToggle(SearchFrame.this, evt);
			}
		});
		fieldsPanel.add(nameRadio, new AbsoluteConstraints(30, 70, 60, 20));

		idField.setEnabled(false);
		fieldsPanel.add(idField, new AbsoluteConstraints(90, 30, 60, -1));

		numberField.setEnabled(false);
		fieldsPanel.add(numberField, new AbsoluteConstraints(90, 50, 60, -1));
		fieldsPanel.add(nameField, new AbsoluteConstraints(90, 70, 130, -1));

		modeGroup.add(identifierRadio);
		identifierRadio.setText("Identyfikator");
		identifierRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		identifierRadio.setMargin(new Insets(0, 0, 0, 0));
		identifierRadio.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				SearchFrame.handleIdentifierToggle(SearchFrame.this, evt);
			}
		});
		fieldsPanel.add(identifierRadio, new AbsoluteConstraints(10, 100, -1, -1));

		identifierField.setHorizontalAlignment(SwingConstants.CENTER);
		identifierField.setEnabled(false);
		fieldsPanel.add(identifierField, new AbsoluteConstraints(30, 120, 50, 20));

		getContentPane().add(fieldsPanel, BorderLayout.NORTH);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		nextButton.setText("Nast\u0119pny");
		nextButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				SearchFrame.handleNextClick(SearchFrame.this, evt);
			}
		});
		buttonPanel.add(nextButton);

		prevButton.setText("Poprzedni");
		prevButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				SearchFrame.handlePrevClick(SearchFrame.this, evt);
			}
		});
		buttonPanel.add(prevButton);

		searchButton.setText("Znajd\u017a");
		searchButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				SearchFrame.handleSearchClick(SearchFrame.this, evt);
			}
		});
		buttonPanel.add(searchButton);

		closeButton.setText("Zamknij");
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				SearchFrame.handleCloseClick(SearchFrame.this, evt);
			}
		});
		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, BorderLayout.CENTER);

		pack();
	}

	/**
	 * Steps back from the entry before the current one with direction 1. When nothing is selected,
	 * currentIndex returns -1, so the start index becomes -2.
	 */
	private void selectPrevious()
	{
		this.search(this.currentIndex() - 1, 1);
    }
    
    private void closeWindow() {
		this.dispose();
	}

    /**
     * Tab follows the on-screen order: each sub-radio is followed by its field, then come
     * Identifier and its field, then the four buttons; Abonent has focus by default.
     */
    @Override
	public void setupFocusOrder() {
    	ComponentFocusPolicy order = new ComponentFocusPolicy();
		order.defaultComponent = this.abonentRadio;

		order.addComponent(this.abonentRadio);
		order.addComponent(this.idRadio);
		order.addComponent(this.idField);
		order.addComponent(this.numberRadio);
		order.addComponent(this.numberField);
		order.addComponent(this.nameRadio);
		order.addComponent(this.nameField);
		order.addComponent(this.identifierRadio);
		order.addComponent(this.identifierField);
		order.addComponent(this.nextButton);
		order.addComponent(this.prevButton);
		order.addComponent(this.searchButton);
		order.addComponent(this.closeButton);

		this.setFocusTraversalPolicyProvider(true);
		this.setFocusTraversalPolicy(order);
	}

	/**
	 * Search starts at index 0 going forward (direction 2), whereas Next starts after the current
	 * entry.
	 */
	private void searchFromStart() {
		this.search(0, 2);
	}

	/**
	 * Runs on both select and deselect, so identifierField is editable only while Identifier is
	 * selected.
	 */
	private void onIdentifierToggled() {
		boolean enabled = this.identifierRadio.isSelected();
        this.identifierField.setEnabled(enabled);
	}

	private void setLabels() {
		this.abonentRadio.setText(Translations.getText("dialog_historia", "abonent"));

		this.idRadio.setText(Translations.getText("dialog_abonenci", "id"));
		this.numberRadio.setText(Translations.getText("dialog_abonenci", "number"));
		this.nameRadio.setText(Translations.getText("dialog_abonenci", "nazwa"));
		this.identifierRadio.setText(Translations.getText("dialog_historia", "identyfikator"));

		this.nextButton.setText(Translations.getText("button", "next"));
		this.prevButton.setText(Translations.getText("button", "previous"));
		this.searchButton.setText(Translations.getText("button", "szukaj"));
		this.closeButton.setText(Translations.getText("button", "zamknij"));
	}

	/**
	 * Runs on both select and deselect, so switching to Identifier disables all three sub-radios
	 * and fields. Returning to Abonent re-enables the radios but only the field whose radio is
	 * selected.
	 */
	private void onAbonentToggled() {
		boolean enableFields = this.abonentRadio.isSelected();
		this.idField.setEnabled(enableFields & this.idRadio.isSelected());
        this.numberField.setEnabled(enableFields & this.numberRadio.isSelected());
        this.nameField.setEnabled(enableFields & this.nameRadio.isSelected());

        this.idRadio.setEnabled(enableFields);
        this.numberRadio.setEnabled(enableFields);
        this.nameRadio.setEnabled(enableFields);
	}

	/**
	 * Allows four hex digits with '0' as the placeholder, so an untouched field reads 0000, which
	 * parses to 0.
	 */
	private void applyInputMask() {
		MaskFormatter mask = SubscriberFrame.createFormatter("HHHH");
		mask.setPlaceholderCharacter('0');
		mask.install(this.identifierField);
	}

	/**
	 * With nothing selected, currentIndex is -1, so Next starts at index 0.
	 */
	private void selectNext() {
		this.search(this.currentIndex() + 1, 2);
	}

	/**
	 * Makes Enter press Search and binds Esc to close, F3 to next and Shift+F3 to previous, all
	 * firing on key release. The bindings sit in the buttons' input maps with
	 * WHEN_IN_FOCUSED_WINDOW, so they work wherever focus is in the frame.
	 */
	private void registerHelpKey() {
		this.getRootPane().setDefaultButton(this.searchButton);

		Action closeAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				SearchFrame.this.dispose();
			}
		};

		this.closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
		this.closeButton.getActionMap().put("cancelAction", closeAction);

		Action nextAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				int currentIndex = SearchFrame.this.currentIndex();

				SearchFrame.this.search(currentIndex + 1, 2);
			}
		};

		this.nextButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, true), "searchNextAction");
		this.nextButton.getActionMap().put("searchNextAction", nextAction);

		Action prevAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				int currentIndex = SearchFrame.this.currentIndex();

				SearchFrame.this.search(currentIndex - 1, 1);
			}
		};

		this.prevButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK, true), "searchPrevAction");
		this.prevButton.getActionMap().put("searchPrevAction", prevAction);
	}

	/**
	 * Turns the radio state into a type code; e.g. Abonent with Lp. selected gives 2. If no branch
	 * matches, type stays -1, performSearch matches no case, and nothing is selected.
	 */
	private void search(int index, int direction) {
		// 1 = ID, 2 = number, 3 = name, 4 = hexadecimal identifier
		int type = -1;

		if (this.abonentRadio.isSelected()) {
			if (this.idRadio.isSelected())
				type = 1;
			else if (this.numberRadio.isSelected())
				type = 2;
			else if (this.nameRadio.isSelected())
				type = 3;
		} else if (this.identifierRadio.isSelected())
			type = 4;

		// an ID or number that is no number is reported and searches nothing
		try {
			this.performSearch(type, index, direction);
		} catch (NumberFormatException e) {
			Dialogs.showMessage(this, "headVeryfy", "messVeryfy_2", 4);
		}
	}

	/**
	 * Returns -1 when the main window has no selected entry; callers add or subtract one to get
	 * the start index.
	 */
	private int currentIndex() {
		int index = -1;

		WindowEntry selected;
		// The selected entry's selection index (its subscriber) is translated to a list position by the main
		// window.
		if ((selected = this.mainWindow.selectedEntry) != null)
			index = this.mainWindow.indexOfIdent(selected.selectionIndex);

		return index;
	}

	/**
	 * The three sub-radio handlers are identical. On selection each enables only the field beside
	 * the selected radio. Deselection events are ignored because the newly selected radio's own
	 * event does the work.
	 */
	private void onNameToggled(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			this.idField.setEnabled(this.idRadio.isSelected());
            this.numberField.setEnabled(this.numberRadio.isSelected());
            this.nameField.setEnabled(this.nameRadio.isSelected());
		}
	}

	private void onNumberToggled(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			this.idField.setEnabled(this.idRadio.isSelected());
            this.numberField.setEnabled(this.numberRadio.isSelected());
            this.nameField.setEnabled(this.nameRadio.isSelected());
		}
	}

	private void onIdToggled(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			this.idField.setEnabled(this.idRadio.isSelected());
            this.numberField.setEnabled(this.numberRadio.isSelected());
            this.nameField.setEnabled(this.nameRadio.isSelected());
		}
	}

	/**
	 * Types 1, 2 and 4 parse the field text and look up a single entry by ID, number or code. Type
	 * 3 passes the name with the start index and direction to findByName. A null result leaves the
	 * main window's selection unchanged.
	 */
	private void performSearch(int type, int index, int prevNext) {
		WindowEntry entry = null;

		switch (type) {
		case 1:
			// Empty or non-numeric text throws NumberFormatException here, which search reports.
			int ident = Integer.parseInt(this.idField.getText());
			entry = this.mainWindow.findByIdent(ident);
			break;

		case 2:
			int number = Integer.parseInt(this.numberField.getText());
			entry = this.mainWindow.findByNumber(number);
			break;

		case 3:
			String name = this.nameField.getText();
			entry = this.mainWindow.findByName(name, index, prevNext);
			break;

		case 4:
			// Parses with radix 16, so the masked text 00FF gives 255.
			int code = Integer.parseInt(this.identifierField.getText(), 16);
			entry = this.mainWindow.findByCode(code);
			break;
		}

		if (entry != null)
			this.mainWindow.selectEntry(entry);
	}

	// Swing event listener methods

	public static void handleAbonentToggle(SearchFrame frame, ItemEvent evt) {
		frame.onAbonentToggled();
	}

	public static void handleIdToggle(SearchFrame frame, ItemEvent evt) {
		frame.onIdToggled(evt);
	}

	public static void handleNumberToggle(SearchFrame frame, ItemEvent evt) {
		frame.onNumberToggled(evt);
	}

	public static void handleNameToggle(SearchFrame frame, ItemEvent evt) {
		frame.onNameToggled(evt);
	}

	public static void handleIdentifierToggle(SearchFrame frame, ItemEvent evt) {
		frame.onIdentifierToggled();
	}

	public static void handleNextClick(SearchFrame frame, ActionEvent evt) {
		frame.selectNext();
	}

	public static void handlePrevClick(SearchFrame frame, ActionEvent evt) {
		frame.selectPrevious();
	}

	public static void handleSearchClick(SearchFrame frame, ActionEvent evt) {
		frame.searchFromStart();
	}

	public static void handleCloseClick(SearchFrame frame, ActionEvent evt) {
		frame.closeWindow();
	}

}
