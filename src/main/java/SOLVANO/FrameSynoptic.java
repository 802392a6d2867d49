/*
 * Configures the synoptic display: a frame of selectable LED template panels, a table count, a
 * period value and the who check box setting, loaded from and saved to the server through the
 * owning Dokument. The constructor builds the panels keyed by ledCodes, starts a preview thread
 * that steps an eight-phase animation of the selected templates and, when a document is present,
 * calls init. init queues queries whose rows come back through handleStrings and whose completion
 * reaches handleFlag, which fills the fields and shows the frame. Apply writes the config and
 * every panel's state in one request and then sends a reset. Closing interrupts the preview thread
 * and detaches the frame from the document.
 */
package SOLVANO;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import unnamed.BaseFrame;
import unnamed.ComponentFocusPolicy;
import unnamed.DbRequest;
import unnamed.DotIndicatorPanel;
import unnamed.IntRangeVerifier;
import unnamed.MessageHandler;
import unnamed.ServerSettings;
import unnamed.SynopticPanel;
import unnamed.Translations;

public class FrameSynoptic extends BaseFrame implements MessageHandler
 {
	/**
	 * Eleven codes, one per template panel: the constructor gives indices 0 to 5 to led1Panel
	 * (green), 6 to 8 to led2Panel (red) and 9 to 10 to led12Panel (yellow), and saveConfig walks
	 * the same order to build its update.
	 */
	public static final int ledCodes[] =
	 {
		1	,3	,2
	 	,5	,6	,7
	 ,32	,16	,48
	 ,256	,512
	 };

	/**
	 * Maps each ledCodes value, boxed as Integer, to its SynopticPanel; applyBlockState looks
	 * panels up by the code a server row carries, and saveConfig looks them up in array order.
	 */
	private HashMap buttonsByCode;


	private Dokument document;

	private javax.swing.ButtonGroup buttonGroup;
	private javax.swing.JButton closeButton;
	private javax.swing.JButton applyButton;
	private javax.swing.JCheckBox whoCheckBox;
	private javax.swing.JLabel countLabel;
	private javax.swing.JLabel periodLabel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel led1Panel;
	private javax.swing.JPanel led2Panel;
	private javax.swing.JPanel led12Panel;
	private javax.swing.JPanel modePanel;
	private javax.swing.JRadioButton mode1Radio;
	private javax.swing.JRadioButton mode2Radio;
	private javax.swing.JTextField periodField;
	private javax.swing.JTextField countField;

	/**
	 * This field and selectedLed2 are static, so the selection is held per class rather than per
	 * frame, and the preview thread reads both on every step.
	 */
	private static SynopticPanel selectedLed1=null;

	private static SynopticPanel selectedLed2=null;

	private DotIndicatorPanel synopticPanel;
	/** The preview animation; it runs until the frame is disposed. */
	private Thread t;


    public FrameSynoptic(Dokument xparent)
    {
        super("", "Icony/Frame/frameConfig.png");
		document = xparent;
		buttonsByCode = new HashMap();
		// Labels pair with ledCodes by index: c[i] goes with code i, c2[i] with code i+6 and c3[i]
		// with code i+9.
		String[] c = new String[6];
		c[0] = Translations.getText("dialog_tablica", "zone_2");
		c[1] = Translations.getText("dialog_tablica", "zone_3");
		c[2] = Translations.getText("dialog_tablica", "zone_1");
		c[3] = Translations.getText("dialog_tablica", "zone_2a");
		c[4] = Translations.getText("dialog_tablica", "zone_3a");
		c[5] = Translations.getText("dialog_tablica", "zone_1a");
		String[] c2 = new String[3];
		c2[0] = Translations.getText("dialog_event", "alarm");
		c2[1] = Translations.getText("dialog_event", "awaria");
		// The third label joins the first two with a comma.
		c2[2] = String.format("%s, %s", c2[0], c2[1]);
		String[] c3 = new String[2];
		c3[0] = Translations.getText("dialog_tablica", "sub_1");
		c3[1] = Translations.getText("dialog_tablica", "sub_2");

		initComponents();
        synopticPanel = new DotIndicatorPanel();
		synopticPanel.setLayout(new AbsoluteLayout());
		modePanel.add(synopticPanel, new AbsoluteConstraints(40,3,170,60));
		synopticPanel = synopticPanel;
		for (int i = 0; i < 6; i++)
		{
			SynopticPanel b = new SynopticPanel(ledCodes[i], c[i], Color.green);
			buttonsByCode.put(ledCodes[i],b);
			led1Panel.add(b);
		}
		for (int i = 0; i < 3; i++)
		{
			SynopticPanel b = new SynopticPanel(ledCodes[i+6], c2[i], Color.red);
			buttonsByCode.put(ledCodes[i+6],b);
			led2Panel.add(b);
		}
		for (int i = 0; i < 2; i++)
		{
			SynopticPanel b = new SynopticPanel(ledCodes[i+6+3], c3[i], Color.yellow);
			buttonsByCode.put(ledCodes[i+6+3],b);
			led12Panel.add(b);
		}
		// Set before the preview thread starts, so its first sleeps use the same 4 that
		// periodField shows until loaded config replaces it.
		period = 4;
		// animates the preview of the selected LED templates
		t = new Thread()
		{
			// Phase 0 to 7 of the preview cycle; it is passed to the indicator panel and wraps
			// back to 0 after 7.
			public int counter = 0;

			public final void run()
			{
				getSynopticPanel(FrameSynoptic.this).getGraphics();
				try
				{
					// Interrupting ends the loop either way: during sleep it throws
					// InterruptedException, which is caught below, and otherwise the set flag
					// fails the while test.
					do
					{
						// With no template selected, the loop only polls once a second.
						if ((getSelectedLed1() != null) || (getSelectedLed2() != null))
						{
							int code1 = 0;
							int code2 = 0;
							if (getSelectedLed1() != null) code1 = getSelectedLed1().state;
							if (getSelectedLed2() != null) code2 = getSelectedLed2().state;
							// The last argument of set is 1 when mode2Radio is selected and 2
							// otherwise.
							if (getMode2Radio(FrameSynoptic.this).isSelected())
								getSynopticPanel(FrameSynoptic.this).set(code1, code2, counter, 1);
							else
								getSynopticPanel(FrameSynoptic.this).set(code1, code2, counter, 2);
							counter++;
							if (counter == 8) counter = 0;
							// Each of the eight phases sleeps period*500/8 ms, so one cycle lasts
							// about period*500 ms; with period 4 that is 250 ms per phase and 2000
							// ms per cycle, and with period 1 integer division gives 62 ms.
							sleep(getPeriod(FrameSynoptic.this)*500/8);
						}
						else
							sleep(1000);
					} while (!isInterrupted());
				}
				catch (InterruptedException ex)
				{
				}
			}
		};
		t.start();
		setHelpId("config.synoptic");
        applyTexts();
        setupVerifiers();
        setupFocusOrder();
		registerHelpKey();
		// Standalone (main) there is no document and so no server to load from.
		if (document != null) init();
    }

	@Override
	public final void destroy()
	{
		close();
	}


	/**
	 * Runs the frame standalone with no document, so nothing is loaded and the frame is shown here
	 * rather than by refresh.
	 */
	public static void main(String args[])
    {
	    // the texts come from the program's language file, as the client loads them
	    try { new Translations("src/lang/data.dat", false); } catch (Exception e) { System.err.println(e); }
	    FrameSynoptic x = new FrameSynoptic(null);
	    x.setVisible(true);
    }

	private void setupVerifiers()
	{
		// These ranges match the label texts: period 1 to 255 and count 0 to 63.
		periodField.setInputVerifier(new IntRangeVerifier(1, 255, 2));
		countField.setInputVerifier(new IntRangeVerifier(0, 63, 2));
	}

	/**
	 * Replaces the default texts set in initComponents with translated ones, so it must run after
	 * initComponents.
	 */
	private void applyTexts()
    {
		setTitle(Translations.getText("dialog_synoptic","title"));
		countLabel.setText(Translations.getText("dialog_synoptic","count"));
		periodLabel.setText(Translations.getText("dialog_synoptic","period"));
		whoCheckBox.setText(Translations.getText("dialog_synoptic","who"));
		led1Panel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_synoptic","template_1")));
		led2Panel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_synoptic","template_2")));
		led12Panel.setBorder(BorderFactory.createTitledBorder(Translations.getText("dialog_synoptic","template_3")));
		applyButton.setText(Translations.getText("button", "zastosuj"));
		closeButton.setText(Translations.getText("button", "zamknij"));
    }

	@Override
	public final void setupFocusOrder()
	{
		// Tab order runs count, period, who, the two mode radios, apply, then close; focus starts
		// in countField.
		ComponentFocusPolicy policy = new ComponentFocusPolicy();
		policy.defaultComponent = countField;
		policy.addComponent(countField);
		policy.addComponent(periodField);
		policy.addComponent(whoCheckBox);
		policy.addComponent(mode1Radio);
		policy.addComponent(mode2Radio);
		policy.addComponent(applyButton);
		policy.addComponent(closeButton);
		setFocusTraversalPolicy(policy);
	}
	
	/**
	 * Makes Enter press applyButton and binds Escape, on key release and anywhere in the window,
	 * to closeFrame.
	 */
	private void registerHelpKey()
	{
		JRootPane pane = getRootPane();
		pane.setDefaultButton(applyButton);

		Action cancelAction = new AbstractAction()
		{
			public final void actionPerformed(ActionEvent e)
			{
				closeFrame(FrameSynoptic.this);
			}
		};
		closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
		closeButton.getActionMap().put("cancelAction", cancelAction);
	}

    /**
     * Queues three requests in order: a type 21 request with the current user's settings payload;
     * the config query, whose rows reach handleStrings with id 1; and the synoptic query, whose
     * rows reach handleStrings with id 2 and whose completion triggers handleFlag 100. That flag
     * calls refresh, so with a document the frame only becomes visible once the last query
     * finishes.
     */
    private void init()
    {
		ServerSettings set = new ServerSettings();
		set.setUser(document.currentUser);
		DbRequest req = new DbRequest();
		req.type = 21;
		req.args = new Object[]{set.getPayload()};
		document.sendTask(req, this);
		String sql = String.format("SELECT value, kind, beeper FROM config WHERE name='synoptic';");
		req = new DbRequest();
		req.type = 1;
		req.setCallback(this, 1);
		req.args = new Object[]{sql};
		document.sendTask(req, this);
		sql = "SELECT * FROM synoptic;";
		req = new DbRequest();
		req.type = 1;
		req.setDoneCallback(this, 100);
		req.setCallback(this, 2);
		req.args = new Object[]{sql};		
		document.sendTask(req, this);
    }
    /**
     * Copies the loaded values into the controls and shows the frame; it is called from handleFlag
     * 100.
     */
    private void refresh()
    {
		countField.setText(Integer.toString(tableCount));
		periodField.setText(Integer.toString(period));
		whoCheckBox.setSelected(showWho);
     	setVisible(true);
    }
	
	/**
	 * Indices 1 to 3 hold value, kind and beeper in the SELECT's order and go to tableCount,
	 * period and showWho; tab[0] is not read. parseBoolean yields false for anything but "true" in
	 * any case, and a non-numeric count or period throws NumberFormatException.
	 */
	private void applyConfigRow(String[] tab)
	{
		tableCount = Integer.parseInt(tab[1]);
		period = Integer.parseInt(tab[2]);
		showWho = Boolean.parseBoolean(tab[3]);
    }

	/**
	 * tab[1] is a panel code and tab[2] its state; the code must be one of ledCodes, or get
	 * returns null and the state assignment throws NullPointerException.
	 */
	private void applyBlockState(String [] tab)
	{
		int blockNo = Integer.parseInt(tab[1]);
		int value = Integer.parseInt(tab[2]);
		SynopticPanel b = (SynopticPanel)buttonsByCode.get(blockNo);
		b.state = value;
	}
	
	public int tableCount;
	public int period;
	public boolean showWho;
	
	/**
	 * When syncroMode is true, done callback 101 closes the frame after the write; onApply passes
	 * false, so the frame stays open.
	 */
	private void saveConfig(boolean syncroMode)
	{
		// The text fields are parsed directly here, so an empty or non-numeric entry throws before
		// anything is sent and the changes stay marked unsaved.
		tableCount = Integer.parseInt(countField.getText());
		period = Integer.parseInt(periodField.getText());
		// Disables the apply button before the request is sent.
		setDirty(false);
		String sql = String.format("UPDATE config SET value='%d', kind='%d', beeper='%s' WHERE name='synoptic';", tableCount, period, Boolean.toString(showWho));
		// Each panel's update SQL is appended in ledCodes order, so the config row and all eleven
		// template states travel as one request.
		for (int i = 0; i < FrameSynoptic.ledCodes.length; i++)
		{
			SynopticPanel b = (SynopticPanel)buttonsByCode.get(FrameSynoptic.ledCodes[i]);
			sql += b.toUpdateSql();
		}
		DbRequest req = new DbRequest();
		req.type = 3;
		if (syncroMode) req.setDoneCallback(this, 101);
		req.args = new Object[]{sql};
        document.sendTask(req, this);
		
		// The reset request is queued right after the update.
		sendSynopticReset();
	}

	private void sendSynopticReset()
	{
		DbRequest req;
		req = new DbRequest();
		req.type = 22;
		req.args = new Object[]{"SYNOPTIC"};
		document.sendTask(req, this);
    }

	/**
	 * Clears the document's reference to this frame before disposing; dispose then interrupts the
	 * preview thread.
	 */
	private void close()
	{
		if (document != null) document.synopticFrame = null;
		dispose();
	}

	/** Closing the window, by close() or by the window's own close box, ends the preview. */
	@Override
	public void dispose()
	{
		t.interrupt();
		super.dispose();
	}

	private void initComponents()
	{
		buttonGroup = new ButtonGroup();
		mainPanel = new JPanel();
		countLabel = new JLabel();
		countField = new JTextField();
		periodLabel = new JLabel();
		led1Panel = new JPanel();
		led2Panel = new JPanel();
		periodField = new JTextField();
		led12Panel = new JPanel();
		modePanel = new JPanel();
		mode1Radio = new JRadioButton();
		mode2Radio = new JRadioButton();
		whoCheckBox = new JCheckBox();
		buttonPanel = new JPanel();
		applyButton = new JButton();
		closeButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		countLabel.setText("Ilo\u015b\u0107 tablic (0-63)");
		mainPanel.add(countLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, -1));

		countField.setText("0");
		// Any typed key marks the form dirty and enables apply, even if the text ends up
		// unchanged.
		countField.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent evt)
			{
				onKeyTyped(FrameSynoptic.this, evt);
			}
		});

		mainPanel.add(countField, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 10, 30, -1));

		periodLabel.setText("Cz\u0119stotliwo\u015b\u0107 x0.5s (1-255)");
		mainPanel.add(periodLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, -1, 20));

		led1Panel.setLayout(new java.awt.GridLayout(6, 0));

		led1Panel.setBorder(BorderFactory.createTitledBorder("Szablony dla diody Led nr 1"));
		mainPanel.add(led1Panel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, 570, 190));

		led2Panel.setLayout(new java.awt.GridLayout(3, 0));

		led2Panel.setBorder(BorderFactory.createTitledBorder("Szablony dla diody Led nr 2"));
		mainPanel.add(led2Panel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 570, 120));

		periodField.setText("4");
		periodField.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent evt)
			{
				onKeyTyped(FrameSynoptic.this, evt);
			}
		});

		mainPanel.add(periodField, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 40, 30, -1));

		led12Panel.setLayout(new java.awt.GridLayout(2, 0));

		led12Panel.setBorder(BorderFactory.createTitledBorder("Szablony dla diody Led nr 1 i nr 2"));
		mainPanel.add(led12Panel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 400, 570, 80));

		modePanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		modePanel.setBorder(BorderFactory.createEtchedBorder());
		buttonGroup.add(mode1Radio);
		mode1Radio.setText("1");
		mode1Radio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		mode1Radio.setMargin(new Insets(0, 0, 0, 0));
		mode1Radio.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				onModeItem(FrameSynoptic.this, evt);
			}
		});

		modePanel.add(mode1Radio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, -1, -1));

		buttonGroup.add(mode2Radio);
		// Mode 2 is the initial selection.
		mode2Radio.setSelected(true);
		mode2Radio.setText("2");
		mode2Radio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		mode2Radio.setMargin(new Insets(0, 0, 0, 0));
		mode2Radio.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				onModeItem(FrameSynoptic.this, evt);
			}
		});

		modePanel.add(mode2Radio, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

		mainPanel.add(modePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(350, 10, 220, 70));

		whoCheckBox.setText("Poka\u017c kto");
		whoCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		whoCheckBox.setMargin(new Insets(0, 0, 0, 0));
		whoCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				onWhoItem(FrameSynoptic.this, evt);
			}
		});

		mainPanel.add(whoCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 70, 210, -1));

		getContentPane().add(mainPanel, BorderLayout.CENTER);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		buttonPanel.setPreferredSize(new Dimension(100, 33));
		applyButton.setText("Zastosuj");
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onApplyAction(FrameSynoptic.this, evt);
			}
		});

		buttonPanel.add(applyButton);

		closeButton.setText("Anuluj");
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancelAction(FrameSynoptic.this, evt);
			}
		});

		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
    }

    private void markDirty()
    {
        setDirty(true);
    }

    /**
     * Copies the check box into showWho, which saveConfig writes, and marks the form dirty.
     */
    private void onWhoChanged()
    {
        setDirty(true);
        showWho = whoCheckBox.isSelected();
    }

	/**
	 * Switching radios fires DESELECTED on one and SELECTED on the other; acting only on SELECTED
	 * repaints once. The action is 1 for mode1Radio and 2 otherwise.
	 */
	private void onModeChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			if (mode1Radio.isSelected()) synopticPanel.action=1;
			else synopticPanel.action=2;
			synopticPanel.repaint();
		}
	}

    private void onApply()
    {
        saveConfig(false);
    }

    private void onCancel()
    {
        close();
    }

	/**
	 * Toggles the selection: choosing the selected panel again deselects it and leaves none
	 * selected, and choosing another panel deselects the old one first. For example, with A
	 * selected, a call with A leaves nothing selected, and a call with B leaves only B selected.
	 */
	public static void setSelectedLed1(SynopticPanel x)
	{
		if (selectedLed1==x)
		{
			x = null;
			selectedLed1.setSelected(false);
		}
		if (selectedLed1!=null)selectedLed1.setSelected(false);
		if (x!=null)x.setSelected(true);
		selectedLed1 = x;
	}

	/**
	 * Same toggle as setSelectedLed1, for the second LED.
	 */
	public static void setSelectedLed2(SynopticPanel x)
	{
		if (selectedLed2==x)
		{
			x=null;
			selectedLed2.setSelected(false);
		}
		if (selectedLed2!=null)selectedLed2.setSelected(false);
		if (x!=null)x.setSelected(true);
		selectedLed2 = x;
	}

	/** Enables the apply button when there are unsaved changes. */
	@Override
	public final void setDirty(boolean b)
	{
		applyButton.setEnabled(b);
	}
	/**
	 * Dispatches init's callback ids: 1 for the config row and 2 for each synoptic row; any other
	 * id returns false, so it is not claimed.
	 */
	public final boolean handleStrings(int id, String[] row)
	{
		switch(id)
		{
			case 1:
    			applyConfigRow(row);
    			return true;
			case 2:
				applyBlockState(row);
				return true;
		}
		return false;
    }

    public final boolean handleBytes(int dataType, byte[] bytes, Object object)
    {
        return false;
    }

    public final boolean handleVector(int id, java.util.Vector v)
    {
        return false;
    }

    /**
     * Id 100 comes from init's last query and id 101 from saveConfig with syncroMode.
     */
    public final boolean handleFlag(int id, boolean result)
    {
        switch (id)
        {
            case 100:
                refresh();
                return true;

			case 101:
				close();
				return true;
		}
        return false;
    }

    public final boolean handleObjects(int id, Object[] row)
    {
        return false;
    }

	/**
	 * These static forwarders let the anonymous listeners and the preview thread reach the frame's
	 * private fields and handlers.
	 */
	public static void closeFrame(FrameSynoptic x)
	{
	    x.close();
	}
	public static DotIndicatorPanel getSynopticPanel(FrameSynoptic x)
	{
	    return x.synopticPanel;
	}
	public static SynopticPanel getSelectedLed1()
	{
	    return selectedLed1;
	}
	public static SynopticPanel getSelectedLed2()
	{
	    return selectedLed2;
	}
	public static JRadioButton getMode2Radio(FrameSynoptic x)
	{
	    return x.mode2Radio;
	}
	public static int getPeriod(FrameSynoptic x)
	{
	    return x.period;
	}
	public static void onKeyTyped(FrameSynoptic x, KeyEvent evt)
	{
	    x.markDirty();
	}
	public static void onModeItem(FrameSynoptic x, ItemEvent evt)
	{
	    x.onModeChanged(evt);
	}
	public static void onWhoItem(FrameSynoptic x, ItemEvent evt)
	{
	    x.onWhoChanged();
	}
	public static void onApplyAction(FrameSynoptic x, ActionEvent evt)
	{
	    x.onApply();
	}
	public static void onCancelAction(FrameSynoptic x, ActionEvent evt)
	{
	    x.onCancel();
	}
}
