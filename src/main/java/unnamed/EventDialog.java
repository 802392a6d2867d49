/*
 * Shows one incoming event in an undecorated, non-modal dialog colored by its kind (1, 4 or 40),
 * plays a looping sound for it, and lets the operator serve it or open related windows. The
 * constructor builds the widgets and, unless the event's zone id is -1, sends four database
 * requests whose replies come back through handleStrings with codes 1 to 4. The done callback 100
 * on the last request triggers renderDetails, which fills the HTML detail view, sizes the window
 * and shows it. Serving sends a request whose done callback 101 closes the dialog. closeDialog
 * either returns to the main frame or, when the document's autoServe flag is set, walks the static
 * schemaOrder array to open a dialog for the next pending event.
 */
package unnamed;

import Java.PlayingAudio;

import STAM.Dokument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.JComponent;

/**
 * Implements MessageHandler so the document can deliver request results; only string replies and
 * boolean done flags are acted on, and the other handle methods always return false.
 */
public final class EventDialog extends BaseDialog implements MessageHandler {

   private JButton alarmsButton;
   private JButton cancelButton;
   private JButton faultsButton;
   private JButton filterButton;
   private JButton plansButton;
   private JButton minimizeButton;
   private JButton serveButton;
   private JButton verifyButton;
   private JButton zonesButton;
   private JLabel alarmsLabel;
   private JLabel faultsLabel;
   private JLabel detailLabel;
   private JLabel stateLabel;
   private JPanel contentPanel;
   private JPanel titleBar;
   private JPanel detailPanel;
   private JPanel buttonPanel;
   private JScrollPane detailScroll;
   /**
    * Null when the sound could not be opened; every use checks for null first.
    */
   private PlayingAudio audio;
   /**
    * Created with id -1 in the constructor and pointed at the event's zone only when the plans
    * button is pressed; destroy releases it together with the dialog.
    */
   private PlansWindow planController;
   private Dokument document;
   private EventRecord event;
   /**
    * Filled by reply code 1; it stays null when the zone id is -1, which serveEvent allows for.
    */
   private TableRecord subscriber;
   // Event kinds to look for after closing, in order; the last slot holds the current position.
   private static int schemaOrder[] = {0, 0, 0, 0};
   /**
    * Press point inside the title bar, set by mousePressed before any drag reads it.
    */
   private Point dragOffset;
   /**
    * Set by the first serve; later serve clicks return at once.
    */
   public boolean actionTaken = false;

   /**
    * Order matters: initComponents must create the widgets before the style, texts, mnemonics,
    * focus order and key bindings touch them, and loadDetails comes last because its callbacks
    * render into those widgets. The fixed 620 by 350 size is only used for the first centering;
    * renderDetails later resizes the window without moving it.
    */
   public EventDialog(BaseFrame parent, EventRecord event, Dokument doc) {
      super("", parent, false);
      this.document = doc;
      this.event = event;
      initComponents();
      setSize(620, 350);
      setLocation(getCenteredPosition());
      planController = new PlansWindow(-1, doc, this, false);
      setTypeStyle(event.getDisplayKind());
      setButtonTexts();
      setHelpId("event.main");
      setMnemonics();
      setFocusOrder();
      bindEscapeKey();
      String sound = null;
      // Kind 40 and every other kind share the same sound file; the sound only starts looping once
      // the window is sized and shown.
      switch (event.getDisplayKind()) {
         case 4:
            sound = "Sounds/Failure.wav";

            break;

         case 1:
            sound = "Sounds/Alarm.wav";

            break;

         case 40:
            sound = "Sounds/Time.wav";

            break;

         default:
            sound = "Sounds/Time.wav";

            break;
      }

      // A sound that cannot be opened must not stop the dialog, so any exception just leaves audio
      // null.
      try {
         audio = new PlayingAudio(sound, true);
      } catch (Exception e) {
         audio = null;
      }

      loadDetails();
   }   

   /**
    * Disposes the plans window first, then this dialog; disposing a shown window fires
    * windowClosed, which runs restoreFrame.
    */
   public final void destroy() {
      planController.destroy();
      this.dispose();
   }

