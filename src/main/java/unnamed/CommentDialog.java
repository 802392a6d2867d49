/*
 * Collects the operator's free text in a scrolling text area and sends it as a stored reaction to
 * an ActionRequest. The send button copies the text into the request, lets the request prepare
 * itself, and passes its SQL to the document as a DbRequest of type 2, then closes. If prepare
 * throws InputValidationException, nothing is sent, the dialog stays open and the message is
 * shown. Subclasses can pass their own button key and a done code so that the owning ActionsDialog
 * is called back once the request is stored.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Collects the operator's comment on an action of the checklist and sends it as a reaction; like
 * ResignDialog, but the action stays open.
 */
public class CommentDialog extends BaseDialog
{
    private final ActionRequest request;
    private final Dokument document;
    private final ActionsDialog owner;
    private final int doneCode;
    private final JTextArea commentArea = new JTextArea(5, 20);

    public CommentDialog(ActionsDialog parent, boolean modal, Dokument document, ActionRequest request)
    {
        // The plain comment uses the "komentarz" button text and -1, so no done callback reaches
        // the owner.
        this(parent, modal, document, request, "komentarz", -1);
    }

    /**
     * doneCode, when not -1, is sent to the owner once the reaction is stored.
     */
    protected CommentDialog(ActionsDialog parent, boolean modal, Dokument document, ActionRequest request, String buttonKey, int doneCode)
    {
        super("", parent, modal);
        this.request = request;
        this.document = document;
        this.owner = parent;
        this.doneCode = doneCode;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        JButton sendButton = new JButton(Translations.getText("button", buttonKey));
        final JButton backButton = new JButton(Translations.getText("button", "zamknij"));
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                send();
            }
        });
        AbstractAction close = new AbstractAction() {
            public void actionPerformed(ActionEvent event)
            {
                dispose();
            }
        };
        backButton.addActionListener(close);
        // Escape anywhere in the window runs the same close action as the back button; the true
        // argument makes the stroke fire on key release, not on press.
        backButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        backButton.getActionMap().put("cancelAction", close);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(sendButton);
        buttons.add(backButton);
        getContentPane().add(new JScrollPane(commentArea), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(sendButton);
        setSize(250, 150);
        setLocationRelativeTo(parent);
        // This is the constructor's last step, so every field is set before the window shows; with
        // modal true the constructor returns only after the dialog is closed.
        setVisible(true);
    }

    private void send()
    {
        try
        {
            request.comment = commentArea.getText();
            // prepare runs before any task is built, so a validation failure leaves nothing queued
            // and keeps the typed text for correcting.
            request.prepare();
            DbRequest task = new DbRequest();
            task.type = 2;
            if (doneCode != -1)
                task.setDoneCallback(owner, doneCode);
            task.args = new Object[]{request.toSql()};
            document.sendTask(task, this);
            // The dialog closes right after handing the task over; it does not wait for the
            // result.
            dispose();
        }
        catch (InputValidationException ex)
        {
            Dialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
        }
    }
}
