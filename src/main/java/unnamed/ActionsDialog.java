/*
 * Shows the actions defined for one event record and lets the user execute, give up on or comment
 * on each one, then finishes the event once none are left open. Setup builds the form and queues
 * two queries through the document. The status reply (tag 2) marks positions finished, and the
 * action reply (tag 1) fills the list. When the action query completes (tag 100), a placeholder is
 * added if the list is empty, the buttons are enabled and the window is shown. Tag 102 marks the
 * selected item done, and a single finish request follows when all items are done; its completion
 * (tag 101) disposes the dialog and notifies the owner.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class ActionsDialog
        extends BaseDialog
        implements MessageHandler {
    /**
     * The event being handled: its index keys both queries and every ActionRequest, and its flags
     * and receivedAt are set when all actions are finished.
     */
    private EventRecord record;
    private Dokument document;
    private DefaultListModel listModel;
    private Window owner;
    /**
     * The owner cast to MessageHandler, so the owner must implement it or the constructor throws
     * ClassCastException; close() reports the closing tag to it.
     */
    private MessageHandler listener;
    /**
     * One slot per list position, where 1 means the action at that position is finished.
     * updateStatus writes it and fillList reads it, so a status only affects items built after
     * that status has arrived.
     */
    private int[] selectedStatus = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * Guards sendFinish so the finish request goes out at most once per dialog.
     */
    private boolean requested = false;

    /**
     * Creates new form ActionsDialog
     */
    public ActionsDialog(JFrame owner, boolean modal, Dokument document, EventRecord record) {
        super("", owner, modal);

        this.document = document;
        this.owner = owner;
        this.record = record;
        this.listener = (MessageHandler) owner;

        init();
    }

    public ActionsDialog(JDialog owner, boolean modal, Dokument document, EventRecord record) {
        super("", owner, modal);

        this.document = document;
        this.record = record;
        this.owner = owner;
        this.listener = (MessageHandler) owner;

        init();
    }

    private void init() {
        initComponents();

        setLocationRelativeTo(owner);
        setSize(520, 250);

        listModel = new DefaultListModel();
        actionList.setModel(listModel);
        actionList.setSelectionForeground(Color.BLACK);

        setHelpId("event.handle");
        localize();
        setupFocusOrder();
        setMnemonics();
        setupKeyBindings();

        // Both queries are only queued here; their results come back later through handleStrings
        // and handleFlag, using the tags set on each request.
        loadReactions();
        loadActions();
    }

    private void loadReactions() {
        DbRequest req = new DbRequest();
        req.type = 1;
        // Each reply arrives as handleStrings tag 2 and goes to updateStatus; no completion tag is
        // set for this query.
        req.setCallback(this, 2);

        String query = String.format("SELECT dzialanie FROM Reakcje where id='%d'", record.index);
        req.args = new Object[]{query};
        document.sendTask(req, this);
    }

    private void loadActions() {
        // Single quotes in the zone label are doubled so the label stays inside its SQL literal.
        String zoneLabel = String.valueOf(record.zoneLabel).replace("'", "''");
        // Rows match either this zone's label or the shared '00' label, sorted by SS and capped at
        // five; each row goes to fillList (tag 1), and the end of the query triggers refresh (tag
        // 100).
        String query = String.format("SELECT D1, D2, D3, D4, D5 FROM action WHERE ident='%d' AND (SS='%s' OR SS='00') AND kind='%d' ORDER BY SS LIMIT 5;",
                record.areaId, zoneLabel, record.kind);

        DbRequest req = new DbRequest();
        req.type = 1;
        req.setCallback(this, 1);
        req.setDoneCallback(this, 100);
        req.args = new Object[]{query};
        document.sendTask(req, this);
    }

    private void updateStatus(String[] s) {
        // Position 1 of the reply holds the status. A value of -1 clears slots 1 to 5 and leaves
        // slot 0 as it is; any other value marks that slot finished, e.g. "3" sets
        // selectedStatus[3] to 1. Values outside 0..5 and non-numeric text throw.
        int status = Integer.parseInt(s[1]);

        if (status == -1) {
            for (int i = 1; i < 6; ++i) {
                selectedStatus[i] = 0;
            }
        } else {
            selectedStatus[status] = 1;
        }
    }

    private void fillList(String[] s) {
        // Each call clears the list first, so only the strings of the most recent reply stay
        // shown.
        listModel.clear();

        for (int i = 0, n = s.length; i < n; i++) {
            // Null and empty strings are skipped, but numbering still uses the array position:
            // with text at positions 1 and 3 and an empty position 2, the items show as 1 and 3. A
            // non-empty position past 5 has no status slot.
            if (s[i] != null && s[i].length() != 0) {
                if (selectedStatus[i] == 1) {
                    listModel.addElement(new ActionItem(this, i, s[i], true));
                } else {
                    listModel.addElement(new ActionItem(this, i, s[i], false));
                }

                int n2 = listModel.size();
                System.out.println(n2);
            }
        }
    }

    private void showWindow() {
        setVisible(true);
        // The selection is set after the window is visible and lands on the first unfinished item,
        // which fires onSelectionChanged and fits the buttons to that item.
        selectNextUnfinished();
    }

    // Shows a placeholder entry when no actions are defined
    private void refresh() {
        if (listModel.size() == 0) {
            String value = Translations.getText("komunikat", "k43");
            String id = Translations.getText("komunikat", "n43");

            // The placeholder is numbered 1 and unfinished, so it gets selected and the buttons
            // treat it like a real action.
            listModel.addElement(new ActionItem(this, 1, value, false));
        }

        // All four buttons are switched on here; the selection made in showWindow then narrows
        // them through updateButtons.
        setButtonsEnabled(true);
        showWindow();
    }

    private void setButtonsEnabled(boolean enable) {
        executeButton.setEnabled(enable);
        giveUpButton.setEnabled(enable);
        commentButton.setEnabled(enable);
        backButton.setEnabled(enable);
    }

    private void localize() {
        String text = Translations.getText("dialog_dzialania", "dzialania");
        mainPanel.setBorder(new TitledBorder(null, text, TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 14)));

        executeButton.setText(Translations.getText("button", "wykonaj"));
        giveUpButton.setText(Translations.getText("button", "poddaj"));
        commentButton.setText(Translations.getText("button", "komentarz"));
        backButton.setText(Translations.getText("button", "zamknij"));
    }

    private void setupFocusOrder() {
        // At dialog level, focus moves between the list and the button panel. The panel is its own
        // focus cycle root, with a second policy that steps through the four buttons in the order
        // they are added.
        ComponentFocusPolicy policy = new ComponentFocusPolicy();

        policy.defaultComponent = actionList;
        policy.addComponent(actionList);
        policy.addComponent(buttonPanel);

        this.setFocusTraversalPolicy(policy);

        policy = new ComponentFocusPolicy();
        policy.addComponent(executeButton);
        policy.addComponent(giveUpButton);
        policy.addComponent(commentButton);
        policy.addComponent(backButton);

        buttonPanel.setFocusable(false);
        buttonPanel.setFocusCycleRoot(true);
        buttonPanel.setFocusTraversalPolicy(policy);
    }

    private void setMnemonics() {
        executeButton.setMnemonic(KeyEvent.VK_W);
        giveUpButton.setMnemonic(KeyEvent.VK_P);
        commentButton.setMnemonic(KeyEvent.VK_K);
        backButton.setMnemonic(KeyEvent.VK_Z);
    }

    private void setupKeyBindings() {
        // Enter activates Execute from anywhere in the dialog.
        getRootPane().setDefaultButton(executeButton);

        AbstractAction cancelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW lets Escape work whatever has focus, and the true argument fires
        // the binding on key release.
        InputMap iMap = backButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");

        backButton.getActionMap().put("cancelAction", cancelAction);
    }

    private ActionRequest createHandle(int flag) {
        ActionRequest result;
        // Returns null when nothing is selected. The flag becomes the request kind: 1 from
        // Execute, 0 from Give up, 2 from Comment.
        ActionItem selected = (ActionItem) actionList.getSelectedValue();

        if (selected != null) {
            result = new ActionRequest();

            result.index = record.index;
            result.userName = document.currentUser.name;
            result.time = new CalendarTime();
            result.kind = flag;
            result.action = selected.action;
            result.text = "";
            result.actionIndex = selected.index;
        } else {
            result = null;
        }

        return result;
    }

    public final void completeSelected() {
        // A selected item is required: with no selection the index is -1 and the model lookup
        // throws.
        int selectedIdx = actionList.getSelectedIndex();
        ActionItem selected = (ActionItem) listModel.get(selectedIdx);
        selected.finished = true;

        // Counted after the item is marked, so the count is what is still open; e.g. with three
        // items of which two were done, completing the third gives 0 and finishes the event.
        int count = 0;
        for (int i = 0; i < listModel.size(); ++i) {
            ActionItem item = (ActionItem) listModel.get(i);

            if (!item.finished) {
                ++count;
            }
        }

        // Disables Execute and Give up for the now finished item before the selection moves on. If
        // nothing is unfinished, the selection stays put, and of the three buttons updateButtons
        // controls only Comment stays enabled.
        updateButtons(selected);
        selectNextUnfinished();

        if (count == 0) {
            // The record is marked done and stamped with the current time before the finish
            // request goes out.
            record.flags = 1;
            record.receivedAt = new CalendarTime();
            sendFinish();
        }
    }

    private void selectNextUnfinished() {
        for (int i = 0; i < listModel.size(); ++i) {
            ActionItem item = (ActionItem) listModel.get(i);

            if (!item.finished) {
                actionList.setSelectedIndex(i);
                break;
            }
        }
    }

    private void sendFinish() {
        if (!requested) {
            requested = true;

            // The request carries a fixed 8 and the record index as strings; its completion
            // arrives as handleFlag tag 101, which runs close().
            String[] params = new String[]{Integer.toString(8), Integer.toString(record.index)};

            DbRequest req = new DbRequest();
            req.type = 190;
            req.setDoneCallback(this, 101);
            req.args = params;
            document.sendTask(req, this);
        }
    }

    public final void closeDialog() {
        // Closing this way only clears actionTaken on an EventDialog owner and then disposes;
        // unlike close(), it makes no handleFlag call to the owner.
        if (listener instanceof EventDialog) 
            {
            EventDialog dialog = (EventDialog) listener;            
            dialog.actionTaken = false;           
            }

        dispose();

    }

    private void close() {
        // Runs after the finish request completes; the owner is told through handleFlag, with 101
        // for ZoneConfigDialog and EventDialog owners and -100 for any other owner.
        dispose();
        int tag;

        if (listener instanceof ZoneConfigDialog) {
            tag = 101;
        } else if (listener instanceof EventDialog) {
            tag = 101;
        } else {
            tag = -100;
        }

        listener.handleFlag(tag, false);
    }

    private void updateButtons(ActionItem selected) {
        // With no selection all three buttons stay disabled; Comment is allowed for any selected
        // item, while Execute and Give up are allowed only for unfinished ones.
        boolean canEdit = false;
        boolean canFinish = false;

        if (selected != null) {
            canEdit = true;
            canFinish = !selected.finished;
        }

        commentButton.setEnabled(canEdit);
        giveUpButton.setEnabled(canEdit & canFinish);
        executeButton.setEnabled(canEdit & canFinish);
    }

    private void initComponents() {
        mainPanel = new JPanel();
        scrollPane = new JScrollPane();
        actionList = new JList();
        buttonPanel = new JPanel();
        executeButton = new JButton();
        giveUpButton = new JButton();
        commentButton = new JButton();
        backButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Modality is switched on through onShown each time the dialog is shown.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                ActionsDialog.onShown(ActionsDialog.this, evt);
            }
        });

        mainPanel.setLayout(new AbsoluteLayout());

        mainPanel.setBorder(BorderFactory.createTitledBorder(null, "Dzialania", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14))); // NOI18N

        actionList.setBackground(java.awt.Color.lightGray);
        actionList.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        actionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        actionList.setFixedCellHeight(20);
        actionList.setSelectionBackground(new java.awt.Color(204, 255, 204));
        actionList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                ActionsDialog.onListSelection(ActionsDialog.this, evt);
            }
        });

        scrollPane.setViewportView(actionList);

        mainPanel.add(scrollPane, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 30, 480, 140));

        buttonPanel.setLayout(new AbsoluteLayout());

        executeButton.setText("Wykonaj");
        // All four buttons start disabled and are enabled by refresh once the action query
        // completes.
        executeButton.setEnabled(false);
        executeButton.setPreferredSize(new java.awt.Dimension(85, 23));
        executeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionsDialog.onExecuteClick(ActionsDialog.this, evt);
            }
        });

        buttonPanel.add(executeButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 90, -1));

        giveUpButton.setText("Poddaj się");
        giveUpButton.setEnabled(false);
        giveUpButton.setPreferredSize(new java.awt.Dimension(85, 23));
        giveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionsDialog.onGiveUpClick(ActionsDialog.this, evt);
            }
        });

        buttonPanel.add(giveUpButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 10, 90, -1));

        commentButton.setText("Komentarz");
        commentButton.setEnabled(false);
        commentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionsDialog.onCommentClick(ActionsDialog.this, evt);
            }
        });

        buttonPanel.add(commentButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 10, 90, -1));

        backButton.setText("Cofnij");
        backButton.setEnabled(false);
        backButton.setPreferredSize(new java.awt.Dimension(85, 23));
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionsDialog.onBackClick(ActionsDialog.this, evt);
            }
        });

        buttonPanel.add(backButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 10, 90, -1));

        mainPanel.add(buttonPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 170, 440, 40));

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void onSelectionChanged() {
        // Fires on every selection change, including those made by selectNextUnfinished.
        ActionItem selected = (ActionItem) actionList.getSelectedValue();

        updateButtons(selected);
    }

    private void makeModal() {
        setModal(true);
    }

    private void openCommentDialog() {
        CommentDialog dialog = new CommentDialog(this, true, document, createHandle(2));
    }

    private void openSubmitDialog() {
        ResignDialog dialog = new ResignDialog(this, true, document, createHandle(0));
    }

    private void onBack() {
        closeDialog();
    }

    private void openDetailsDialog() {
        // The details dialog opens only when an item is selected.
        ActionRequest req = createHandle(1);

        if (req != null) {
            DetailsDialog detailsDialog = new DetailsDialog(this, true, document, req);
        }
    }

    public final boolean handleStrings(int tag, String[] str) {
        // Tags other than 1 and 2 return false so the caller can tell the reply was not handled
        // here.
        boolean rc = true;

        switch (tag) {
            case 1:
                fillList(str);
                break;

            case 2:
                updateStatus(str);
                break;

            default:
                rc = false;
                break;
        }

        return rc;
    }

    public final boolean handleBytes(int tag, byte[] buffer, Object value) {
        return false;
    }

    public final boolean handleVector(int tag, java.util.Vector v) {
        return false;
    }

    public final boolean handleFlag(int tag, boolean flag) {
        // Tag 100 ends the action query, 101 ends the finish request and 102 completes the
        // selected item; any other tag returns false.
        boolean rc = true;

        switch (tag) {
            case 100:
                refresh();
                break;

            case 101:
                System.out.println("close()");
                close();
                break;

            case 102:
                completeSelected();
                break;

            default:
                rc = false;
                break;
        }

        return rc;
    }

    public final boolean handleObjects(int tag, Object[] obj) {
        return false;
    }    private JButton backButton;
    private JButton commentButton;
    private JButton giveUpButton;
    private JButton executeButton;
    private JList actionList;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;

    /**
     * Each static handler forwards its Swing event to the matching instance method and ignores the
     * event object.
     */
    public static void onShown(ActionsDialog instance, ComponentEvent event) {
        instance.makeModal();
    }

    public static void onListSelection(ActionsDialog instance, ListSelectionEvent event) {
        instance.onSelectionChanged();
    }

    public static void onExecuteClick(ActionsDialog instance, ActionEvent event) {
        instance.openDetailsDialog();
    }

    public static void onGiveUpClick(ActionsDialog instance, ActionEvent event) {
        instance.openSubmitDialog();
    }

    public static void onCommentClick(ActionsDialog instance, ActionEvent event) {
        instance.openCommentDialog();
    }

    public static void onBackClick(ActionsDialog instance, ActionEvent event) {
        instance.onBack();
    }
}
