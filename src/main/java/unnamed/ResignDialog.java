/*
 * Shows a small dialog where the user types a comment and then either submits the resignation
 * request it was given or backs out. Submitting copies the comment into the request and runs its
 * prepare step. If that passes, the request becomes one SQL statement sent to the document as a
 * database task, and the dialog disposes itself. A validation failure is shown as a message and
 * leaves the dialog open for correction. Escape, the back button and the window close button all
 * dispose the dialog without sending anything.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public final class ResignDialog extends BaseDialog {

    private ActionRequest resignation;
    private Dokument document;
    private ActionsDialog owner;

    /** Creates new form ResignDialog */
    public ResignDialog(ActionsDialog parent, boolean modal, Dokument d, ActionRequest resignation) {
        super("", parent, modal);
        
        initComponents();

        // Runs after initComponents, whose pack would otherwise decide the size, so the dialog is
        // a fixed 250 by 150.
        setSize(250, 150);

        setLocationRelativeTo(parent);

        this.document = d;
        this.owner = parent;
        this.resignation = resignation;

        localizeButtons();
        setupFocusOrder();
        setMnemonics();
        bindEscapeKey();
        
        // Shown last, so fields, labels, focus order and key bindings are all in place before the
        // user can act.
        this.setVisible(true);
    }
    
    
    
    
    private void sendResignation() {
        try {
            
            // The comment is copied before prepare, so prepare and toSql both see the current
            // text.
            resignation.comment = commentArea.getText();
            resignation.prepare();
            
            DbRequest request = new DbRequest();
            request.type = 2;
            request.setDoneCallback(owner, 102); // the owner dialog is notified with message 102
            String sql = resignation.toSql();
            request.args = new Object[]{sql};
            document.sendTask(request, this);
            // Reached only when no InputValidationException was raised above. On failure nothing
            // is sent and the dialog stays open.
            close();
            
            
        } catch (InputValidationException ex) {
            Dialogs.showMessage(this, ex.header,
                    ex.getMessage(),
                    ex.severity);
        }
    }
    
    private void close(){
        this.dispose();
    }
    
    
    private void localizeButtons(){
        
        resignButton.setText(
               Translations.getText("button","poddaj")
            );
        backButton.setText(
              Translations.getText("button","zamknij")
            );
    }
    private void setupFocusOrder(){
        // Focus starts in the comment area and moves on to the resign button and then the back
        // button.
        ComponentFocusPolicy focusPolicy = new ComponentFocusPolicy();
        focusPolicy.defaultComponent =scrollPane;
        
        focusPolicy.addComponent(scrollPane);
        focusPolicy.addComponent( resignButton);
        focusPolicy.addComponent(backButton);
        setFocusTraversalPolicy(focusPolicy);
    }
    
    private void setMnemonics(){
        resignButton.setMnemonic( KeyEvent.VK_P);
        backButton.setMnemonic( KeyEvent.VK_Z);
      
    }
    
    private void bindEscapeKey(){
        
        // Enter triggers the resign button through the root pane's default-button handling.
        getRootPane().setDefaultButton(resignButton);
        
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Escape closes the dialog the same way the back button does, disposing it without
                // sending anything.
                closeDialog(ResignDialog.this);
            }
        };
        
        
        // Bound on the focused-window map so Escape works wherever focus is inside the dialog.
        InputMap inputMap = backButton.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The final true makes the binding fire when Escape is released, not when it is pressed.
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
        inputMap.put(escapeStroke, "cancelAction");
        
        ActionMap actionMap = backButton.getActionMap();
           
        actionMap.put("cancelAction", escapeAction);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonPanel = new javax.swing.JPanel();
        resignButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();
        scrollPane = new javax.swing.JScrollPane();
        commentArea = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setResizable(false);
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        buttonPanel.setPreferredSize(new java.awt.Dimension(230, 35));
        // These texts are replaced by translated ones in localizeButtons, which the constructor
        // calls after this method.
        resignButton.setText("Zrezygnuj");
        resignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onResignClick(evt);
            }
        });

        buttonPanel.add(resignButton);

        backButton.setText("Cofnij");
        backButton.setPreferredSize(new java.awt.Dimension(100, 23));
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBackClick(evt);
            }
        });

        buttonPanel.add(backButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        commentArea.setColumns(20);
        commentArea.setRows(5);
        scrollPane.setViewportView(commentArea);

        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

private void onBackClick(java.awt.event.ActionEvent evt) {
    dismiss();

}

private void onResignClick(java.awt.event.ActionEvent evt) {
    submit();
}

private void dismiss() {
    close();
}

private void submit() {
    sendResignation();
}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton backButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JTextArea commentArea;
    private javax.swing.JButton resignButton;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables

private static void closeDialog(ResignDialog dlg) {
    dlg.close();
}
}
