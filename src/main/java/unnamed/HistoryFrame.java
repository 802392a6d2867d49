/*
 * Shows event-history query results as tabs in a window, with a status bar that describes one
 * event record and a small dialog that sets how many history entries to load. addTabFromRecord
 * builds a tab and hands it to openEvent. openEvent queues two requests on the shared Dokument:
 * one fills the tab through the tab's handler 1, and the other calls this frame back with handler
 * 20. handleObjects routes that callback to showTab, which inserts, selects and loads the tab.
 * Window size and location are written to the current user's settings as the frame moves and
 * resizes, and destroy tears down the tabs, the filter dialog and every tracked dialog task.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

public final class HistoryFrame extends BaseFrame implements MessageHandler {

    /**
     * Dialog tasks created by serveDialog for record types other than 0 and 1; destroy calls
     * destroy on each of them before disposing the frame.
     */
    public Vector pendingDialogs = new Vector();
    
    public HistoryFrame(Dokument document) {
        super( "", "Icony/Frame/frameHistory.png" );
        // The order below matters: initComponents creates rangeDialog and the status bar that
        // later lines configure, and the tabbed pane must exist before the container listener, the
        // content-pane add and setupFocusOrder, which makes it the default focus component.
        this.document = document;
        // load custom text labels
        loadLabels();
        // configure with IDE
        initComponents();
        // set the starting size of the window
        setSize ( document.currentUser.getWindowSize() );
        // set the location of the window
        setLocation( document.currentUser.settings.mainLocation );
        // set rangeDialog
        rangeDialog.setSize(190, 95);
        // create complex tabbedPane
        tabbedPane = new HistoryTabbedPane();
        // subscribe to containerEvent
        tabbedPane.addContainerListener(new ContainerAdapter() {
            // Runs on every removal from the pane, including those made by destroy and removeTab,
            // and empties that tab's entry list before requesting a collection; the cast assumes
            // the pane holds only HistoryTab children.
            @Override
            public final void componentRemoved(ContainerEvent cev) {
                // restore memory
                HistoryTab tab = (HistoryTab)cev.getChild();
                // delete content for garbage collector
                tab.content.entries.clear();
                // invoke garbage collection
                System.gc();
            }
        });
        // create a frame of filtering dialog
        dialogHelper = new HistoryFilterDialog(this, true);
        // configure completely
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        // set help id
        setHelpId("history.main");
        // ! must set titles
        setTitles();
        // do last step
        setupFocusOrder();
    }
           
    /**
     * Each removal fires the container listener, so every tab's entries are cleared before the
     * frame is disposed; pending dialog tasks are then destroyed in the order they were added.
     */
    @Override
    public final void destroy() {
        // Removed from the last one down, so no tab is skipped.
        for ( int i = tabbedPane.getTabCount() - 1; i >= 0; i-- ) {
            tabbedPane.remove(i);
        }
        // cos tam dispose na podstawowym filtrze
        dialogHelper.dispose();
        for (int i = 0; i< pendingDialogs.size(); i++ ) {
            DialogTask dialog =(DialogTask) pendingDialogs.get(i);
            dialog.destroy();
        }
        dispose();
    }
         
    /**
     * Queues two tasks on the document. The first is a type 1 request carrying the query, whose
     * result goes to the tab's handler 1. The second is a type 100 request carrying the tab
     * itself, whose callback is this frame's handler 20. That second callback is what shows the
     * tab, through handleObjects and showTab.
     */
    public final void openEvent(HistoryTab tab, String query) {
        // pobranie z bazy danych 
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(tab, 1);
        request.args = new Object[]{ query };
        document.sendTask(request, this);
        // ustawienie panelu na przodzie
        DbRequest request2 = new DbRequest();
        request2.type = 100;
        request2.setCallback(this, 20);
        request2.args = new Object[]{ tab };
        document.sendTask(request2, this);
    }
    
    /**
     * Reports only whether createHistoryTab has set activeTab; it does not move focus itself.
     */
    public final boolean restoreFocus() {
        boolean restored = (activeTab == null) ? false : true;
        return restored;
    }

    /**
     * Passes the same record to every tab currently in the pane, in index order.
     */
    public final void refreshTabs(EventRecord entry) {
        int count = tabbedPane.getTabCount();
        for (int i = 0; i < count; i++) {
            HistoryTab tab = (HistoryTab)tabbedPane.getComponentAt(i);
            tab.refresh(entry);
        }
    }
    
    /**
     * Builds the main tab with index 0 and an empty caption and keeps it as activeTab, which
     * showTab later places first and applyRange adjusts; the tab is not added to the pane here.
     */
    public final HistoryTab createHistoryTab() {
        Translations.getText("dialog_historia", "historia");
        // create a new panel
        activeTab = new HistoryTab(this, dialogHelper, 0, document.currentUser);
        activeTab.setCaption("");
        return activeTab;
    }

    /**
     * The argument is a position in the pane, not a record id; removing the tab fires the
     * container listener, which clears the tab's entries.
     */
    public final void removeTab(int entryId) { tabbedPane.remove(entryId); }
    
    /**
     * Resolves the id to an event through the document's event manager and releases it there; the
     * frame's tabs are not touched.
     */
    public final void unlockTab(int entryId) {
        document.eventManager.release(
            document.eventManager.lookup(entryId));
    }

    /**
     * Makes the frame visible on first use. A tab other than activeTab is appended after the
     * existing tabs and selected, captioned by its query name or, when that name is empty, by its
     * title; count is read before the insertion, so it equals the new tab's position (with 2 tabs
     * present, the new one lands at index 2). The active tab is instead inserted at position 0
     * under the translated history caption, becomes the frame's default focus component and is
     * selected. Either way, the tab then loads its data.
     */
    private void showTab(HistoryTab tab) {
        if (!isVisible()) {
            setVisible(true);
        }
        if (tab != activeTab) {
            int count = tabbedPane.getTabCount();
            String caption = tab.query.name;
            if (caption.length() == 0) {
                caption = tab.getTitle();
            }
            addTab(tab, caption, tabbedPane.getTabCount(), true);
            tabbedPane.setSelectedIndex(count);
        } else {
            // here get caption of the tab
            String caption = Translations.getText("dialog_historia", "historia");
            addTab(tab, caption, 0, false);
            // The cast relies on setupFocusOrder having installed a ComponentFocusPolicy on the
            // frame.
            ComponentFocusPolicy policy = (ComponentFocusPolicy) getFocusTraversalPolicy();
            policy.defaultComponent = tab.content;
            tabbedPane.setSelectedIndex(0);
        }
        tab.load();
    }

    /**
     * Inserts the tab at the given position and registers it at the same position in the pane's
     * own focus policy, so tab order and focus order stay aligned; manage is passed to the pane
     * unchanged.
     */
    private void addTab(HistoryTab tab, String caption, int number, boolean manage) {
        tabbedPane.insertTab(caption, tab, null, number, manage);
        //register to focus labyrinth
        ComponentFocusPolicy policy = (ComponentFocusPolicy) tabbedPane.getFocusTraversalPolicy();
        policy.insertComponent(tab, number);
    }
    
    /**
     * Caches the translated captions that updateStatus uses, so a status update does not look them
     * up again.
     */
    private void loadLabels() {
        systemLabel = Translations.getText("dialog_EventInfo", "system");
        subscriberLabel = Translations.getText("panel_ogolne", "abonent");
        phoneLabel = Translations.getText("panel_GSM", "tel1");
    }
        
    /**
     * Rebuilds the status-bar text for one record as markup rooted in an html element; a JLabel
     * renders its text as HTML when that text begins with <html>. A record with areaId 0 is
     * labelled as a system event, and kind 30 adds the phone label with record.extra. Any other
     * areaId is labelled as a subscriber and looked up as a station by zoneId and areaId. The zone
     * part and the entry part are added only when their captions are not null.
     */
    public final void updateStatus(EventRecord record) {
        // top-level node
        XmlElement mainNode = new XmlElement("html");
        String target;
        // first node
        XmlElement node = new XmlElement("b");
        // lookup label type
        if ( record.areaId == 0) {
            node.add( systemLabel );
            mainNode.add( node );
            if ( record.kind == 30 ) {
                // phone number
                node = new XmlElement("b");
                // Seven non-breaking spaces separate this group from the previous one, because
                // HTML collapses ordinary runs of spaces.
                node.add(String.format("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;%s", phoneLabel));
                mainNode.add( node );
                // phone number value
                String value = String.format("&nbsp;:&nbsp;%s", record.extra );
                mainNode.add( value );
            }
        }
        else {
            node.add( subscriberLabel );
            // retrieve station label
            NoteList list = document.identList;
            // This overwrites the filter held by the document's shared list, so any later user of
            // identList sees these values.
            list.filterValues = new Object[] {
                3, record.zoneId, record.areaId
            };
            Station station = (Station)list.findFirstMatch();
            if ( station != null ) {
                // A station named Main with number 12 gives "&nbsp;:&nbsp;Main [ 12 ]"; with no
                // match, three dashes are shown instead.
                target = String.format("&nbsp;:&nbsp;%s [ %d ]", station.name, station.number);
            }
            else target = "&nbsp;:&nbsp; ---";
            mainNode.add(node);
            mainNode.add(target);
        }
        // get zone label
        target = record.getZoneCaption();
        if ( target != null ) {
            // zone label
            node = new XmlElement("b");
            node.add("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + target);
            // zone value
            target = "&nbsp;:&nbsp;" + record.extra;
            mainNode.add(node);
            mainNode.add(target);
        }
        // entry label
        target = record.getEntryCaption();
        if ( target != null ) {
            // entry label
            node = new XmlElement("b");
            node.add("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + target);
            // entry value
            target = "&nbsp;:&nbsp;" + record.note;
            mainNode.add(node);
            mainNode.add(target);
        }
        // repaint status bar
        statusLabel.setText( mainNode.toString() );
    }
    
    /**
     * Creates a hidden tab numbered one past the last tab's index (1 when the pane is empty),
     * attaches the filter record as its query and starts loading through openEvent. The tab enters
     * the pane only when the handler 20 callback reaches showTab.
     */
    public final void addTabFromRecord(EventFilter record) {
        int last = getLastIndex();
        HistoryTab tab = new HistoryTab(this, dialogHelper, last + 1, document.currentUser);
        // pass the record
        tab.query = record;
        String caption = record.getCaption();
        tab.setCaption( caption );
        tab.setVisible(false);
        String query = record.getLabel();
        openEvent( tab, query );
    }
    
    /**
     * @param tab Which tab the user is on.
     * @param index Entry index inside the table.
     */
    public final void serveDialog(HistoryTab tab, int index) {
        // When the document already reports an open serve dialog, the thrown NullPointerException
        // lands in the empty catch below, so the call ends without effect; that catch also absorbs
        // a NullPointerException from any later step in the block.
        try {
            // must distinguish between running dialog instances...
            if ( document.serveDialogOpen == true ) 
               // => abort through the handler below
               throw new NullPointerException("Already dialogServe");
            EventRecord entry = tab.getEntry(index);
            // The low four bits of flags choose the path: flags 0x21 gives type 1, which is served
            // directly, while 0x23 gives type 3, which gets a DialogTask.
            int type = entry.flags & 0xf;
            // types 0 and 1 are served here, others get a tracked dialog task
            if ( type == 1 || type == 0 ) {
                if ( document.currentUser.canServeEvents() ) {
                    // When serveEvent returns false, the call ends before the serve dialog opens;
                    // users without serve rights get an access message instead.
                    if ( !document.serveEvent(entry, this) )
                        return;
                    document.openServeDialog(entry);
                }
                else Dialogs.showMessage(this, "headerAccess", "messAccess_1", 4);
            }
            else {
                // The task is kept in pendingDialogs so that destroy can destroy it together with
                // the frame.
                DialogTask handler = new DialogTask(
                    entry, document, this);
                // append to tracked dialogs
                pendingDialogs.add(handler);
                // back to enqueuing tasks
                return;
            }
        }
        // here the complex serving was interrupted
        catch (CodeException cex) {
            // A CodeException's message goes to standard output and the call ends.
            System.out.println(cex.getMessage());
        }
        catch (NullPointerException nex) {
            // ignored
        }
    }
    
    /**
     * Returns the index field of the last tab in pane order, or 0 when the pane is empty;
     * addTabFromRecord adds one to this value.
     */
    private int getLastIndex() {
        int total;
        if ( tabbedPane.getTabCount() > 0 ) {
            HistoryTab tab = (HistoryTab)tabbedPane.getComponentAt(
                tabbedPane.getTabCount() - 1);
            total = tab.index;
        }
        else total = 0;
        return total;
    }
    
    public final int getHistoryRange() { return document.limit; }
    
    /**
     * The range dialog is created with no owner and no modality, so setVisible returns at once and
     * the field is filled with the current limit right afterwards.
     */
    public final void showRangeDialog() {
        rangeDialog.setVisible(true);
        rangeField.setText( Integer.toString( document.limit ) );
    }

    /**
     * Installs two ComponentFocusPolicy objects. The frame's policy has the tabbed pane as its
     * only and default component. The pane gets an empty policy and becomes its own focus cycle
     * root. addTab and showTab cast these policies, so this must run before any tab is shown.
     */
    @Override
    public final void setupFocusOrder() {
        // must make this very first
        ComponentFocusPolicy policy = new ComponentFocusPolicy();
        policy.defaultComponent = tabbedPane;
        policy.addComponent( tabbedPane );
        // done
        setFocusTraversalPolicy( policy );
        // create complex take-focus labyrinth
        ComponentFocusPolicy focusPolicy = new ComponentFocusPolicy();
        tabbedPane.setFocusCycleRoot( true );
        tabbedPane.setFocusTraversalPolicyProvider( true );
        tabbedPane.setFocusable( true );
        tabbedPane.setFocusTraversalPolicy( focusPolicy );
    }
    
    private void setTitles() {
      setTitle( Translations.getText("dialog_historia", "title") );
    }
    
    /**
     * Stores the current frame size in the user's settings; skipped when there is no current user.
     */
    private void saveSize() {
        Employee user = document.currentUser;
        if ( user != null )
               user.settings.mainSize = getSize();
    }
    
    /**
     * Records the width in the user's settings when a user exists, then applies it to the content
     * of every tab whether or not a user exists.
     */
    public final void setSplitWidth(int width) {
        Employee user = document.currentUser;
        if ( user != null )
               user.settings.borderWidth = width;
        // apply configured fixed pane size
        int count = tabbedPane.getTabCount();
        for ( int i = 0; i < count; i++ ) {
            HistoryTab tab = (HistoryTab)tabbedPane.getComponentAt( i );
            tab.content.setWidth( width );
        }
    }
    
    private void saveLocation() {
        Point location = getLocation();
        Employee user = document.currentUser;
        if ( user != null )
               user.settings.mainLocation = location;
    }
    
    /**
     * Parsing comes first, so text that is not an integer only shows an error and leaves the
     * limit, the active tab and the dialog unchanged. A valid value becomes the limit for new
     * tabs, the active tab's range and the stored history setting, after which the active tab
     * reloads and the dialog closes. For example, "250" sets all three to 250, while "25a" only
     * shows the error.
     */
    private void applyRange() {
        try {
            int limit = Integer.parseInt( rangeField.getText() );
            // limit for new tabs
            document.limit = limit;
            activeTab.setRange( Integer.parseInt( rangeField.getText() ) );
            // save option do configuration
            document.settingsStore.history.setLimit(
                Integer.parseInt( rangeField.getText() ));
            activeTab.reload();
            // close
            rangeDialog.dispose();
        }
        catch (NumberFormatException nfe) {
            Dialogs.showMessage(this, "n1", "n39", Dialogs.ERROR);
        }
    }
    
    /**
     * Builds the range dialog (a label, a field and an apply button in a flow layout) and the
     * status bar at the south edge. It also wires the listeners: moving stores the location,
     * resizing stores the size, activation focuses the first showing tab, and the apply button
     * runs applyRange. The constructor adds the tabbed pane afterwards.
     */
    private void initComponents() {
        rangeDialog = new JDialog();
        rangeLabel = new JLabel();
        rangeField = new JTextField();
        applyButton = new JButton();
        statusBar = new JPanel();
        statusLabel = new JLabel();

        rangeDialog.getContentPane().setLayout(new FlowLayout());
        rangeDialog.setResizable(false);
        rangeLabel.setText("Zakres historii zdarze\u0144");
        rangeDialog.getContentPane().add(rangeLabel);

        rangeField.setPreferredSize(new Dimension(60, 19));
        rangeDialog.getContentPane().add(rangeField);

        applyButton.setText("Zastosuj");
        applyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                onApplyClicked(HistoryFrame.this, evt);
            }
        });

        rangeDialog.getContentPane().add(applyButton);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addComponentListener(new ComponentAdapter() {
            @Override
            public final void componentMoved(ComponentEvent evt) {
                onComponentMoved(HistoryFrame.this, evt);
            }
            @Override
            public final void componentResized(ComponentEvent evt) {
                onComponentResized(HistoryFrame.this, evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public final void windowActivated(WindowEvent evt) {
                onWindowActivated(HistoryFrame.this, evt);
            }
        });
        getAccessibleContext().setAccessibleParent(this);

        statusBar.setLayout(new BorderLayout(20, 20));
        statusBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        statusBar.setFocusable(false);
        statusBar.setPreferredSize(new Dimension(10, 30));
        statusBar.setRequestFocusEnabled(false);
        statusBar.setVerifyInputWhenFocusTarget(false);
        statusLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        statusLabel.setText("Status bar");
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        statusLabel.setFocusable(false);
        statusLabel.setRequestFocusEnabled(false);
        statusLabel.setVerifyInputWhenFocusTarget(false);
        statusBar.add(statusLabel, BorderLayout.CENTER);

        getContentPane().add(statusBar, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Gives focus to the first tab that is showing. A tabbed pane shows only the selected tab's
     * component, so this normally focuses the selected tab; nothing happens when no tab is
     * showing.
     */
    private void focusFirstTab() {
        if ( tabbedPane.getTabCount() > 0) {
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                HistoryTab tab = (HistoryTab)tabbedPane.getComponentAt(i);
                if (tab.isShowing()) {
                    tab.grabFocus();
                    // interrupt loop
                    break;
                }
            }
        }
    }
    
    /**
     * Static forwarders called by the listeners built in initComponents; the event arguments are
     * not used.
     */
    public static void onApplyClicked(HistoryFrame half, ActionEvent evt) { half.onApply(); }
    public static void onComponentMoved(HistoryFrame half, ComponentEvent evt) { half.onMoved(); }
    public static void onComponentResized(HistoryFrame half, ComponentEvent evt) { half.onResized(); }
    public static void onWindowActivated(HistoryFrame half, WindowEvent evt) { half.focusFirstTab(); }
    
    /**
     * This frame handles only object callbacks; the string, byte, vector and flag callbacks return
     * false to mark them as unhandled.
     */
    public final boolean handleStrings(int handler, String[] content) {
        return false;
    }
    
    public final boolean handleBytes(int handler, byte[] content, Object extra) {
        return false;
    }
    
    /**
     * Handler 20 is the callback queued by openEvent, with the tab as its only argument; any other
     * handler returns false.
     */
    public final boolean handleObjects(int handler, Object[] content) {
        boolean ok = true;
        switch ( handler ) {
            case 20:
                showTab( (HistoryTab)content[0] );
                break;
            default:
                ok = false;
        }
        return ok;
    }
    
    public final boolean handleVector(int handler, Vector content) {
        return false;
    }
    
    public final boolean handleFlag(int handler, boolean content) {
        return false;
    }
    
    private void onMoved() { saveLocation(); }

    private void onResized() {
        saveSize();
    }
    
    private void onApply() { applyRange(); }
    // objects
    private Dokument document;
    private HistoryTabbedPane tabbedPane;
    /**
     * Tab built by createHistoryTab; showTab compares tabs against it, and applyRange changes its
     * range and reloads it.
     */
    private HistoryTab activeTab;
    /**
     * Filter dialog shared by every tab this frame creates, and disposed by destroy.
     */
    private HistoryFilterDialog dialogHelper;
    // text cache
    private String systemLabel;
    private String subscriberLabel;
    private String phoneLabel;

    private JButton applyButton;
    private JDialog rangeDialog;
    private JLabel statusLabel;
    private JLabel rangeLabel;
    private JPanel statusBar;
    private JTextField rangeField;
}
