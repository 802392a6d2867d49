/*
 * Shows the reactions recorded for one event as a list of HTML entries in a frame. The constructor
 * sends a single query for the reaction rows whose id is the event's index. Each returned row
 * arrives through handleStrings with code 1 and is added as a formatted entry. The done signal,
 * handleFlag code 100, makes the frame visible, so it appears only after the query completes. The
 * close button, Escape and the close box all go through closeWindow, which clears the parent's
 * activeDialog before disposing.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public final class ReactionInfoDialog extends BaseFrame implements MessageHandler
{
    // Acces
    private EventRecord info;
    private Dokument connection;
    /**
     * The creating DialogTask, stored as a JFrame. closeWindow casts it back to clear
     * activeDialog, and showReaction reads its title.
     */
    private JFrame parentFrame;
    /**
     * Backs reactionList; one HTML entry is added for each row the server returns.
     */
    private DefaultListModel reactionsModel;

    // Konstruktor
    public ReactionInfoDialog(final DialogTask parent, final EventRecord info, final Dokument connection)
    {
        super("", "Icony/Frame/frameInfoEvent.png");
        this.reactionsModel = new DefaultListModel();
        this.initComponents();

        this.setSize(450, 400);
        this.setLocationRelativeTo(parent);
        this.reactionList.setModel(this.reactionsModel);
        this.reactionList.setSelectionForeground(Color.BLACK);

        this.parentFrame = parent;
        this.info = info;
        this.connection = connection;

        // Tryb
        setHelpId("history.infoEx");
        this.localizeTexts();
        this.setMnemonics();
        this.setupFocusOrder();
        this.bindKeys();
        // The frame stays hidden after the constructor; handleFlag code 100 shows it once loading
        // is done.
        this.loadReactions();
    }

    // Metody
    private void localizeTexts()
    {
        this.closeButton.setText(Translations.getText("button", "zamknij"));
    }

    private void setMnemonics()
    {
        this.closeButton.setMnemonic('Z');
    }

    @Override
    public void setupFocusOrder()
    {
        ComponentFocusPolicy order = new ComponentFocusPolicy();
        order.defaultComponent = this.reactionList;

        order.addComponent(this.reactionList);
        order.addComponent(this.closeButton);
        this.setFocusTraversalPolicy(order);
    }

    // Esc
    private void bindKeys()
    {
        this.getRootPane().setDefaultButton(this.closeButton);

        AbstractAction cancel = new AbstractAction()
        {
            public void actionPerformed(final ActionEvent e)
            {
                ReactionInfoDialog.this.closeWindow();
            }
        };

        this.closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        this.closeButton.getActionMap().put("cancelAction", cancel);
    }

    // Ladowanie danych z serwera
    private void loadReactions()
    {
        // Clearing first means a repeated load does not keep entries from an earlier one.
        this.reactionsModel.clear();

        DbRequest request = new DbRequest();
        request.type = 1;
        // Code 1 sends each result row to showReaction through handleStrings, and done code 100
        // makes handleFlag show the window.
        request.setCallback(this, 1);
        request.setDoneCallback(this, 100);

        // info.index is formatted with %d, so only a number goes into the quoted id value.
        final String sql = String.format("SELECT * FROM Reakcje WHERE id='%d';", this.info.index);
        request.args = new Object[]
            { sql };

        this.connection.sendTask(request, this);
    }

    // Wyswietlenie zdarzenia
    private void showReaction(final String[] data)
    {
        String title = Translations.getText("button", "wiecej");
        // The title is set again for every row, with the same text each time.
        this.setTitle(String.format("%s :  %s ", title, this.parentFrame.getTitle()));

        // Row layout used below: data[2] is the time, data[3] the bold italic value, data[4] the
        // reaction type, data[5] the caption and data[6] the extra text. Rows of types 0, 2 and 10
        // need seven entries, and parseInt throws on a non-numeric type.
        final int reactionId = Integer.parseInt(data[4]);
        final String[] strings = new String[6];

        strings[0] = data[5];

        final CalendarTime problemTime = this.info.occurredAt;
        final CalendarTime reactionTime = new CalendarTime(data[2]);
        // The second row's value is the time from the event's occurrence to this row's time. Type
        // 10 replaces it, and unknown types blank it.
        strings[4] = reactionTime.minus(problemTime).toDurationString();

        switch (reactionId)
        {
            case 2:
                strings[1] = Translations.getText("dialog_dzialania", "komentarz");
                // Only types 2 and 0 fill strings[5], which is shown as a centred line under the
                // table.
                strings[2] = String.format("<B><I>%s</I></B><br><br>%s", data[3], data[2]);
                strings[3] = Translations.getText("dialog_dzialania", "szybkosc");
                strings[5] = data[6];
                break;

            case 1:
            case 4:
                strings[1] = Translations.getText("dialog_dzialania", "obsluzyl");
                strings[2] = String.format("<B><I>%s</I></B><br><br>%s", data[3], data[2]);
                strings[3] = Translations.getText("dialog_dzialania", "szybkosc");
                break;

            case 0:
                strings[1] = Translations.getText("dialog_dzialania", "poddal");
                strings[2] = String.format("<B><I>%s</I></B><br><br>%s", data[3], data[2]);
                strings[3] = Translations.getText("dialog_dzialania", "szybkosc");
                strings[5] = data[6];
                break;

            case 6:
                strings[1] = Translations.getText("dialog_dzialania", "skasowal_al");
                strings[2] = String.format("<B><I>%s</I></B><br><br>%s", data[3], data[2]);
                strings[3] = Translations.getText("dialog_dzialania", "szybkosc");
                break;

            case 3:
                strings[1] = Translations.getText("dialog_dzialania", "wystapienie");
                // Type 3 shows the time as plain text, without the bold value the other types add.
                strings[2] = data[2];
                strings[3] = Translations.getText("dialog_dzialania", "czas_awarii");
                break;

            case 7:
                strings[1] = Translations.getText("dialog_dzialania", "skasowal_aw");
                strings[2] = String.format("<B><I>%s</I></B><br><br>%s", data[3], data[2]);
                strings[3] = Translations.getText("dialog_dzialania", "czas_awarii");
                break;

            case 10:
                strings[1] = Translations.getText("dialog_dzialania", "vav_id");
                strings[2] = String.format("<B><I>%s</I></B>", data[3]);
                strings[3] = Translations.getText("dialog_dzialania", "connect_time");
                // Type 10 shows the time parsed from data[6] instead of a duration.
                final CalendarTime openTime = new CalendarTime(data[6]);
                strings[4] = String.format("%s", openTime.toString());
                break;

            default:
                // Unknown types leave both table rows blank and strings[5] null, so only the
                // caption and the closing tags are added.
                strings[1] = "";
                strings[2] = "";
                strings[3] = "";
                strings[4] = "";
        }

        // Builds a caption and two rows of label and value. The outer HTML tag stays open here and
        // is closed by whichever branch below adds the ending.
        String details = String.format(
            "<HTML><TABLE CELLSPACING='9' CELLPADDING='1'><CAPTION><FONT SIZE='+1'>%s</FONT></CAPTION>"
                + "<TR>  <TD width=200 align=left><B>%s</B></TD>  <TD width=150 align=right>%s</TD></TR>"
                + "<TR>  <TD width=200 align=left><B>%s</B></TD>  <TD width=150 align=right>%s</TD></TR>"
                + "</TABLE>", strings[0], strings[1], strings[2], strings[3], strings[4]);

        if (strings[5] != null && strings[5].length() != 0)
            details = details + String.format("<P ALIGN='center'><B><I>%s</I></B></P><BR><BR></HTML>", strings[5]);
        else
            details = details + "<BR><BR></HTML>";

        this.reactionsModel.addElement(details);
        // The selection returns to the first entry after each row is added.
        this.reactionList.setSelectedIndex(0);
    }

    // Wyswietla okno
    private void showWindow()
    {
        this.setVisible(true);
    }

    // Zamkniecie okna
    public void closeWindow()
    {
        // The cast succeeds because the constructor accepts only a DialogTask as parent.
        final DialogTask parent = (DialogTask) this.parentFrame;
        // activeDialog is cleared before dispose, so the parent no longer records this frame as
        // its open dialog.
        parent.activeDialog = null;
        this.dispose();
    }

    // Komponenty
    private JPanel listPanel;
    private JPanel buttonPanel;
    private JList reactionList;
    private JScrollPane scrollPane;
    private JButton closeButton;

    private void initComponents()
    {
        this.scrollPane = new JScrollPane();
        this.listPanel = new JPanel();
        this.reactionList = new JList();
        this.buttonPanel = new JPanel();
        this.closeButton = new JButton();

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // the window's close box closes it as the button does, so the event's window can open it again
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(final WindowEvent evt)
            {
                ReactionInfoDialog.this.closeWindow();
            }
        });
        this.setName("event");

        this.listPanel.setLayout(new BorderLayout());

        this.reactionList.setBackground(new Color(212, 208, 200));
        this.reactionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.reactionList.setSelectionBackground(new Color(204, 255, 204));
        this.listPanel.add(this.reactionList, BorderLayout.CENTER);

        this.scrollPane.setViewportView(this.listPanel);
        this.getContentPane().add(this.scrollPane, BorderLayout.CENTER);

        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Only the height of 33 matters here, because BorderLayout SOUTH stretches the width.
        this.buttonPanel.setPreferredSize(new Dimension(10, 33));

        this.closeButton.setText("Zamknij");
        this.closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                ReactionInfoDialog.this.onClosePressed();
            }
        });
        this.buttonPanel.add(this.closeButton);

        this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

        this.pack();
    }

    private void onClosePressed()
    {
        this.closeWindow();
    }

    // Interfejs
    public boolean handleStrings(final int messageCode, final String[] data)
    {
        // Only code 1, a result row, is handled; other codes return false.
        switch (messageCode)
        {
            case 1:
                this.showReaction(data);
                break;

            default:
                return false;
        }

        return true;
    }

    public boolean handleBytes(final int messageCode, final byte[] data, final Object attachment)
    {
        return false;
    }

    public boolean handleVector(final int messageCode, final Vector items)
    {
        return false;
    }

    public boolean handleFlag(final int messageCode, final boolean status)
    {
        switch (messageCode)
        {
            // Code 100 is the done callback registered in loadReactions.
            case 100:
                this.showWindow();
                break;

            default:
                return false;
        }
        return true;
    }

    public boolean handleObjects(final int messageCode, final Object[] data)
    {
        return false;
    }

    // Action przycisk
    public static void onCloseClicked(ReactionInfoDialog dialog, ActionEvent evt)
    {
        // This static method lets code outside the class trigger the close button's action.
        dialog.onClosePressed();
    }

}
