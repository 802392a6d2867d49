/*
 * Shows one event of the history in a small frame: its time, the identifier's id and name, the
 * source name and the text. The operator's reactions to the event appear in a ReactionInfoDialog,
 * opened right after the frame is shown and again through the "more" button. destroy closes that
 * dialog and then the frame.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An event of the history that is not served but looked into: the event and, in activeDialog, the
 * reactions of the operators to it.
 */
public final class DialogTask extends BaseFrame
{
    public ReactionInfoDialog activeDialog;
    private final EventRecord event;
    private final Dokument document;

    public DialogTask(EventRecord event, Dokument document, HistoryFrame frame) throws CodeException
    {
        super(String.format("%s  %s", event.getKindName(), event.occurredAt), "Icony/Frame/frameInfoEvent.png");
        this.event = event;
        this.document = document;
        Station station = document.findIdent(event.areaId);
        // The HTML label puts each part on its own line.
        JLabel label = new JLabel(String.format("<html>%s<br>%s %s<br>%s<br>%s</html>", event.occurredAt, station.formatId(), station.name, event.getSourceName(), event.text));
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JButton moreButton = new JButton(Translations.getText("button", "wiecej"));
        moreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                showReactions();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(moreButton);
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setHelpId("history.infoEx");
        pack();
        setLocationRelativeTo(frame);
        setVisible(true);
        // Opens the reactions at once, after the frame is visible and positioned.
        showReactions();
    }

    private void showReactions()
    {
        // Only one reactions dialog is created, and a later call brings that same dialog to the
        // front.
        if (activeDialog == null)
            activeDialog = new ReactionInfoDialog(this, event, document);
        else
            activeDialog.toFront();
    }

    @Override
    public void destroy()
    {
        // The reactions dialog is closed first so it does not outlive its frame.
        if (activeDialog != null)
            activeDialog.dispose();
        dispose();
    }
}
