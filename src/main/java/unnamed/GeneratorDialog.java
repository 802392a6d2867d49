/*
 * Lets the user pick one of four generator modes and send the chosen settings as a database
 * request. The radio buttons share one group, and each selection swaps the card shown in the
 * centre. That card is an interval field, one of two sets of address, identifier and code fields,
 * or an empty panel. Apply reads only the fields of the selected mode, builds an interval number
 * or a host string from them, and hands a type 22 request to the document. All components are
 * created in buildUi, which every other setup step depends on.
 */
package unnamed;

import STAM.Dokument;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class GeneratorDialog extends BaseDialog
{
  public Dokument document;

  /**
   * buildUi must run first because the filter, verifier and text steps all use the components it
   * creates. The dialog is shown only after all of them are done.
   */
  public GeneratorDialog( JFrame parent, Dokument document )
  {
    super( "Generator", parent, false );
    this.document = document;

    buildUi();
    installFilters();
    installVerifier();
    applyTexts();
    setVisible( true );
  }
  /**
   * Each field gets its own formatter. The mask widths match what onApply reads: one character for
   * an address, four for an identifier, two for the event code, and the dashed 12-character
   * pattern whose fixed dash positions onApply strips.
   */
  private void installFilters()
  {
    PlaceholderFormatter f = PlaceholderFormatter.create( "H", '0' );
        f.install( cardAddressField );
        f = PlaceholderFormatter.create( "H", '0' );
        f.install( contactAddressField );
        f = PlaceholderFormatter.create( "HHHH", '0' );
        f.install( cardIdentField );
        f = PlaceholderFormatter.create( "HHHH", '0' );
        f.install( contactIdentField );
        f = PlaceholderFormatter.create( "HH", '0' );
        f.install( eventCodeField );
        f = PlaceholderFormatter.create( "#-###-##-###", '0' );
        f.install( contactCodeField );

  }
  /**
   * Limits the interval to 10..60, and onApply runs this same verifier again before reading the
   * value.
   */
  private void installVerifier()
  {
    final int minValue = 10;
    final int maxValue = 60;
    intervalField.setInputVerifier( new IntRangeVerifier( minValue, maxValue, 3 ) );
  }
  /**
   * Replaces the default texts set in buildUi with translated ones. The address, ident and code
   * keys are shared by the normal and Contact ID panels.
   */
  private void applyTexts()
  {
    setTitle              ( Translations.getText( "dialog_generator", "title" ) );
    autoButton.setText    ( Translations.getText( "dialog_generator", "auto" ) );
    normalButton.setText  ( Translations.getText( "dialog_generator", "normal" ) );
    contactIdButton.setText ( Translations.getText( "dialog_generator", "cid" ) );
    disabledButton.setText( Translations.getText( "dialog_generator", "disabled" ) );
    intervalLabel.setText ( Translations.getText( "dialog_generator", "interval" ) );
    cardAddressLabel.setText( Translations.getText( "dialog_generator", "address" ) );
    cardIdentLabel.setText  ( Translations.getText( "dialog_generator", "ident" ) );
    cardCodeLabel.setText   ( Translations.getText( "dialog_generator", "code" ) );
    contactAddressLabel.setText( Translations.getText( "dialog_generator", "address" ) );
    contactIdentLabel.setText  ( Translations.getText( "dialog_generator", "ident" ) );
    contactCodeLabel.setText   ( Translations.getText( "dialog_generator", "code" ) );
    applyButton.setText   ( Translations.getText( "button", "zastosuj" ) );
    closeButton.setText   ( Translations.getText( "button", "zamknij" ) );
  }
  /**
   * Builds the mode row (north), the card host (centre) and the button row (south). Cards map to
   * modes as follows: card1 holds the interval for auto, card2 is for normal, card3 is for Contact
   * ID and card4 is empty for disabled.
   */
  private void buildUi()
  {
    modeGroup = new ButtonGroup();
    modePanel = new JPanel();
    autoButton = new JRadioButton();
    normalButton = new JRadioButton();
    contactIdButton = new JRadioButton();
    disabledButton = new JRadioButton();
    cardHost = new JPanel();
    intervalPanel = new JPanel();
    intervalLabel = new JLabel();
    intervalField = new JTextField();
    cardPanel = new JPanel();
    cardAddressLabel = new JLabel();
    cardAddressField = new JFormattedTextField();
    cardIdentLabel = new JLabel();
    cardIdentField = new JFormattedTextField();
    cardCodeLabel = new JLabel();
    eventCodeField = new JFormattedTextField();
    contactPanel = new JPanel();
    contactAddressLabel = new JLabel();
    contactAddressField = new JFormattedTextField();
    contactIdentLabel = new JLabel();
    contactIdentField = new JFormattedTextField();
    contactCodeLabel = new JLabel();
    contactCodeField = new JFormattedTextField();
    emptyPanel = new JPanel();
    buttonPanel = new JPanel();
    applyButton = new JButton();
    closeButton = new JButton();

    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    modePanel.setLayout(new AbsoluteLayout());

    modeGroup.add(autoButton);
    // Auto is selected before its listener is added, so no item event fires here. card1 shows
    // anyway because CardLayout starts on the first card added.
    autoButton.setSelected(true);
    autoButton.setText("Automatycznie");
    autoButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    autoButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    autoButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
         onModeChanged(evt);
      }
    });

    modePanel.add(autoButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 0, 100, 30));

    modeGroup.add(normalButton);
    normalButton.setText("Normalny");
    normalButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    normalButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    normalButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
         onModeChanged(evt);
      }
    });

    modePanel.add(normalButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 5, -1, 20));

    modeGroup.add(contactIdButton);
    contactIdButton.setText("Contact ID");
    contactIdButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    contactIdButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    contactIdButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
         onModeChanged(evt);
      }
    });

    modePanel.add(contactIdButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 5, -1, 20));

    modeGroup.add(disabledButton);
    disabledButton.setText("Wy\u0142\u0105czone");
    disabledButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    disabledButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    disabledButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
         onModeChanged(evt);
      }
    });

    modePanel.add(disabledButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 5, 80, 20));

    getContentPane().add(modePanel, java.awt.BorderLayout.NORTH);

    // Each mode's panel is added under its card name, and onModeChanged shows one at a time by
    // that name.
    cardHost.setLayout(new CardLayout());

    intervalPanel.setLayout(new AbsoluteLayout());

    intervalLabel.setText("Interwa\u0142 [s]");
    intervalPanel.add(intervalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 80, 20));

    intervalPanel.add(intervalField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 20, 80, 20));

    cardHost.add(intervalPanel, "card1");

    cardPanel.setLayout(new AbsoluteLayout());

    cardAddressLabel.setText("Adres karty");
    cardPanel.add(cardAddressLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 110, 20));

    cardAddressField.setHorizontalAlignment(SwingConstants.LEFT);
    // F parses in onApply as hex 15.
    cardAddressField.setText("F");
    cardPanel.add(cardAddressField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 10, 50, -1));

    cardIdentLabel.setText("Identyfikator");
    cardPanel.add(cardIdentLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 100, 20));

    cardIdentField.setHorizontalAlignment(SwingConstants.LEFT);
    // FFFF parses in onApply as hex 65535.
    cardIdentField.setText("FFFF");
    cardPanel.add(cardIdentField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 40, 50, -1));

    cardCodeLabel.setText("Kod zdarzenia");
    cardPanel.add(cardCodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 110, 20));

    eventCodeField.setHorizontalAlignment(SwingConstants.LEFT);
    eventCodeField.setText("FF");
    cardPanel.add(eventCodeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 70, 50, -1));

    cardHost.add(cardPanel, "card2");

    contactPanel.setLayout(new AbsoluteLayout());

    contactAddressLabel.setText("Adres karty");
    contactPanel.add(contactAddressLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 110, 20));

    contactAddressField.setHorizontalAlignment(SwingConstants.LEFT);
    contactAddressField.setText("F");
    contactPanel.add(contactAddressField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 10, 50, -1));

    contactIdentLabel.setText("Identyfikator");
    contactPanel.add(contactIdentLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 100, 20));

    contactIdentField.setHorizontalAlignment(SwingConstants.LEFT);
    contactIdentField.setText("FFFF");
    contactPanel.add(contactIdentField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 40, 50, -1));

    contactCodeLabel.setText("Kod zdarzenia");
    contactPanel.add(contactCodeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 110, 20));

    contactCodeField.setHorizontalAlignment(SwingConstants.LEFT);
    contactCodeField.setText("1-100-99-99");
    contactPanel.add(contactCodeField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 70, 110, -1));

    cardHost.add(contactPanel, "card3");

    emptyPanel.setLayout(new AbsoluteLayout());

    cardHost.add(emptyPanel, "card4");

    getContentPane().add(cardHost, java.awt.BorderLayout.CENTER);

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    buttonPanel.setPreferredSize(new java.awt.Dimension(100, 40));
    applyButton.setText("Zastosuj");
    applyButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onApply();
      }
    });

    buttonPanel.add(applyButton);

    closeButton.setText("Zamknij");
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        onClose();
      }
    });

    buttonPanel.add(closeButton);

    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

    pack();
  }
  /**
   * Switching a ButtonGroup fires a DESELECTED event for the old button and a SELECTED one for the
   * new. Only the latter is handled, so the card switches once. Mode numbers differ from card
   * numbers: mode 2 (Contact ID) shows card3 and mode 3 (normal) shows card2.
   */
  private void onModeChanged( ItemEvent evt )
  {
    if( evt.getStateChange() == ItemEvent.SELECTED )
    {
      CardLayout cl = (CardLayout)cardHost.getLayout();
      switch( selectedMode() )
      {
        case 1: cl.show( cardHost, "card1" ); break;
        case 2: cl.show( cardHost, "card3" ); break;
        case 3: cl.show( cardHost, "card2" ); break;
        case 4:
        default: cl.show( cardHost, "card4" ); break;
      }
    }
  }
  /**
   * Has the same effect as closing the window, which also disposes through DISPOSE_ON_CLOSE.
   */
  private void onClose()
  {
    dispose();
  }
  /**
   * Only the selected mode's fields are read, and the others keep time at 0 and host empty.
   * Disabled mode therefore sends 0 and an empty host, and auto sends its interval with an empty
   * host. The two host modes send 0 as the interval.
   */
  private void onApply()
  {
    int time = 0;
    String host = "";
    switch( selectedMode() )
    {
      case 1:
      {
        // The range verifier acts when focus leaves the field; it runs here too, so an empty or
        // non-numeric interval is reported and replaced before it is read.
        intervalField.getInputVerifier().verify( intervalField );
        time = Integer.parseInt( intervalField.getText() );
        break;
      }
      case 2:
      {
        // Address and identifier are parsed as hex. Empty or non-hex text throws
        // NumberFormatException, and no request is sent.
        int ciAdres = Integer.parseInt( contactAddressField.getText(), 16 );
        int ciIdentyfikator = Integer.parseInt(contactIdentField.getText(), 16 );
        String code = contactCodeField.getText();
        // drop the dashes of the "#-###-##-###" mask
        String digits = code.substring( 0, 1 ) + code.substring( 2, 5) + code.substring( 6, 8) + code.substring( 9, 12);
        // With code 1-234-56-789 the digits are 123456789. Address 15 and identifier 65535 then
        // give 0Fd200110011FFFF123456789, since %02X and %04X pad with zeros and use upper-case
        // hex. The code text needs at least 12 characters, or substring throws.
        host = String.format( "%1$02Xd200110011%2$04X%3$s", ciAdres, ciIdentyfikator, digits );
        break;
      }
      case 3:
      {
        int ciAdres = Integer.parseInt( cardAddressField.getText(), 16 );
        int ciIdentyfikator = Integer.parseInt( cardIdentField.getText(), 16 );
        String primaryEventNumber = eventCodeField.getText();
        // Same layout with the fixed 27 before the event code, which goes in as typed: address 15,
        // identifier 65535 and code FF give 0Fd100110011FFFF27FF.
        host = String.format( "%1$02Xd100110011%2$04X27%3$s", ciAdres, ciIdentyfikator, primaryEventNumber );
        break;
      }
    }
    // The time is sent as decimal text, e.g. 30, and the dialog itself is passed with the request
    // to sendTask.
    DbRequest dbRequest = new DbRequest();
              dbRequest.type = 22;
              dbRequest.args = new Object[]{ "GENERATOR", Integer.toString( time ), host };
    document.sendTask( dbRequest, this );
  }
  // 1 = auto, 2 = Contact ID, 3 = normal, 4 = disabled
  private int selectedMode()
  {
    // Starts at 4 so that no selection counts as disabled. The group keeps at most one button
    // selected, so the order of the checks does not change the result.
    int mode = 4;
    if( autoButton.isSelected() )             { mode = 1; }
    else if( normalButton.isSelected() )      { mode = 3; }
    else if( contactIdButton.isSelected() )   { mode = 2; }
    else if( disabledButton.isSelected())     { mode = 4; }
    return mode;
  }

  private JButton applyButton;
  private JFormattedTextField cardAddressField;
  private JLabel cardAddressLabel;
  /**
   * Holds the four mode cards under CardLayout, keyed card1 to card4.
   */
  private JPanel cardHost;
  private JLabel cardCodeLabel;
  private JPanel cardPanel;
  private JFormattedTextField cardIdentField;
  private JLabel cardIdentLabel;
  private JButton closeButton;
  private JPanel buttonPanel;
  private JPanel contactPanel;
  private JFormattedTextField contactIdentField;
  private JFormattedTextField contactAddressField;
  private JFormattedTextField contactCodeField;
  private JLabel contactAddressLabel;
  private JLabel contactCodeLabel;
  private JLabel contactIdentLabel;
  private JRadioButton contactIdButton;
  private JRadioButton disabledButton;
  private JPanel emptyPanel;
  private JFormattedTextField eventCodeField;
  private ButtonGroup modeGroup;
  private JPanel intervalPanel;
  private JLabel intervalLabel;
  private JTextField intervalField;
  private JPanel modePanel;
  private JRadioButton autoButton;
  private JRadioButton normalButton;

}
