/*
 * Shows one table record as a small clickable cell: a label whose icon, status text and border
 * reflect the record's entries in the alarm, zone and test lists shared through TableSettings.
 * refresh reads the view from settings.currentState() (1 to 4) and lets that view's flag method
 * build a bit set. It maps the set to an icon and statusText, then draws the border from events of
 * the kinds the view does not show. The alarm and failure lookups write their filter into the
 * shared settings.alarms before searching, so each result depends on the filter set just before
 * it. Popup items, clicks and Enter open details, manipulator and plans windows, each created on
 * first use and reused.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;
import javax.swing.SwingConstants;
import java.awt.Frame;

public final class TableCellPanel extends JPanel implements Locatable {
   private JLabel iconLabel;
   private JMenuItem manipulatorItem;
   private JMenuItem plansItem;
   private JMenuItem detailsItem;
   private JPopupMenu popupMenu;
   /**
    * Origin last set by placeAt; applySizeMode resets the bounds to (0, 0) without updating this
    * field.
    */
   public Point position;
   /**
    * Set by whichever icon method ran last; "-" for records with ident 0 in the zone and test
    * views.
    */
   public String statusText;
   public boolean highlighted;
   private PlansWindow plansWindow;
   /**
    * Created on the first manipulator request and reused; reopenManipulator re-initialises it.
    */
   public ManipulatorListDialog manipulatorWindow;
   private TableSettings settings;
   /**
    * Created by openDetails; while it is null, notifyWindows does nothing.
    */
   public ConfigParent detailsWindow;
   /**
    * Replaced through setRecord, which also redraws the label text and icon.
    */
   public TableRecord record;
   private Dokument document;

   static {
      new DataFlavor(JPanel.class, "Panel Instances");
   }

   /**
    * Cell for an existing record. initComponents must run first because it creates the own
    * popupMenu, which is used when menu is null, and the manipulator item, which is hidden outside
    * monitor mode.
    */
   public TableCellPanel(TableRecord record, Dokument document, TableSettings settings, JPopupMenu menu) {
      this.document = document;
      this.settings = settings;
      this.initComponents();
      this.setComponentPopupMenu(menu == null ? this.popupMenu : menu);
      this.manipulatorItem.setVisible(Dokument.isMonitorMode());
      // record is still null here; applySizeMode only refreshes a displayable panel, which a panel
      // under construction is not yet, so no record is read.
      this.applySizeMode(settings.sizeMode);
      this.setRecord(record);
      this.setupDrag();
      // Record number 0 sits at the origin; every other record starts at x = 54.
      if (record.number == 0) {
         this.placeAt(new Point(0, 0));
      } else {
         this.placeAt(new Point(54, 0));
      }

      // Cleared after setRecord's refresh; the following refresh sets it again unless the current
      // view is outside 1 to 4.
      this.statusText = "";
      this.refresh((EventRecord)null);
   }

   /**
    * Placeholder cell for a slot with no record. It uses ident -1 and is disabled, so every flag
    * method yields 512 | 256 = 768 and the first substitute icon is shown. No drag recognizer is
    * attached and no popup menu is set here.
    */
   public TableCellPanel(int number, Dokument document, TableSettings settings) {
      this.document = document;
      this.settings = settings;
      this.initComponents();
      this.applySizeMode(settings.sizeMode);
      // Shown only when the settings' panelVisibility is 1.
      this.setVisible(settings.panelVisibility == 1);
      TableRecord newRecord = new TableRecord();
      newRecord.ident = -1;
      newRecord.number = number;
      newRecord.label = "";
      newRecord.enabled = false;
      this.setRecord(newRecord);
      this.setupDrag();
      // null places the cell at (0, 50).
      this.placeAt((Point)null);
      this.statusText = "";
      this.iconLabel.setFocusable(false);
      this.refresh((EventRecord)null);
   }

   /**
    * Refreshes first when displayable, then resizes: mode 1 is 19x19, 2 is 34x34, 3 is 54x34; any
    * other mode keeps the current size. Each size resets the location to (0, 0), so placeAt must
    * be called afterwards to position the cell.
    */
   public final void applySizeMode(int mode) {
      if (this.isDisplayable()) {
         this.refresh((EventRecord)null);
      }

      switch(mode) {
      case 1:
         this.setBounds(0, 0, 19, 19);
         this.setPreferredSize(new Dimension(19, 19));
         break;
      case 2:
         this.setBounds(0, 0, 34, 34);
         this.setPreferredSize(new Dimension(34, 34));
         return;
      case 3:
         this.setBounds(0, 0, 54, 34);
         this.setPreferredSize(new Dimension(54, 34));
         return;
      default:
         return;
      }

   }

   /**
    * A double click opens details; every click, single or double, toggles the selection in the
    * settings.
    */
   private void handleClick(MouseEvent event) {
      if (event.getClickCount() == 2) {
         this.openDetails();
      }

      this.settings.toggleSelection(this);
   }

   /**
    * Selecting paints the label yellow and registers the cell with settings; deselecting only
    * restores the panel's background colour and does not remove the cell. The border is redrawn
    * for the current view either way.
    */
   public final void setSelected(boolean selected) {
      System.out.println("setSelected " + selected);
      Color color;
      if (selected) {
         color = Color.YELLOW;
         this.settings.addSelection(this);
      } else {
         color = this.getBackground();
      }

      this.updateBorder(this.settings.currentState());
      this.iconLabel.setBackground(color);
   }

   /**
    * Closes whichever of the three windows exist; the fields keep their references.
    */
   public final void destroy() {
      if (this.plansWindow != null) {
         this.plansWindow.destroy();
      }

      if (this.detailsWindow != null) {
         this.detailsWindow.dispose();
      }

      if (this.manipulatorWindow != null) {
         this.manipulatorWindow.destroy();
      }

   }

   /**
    * Builds the default popup with details, manipulator and plans items, each routed through a
    * static invoke method, and the centred icon label. The placeholder icon and "0010" text are
    * replaced by the first refresh and updateLabel.
    */
   private void initComponents() {
      this.popupMenu = new JPopupMenu();
      this.detailsItem = new JMenuItem();
      this.manipulatorItem = new JMenuItem();
      this.plansItem = new JMenuItem();
      this.iconLabel = new JLabel();
      this.detailsItem.setText("Szczegóły");
      this.detailsItem.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            TableCellPanel.invokeDetails(TableCellPanel.this, event);
         }
      });
      this.popupMenu.add(this.detailsItem);
      this.manipulatorItem.setText("Manipulator");
      this.manipulatorItem.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            TableCellPanel.invokeManipulator(TableCellPanel.this, event);
         }
      });
      this.popupMenu.add(this.manipulatorItem);
      this.plansItem.setText("Plany");
      this.plansItem.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
            TableCellPanel.invokePlans(TableCellPanel.this, event);
         }
      });
      this.popupMenu.add(this.plansItem);
      this.setLayout(new BorderLayout());
      this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      this.iconLabel.setFont(new Font("Courier New", Font.BOLD, 9));
      this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
      // This path starts with a slash and is looked up through this class; the icon methods below
      // use the thread's context class loader with paths that lack the slash.
      this.iconLabel.setIcon(new ImageIcon(this.getClass().getResource("/Icony/tableFailure_4.png")));
      this.iconLabel.setText("0010");
      this.iconLabel.setBorder(new LineBorder(Color.lightGray, 1, true));
      this.iconLabel.setFocusable(false);
      this.iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
      this.iconLabel.setIconTextGap(3);
      this.iconLabel.setMaximumSize(new Dimension(50, 30));
      this.iconLabel.setMinimumSize(new Dimension(50, 30));
      this.iconLabel.setOpaque(true);
      this.iconLabel.setPreferredSize(new Dimension(50, 30));
      this.iconLabel.setVerticalTextPosition(SwingConstants.TOP);
      this.iconLabel.addFocusListener(new FocusAdapter() {
         public final void focusGained(FocusEvent event) {
         }

         public final void focusLost(FocusEvent event) {
         }
      });
      // Key releases go to onEnterKey, which reacts only to Enter.
      this.iconLabel.addKeyListener(new KeyAdapter() {
         public final void keyReleased(KeyEvent event) {
            TableCellPanel.handleKey(TableCellPanel.this, event);
         }
      });
      this.add(this.iconLabel, "Center");
   }

   private void openPlans() {
      this.showPlans();
   }

   /**
    * The first request builds the dialog and makes this cell its selection sink; later requests
    * show it again, bring it to front and restore it from minimised.
    */
   private void openManipulator() {
      if (this.manipulatorWindow == null) {
         this.manipulatorWindow = new ManipulatorListDialog(this.document, this.record);
         this.manipulatorWindow.selectionSink = this;
      } else {
         this.manipulatorWindow.setVisible(true);
         this.manipulatorWindow.toFront();
         this.manipulatorWindow.setExtendedState(Frame.NORMAL);
      }

   }

   /**
    * Popup route: same as a single click, plus opening details.
    */
   private void showDetailsAndSelect() {
      this.openDetails();
      this.settings.toggleSelection(this);
   }

   private void onEnterKey(KeyEvent event) {
      if (event.getKeyChar() == '\n') {
         this.openDetails();
      }

   }

   /**
    * true draws a thin red square border; false goes back through setSelected, selecting the cell
    * if its label owns focus, and that redraws the normal border.
    */
   public final void setHighlighted(boolean highlight) {
      if (highlight) {
         this.iconLabel.setBorder(new LineBorder(Color.RED, 1, false));
      } else {
         if (this.iconLabel.isFocusOwner()) {
            this.setSelected(true);
         } else {
            this.setSelected(false);
         }

      }
   }

   // 512: no ident, 256: disabled, 1: active alarm
   private int computeAlarmFlags() {
      // 512 and 256 can both be set, e.g. the placeholder gives 768. The alarm lookup runs only
      // for a record that has an ident and is enabled, so bit 1 never combines with them and such
      // a record yields 0 or 1.
      int flags = 0;
      if (this.record.ident == -1) {
         flags = 512;
      }

      if (!this.record.enabled) {
         flags |= 256;
      }

      if (this.record.ident != -1 && this.record.enabled) {
         NoteList alarms = this.settings.alarms;
         // This filter is stored in the shared alarms, so it replaces whatever filter another
         // cell set before.
         alarms.filterValues = new Object[]{this.record.ident, 1, "*", -1, 1};
         // findFirstMatch relies on the filterValues assigned on the line before.
         if (alarms.findFirstMatch() != null) {
            flags |= 1;
         }
      }

      return flags;
   }

   // 512: no ident, 256: disabled, 2 and 1: matching failure entries
   private int computeFailureFlags() {
      int flags = 0;
      if (this.record.ident == -1) {
         flags = 512;
      }

      if (!this.record.enabled) {
         flags |= 256;
      }

      // Two lookups whose filters differ in their last two values; bit 2 comes from the first and
      // bit 1 from the second, so a record matching both gives 3.
      if (this.record.ident != -1 && this.record.enabled) {
         NoteList alarms = this.settings.alarms;
         alarms.filterValues = new Object[]{this.record.ident, 4, "*", 0, -1};
         if (alarms.findFirstMatch() != null) {
            flags |= 2;
         }

         alarms = this.settings.alarms;
         alarms.filterValues = new Object[]{this.record.ident, 4, "*", -1, 1};
         if (alarms.findFirstMatch() != null) {
            flags |= 1;
         }
      }

      return flags;
   }

   /**
    * Unlike the alarm and failure flags, zones are collected even for ident -1 or disabled
    * records. Bit 4 means no matching zones; 512 and 256 mean the same as for alarms. Each counted
    * entry ORs in its timeMode when that is 1, 2 or 4, adds 8 when dayType is not 4, and adds 16
    * when timeMode differs from a dayType outside 4, 20 and 21. Example: one entry with timeMode 1
    * and dayType 3 gives 1 | 8 | 16 = 25.
    */
   private int computeZoneFlags(Vector idents) {
      int flags = 0;
      NoteList zones = this.settings.zones;
      Vector entries = zones.collectMatches(idents);
      if (entries.size() == 0) {
         flags = 4;
      }

      if (this.record.ident == -1) {
         flags |= 512;
      }

      if (!this.record.enabled) {
         flags |= 256;
      }

      for(int index = 0; index < entries.size(); ++index) {
         ZoneEntry entry = (ZoneEntry)entries.get(index);
         // the "00" zone only counts when it is the only one
         if (!entry.zoneCode.equals("00") || entries.size() <= 1) {
            switch(entry.timeMode) {
            case 1:
            case 2:
            case 4:
               flags |= entry.timeMode;
               break;
            default:
               break;
            }

            if (entry.dayType != 4) {
               flags |= 8;
            }

            if (entry.timeMode != entry.dayType && entry.dayType != 4 && entry.dayType != 21 && entry.dayType != 20) {
               flags |= 16;
            }
         }
      }

      return flags;
   }

   /**
    * Inactive tests add nothing; each active test ORs a bit chosen by stateTest: 1 gives 1, 2
    * gives 8, 3 or 5 give 2, 4 gives 4. Two active tests with stateTest 1 and 4 give 5. Tests are
    * collected even for ident -1 or disabled records.
    */
   private int computeTestFlags(Vector idents) {
      int flags = 0;
      if (this.record.ident == -1) {
         flags = 512;
      }

      if (!this.record.enabled) {
         flags |= 256;
      }

      NoteList tests = this.settings.tests;
      Vector entries = tests.collectMatches(idents);

      for(int index = 0; index < entries.size(); ++index) {
         TestRecord test = (TestRecord)entries.get(index);
         if (!test.active) {
            flags |= 0;
         } else {
            switch(test.stateTest) {
            case 1:
               flags |= 1;
               break;
            case 2:
               flags |= 8;
               break;
            case 3:
            case 5:
               flags |= 2;
               break;
            case 4:
               flags |= 4;
               break;
            default:
               break;
            }
         }
      }

      return flags;
   }

   /**
    * Checks 512, 256, 1 and 0 in that order, and the first that holds picks the image and
    * statusText; size mode 1 uses the smaller "s" images. The icon is loaded as a plain ImageIcon,
    * so it never animates.
    */
   private Icon alarmIcon() {
      BitFlags flags = new BitFlags(this.computeAlarmFlags());
      URL resource;
      if (flags.is(512)) {
         if (this.settings.sizeMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_1s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_1.png");
         }

         this.statusText = this.settings.subLabel1;
      } else if (flags.is(256)) {
         if (this.settings.sizeMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_2s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_2.png");
         }

         this.statusText = this.settings.subLabel2;
      } else if (flags.is(1)) {
         if (this.settings.sizeMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_2s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_2.png");
         }

         this.statusText = this.settings.alarmLabel2;
      } else if (flags.is(0)) {
         if (this.settings.sizeMode == 1) {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_1s.png");
         } else {
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableAlarm_1.png");
         }

         this.statusText = this.settings.alarmLabel1;
      } else {
         // Fallback: an error dialog with the flags, number and label, and the connection image;
         // statusText changes only for ident 0 and otherwise keeps its previous value.
         if (this.record.ident == 0) {
            this.statusText = "-";
         }

         resource = Thread.currentThread().getContextClassLoader().getResource("Icony/cardConnect.png");
         Dialogs.showMessage(this, "Błąd krytyczny", String.format("Nie prawidłowy stan tablicy 'Alarmy': %s  dla \n %d : %s", flags.toString(), this.record.number, this.record.label), 12);
      }

      // an animated icon of the zone or test view is uninstalled
      Icon icon = new ImageIcon(resource);
      // Only installs or uninstalls animations; refresh sets the label's icon afterwards, so the
      // comparison is against the icon still shown.
      this.applyIcon(icon);
      return icon;
   }

   /**
    * 512 and 256 win as in alarmIcon; otherwise the raw state picks the image, e.g. both failure
    * lookups matching gives 3 and tableFailure_4. Size mode does not change the image here.
    */
   private Icon failureIcon() {
      int state = this.computeFailureFlags();
      BitFlags flags = new BitFlags(state);
      URL resource;
      if (flags.is(512)) {
         resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_1.png");
         this.statusText = this.settings.subLabel1;
      } else if (flags.is(256)) {
         resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableSub_2.png");
         this.statusText = this.settings.subLabel2;
      } else {
         switch(state) {
         case 0:
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_1.png");
            this.statusText = this.settings.failureLabel1;
            break;
         case 1:
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_2.png");
            this.statusText = this.settings.failureLabel2;
            break;
         case 2:
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_3.png");
            this.statusText = this.settings.failureLabel3;
            break;
         case 3:
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/tableFailure_4.png");
            this.statusText = this.settings.failureLabel4;
            break;
         default:
            resource = Thread.currentThread().getContextClassLoader().getResource("Icony/cardConnect.png");
            Dialogs.showMessage(this, "Błąd krytyczny", String.format("Nie prawidłowy stan tablicy 'Awarie': %s  dla \n %d : %s", flags.toString(), this.record.number, this.record.label), 12);
         }
      }

      Icon icon = new ImageIcon(resource);
      this.applyIcon(icon);
      return icon;
   }

   /**
    * Uses animated icons from AnimatedIcon.getIcon. After the 512 and 256 checks, the full state
    * value picks the image, so bit 8 is folded into the plain cases: 1 and 9 share the first zone
    * image, and 2 and 10 share the second. States 25 to 31 carry bits 16 and 8 and use icons and
    * labels taken from the settings.
    */
   private Icon zoneIcon(Vector idents) {
      int state = this.computeZoneFlags(idents);
      BitFlags flags = new BitFlags(state);
      Icon icon;
      if (flags.is(512)) {
         icon = AnimatedIcon.getIcon("Icony/tableSub_1.png");
         this.statusText = this.settings.subLabel1;
      } else if (flags.is(256)) {
         icon = AnimatedIcon.getIcon("Icony/tableSub_2.png");
         this.statusText = this.settings.subLabel2;
      } else {
         String message;
         switch(state) {
         case 1:
         case 9:
            icon = AnimatedIcon.getIcon("Icony/tableZone_1.png");
            this.statusText = this.settings.zoneLabel1;
            break;
         case 2:
         case 10:
            icon = AnimatedIcon.getIcon("Icony/tableZone_2.png");
            this.statusText = this.settings.zoneLabel2;
            break;
         case 3:
         case 11:
         case 14:
         case 15:
         case 6:
         case 7:
            icon = AnimatedIcon.getIcon("Icony/tableZone_3.png");
            this.statusText = this.settings.zoneLabel3;
            break;
         case 4:
         case 5:
         case 12:
         case 13:
            icon = AnimatedIcon.getIcon("Icony/tableZone_4.png");
            this.statusText = this.settings.zoneLabel4;
            break;
         case 25:
            icon = this.settings.specialIcon25;
            this.statusText = this.settings.specialLabel25;
            break;
         case 26:
            icon = this.settings.specialIcon26;
            this.statusText = this.settings.specialLabel26;
            break;
         case 27:
         case 30:
         case 31:
            icon = this.settings.specialIcon27;
            this.statusText = this.settings.specialLabel27;
            break;
         case 28:
         case 29:
            icon = this.settings.specialIcon28;
            this.statusText = this.settings.specialLabel28;
            break;
         // Any other combination shows an error dialog and puts the message in statusText.
         // Example: an entry whose timeMode is none of 1, 2 or 4 and whose dayType is 20 gives 8
         // alone.
         default:
            icon = AnimatedIcon.getIcon("Icony/NULL.png");
            this.statusText = message = String.format("Nie prawidłowy stan tablicy 'Zone': %s  dla \n %d : %s", flags.toString(), this.record.number, this.record.label);
            Dialogs.showMessage(this, "Błąd krytyczny", message, 12);
         }
      }

      // Applied after the switch, so ident 0 shows "-" even after an error message.
      if (this.record.ident == 0) {
         this.statusText = "-";
      }

      this.applyIcon(icon);
      return icon;
   }

   /**
    * Checks run in the order 512, 256, 2, 8, 1, 4, 0, and the first that holds picks the animated
    * image and statusText.
    */
   private Icon testIcon(Vector idents) {
      int state = this.computeTestFlags(idents);
      BitFlags flags = new BitFlags(state);
      Icon icon;
      if (flags.is(512)) {
         icon = AnimatedIcon.getIcon("Icony/tableSub_1.png");
         this.statusText = this.settings.subLabel1;
      } else if (flags.is(256)) {
         icon = AnimatedIcon.getIcon("Icony/tableSub_2.png");
         this.statusText = this.settings.subLabel2;
      } else if (flags.is(2)) {
         icon = AnimatedIcon.getIcon("Icony/tableTest_3.png");
         this.statusText = this.settings.testLabel3;
      } else if (flags.is(8)) {
         icon = AnimatedIcon.getIcon("Icony/tableTest_5.png");
         this.statusText = this.settings.testLabel5;
      } else if (flags.is(1)) {
         icon = AnimatedIcon.getIcon("Icony/tableTest_2.png");
         this.statusText = this.settings.testLabel2;
      } else if (flags.is(4)) {
         icon = AnimatedIcon.getIcon("Icony/tableTest_4.png");
         this.statusText = this.settings.testLabel4;
      } else if (flags.is(0)) {
         icon = AnimatedIcon.getIcon("Icony/tableTest_1.png");
         this.statusText = this.settings.testLabel1;
      } else {
         icon = AnimatedIcon.getIcon("Icony/cardConnect.png");
         Dialogs.showMessage(this, "Błąd krytyczny", String.format("Nie prawidłowy stan tablicy 'Test': %s  dla \n %d : %s", flags.toString(), this.record.number, this.record.label), 12);
      }

      if (this.record.ident == 0) {
         this.statusText = "-";
      }

      this.applyIcon(icon);
      return icon;
   }

   /**
    * Reads the current view once and reloads the details window sections for the event, all four
    * when event is null. It then sets the label icon from the view's icon method and redraws the
    * border with the same view number. A view outside 1 to 4 leaves the icon unchanged.
    */
   public final void refresh(EventRecord event) {
      // Fetched on every refresh, though only the zone and test views use it.
      Vector idents = this.document.getIdentNumbers(this.record.ident);
      int state = this.settings.currentState();
      if (event == null) {
         this.notifyWindows(4);
      } else {
         // Display kinds 1, 4, 40 and 6 reload sections 0 to 3; any other kind reloads none.
         if (event.getDisplayKind() == 1) {
            this.notifyWindows(0);
         }

         if (event.getDisplayKind() == 4) {
            this.notifyWindows(1);
         }

         if (event.getDisplayKind() == 40) {
            this.notifyWindows(2);
         }

         if (event.getDisplayKind() == 6) {
            this.notifyWindows(3);
         }
      }

      switch(state) {
      case 1:
         this.iconLabel.setIcon(this.alarmIcon());
         break;
      case 2:
         this.iconLabel.setIcon(this.failureIcon());
         break;
      case 3:
         this.iconLabel.setIcon(this.zoneIcon(idents));
         break;
      case 4:
         this.iconLabel.setIcon(this.testIcon(idents));
      }

      this.updateBorder(state);
   }

   /**
    * Passes its filter straight to findFirstWith rather than through the shared filterValues. A
    * record with ident -1 never has events, and enabled is not checked.
    */
   private boolean hasEvent(int kind) {
      if (this.record.ident == -1) {
         return false;
      } else {
         Object[] filter = new Object[]{this.record.ident, kind, "*", -1, 1};
         if (this.settings.alarms.findFirstWith(filter) != null) {
            return true;
         } else {
            return false;
         }
      }
   }

   // the border shows events of the kinds not covered by the current view
   private void updateBorder(int state) {
      // Each view checks only the kinds it does not show itself, except view 4, which checks all
      // three; any other view leaves all three false.
      boolean alarmActive = false;
      boolean failureActive = false;
      boolean testActive = false;
      switch(state) {
      case 1:
         failureActive = this.hasEvent(4);
         testActive = this.hasEvent(40);
         break;
      case 2:
         alarmActive = this.hasEvent(1);
         testActive = this.hasEvent(40);
         break;
      case 3:
         alarmActive = this.hasEvent(1);
         failureActive = this.hasEvent(4);
         break;
      case 4:
         alarmActive = this.hasEvent(1);
         failureActive = this.hasEvent(4);
         testActive = this.hasEvent(40);
         break;
      default:
         break;
      }

      // Priority is alarm, then test, then failure, each drawn as a 2-pixel border in the kind's
      // colour; with none, a 1-pixel light grey border.
      Color color;
      int thickness;
      if (alarmActive) {
         color = EventRecord.colorForKind(1);
         thickness = 2;
      } else if (testActive) {
         color = EventRecord.colorForKind(40);
         thickness = 2;
      } else if (failureActive) {
         color = EventRecord.colorForKind(4);
         thickness = 2;
      } else {
         thickness = 1;
         color = Color.LIGHT_GRAY;
      }

      this.iconLabel.setBorder(new LineBorder(color, thickness, true));
   }

   private void applyIcon(Icon icon) {
      Icon oldIcon = this.iconLabel.getIcon();
      // Comparing instances means a call with the icon already shown does nothing, so an animation
      // is neither restarted nor removed.
      if (oldIcon != icon && oldIcon instanceof AnimatedIcon) {
         ((AnimatedIcon) oldIcon).uninstallUI(this);
      }
      if (icon instanceof AnimatedIcon && oldIcon != icon) {
         ((AnimatedIcon) icon).installUI(this);
      }
   }

   /**
    * 0 to 3 reload one section; any other value, such as the 4 passed for a null event, reloads
    * all four.
    */
   private void notifyWindows(int kind) {
      if (this.detailsWindow == null) {
         return;
      }

      switch(kind) {
      case 0:
         this.detailsWindow.refreshFirst();
         break;
      case 1:
         this.detailsWindow.refreshSecond();
         break;
      case 2:
         this.detailsWindow.refreshThird();
         break;
      case 3:
         this.detailsWindow.refreshFourth();
         break;
      default:
         this.detailsWindow.refreshFirst();
         this.detailsWindow.refreshSecond();
         this.detailsWindow.refreshThird();
         this.detailsWindow.refreshFourth();
      }

   }

   /**
    * Unlike openManipulator, an existing dialog is re-initialised via init instead of being shown.
    */
   public final void reopenManipulator() {
      if (this.manipulatorWindow == null) {
         this.manipulatorWindow = new ManipulatorListDialog(this.document, this.record);
         this.manipulatorWindow.selectionSink = this;
      } else {
         this.manipulatorWindow.init();
      }

   }

   /**
    * A plans window that is no longer displayable is destroyed and rebuilt. Then a visible window
    * is restored and brought to front, and a hidden one is shown.
    */
   public final void showPlans() {
      if (this.plansWindow == null) {
         this.plansWindow = new PlansWindow(this.record.ident, this.document, this, false);
      } else if (!this.plansWindow.isDisplayable()) {
         this.plansWindow.destroy();
         this.plansWindow = new PlansWindow(this.record.ident, this.document, this, false);
      }

      if (this.plansWindow.isVisible()) {
         this.plansWindow.setExtendedState(Frame.NORMAL);
         this.plansWindow.toFront();
      } else {
         this.plansWindow.setVisible(true);
      }
   }

   public final void removeRecord() {
      this.document.mainView.removeRecord(this.record);
   }

   /**
    * Placeholder records (ident -1) open nothing. A showing window is brought forward and switched
    * to the current view. Otherwise a new window is built, replacing any hidden one, and all four
    * sections are loaded before the view is selected.
    */
   public final void openDetails() {
      if (this.record.ident != -1) {
         int state = this.settings.currentState();
         if (this.detailsWindow != null && this.detailsWindow.isShowing()) {
            this.detailsWindow.toFront();
            this.detailsWindow.setState(Frame.NORMAL);
            this.detailsWindow.select(ConfigParent.stateFor(state));
         } else {
            NoteList alarms = this.settings.alarms;
            NoteList zones = this.settings.zones;
            NoteList tests = this.settings.tests;
            this.detailsWindow = new ConfigParent(this, alarms, zones, tests, this.document);
            this.detailsWindow.refreshFirst();
            this.detailsWindow.refreshSecond();
            this.detailsWindow.refreshThird();
            this.detailsWindow.refreshFourth();
            this.detailsWindow.select(ConfigParent.stateFor(state));
         }
      }
   }

   /**
    * Text appears only in size mode 3: "sys" for ident 0, otherwise the number padded to four
    * digits, e.g. 7 becomes "0007"; numbers above 9999 keep all their digits.
    */
   public final void updateLabel() {
      String text;
      if (this.settings.sizeMode == 3) {
         if (this.record.ident == 0) {
            text = "sys";
         } else {
            text = String.format("%04d", this.record.number);
         }
      } else {
         text = "";
      }

      this.iconLabel.setText(text);
   }

   public final void setDirty(boolean dirty) {
      this.settings.dirty = true;
   }

   /**
    * Keeps the current width and height, so the size must be set first, as both constructors do
    * through applySizeMode.
    */
   public final void placeAt(Point point) {
      if (point == null) {
         this.position = new Point(0, 50);
      } else {
         this.position = point;
      }

      this.setBounds(this.position.x, this.position.y, this.getWidth(), this.getHeight());
   }

   /**
    * updateLabel and refresh both read the new record, so it is assigned first.
    */
   public final void setRecord(TableRecord newRecord) {
      this.record = newRecord;
      System.out.println("SetSub this=" + this.record.number + " new=" + newRecord.number);
      this.updateLabel();
      this.refresh((EventRecord)null);
   }

   /**
    * Drag and drop is enabled only for records with a positive ident when the current user can
    * edit; all others get a plain click listener on the label.
    */
   private void setupDrag() {
      if (this.record.ident > 0 && this.document.currentUser.canEdit()) {
         DragSource dragSource = DragSource.getDefaultDragSource();
         DragImageHandler handler = new DragImageHandler(this.settings, this);
         // The recognizer built below shares this handler; the 3 passed to it is the value of
         // ACTION_COPY_OR_MOVE, and it is not stored in a field.
         dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, handler);
         // Button 3 opens the popup below the label; a click of any other button toggles the
         // selection through handleClick.
         new MouseDragGestureRecognizer(dragSource, this, 3, handler) {
            // Same instance as TableCellPanel.this.
            private TableCellPanel cell = TableCellPanel.this;

            public final void mouseClicked(MouseEvent event) {
               if (event.getButton() != MouseEvent.BUTTON3) {
                  TableCellPanel.handleMouse(TableCellPanel.this, event);
               } else if (this.cell.getComponentPopupMenu() != null) {
                  this.cell.getComponentPopupMenu().show(TableCellPanel.getIconLabel(TableCellPanel.this), 0, TableCellPanel.getIconLabel(TableCellPanel.this).getHeight());
               }

            }

            public final void mousePressed(MouseEvent event) {
            }

            public final void mouseReleased(MouseEvent event) {
            }

            public final void mouseEntered(MouseEvent event) {
            }

            public final void mouseExited(MouseEvent event) {
            }
         };
      } else {
         // Attached to the label, not the panel; the middle button opens the popup only for
         // records with a positive ident, and every other click goes to handleClick.
         this.iconLabel.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent event) {
               if (event.getButton() != MouseEvent.BUTTON2 || TableCellPanel.getRecord(TableCellPanel.this).ident <= 0) {
                  TableCellPanel.handleMouse(TableCellPanel.this, event);
               } else if (TableCellPanel.this.getComponentPopupMenu() != null) {
                  TableCellPanel.this.getComponentPopupMenu().show(TableCellPanel.getIconLabel(TableCellPanel.this), 0, TableCellPanel.getIconLabel(TableCellPanel.this).getHeight());
               }

            }
         });
      }

   }

   /**
    * Static bridges that the anonymous listeners use to reach private members; the event arguments
    * are not read.
    */
   public static void invokeDetails(TableCellPanel panel, ActionEvent event) {
      panel.showDetailsAndSelect();
   }

   public static void invokeManipulator(TableCellPanel panel, ActionEvent event) {
      panel.openManipulator();
   }

   public static void invokePlans(TableCellPanel panel, ActionEvent event) {
      panel.openPlans();
   }

   public static void handleKey(TableCellPanel panel, KeyEvent event) {
      panel.onEnterKey(event);
   }

   public static JLabel getIconLabel(TableCellPanel panel) {
      return panel.iconLabel;
   }

   public static void handleMouse(TableCellPanel panel, MouseEvent event) {
      panel.handleClick(event);
   }

   public static TableSettings getSettings(TableCellPanel panel) {
      return panel.settings;
   }

   public static TableRecord getRecord(TableCellPanel panel) {
      return panel.record;
   }
}
