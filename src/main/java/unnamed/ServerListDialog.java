/*
 * Dialog that edits a list of server entries and reports every change to its owner frame, which
 * must implement ServerSink. Entries live in serverList_, the model shown by sList. Add and edit
 * open a ServerEditDialog, validate its result, check it against the listed entries with
 * checkAgainstOthers, then change the model and call serverAdded or serverReplaced. Delete asks
 * for confirmation and calls serverRemoved. Each selection change is forwarded through
 * serverSelected. appendServer fills the list without uniqueness checks or add notifications. The
 * buttons and the Escape, Alt+Enter, Alt+Insert and Alt+Delete keys reach the same methods.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public final class ServerListDialog extends BaseDialog
{
    /**
     * Backing model of sList; every cast on its elements and on the selection expects it to hold
     * only ServerEntry objects.
     */
    private DefaultListModel serverList_;
    /**
     * The owner frame, cast once in the constructor; the selection handler and every add, replace
     * and remove report to it.
     */
    private ServerSink dataSource_;
    private JButton addButton;
    private JButton closeButton;
    private JButton delButton;
    private JButton editButton;
    private JList sList;
    private JPanel listPanel;
    private JPanel mainPanel;
    private JScrollPane scrollPane;
    
    public ServerListDialog(JFrame parent, boolean modal, DefaultComboBoxModel aModel)
    {
        super(Translations.getText("panel_main", "title_serwers"), parent, modal);
        initComponents();
        setSize(450, 270);
        setLocationRelativeTo(parent);
        setHelpId("login.servers");
        localizeButtons();
        setupFocusOrder();
        bindKeys();

        // The parent frame must implement ServerSink, or this cast throws ClassCastException; it
        // is assigned before the model is attached, and the selection listener from initComponents
        // calls it.
        dataSource_ = (ServerSink)parent;
        serverList_ = new DefaultListModel();
        sList.setModel(serverList_);
        // Keeps selected text black on the light green selection background set in initComponents.
        sList.setSelectionForeground(Color.BLACK);
    }
    
    private void initComponents() 
    {
        mainPanel = new JPanel();
        addButton = new JButton();
        delButton = new JButton();
        closeButton = new JButton();
        editButton = new JButton();
        listPanel = new JPanel();
        scrollPane = new JScrollPane();
        sList = new JList();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
            }
        });

        mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mainPanel.setPreferredSize(new Dimension(100, 50));
        addButton.setText("Dodaj");
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonClicked(evt);
            }
        });

        delButton.setText("Usu\u0144");
        delButton.setMargin(new Insets(2, 5, 2, 5));
        delButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonClicked(evt);
            }
        });

        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonClicked(evt);
            }
        });

        editButton.setText("Edycja");
        editButton.setMargin(new Insets(2, 5, 2, 5));
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonClicked(evt);
            }
        });

        final GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // The flexible gap of at least 41 pixels absorbs extra width, so add, delete and edit stay
        // on the left and close is pushed to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(addButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(delButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(editButton, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 41, Short.MAX_VALUE)
                .add(closeButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
        );
        // The four buttons share one baseline row, with container gaps above and below them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(closeButton)
                    .add(addButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(delButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(editButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(mainPanel, java.awt.BorderLayout.SOUTH);

        // A CardLayout holding the single scroll-pane card makes the list fill the panel inside
        // its 5-pixel empty border.
        listPanel.setLayout(new CardLayout());
        listPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scrollPane.setPreferredSize(new Dimension(100, 100));
        sList.setBackground(new Color(212, 208, 200));
        // With single selection, peekSelection, edit and delete all work on at most one entry.
        sList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sList.setSelectionBackground(new Color(204, 255, 204));
        sList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                selectionChanged(evt);
            }
        });

        scrollPane.setViewportView(sList);

        listPanel.add(scrollPane, "card2");

        getContentPane().add(listPanel, java.awt.BorderLayout.CENTER);

        pack();
    }
        
    private void closeButtonClicked(ActionEvent evt) {
        onClose();
    }
    
    private void editButtonClicked(ActionEvent evt) {
        onEdit();
    }
    
    private void deleteButtonClicked(ActionEvent evt) {
        onDelete();
    }
    
    private void addButtonClicked(ActionEvent evt) {
        onAdd();
    }
    
    private void selectionChanged(ListSelectionEvent evt) 
    {
        onSelectionChanged();
    }

    private void onEdit()
    {
        editSelectedServer();
    }
    
    private void onClose()
    {
        closeDialog();
    }
    
    private void onAdd()
    {
        addNewServer();
    }
    
    private void onDelete()
    {
        confirmDelete();
    }
    
    private void onSelectionChanged()
    {
        // The cast accepts null, so a cleared selection passes null to serverSelected.
        ServerEntry new_server = (ServerEntry)peekSelection();
        dataSource_.serverSelected(new_server);
    }
    
    public final void selectServer(ServerEntry selected)
    {
        // Matching is by equals, and the second argument scrolls the matching row into view.
        sList.setSelectedValue(selected, true);
    }
    
    /**
     * Returns false at the first listed entry that server.isUniqueAgainst rejects and true for an
     * empty list; ignored is passed through unchanged, either as the old entry from replaceServer
     * or as null from addServer.
     */
    private boolean checkAgainstOthers(ServerEntry server, ServerEntry ignored)
    {
        boolean isValid = true;
        
        int listSize = serverList_.getSize();
        for (int i = 0; i < listSize; i++)
        {
            ServerEntry elemServer = (ServerEntry)serverList_.getElementAt(i);
            if (!server.isUniqueAgainst(elemServer, ignored))
            {
                isValid = false;
                break;
            }
        }
        
        return isValid;
    }
    
    private Object peekSelection()
    {
        return sList.getSelectedValue();
    }
    
    private void addNewServer()
    {
        // The result is read from dialog.server right after construction; a null server makes
        // validate throw a NullPointerException, which is caught below, so nothing is added.
        ServerEditDialog dialog = new ServerEditDialog(this);
        try
        {
            ServerEntry server = dialog.server;
            // validate throws InputValidationException for invalid input; its header, message and
            // severity are shown, and the list stays unchanged.
            server.validate();
            this.addServer(server);
        }
        catch (InputValidationException e)
        {
            Dialogs.showMessage(this, e.header, e.getMessage(), e.severity);
        }
        catch (java.lang.NullPointerException e)
        {
            // new server wasn't created - nevermind
        }
    }
    
    /**
     * With no selection there is nothing to edit.
     */
    private void editSelectedServer()
    {
        ServerEntry selected = (ServerEntry)this.peekSelection();
        if (selected == null)
            return;
        ServerEditDialog dialog = new ServerEditDialog(this, selected);
        try
        {
            ServerEntry new_server = dialog.server;
            new_server.validate();

            // Confirmation is asked only after validation succeeds; result 0 counts as agreement,
            // and any other answer discards the edited entry.
            final int result = Dialogs.showMessage(this, "headServer", "messServer_2", 2);
            if (result == 0)
            {
                this.replaceServer(new_server, selected);
            }
        }
        catch (InputValidationException e)
        {
            Dialogs.showMessage(this, e.header, e.getMessage(), e.severity);
        }
        catch (java.lang.NullPointerException e)
        {
            // new server wasn't created - nevermind
        }
    }
    
    private void closeDialog()
    {
        dispose();
    }
    
    private void confirmDelete()
    {
        // This uses the same message type 2 as the edit path, and only result 0 removes the
        // selected entry.
        final int result = Dialogs.showMessage(this, "headServer", "messServer_1", 2);
        if (result == 0)
        {
            this.removeSelectedServer();
        }
    }
    
    private void replaceServer(ServerEntry new_server, ServerEntry old_server)
    {
        try
        {
            // A clash is raised and caught locally, so the message is shown while both the model
            // and the sink stay unchanged.
            if (!checkAgainstOthers(new_server, old_server))
                throw new InputValidationException("inputHeader", "inputServer_1");
            
            // indexOf uses equals, and setElementAt keeps the edited entry at the old entry's
            // position instead of moving it to the end.
            int index = serverList_.indexOf(old_server);
            serverList_.setElementAt(new_server, index);
            selectServer(new_server);
            // The sink is told only after the model and the selection have been updated.
            dataSource_.serverReplaced(new_server, old_server);
        }
        catch (InputValidationException e)
        {
            Dialogs.showMessage(this, e.header, e.getMessage(), e.severity);
        }
    }
    
    private void removeSelectedServer()
    {
        ServerEntry selected = (ServerEntry)this.peekSelection();
        if (selected == null)
            return;
        // The index is read before removal, because removing the selected row changes the list's
        // selection.
        int index = sList.getSelectedIndex();
        
        serverList_.removeElement(selected);
        
        // The entry above the removed one is selected. Removing index 2 of four selects 1.
        // Removing index 0 with entries left selects the new first entry. Removing the only entry
        // gives -1.
        index--;
        if (index < 0)
        {
            int listSize = serverList_.getSize();
            if (listSize == 0)
                index = -1;
            else
                index = 0;
        }
        
        sList.setSelectedIndex(index);
        // serverRemoved is called only after the selection has moved.
        dataSource_.serverRemoved(selected);
    }
    
    private void addServer(ServerEntry new_server)
    {
        try
        {
            // Passing null as ignored checks the new entry against every listed entry.
            if (!checkAgainstOthers(new_server, null))
                throw new InputValidationException("inputHeader", "inputServer_1");
            
            serverList_.addElement(new_server);
            // Selecting the new row fires the selection listener, so the sink receives
            // serverSelected for this entry before serverAdded.
            this.selectServer(new_server);
            dataSource_.serverAdded(new_server);
        }
        catch (InputValidationException e)
        {
            Dialogs.showMessage(this, e.header, e.getMessage(), e.severity);
        }
    }
    
    /**
     * Unlike addServer, this skips checkAgainstOthers and serverAdded, though selecting the entry
     * still reaches serverSelected.
     */
    public final void appendServer(ServerEntry entry)
    {
        serverList_.addElement(entry);
        this.selectServer(entry);
    }
    
    //
    // highlevel key actions
    //
    public static void cancelKeyAction(ServerListDialog dialog)
    {
        dialog.closeDialog();
    }
    
    public static void editKeyAction(ServerListDialog dialog)
    {
        dialog.editSelectedServer();
    }
    
    public static void addKeyAction(ServerListDialog dialog)
    {
        dialog.addNewServer();
    }
    
    public static void deleteKeyAction(ServerListDialog dialog)
    {
        dialog.confirmDelete();
    }
    
    private void bindKeys()
    {
        AbstractAction cancelAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent e)
            {
                cancelKeyAction(ServerListDialog.this);
            }
        };

        // All four bindings sit in WHEN_IN_FOCUSED_WINDOW maps and fire on key release, so they
        // work whichever component in the dialog has focus. Escape needs no modifier, while edit,
        // add and delete need Alt.
        closeButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
        closeButton.getActionMap().put("cancelAction", cancelAction);

        AbstractAction entryAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent e)
            {
                editKeyAction(ServerListDialog.this);
            }
        };

        // Alt+Enter takes the same path as the Edit button and does nothing when no entry is
        // selected.
        editButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK, true), "editAction");
        editButton.getActionMap().put("editAction", entryAction);

        AbstractAction insAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent e)
            {
                addKeyAction(ServerListDialog.this);
            }
        };

        addButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.ALT_DOWN_MASK, true), "insertAction");
        addButton.getActionMap().put("insertAction", insAction);

        AbstractAction delAction = new AbstractAction()
        {
            public final void actionPerformed(ActionEvent e)
            {
                deleteKeyAction(ServerListDialog.this);
            }
        };

        // Alt+Delete still asks for confirmation before removing anything.
        delButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_DOWN_MASK, true), "deleteAction");
        delButton.getActionMap().put("deleteAction", delAction);
    }

    /**
     * This overwrites the Polish texts from initComponents, so it must run after it.
     */
    private void localizeButtons()
    {
        addButton.setText(Translations.getText("button", "dodaj"));
        delButton.setText(Translations.getText("button", "usun"));
        editButton.setText(Translations.getText("button", "edycja"));
        closeButton.setText(Translations.getText("button", "zamknij"));
    }

    private void setupFocusOrder()
    {
        ComponentFocusPolicy policy = new ComponentFocusPolicy();
        // Focus starts in the list, and Tab visits add, edit, delete, then close, which differs
        // from the on-screen order of add, delete, edit.
        policy.defaultComponent = sList;
        policy.addComponent(sList);
        policy.addComponent(addButton);
        policy.addComponent(editButton);
        policy.addComponent(delButton);
        policy.addComponent(closeButton);
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(policy);
    }
}
