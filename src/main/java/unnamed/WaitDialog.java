/*
 * Shows a popup panel with a bold heading, a read-only body text and an OK button. When the panel
 * is shown, it swaps the attached root container's focus policy and default button for its own. OK
 * puts both back, hides the panel and removes it from its parent. attachTo must run before showing
 * or closing, since both steps use the root container it records.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class WaitDialog extends PopupDialog
{
  public FocusTraversalPolicy savedFocusPolicy;
  public Container rootContainer;
  public JButton defaultButton;

  public WaitDialog( String head, String body, int buttonMode )
  {
    buildUi();
    setVisible( true );
    setHeaderVisible( true );
    setButtonMode( buttonMode );
    setText( head, body );
  }
  /**
   * With empty texts, setText fills the heading with the translated wait message and leaves the
   * body empty.
   */
  public WaitDialog( int buttonMode )
  {
    buildUi();
    setButtonMode( buttonMode );
    setVisible( true );
    setHeaderVisible( true );
    setText( "", "" );
  }
  private void buildUi()
  {
    contentPanel = new JPanel();
    okButton = new JButton();
    headLabel = new JLabel();
    scrollPane = new JScrollPane();
    textPane = new JTextPane();
    hiddenButton = new JButton();

    setLayout(new GridBagLayout());

    // Focus is taken over when the panel becomes visible, not when it is built.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        trapFocus();
      }
    });

    contentPanel.setLayout(new AbsoluteLayout());

    contentPanel.setBackground(SystemColor.info);
    contentPanel.setBorder(BorderFactory.createEtchedBorder());
    contentPanel.setPreferredSize(new java.awt.Dimension(400, 150));
    contentPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentShown(java.awt.event.ComponentEvent evt) {

      }
    });

    okButton.setText("OK");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeDialog();

      }}
    );
    contentPanel.add(okButton, new AbsoluteConstraints(320, 120, 70, -1));

    headLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
    headLabel.setHorizontalAlignment(SwingConstants.CENTER);
    headLabel.setText("head");
    contentPanel.add(headLabel, new AbsoluteConstraints(10, 10, 380, 30));

    scrollPane.setBorder(null);
    textPane.setBackground(SystemColor.info);
    textPane.setEditable(false);
    textPane.setText("B\u0142\u0105d cos tam cos tam \n");
    textPane.setFocusable(false);
    textPane.setRequestFocusEnabled(false);
    scrollPane.setViewportView(textPane);

    contentPanel.add(scrollPane, new AbsoluteConstraints(10, 50, 380, 60));

    add(contentPanel, new GridBagConstraints());

    // invisible button that only takes part in grabbing the focus
    hiddenButton.setText("jButton2");
    hiddenButton.setPreferredSize(new java.awt.Dimension(0, 0));
    add(hiddenButton, new GridBagConstraints());

  }
  /**
   * Saves the current focus policy and default button before replacing them, so closeDialog can
   * restore them. Making OK the default button lets Enter close the popup.
   */
  private void trapFocus()
  {
    savedFocusPolicy = rootContainer.getFocusTraversalPolicy();
    rootContainer.setFocusTraversalPolicy( new ComponentFocusPolicy() );
    hiddenButton.grabFocus();
    okButton.grabFocus();
    defaultButton = getRootPane().getDefaultButton();
    getRootPane().setDefaultButton( okButton );
  }
  /**
   * Restores the saved policy and default button and moves focus to the policy's first component,
   * then hides and detaches the panel. A ClassCastException in the restore step is ignored, so the
   * panel still closes.
   */
  private void closeDialog()
  {
    try
    {
      rootContainer.setFocusTraversalPolicy( savedFocusPolicy );
      Component firstComponent = savedFocusPolicy.getFirstComponent( rootContainer );
      firstComponent.requestFocus();
      getRootPane().setDefaultButton( defaultButton );
    } catch( ClassCastException ex )
    {
    }

    setVisible( false );
    getParent().remove( this );
  }
  /**
   * Only when both texts are empty is the heading replaced; an empty heading with a non-empty body
   * stays empty.
   */
  public final void setText( String head, String body )
  {
    if( head.length() == 0 && body.length() == 0 )
    {
      head = Translations.getText( "dialog_wait", "w1" );
    }
    setHeading( head );
    setBody( body );
  }
  private void setHeading( String head )
  {
    headLabel.setText( head );
  }
  private void setBody( String body )
  {
    textPane.setText( body );
  }
  /**
   * Mode 5 hides OK, leaving no button in the panel to close it until another mode is set. Any
   * other value shows OK.
   */
  public final void setButtonMode( int mode )
  {
    switch( mode )
    {
      case 5:
      {
        okButton.setVisible( false );
        break;
      }
      default:
      {
        okButton.setVisible( true );
        break;
      }
    }
  }
  @Override
  public final void attachTo( RootPaneContainer pane )
  {
    super.attachTo( pane );
    try
    {
      // If pane is not a Container, the cast fails silently and rootContainer keeps its previous
      // value.
      rootContainer = (Container)pane;
    } catch( ClassCastException ex )
    {
    }
  }
  private JButton okButton;
  private JLabel headLabel;
  private JPanel contentPanel;
  private JScrollPane scrollPane;
  private JTextPane textPane;
  private JButton hiddenButton;

}