   /**
    * Kinds other than 1, 4 and 40 keep an empty title and black text on black. Only kind 1 shows
    * the verify button; updateButtons later decides whether it is enabled.
    */
   private void setTypeStyle(int kind) {
      String name = new String();
      Color background = new Color(0, 0, 0);
      Color foreground = new Color(0, 0, 0);
      boolean showVerify = false;

      if (kind == 1) {
         name = Translations.getText("dialog_event", "alarm");
         background = new Color(255, 0, 0);
         foreground = Color.YELLOW;
         showVerify = true;
      } else if (kind == 4) {
         name = Translations.getText("dialog_event", "awaria");
         background = Color.YELLOW;
         foreground = Color.BLUE;
         showVerify = false;
      } else if (kind == 40) {
         name = Translations.getText("dialog_event", "czuwanie");
         background = Color.BLUE;
         foreground = Color.WHITE;
         showVerify = false;
      }

      contentPanel.setBorder(new TitledBorder(null, name, TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 14), foreground));
      contentPanel.setBackground(background);
      titleBar.setBackground(background);
      detailLabel.setForeground(foreground);
      detailLabel.setBackground(background);
      verifyButton.setVisible(showVerify);
      alarmsLabel.setForeground(foreground);
      faultsLabel.setForeground(foreground);
      stateLabel.setForeground(foreground);
   }

   /**
    * Packs to the preferred size, then grows the window by the amount the detail label exceeds the
    * scroll viewport plus a 10 pixel margin, capped at 70% of the maximum window size in each
    * direction. Example: form 620x350, label 800x600 and viewport 500x200 give 930x760; on a
    * 1280x1024 maximum this caps to 896x716, and the vertical scroll bar width is added to the
    * width after the cap.
    */
   private void setSize() {
      int detailMarginVert = 10;
      int detailMarginHor = 10;
      this.pack();
      detailLabel.isValid();
      Dimension detailMinSize = detailLabel.getSize();
      Dimension formSize = this.getSize();
      Dimension scrollSize = detailScroll.getSize();
      int widthDetail = detailMinSize.width - scrollSize.width + detailMarginVert;
      int heightDetail = detailMinSize.height - scrollSize.height + detailMarginHor;
      int newWidth = formSize.width + widthDetail;
      int newHeight = formSize.height + heightDetail;
      Dimension screenSize = getMaxWindowSize();

      if (newWidth > screenSize.width * 0.7) {
         newWidth = (int) (screenSize.width * 0.7);
      }

      if (newHeight > screenSize.height * 0.7) {
         newHeight = (int) (screenSize.height * 0.7);
      }

      formSize.setSize(newWidth + detailScroll.getVerticalScrollBar().getWidth(), newHeight);
      this.setSize(formSize);

      // The sound starts only now, once the details are rendered and the dialog is about to
      // appear.
      if (audio != null) {
         audio.loop(-1);
      }

      // Hides the main frame while the event is on screen; closeDialog brings it back unless
      // another event's dialog follows.
      Dokument.setFrameVisible(false);
      setVisible(true);
   }

   /**
    * Write permission gates serving and verifying, and verify also needs subscriber id 200. Read
    * permission gates the three history buttons, and zones and plans need a non-zero area id.
    * Cancel starts disabled and is enabled here in every case.
    */
   private void updateButtons(Employee user) {
      serveButton.setEnabled(user.canWrite());
      verifyButton.setEnabled(user.canWrite() && this.event.subscriberId == 200);
      alarmsButton.setEnabled(user.canRead());
      faultsButton.setEnabled(user.canRead());
      filterButton.setEnabled(user.canRead());
      cancelButton.setEnabled(true);

      if (event.areaId == 0) {
         zonesButton.setEnabled(false);
         plansButton.setEnabled(false);
      } else {
         zonesButton.setEnabled(true);
         plansButton.setEnabled(true);
      }
   }

   private void setButtonTexts() {
      serveButton.setText(Translations.getText("button", "obsluz"));
      verifyButton.setText(Translations.getText("button", "vav"));
      cancelButton.setText(Translations.getText("button", "zamknij"));
      alarmsButton.setText(Translations.getText("button", "alarmy"));
      faultsButton.setText(Translations.getText("button", "awarie"));
      zonesButton.setText(Translations.getText("button", "zone"));
      filterButton.setText(Translations.getText("button", "filtr"));
      plansButton.setText(Translations.getText("button", "plany"));
      alarmsLabel.setText(Translations.getText("dialog_event", "niema"));
      faultsLabel.setText(Translations.getText("dialog_event", "niema"));
      stateLabel.setText(Translations.getText("time_state", "H"));
   }

   private void setMnemonics() {
      serveButton.setMnemonic(KeyEvent.VK_O);
      verifyButton.setMnemonic(KeyEvent.VK_E);
      alarmsButton.setMnemonic(KeyEvent.VK_A);
      faultsButton.setMnemonic(KeyEvent.VK_W);
      zonesButton.setMnemonic(KeyEvent.VK_R);
      filterButton.setMnemonic(KeyEvent.VK_F);
      cancelButton.setMnemonic(KeyEvent.VK_Z);
      plansButton.setMnemonic(KeyEvent.VK_P);
   }

   /**
    * Tab order runs from the detail pane through the action buttons to cancel, with serve focused
    * first.
    */
   private void setFocusOrder() {
      ComponentFocusPolicy policy = new ComponentFocusPolicy();
      policy.defaultComponent = serveButton;
      policy.addComponent(detailScroll);
      policy.addComponent(serveButton);
      policy.addComponent(verifyButton);
      policy.addComponent(alarmsButton);
      policy.addComponent(faultsButton);
      policy.addComponent(zonesButton);
      policy.addComponent(filterButton);
      policy.addComponent(plansButton);
      policy.addComponent(cancelButton);
      this.setFocusTraversalPolicy(policy);
   }

   /**
    * Enter triggers the default serve button. Escape, bound on key release for the whole window,
    * calls closeDialog directly, so unlike a click on cancel it leaves the document's autoServe
    * flag as it is.
    */
   private void bindEscapeKey() {
      this.getRootPane().setDefaultButton(serveButton);
      AbstractAction escAction = new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            closeDialog();
         }
      };
      this.cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
      this.cancelButton.getActionMap().put("cancelAction", escAction);
   }

   /**
    * With zone id -1 there is nothing to look up and the details render at once. Otherwise four
    * requests go out, each reply is routed by its callback code through handleStrings, and only
    * the last request carries the done callback 100 that starts rendering.
    */
   private void loadDetails() {
      if (event.zoneId == -1) {
         renderDetails();
      } else {
         DbRequest subscriberRequest = new DbRequest();
         subscriberRequest.type = 1;
         subscriberRequest.setCallback(this, 1);
         String subscriberName = TableRecord.findSubscriberName(event.zoneId);
         subscriberRequest.args = new Object[]{subscriberName};
         document.sendTask(subscriberRequest, this);
         DbRequest alarmCountRequest = new DbRequest();
         alarmCountRequest.type = 1;
         alarmCountRequest.setCallback(this, 2);
         // Kinds 1 and 4 pick whose previous occurrence is looked up, feeding the alarm and fault
         // labels.
         String alarmCountSql = EventRecord.buildLastTimeQuery(event.index,
                 event.zoneId, 1, event.occurredAt);
         alarmCountRequest.args = new Object[]{alarmCountSql};
         document.sendTask(alarmCountRequest, this);
         DbRequest faultCountRequest = new DbRequest();
         faultCountRequest.type = 1;
         faultCountRequest.setCallback(this, 3);
         String faultCountSql = EventRecord.buildLastTimeQuery(event.index,
                 event.zoneId, 4, event.occurredAt);
         faultCountRequest.args = new Object[]{faultCountSql};
         document.sendTask(faultCountRequest, this);
         DbRequest zoneRequest = new DbRequest();
         zoneRequest.type = 1;
         zoneRequest.setCallback(this, 4);
         zoneRequest.setDoneCallback(this, 100);
         // The zone label goes through sqlStringLiteral because it sits inside quotes; the area id
         // is an integer formatted with %d.
         String zoneSql = String.format("SELECT * FROM tableZone WHERE ident='%d' AND SS='%s';",
                 event.areaId, sqlStringLiteral(String.valueOf(event.zoneLabel)));
         zoneRequest.args = new Object[]{zoneSql};
         document.sendTask(zoneRequest, this);
      }
   }

   /**
    * Doubles each single quote so the value stays inside a quoted SQL literal, e.g. a'b becomes
    * a''b.
    */
   private static String sqlStringLiteral(String value) {
      return value.replace("'", "''");
   }

   private void handleSubscriber(String[] row) {
      subscriber = new TableRecord(row);
   }

   /**
    * Column 1 of the reply row holds the time of the previous event of this kind; the label shows
    * the time elapsed from it to this event.
    */
   private void handleAlarmCount(String[] row) {
      CalendarTime lastTime = new CalendarTime(row[1]);
      String delta = event.occurredAt.minus(lastTime).toDurationString();
      alarmsLabel.setText(delta);
   }

   /**
    * Same calculation as for alarms, written to the fault label.
    */
   private void handleFaultCount(String[] row) {
      CalendarTime lastTime = new CalendarTime(row[1]);
      String delta = event.occurredAt.minus(lastTime).toDurationString();
      faultsLabel.setText(delta);
   }

   /**
    * Builds a zone from the reply row and shows its time mode text in the state label.
    */
   private void handleStateText(String[] row) {
      ZoneEntry zone = new ZoneEntry(row);
      String stateText = zone.getTimeModeText();
      stateLabel.setText(stateText);
   }

   /**
    * Builds the details as one HTML table for the label: the event time right-aligned, a bold
    * heading with the event text and source, optional rows for extra and note, a blank row, and,
    * for a zone id above 0, five subscriber rows. It then sets buttons for the current user and
    * sizes and shows the dialog.
    */
   private void renderDetails() {
      String caption;
      HtmlTable htmlTable = new HtmlTable();
      // The table width follows the label's current pixel width.
      String tableAttrs = String.format("width='%d' border='0'", detailLabel.getWidth());
      htmlTable.setAttributes(tableAttrs);
      XmlElement title = htmlTable.addCell(event.occurredAt.toString(), "b");
      String titleAttrs = "colspan=3 width='100%' align='right'";
      title.setAttributes(titleAttrs);
      htmlTable.addRow(title);

      if (event.areaId != 0) {
         // The area id prints as four upper-case hex digits, e.g. 26 becomes 001A; &lt and &gt put
         // angle brackets around it and the source name.
         caption = String.format("%1$s <br>&lt %2$04X - %3$s &gt", event.text, event.areaId,
                 event.getSourceName());
         XmlElement cellHeading = htmlTable.addCell("");
         XmlElement detailHtml = new XmlElement("b");
         String captionAttrs = String.format("style='font-size:13;'");
         detailHtml.setAttributes(captionAttrs);
         detailHtml.add(caption);
         cellHeading.add(detailHtml);
         String headingAttrs = "colspan=3 align='center' width='100%'";
         cellHeading.setAttributes(headingAttrs);
         htmlTable.addRow(cellHeading);
      } else {
         // Without an area the brackets hold only the source name.
         caption = String.format("%1$s <br>&lt %2$s &gt", event.text, event.getSourceName());
         XmlElement cellHeading = htmlTable.addCell("");
         XmlElement detailHtml = new XmlElement("b");
         String captionAttrs = String.format("style='font-size:13;'");
         detailHtml.setAttributes(captionAttrs);
         detailHtml.add(caption);
         cellHeading.add(detailHtml);
         String headingAttrs = "colspan=3 align='center' width='100%'";
         cellHeading.setAttributes(headingAttrs);
         htmlTable.addRow(cellHeading);
      }

      // Each optional row uses 20, 10 and 70 percent columns: spacer, bold label, value.
      if (event.extra.length() > 0) {
         XmlElement spacer = htmlTable.addCell(" &nbsp ");
         String spacerAttrs = "align='center' width='20%'";
         spacer.setAttributes(spacerAttrs);
         String label = Translations.getText("panel_definicje", "strefa");
         XmlElement labelCell = htmlTable.addCell(String.format("%s :  ", label), "b");
         String labelAttrs = "align='right' width='10%'";
         labelCell.setAttributes(labelAttrs);
         XmlElement valueCell = htmlTable.addCell(event.extra);
         String valueAttrs = "align='left' width='70%'";
         valueCell.setAttributes(valueAttrs);
         htmlTable.addRow(spacer, labelCell, valueCell);
      }

      if (event.note.length() > 0) {
         XmlElement spacer = htmlTable.addCell(" &nbsp ");
         String spacerAttrs = "align='center' width='20%'";
         spacer.setAttributes(spacerAttrs);
         String label = Translations.getText("panel_definicje", "wejscie");
         XmlElement labelCell = htmlTable.addCell(String.format("%s :  ", label), "b");
         String labelAttrs = "align='right' width='10%'";
         labelCell.setAttributes(labelAttrs);
         XmlElement valueCell = htmlTable.addCell(event.note);
         String valueAttrs = "align='left' width='70%'";
         valueCell.setAttributes(valueAttrs);
         htmlTable.addRow(spacer, labelCell, valueCell);
      }

      XmlElement spacer1 = htmlTable.addCell(" &nbsp ");
      XmlElement spacer2 = htmlTable.addCell(" &nbsp ");
      XmlElement spacer3 = htmlTable.addCell(" &nbsp ");
      htmlTable.addRow(spacer1, spacer2, spacer3);

      // Subscriber rows appear only for positive zone ids; zone id 0 still sends the lookups in
      // loadDetails but skips these rows, and with -1 subscriber is never filled.
      if (event.zoneId > 0) {
         caption = String.format("%s [%d]", Translations.getText("panel_ogolne", "abonent"), subscriber.number);
         XmlElement abonentLabel = htmlTable.addCell(caption, "b");
         String abonentLabelAttrs = "width='30%'";
         abonentLabel.setAttributes(abonentLabelAttrs);
         XmlElement abonentValue = htmlTable.addCell(subscriber.name);
         String abonentValueAttrs = "colspan=2 width='70%'";
         abonentValue.setAttributes(abonentValueAttrs);
         htmlTable.addRow(abonentLabel, abonentValue);
         XmlElement addressLabel = htmlTable.addCell(Translations.getText("panel_ogolne", "adres"), "b");
         XmlElement addressValue = htmlTable.addCell(subscriber.address);
         String addressValueAttrs = "colspan=2";
         addressValue.setAttributes(addressValueAttrs);
         htmlTable.addRow(addressLabel, addressValue);
         XmlElement phoneLabel = htmlTable.addCell(Translations.getText("panel_ogolne", "telefon"), "b");
         XmlElement phoneValue = htmlTable.addCell(subscriber.phone);
         String phoneValueAttrs = "colspan=2";
         phoneValue.setAttributes(phoneValueAttrs);
         htmlTable.addRow(phoneLabel, phoneValue);
         XmlElement installerLabel = htmlTable.addCell(Translations.getText("panel_ogolne", "instalator"), "b");
         XmlElement installerValue = htmlTable.addCell(subscriber.installer);
         String installerValueAttrs = "colspan=2";
         installerValue.setAttributes(installerValueAttrs);
         htmlTable.addRow(installerLabel, installerValue);
         XmlElement infoLabel = htmlTable.addCell(Translations.getText("panel_ogolne", "info"), "b");
         XmlElement infoValue = htmlTable.addCell(subscriber.info);
         String infoValueAttrs = "colspan=2";
         infoValue.setAttributes(infoValueAttrs);
         htmlTable.addRow(infoLabel, infoValue);
      }

      htmlTable.toString();
      detailLabel.setText(htmlTable.toString());
      detailLabel.invalidate();
      // Button states and the final size depend on the rendered content, so they follow setText.
      updateButtons(document.currentUser);
      setSize();
   }

   /**
    * Prepares the closing sequence for later dialogs and resets the position slot to 0. With
    * removeCurrent the order rotates through kinds 1, 4 and 40 starting at currentKind, e.g. 4
    * gives 4, 40, 1; an unlisted kind leaves the first three slots unchanged. Without it only
    * currentKind is searched and the other slots hold -1, which closeDialog skips.
    */
   public static void setSchemaOrder(int currentKind, boolean removeCurrent) {
      schemaOrder[3] = 0;

      if (removeCurrent) {
         switch (currentKind) {
            case 1:
               schemaOrder[0] = 1;
               schemaOrder[1] = 4;
               schemaOrder[2] = 40;

               break;

            case 4:
               schemaOrder[0] = 4;
               schemaOrder[1] = 40;
               schemaOrder[2] = 1;

               break;

            case 40:
               schemaOrder[0] = 40;
               schemaOrder[1] = 1;
               schemaOrder[2] = 4;

               break;
         }
      } else {
         schemaOrder[0] = currentKind;
         schemaOrder[1] = -1;
         schemaOrder[2] = -1;
      }

   }

   /**
    * Builds the undecorated window: a titled content panel with the scrolling HTML label in the
    * center and absolutely placed buttons and labels in the south, plus a custom title bar for
    * dragging and minimizing. Every action button except minimize starts disabled until
    * updateButtons runs.
    */
   private void initComponents() {
      this.contentPanel = new javax.swing.JPanel();
      this.detailScroll = new javax.swing.JScrollPane();
      this.detailPanel = new javax.swing.JPanel();
      this.detailLabel = new javax.swing.JLabel();
      this.buttonPanel = new javax.swing.JPanel();
      this.alarmsButton = new javax.swing.JButton();
      this.faultsButton = new javax.swing.JButton();
      this.alarmsLabel = new javax.swing.JLabel();
      this.filterButton = new javax.swing.JButton();
      this.faultsLabel = new javax.swing.JLabel();
      this.cancelButton = new javax.swing.JButton();
      this.stateLabel = new javax.swing.JLabel();
      this.serveButton = new javax.swing.JButton();
      this.zonesButton = new javax.swing.JButton();
      this.plansButton = new javax.swing.JButton();
      this.verifyButton = new javax.swing.JButton();
      this.titleBar = new javax.swing.JPanel();
      this.minimizeButton = new javax.swing.JButton();

      this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      this.setUndecorated(true);
      // Showing the dialog drops the parent's always-on-top state and focuses serve; closing
      // restores it through restoreFrame.
      this.addComponentListener(new java.awt.event.ComponentAdapter() {
         public void componentShown(java.awt.event.ComponentEvent evt) {
            releaseAlwaysOnTop();
         }
      });
      this.addWindowStateListener(new java.awt.event.WindowStateListener() {
         public void windowStateChanged(java.awt.event.WindowEvent evt) {
            formWindowStateChanged(evt);
         }
      });
      this.addWindowListener(new java.awt.event.WindowAdapter() {
         public void windowClosed(java.awt.event.WindowEvent evt) {
            restoreFrame();
         }
      });

      this.contentPanel.setLayout(new java.awt.BorderLayout());
      // Placeholder title; setTypeStyle replaces the border with one in the event kind's colors.
      this.contentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tytuł", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14)));
      this.contentPanel.setEnabled(false);
      this.contentPanel.setFocusable(false);
      this.detailScroll.setFocusable(false);
      this.detailPanel.setLayout(new java.awt.BorderLayout());
      this.detailPanel.setFocusable(false);
      this.detailLabel.setBackground(new java.awt.Color(255, 255, 255));
      this.detailLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
      this.detailLabel.setOpaque(true);
      this.detailPanel.add(this.detailLabel, java.awt.BorderLayout.CENTER);
      this.detailScroll.setViewportView(this.detailPanel);
      this.contentPanel.add(this.detailScroll, java.awt.BorderLayout.CENTER);

      // Buttons sit on two rows at y 10 and y 40; the labels under alarms, faults and zones show
      // the elapsed times and the zone state.
      this.buttonPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
      this.buttonPanel.setOpaque(false);
      this.alarmsButton.setText("Alarmy");
      this.alarmsButton.setEnabled(false);
      this.alarmsButton.setPreferredSize(new java.awt.Dimension(70, 23));
      this.alarmsButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onAlarmsClicked();
         }
      });
      this.buttonPanel.add(this.alarmsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 10, 80, -1));
      this.faultsButton.setText("Awarie");
      this.faultsButton.setEnabled(false);
      this.faultsButton.setPreferredSize(new java.awt.Dimension(70, 23));
      this.faultsButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onFaultsClicked();
         }
      });
      this.buttonPanel.add(this.faultsButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 10, 80, -1));
      this.alarmsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      this.alarmsLabel.setLabelFor(this.faultsButton);
      this.alarmsLabel.setText("?");
      this.alarmsLabel.setFocusable(false);
      this.buttonPanel.add(this.alarmsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 40, 100, 20));
      this.filterButton.setText("Filtr");
      this.filterButton.setEnabled(false);
      this.filterButton.setPreferredSize(new java.awt.Dimension(70, 23));
      this.filterButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onEventsClicked();
         }
      });
      this.buttonPanel.add(this.filterButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 10, 80, -1));
      this.faultsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      this.faultsLabel.setLabelFor(this.faultsButton);
      this.faultsLabel.setText("?");
      this.faultsLabel.setFocusable(false);
      this.buttonPanel.add(this.faultsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 40, 100, 20));
      this.cancelButton.setText("Cofnij");
      this.cancelButton.setEnabled(false);
      this.cancelButton.setMaximumSize(new java.awt.Dimension(70, 23));
      this.cancelButton.setMinimumSize(new java.awt.Dimension(70, 23));
      this.cancelButton.setPreferredSize(new java.awt.Dimension(70, 23));
      this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onCancel(evt);
         }
      });
      this.buttonPanel.add(this.cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 40, 80, -1));
      this.stateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      this.stateLabel.setLabelFor(this.zonesButton);
      this.stateLabel.setText("?");
      this.stateLabel.setAutoscrolls(true);
      this.stateLabel.setFocusable(false);
      this.buttonPanel.add(this.stateLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(300, 40, 100, 20));
      this.serveButton.setText("Obsluz");
      this.serveButton.setEnabled(false);
      this.serveButton.setPreferredSize(new java.awt.Dimension(70, 23));
      this.serveButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onServeClicked();
         }
      });
      this.buttonPanel.add(this.serveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 80, -1));
      this.zonesButton.setText("Strefy");
      this.zonesButton.setEnabled(false);
      this.zonesButton.setPreferredSize(new java.awt.Dimension(85, 23));
      this.zonesButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onZonesClicked();
         }
      });
      this.buttonPanel.add(this.zonesButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 10, 80, -1));
      this.plansButton.setText("Plany");
      this.plansButton.setEnabled(false);
      this.plansButton.setPreferredSize(new java.awt.Dimension(70, 23));
      this.plansButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            showPlans();
         }
      });
      this.buttonPanel.add(this.plansButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(510, 10, 80, -1));
      this.verifyButton.setText("Weryfikacja");
      this.verifyButton.setEnabled(false);
      this.verifyButton.setMargin(new java.awt.Insets(2, 7, 2, 7));
      this.verifyButton.setPreferredSize(new java.awt.Dimension(70, 23));
      this.verifyButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            verifyButtonActionPerformed();
         }
      });
      this.buttonPanel.add(this.verifyButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 80, -1));
      this.contentPanel.add(this.buttonPanel, java.awt.BorderLayout.SOUTH);
      this.getContentPane().add(this.contentPanel, java.awt.BorderLayout.CENTER);

      // Stands in for the missing window decoration: dragging it moves the dialog, and its only
      // button minimizes the parent.
      this.titleBar.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT, 0, 0));
      this.titleBar.setBorder(javax.swing.BorderFactory.createEtchedBorder());
      this.titleBar.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
         public void mouseDragged(java.awt.event.MouseEvent evt) {
            formMouseDragged(evt);
         }
      });
      this.titleBar.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mousePressed(java.awt.event.MouseEvent evt) {
            formMousePressed(evt);
         }
      });
      this.minimizeButton.setText("_");
      this.minimizeButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 5, 0));
      this.minimizeButton.setPreferredSize(new java.awt.Dimension(15, 15));
      this.minimizeButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            minimizeButtonActionPerformed();
         }
      });
      this.titleBar.add(this.minimizeButton);
      this.getContentPane().add(this.titleBar, java.awt.BorderLayout.NORTH);

      this.pack();
   }

   /**
    * Once the window is back in normal state it may take focus again.
    */
   private void formWindowStateChanged(java.awt.event.WindowEvent evt) {
      if (evt.getNewState() == Frame.NORMAL) {
         this.setFocusableWindowState(true);
      }
   }

   /**
    * Converting the drag point with the dialog as reference adds the dialog's screen origin, so
    * subtracting the press point moves the window by the drag distance: dialog at (100,100),
    * pressed at (40,5) and dragged to (60,15) gives (120,110).
    */
   private void formMouseDragged(java.awt.event.MouseEvent evt) {
      Point p = evt.getPoint();
      SwingUtilities.convertPointToScreen(p, this);
      p.x -= dragOffset.x;
      p.y -= dragOffset.y;
      this.setLocation(p);
   }

   private void formMousePressed(java.awt.event.MouseEvent evt) {
      dragOffset = evt.getPoint();
   }

   /**
    * Minimizes the parent frame, not this dialog.
    */
   private void minimizeButtonActionPerformed() {
      BaseFrame parent = (BaseFrame) this.getParent();
      parent.setExtendedState(Frame.ICONIFIED);
   }

   private void verifyButtonActionPerformed() {
      showDetailsDialog();
   }

   /**
    * Runs each time the dialog is shown.
    */
   private void releaseAlwaysOnTop() {
      BaseFrame parent = (BaseFrame) this.getParent();
      parent.setAlwaysOnTop(false);
      grabServeFocus();
   }

   /**
    * Runs after the window closes: stops the sound and puts the parent frame back on top in normal
    * state, undoing releaseAlwaysOnTop and the minimize button.
    */
   private void restoreFrame() {
      if (audio != null) {
         audio.stop();
      }

      BaseFrame parent = (BaseFrame) this.getParent();
      parent.setAlwaysOnTop(true);
      parent.setExtendedState(Frame.NORMAL);
   }

   /**
    * The single plans window is only given the zone when asked for, so repeated clicks reuse it.
    */
   private void showPlans() {
      planController.setZoneId(event.zoneId);
      planController.show();
   }

   /**
    * Opens the verification frame for this event and subscriber, passing 2, and moves it in front
    * of this dialog.
    */
   private void showDetailsDialog() {
      VavFrame detailFrame = new VavFrame(document, event, subscriber, 2);
      detailFrame.toFront();
      this.toBack();
   }

   /**
    * Opens the subscriber's history filtered to kind 1 for the week ending at this event's time.
    */
   private void requestAlarmsWeek() {
      EventFilter filter = new EventFilter();
      filter.setSubscriberId(event.zoneId);
      filter.kinds.addElement(1);
      CalendarTime end = event.occurredAt;
      // one week before the event
      CalendarTime start = new CalendarTime(end.getTimeInMillis() - 604800000L);
      filter.dateFrom = start;
      filter.dateTo = end;
      document.openAbonentFrame(filter);
   }

   /**
    * Same window and period as for alarms, limited to kind 4.
    */
   private void requestFaultsWeek() {
      EventFilter filter = new EventFilter();
      filter.setSubscriberId(event.zoneId);
      filter.kinds.addElement(4);
      CalendarTime end = event.occurredAt;
      // one week before the event
      CalendarTime start = new CalendarTime(end.getTimeInMillis() - 604800000L);
      filter.dateFrom = start;
      filter.dateTo = end;
      document.openAbonentFrame(filter);
   }

   /**
    * Finds the zone's cell in the event manager table and does nothing if there is none. The
    * details window is created on first use, then shown or brought forward and restored from
    * minimized, and switched to layout mode 2 in each case.
    */
   private void openZoneWindow() {
      TableSettings table = document.eventManager;
      TableCellPanel panel = table.findCell(event.zoneId);

      if (panel != null) {
         ConfigParent zoneDetails = panel.detailsWindow;

         if (zoneDetails == null) {
            panel.openDetails();
            zoneDetails = panel.detailsWindow;
         }

         if (!zoneDetails.isVisible()) {
            zoneDetails.setVisible(true);
         } else {
            zoneDetails.toFront();
            zoneDetails.setState(Frame.NORMAL);
         }

         zoneDetails.setLayoutMode(2);
      }
   }

   /**
    * Unlike the alarm and fault views, this week is counted back from the current time, with no
    * end date and no kind filter.
    */
   private void requestEvents() {
      EventFilter filter = new EventFilter();
      filter.setSubscriberId(event.zoneId);
      CalendarTime start = new CalendarTime();
      start = new CalendarTime(start.getTimeInMillis() - 604800000L);
      filter.dateFrom = start;
      document.openAbonentFrame(filter);
   }

   /**
    * Also runs each time the dialog is shown, through releaseAlwaysOnTop.
    */
   public final void grabServeFocus() {
      System.out.println("setActiveted");
      serveButton.grabFocus();
   }

   /**
    * Request type 190 carries the text 4 and the event index; its done callback 101 closes the
    * dialog through handleFlag.
    */
   private void sendServeRequest() {
      String args[] = new String[2];
      args[0] = Integer.toString(4);
      args[1] = Integer.toString(event.index);
      DbRequest request = new DbRequest();
      request.type = 190;
      request.setDoneCallback(this, 101);
      request.args = args;
      document.sendTask(request, this);
   }

   /**
    * Runs at most once per dialog: the first call sets actionTaken and stops the sound, and later
    * calls return at once even though serve stays enabled.
    */
   private void serveEvent() {
      if (actionTaken) {
         return;
      }

      actionTaken = true;

      if (audio != null) {
         audio.stop();
      }

      boolean allowServe;
      int zoneId = event.areaId;

      // Users who can manage users may always serve. Otherwise an event without an area cannot be
      // served directly, and the subscriber's easyService (simple serving) flag decides. When serving is not
      // allowed, the actions dialog opens instead.
      if (document.currentUser.canManageUsers()) {
         allowServe = true;
      } else if (zoneId == 0) {
         allowServe = false;
      } else {
         // an event of no known subscriber (zone id -1) has no easyService flag
         allowServe = subscriber != null && subscriber.easyService;
      }

      // The actions dialog is created without a kept reference; the direct serve request instead
      // ends in closeDialog once it completes.
      if (!allowServe) {
         new ActionsDialog(this, false, document, event);
      } else {
         sendServeRequest();
      }

      serveButton.setEnabled(true);
   }

   /**
    * With autoServe off it tears down and shows the main frame. With it on, it tries kinds from
    * schemaOrder starting at the position saved in slot 3, skipping -1 slots and kinds whose
    * lookup throws CodeException; the first lookup that does not throw ends the search, and a
    * non-null result opens a new serve dialog before this one is destroyed.
    */
   public final void closeDialog() {
      EventRecord nextEvent = null;
      System.out.println(" formWindowClosed ");

      if (audio != null) {
         audio.stop();
      }

      if (document.autoServe == false) {
         document.serveDialogOpen = false;
         destroy();
         Dokument.setFrameVisible(true);
      } else {
         // Slot 3 records the index reached, so the dialog opened next resumes at the same kind
         // rather than starting over. Example: order 4, 40, 1 with no kind-4 event left stops at i
         // = 1 and stores 1.
         for (int i = schemaOrder[3]; i < 3; ++i) {
            schemaOrder[3] = i;

            if (schemaOrder[i] == -1) {
               System.out.println("schemaRemaind: " + schemaOrder[i]
                       + " continue ");

               continue;
            }

            try {
               nextEvent = document.findNextEvent(schemaOrder[i], event.index);
            } catch (CodeException ignored) {
               nextEvent = null;
               System.out.println("brak zdarzen typy: " + event.getDisplayKind());

               continue;
            }

            break;
         }

         if (nextEvent != null) {
            document.serveDialogOpen = false;
            System.out.println(" openDialogServe ");
            document.openServeDialog(nextEvent);
         } else {
            System.out.println(" formClose_2 false");
            document.serveDialogOpen = false;
         }

         destroy();
         // the next event's dialog keeps the main frame hidden
         if (nextEvent == null) {
            Dokument.setFrameVisible(true);
         }
      }
   }

   /**
    * Routes reply rows by the callback codes set in loadDetails: 1 subscriber, 2 alarm time, 3
    * fault time, 4 zone state; any other code returns false to report it unhandled.
    */
   public final boolean handleStrings(int replyCode, String[] payload) {
      boolean handled = true;

      switch (replyCode) {
         case 1:
            handleSubscriber(payload);

            break;

         case 2:
            handleAlarmCount(payload);

            break;

         case 3:
            handleFaultCount(payload);

            break;

         case 4:
            handleStateText(payload);

            break;

         default:
            handled = false;
      }

      return handled;
   }

   /**
    * Byte, vector and object replies are not used by this dialog, so these handlers report every
    * code as unhandled.
    */
   public final boolean handleBytes(int code, byte[] payload, Object source) {
      boolean b = false;
      return b;
   }

   public final boolean handleVector(int code, Vector payload) {
      boolean b = false;
      return b;
   }

   /**
    * Done callbacks: 100 from the zone request renders and shows the dialog, 101 from the serve
    * request closes it.
    */
   public final boolean handleFlag(int code, boolean value) {
      boolean handled = true;

      switch (code) {
         case 100:
            renderDetails();

            break;

         case 101:
            closeDialog();

            break;

         default:
            handled = false;
      }

      return handled;
   }

   public final boolean handleObjects(int code, Object[] payload) {
      boolean b = false;
      return b;
   }

   private void onEventsClicked() {
      requestEvents();
   }

   private void onAlarmsClicked() {
      requestAlarmsWeek();
   }

   private void onFaultsClicked() {
      requestFaultsWeek();
   }

   private void onZonesClicked() {
      openZoneWindow();
   }

   /**
    * The test is an exact match, so any other modifier combination, a plain click included,
    * switches autoServe on and closing through cancel then moves on to the next pending event.
    */
   private void onCancel(ActionEvent evt) {
      int modifier = evt.getModifiers();

      // Ctrl+Alt with the first mouse button turns off serving the next pending event
      if (modifier == 26) {
         document.autoServe = false;
      } else {
         document.autoServe = true;
      }

      closeDialog();
   }

   private void onServeClicked() {
      serveEvent();
   }
}
