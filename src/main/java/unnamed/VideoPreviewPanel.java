/*
 * Shows stored or live camera pictures for one event in four views, with a header built from the
 * event and subscriber, a frame slider, playback buttons and image-size options. The constructor's
 * mode picks the path: 0 lists the connections found for the event's area, 1 finds the event's
 * connection and loads its stored pictures, and 2 finds the vav_id and then polls with CHECK
 * commands about every 300 ms. Every query goes through the Dokument's sendTask, and replies
 * return through the handle methods, switched on the number given to setCallback or
 * setDoneCallback. Frames collect in captures, the slider's range follows their indices, and the
 * slider value picks the group drawn.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public final class VideoPreviewPanel extends JPanel implements MessageHandler
{
    /**
     * Task queue that every query here is sent through, each time with this panel as the handler
     * that receives the replies; dispose clears its tasks.
     */
    private Dokument document;
    /**
     * Playback timer that moves the slider one frame per tick; stopAnimation sets it to null,
     * while the next and back buttons only cancel it.
     */
    private Timer animationTimer;
    /**
     * Live polling timer, created only by startRefresh; dispose treats a non-null value as the
     * sign that polling ran and then sends a closing CHECK.
     */
    private Timer refreshTimer;
    /**
     * Polling task on refreshTimer; handleFrameResponse cancels it on FAILED or BUSY and clears
     * its waiting flag after every frame reply.
     */
    private RefreshTask refreshTask;
    /**
     * Frames received so far, read back as PictureGroup entries whose index is matched against
     * slider values; it is created in the constructor before any query is sent, because the reply
     * handlers write into it.
     */
    private EntryList captures;
    private EventRecord event;
    /**
     * Mode 0, 1 or 2 as set by the constructor; a null event forces 0, and any other value leaves
     * every option off in configureForKind and sends no query.
     */
    private int kind;
    /**
     * Taken from element 1 of the vav_id reply row and placed into every CHECK command; it stays
     * null until that reply arrives.
     */
    public String vavId;
    /**
     * Taken from element 1 of a reply row to loadRecordedSession's query and used as the connect
     * value in querySessions.
     */
    private String connectId;
    private ItemTable pictureList;
    private ObjectTableModel pictureModel;
    private CameraView cameraA;
    private CameraView cameraB;
    private CameraView cameraC;
    private CameraView cameraD;
    /**
     * Lowest live frame index seen so far, or -1 before the first live frame; while it is -1 the
     * next frame sets the slider minimum.
     */
    private int firstIndex = -1;
    /**
     * Holds back, play, stop and next so that at most one is selected; stop starts selected, and
     * checkPlayback reads stop and play from it.
     */
    private ButtonGroup playbackGroup;
    private ButtonGroup sizeGroup;
    private JToggleButton backButton;
    private JToggleButton nextButton;
    private JButton openButton;
    private JToggleButton playButton;
    private JToggleButton stopButton;
    private JCheckBox cameraACheckBox;
    private JCheckBox cameraBCheckBox;
    private JCheckBox cameraCCheckBox;
    private JCheckBox cameraDCheckBox;
    private JCheckBox recordCheckBox;
    private JLabel fpsLabel;
    private JLabel cameraALabel;
    private JLabel cameraBLabel;
    private JLabel cameraCLabel;
    private JLabel cameraDLabel;
    private JLabel frameCounterLabel;
    private JLabel headerLabel;
    private JLabel statusLabel;
    private JPanel mainPanel;
    private JPanel headerPanel;
    private JPanel buttonsPanel;
    private JPanel cameraAPanel;
    private JPanel cameraBPanel;
    private JPanel cameraCPanel;
    private JPanel cameraDPanel;
    private JPanel cameraACheckPanel;
    private JPanel cameraBCheckPanel;
    private JPanel cameraCCheckPanel;
    private JPanel cameraDCheckPanel;
    private JPanel controlPanel;
    private JPanel cameraATitlePanel;
    private JPanel cameraBTitlePanel;
    private JPanel cameraCTitlePanel;
    private JPanel cameraDTitlePanel;
    private JPanel sizePanel;
    private JPanel sizeOptionsPanel;
    private JPanel sliderPanel;
    private JPanel statusPanel;
    private JPanel listPanel;
    private JPanel camerasPanel;
    private JPanel cameraAViewPanel;
    private JPanel cameraBViewPanel;
    private JPanel cameraCViewPanel;
    private JPanel cameraDViewPanel;
    private JRadioButton originalRadio;
    private JRadioButton scaledRadio;
    private JRadioButton proportionalRadio;
    private JScrollPane mainScrollPane;
    private JScrollPane listScrollPane;
    private JSlider frameSlider;
    private JTextField fpsField;

    /**
     * The subscriber must be non-null, since showEventHeader reads its fields. A null event is
     * replaced by an empty EventRecord and forces mode 0, so the given kind is then ignored. The
     * steps run in a fixed order: components first, because the camera views, list and mode
     * settings go into them, and captures before any query, because the reply handlers add to it.
     */
    public VideoPreviewPanel(Dokument document, EventRecord event, TableRecord subscriber, int kind)
    {
        this.document = document;
        setEnabled(true);
        if (event != null) {
            this.event = event;
            this.kind = kind;
        } else {
            this.event = new EventRecord();
            this.kind = 0;
        }
        initComponents();
        applyTranslations();

        createCameraViews();

        initPictureList();

        configureForKind();

        showEventHeader(this.event, subscriber);

        this.captures = new EntryList();

        // this.kind is non-zero only when an event was given, so in the later branches the
        // parameter kind equals this.kind.
        if (this.kind == 0) {
            loadConnections();
        } else if (kind == 2) {
            startLive();
        } else if (kind == 1) {
            // Mode 1 takes the list panel out of the layout rather than hiding it, and revalidate
            // lays out the remaining panels again.
            remove(this.listPanel); revalidate();
            loadRecordedSession();
        }
    }

    /**
     * Creates the four picture views, puts each into its view panel and makes a mouse release on
     * any of them switch the grid layout; it needs the view panels built by initComponents.
     */
    private void createCameraViews()
    {
        this.cameraA = new CameraView();

        this.cameraA.addMouseListener(new MouseAdapter()
        {
            @Override
            public final void mouseReleased(MouseEvent event)
            {
                VideoPreviewPanel.this.toggleCameraLayout(event);
            }
        });
        this.cameraB = new CameraView();

        this.cameraB.addMouseListener(new MouseAdapter()
        {
            @Override
            public final void mouseReleased(MouseEvent event)
            {
                VideoPreviewPanel.this.toggleCameraLayout(event);
            }
        });
        this.cameraC = new CameraView();

        this.cameraC.addMouseListener(new MouseAdapter()
        {
            @Override
            public final void mouseReleased(MouseEvent event)
            {
                VideoPreviewPanel.this.toggleCameraLayout(event);
            }
        });
        this.cameraD = new CameraView();

        this.cameraD.addMouseListener(new MouseAdapter()
        {
            @Override
            public final void mouseReleased(MouseEvent event)
            {
                VideoPreviewPanel.this.toggleCameraLayout(event);
            }
        });
        // toggleCameraLayout relies on this nesting: each view sits in a view panel, which sits in
        // its titled camera panel.
        this.cameraAViewPanel.add(this.cameraA);
        this.cameraBViewPanel.add(this.cameraB);
        this.cameraCViewPanel.add(this.cameraC);
        this.cameraDViewPanel.add(this.cameraD);
    }

    // Switches between the 2x2 camera grid and a single enlarged camera
    private void toggleCameraLayout(MouseEvent event) {
        // Two levels up from the clicked view is its titled camera panel, which is the unit the
        // grid holds.
        Component source = (Component)event.getSource();
        Container parent = source.getParent().getParent();
        // One component means a single enlarged camera is shown, so a click restores all four;
        // otherwise the clicked camera becomes the only one.
        int i = this.camerasPanel.getComponentCount();

        GridLayout layout = (GridLayout)this.camerasPanel.getLayout();

        // Cleared first because GridLayout places components in the order they are added;
        // re-adding A to D keeps their usual positions.
        this.camerasPanel.removeAll();

        if (i == 1) {
            // With two rows and the grid's two columns the four panels fill a 2x2 grid again.
            layout.setRows(2);
            this.camerasPanel.add(this.cameraAPanel);
            this.camerasPanel.add(this.cameraBPanel);
            this.camerasPanel.add(this.cameraCPanel);
            this.camerasPanel.add(this.cameraDPanel);
        } else {
            // With one row GridLayout derives the column count from the component count, so the
            // single panel fills the whole area.
            layout.setRows(1);
            this.camerasPanel.add(parent);
        }

        // revalidate redoes the layout after the change of children, and repaint clears what the
        // removed panels drew.
        this.camerasPanel.revalidate();
        this.camerasPanel.repaint();
    }

    /**
     * Sets which controls each mode offers: only mode 2 enables the camera check boxes that feed
     * selectionMask and shows the record box, only mode 0 shows the connection list, and modes 0
     * and 2 show the open button.
     */
    private void configureForKind()
    {
        boolean camerasEnabled = false;
        boolean listVisible = false;
        boolean recordVisible = false;
        boolean openVisible = false;

        // A kind other than 0, 1 or 2 matches no case and keeps every flag false.
        switch (this.kind) {
        case 0:
            camerasEnabled = false;
            listVisible = true;
            recordVisible = false;
            openVisible = true;
            break;
        case 1:
            camerasEnabled = false;
            listVisible = false;
            recordVisible = false;
            openVisible = false;
            break;
        case 2:
            camerasEnabled = true;
            listVisible = false;
            recordVisible = true;
            openVisible = true;
            break;
        }
        this.cameraACheckBox.setEnabled(camerasEnabled);
        this.cameraBCheckBox.setEnabled(camerasEnabled);
        this.cameraCCheckBox.setEnabled(camerasEnabled);
        this.cameraDCheckBox.setEnabled(camerasEnabled);

        this.recordCheckBox.setVisible(recordVisible);

        this.openButton.setVisible(openVisible);

        this.listPanel.setVisible(listVisible);
    }

    /**
     * Builds the header as an HTML table: the event time right-aligned on top, the red event
     * title, then rows of translated labels beside the subscriber's name, address, phone,
     * installer and info. The result goes into headerLabel, replacing the placeholder set in
     * initComponents.
     */
    private void showEventHeader(EventRecord event, TableRecord subscriber) {
        HtmlTable html = new HtmlTable();
        html.setAttributes("width='670' border='0'");

        // Row one is the event time in bold across all three columns.
        XmlElement cell = html.addCell(event.occurredAt.toString(), "b");
        cell.setAttributes("colspan=3 width='100%' align='right'");
        html.addRow(cell);

        // Shows the event text with the area id as four upper-case hex digits between "&lt" and
        // "&gt"; for example area 4380 appears as 111C.
        String title = String.format("%1$s &lt %2$04X - %3$s &gt", event.text, event.areaId, event.getSourceName());

        cell = html.addCell("");

        XmlElement bold = new XmlElement("b");
        bold.setAttributes("style='font-size:13;'");
        bold.add(title);
        cell.add(bold);

        cell.setAttributes("colspan=3 align='center' width='100%' color='red'");

        html.addRow(cell);

        // The label carries the subscriber number in brackets, so subscriber 29 gives the
        // translated label followed by [29].
        String subscriberTitle = String.format("%s [%d]", Translations.getText("panel_ogolne", "abonent"), subscriber.number);
        cell = html.addCell(subscriberTitle, "b");

        cell.setAttributes("width='25%'");

        // Values span the two remaining columns, so each of these rows is one bold label beside
        // one value.
        XmlElement valueCell = html.addCell(subscriber.name);
        valueCell.setAttributes("colspan=2 width='75%'");
        html.addRow(cell, valueCell);
        cell = html.addCell(Translations.getText("panel_ogolne", "adres"), "b");

        valueCell = html.addCell(subscriber.address);
        valueCell.setAttributes("colspan=2");
        html.addRow(cell, valueCell);

        cell = html.addCell(Translations.getText("panel_ogolne", "telefon"), "b");

        valueCell = html.addCell(subscriber.phone);
        valueCell.setAttributes("colspan=2");
        html.addRow(cell, valueCell);

        cell = html.addCell(Translations.getText("panel_ogolne", "instalator"), "b");

        valueCell = html.addCell(subscriber.installer);
        valueCell.setAttributes("colspan=2");
        html.addRow(cell, valueCell);

        cell = html.addCell(Translations.getText("panel_ogolne", "info"), "b");

        valueCell = html.addCell(subscriber.info);
        valueCell.setAttributes("colspan=2");
        html.addRow(cell, valueCell);

        String ret = html.toString();
        System.out.println(ret);
        this.headerLabel.setText(html.toString());
    }

    /**
     * Queries every stored picture row of the current connection for the event's area, ordered by
     * frame index then camera. Each row returns to handleStrings as kind 1 and is added by
     * addCapture; when the request is done, handleFlag kind 101 runs onRecordingsLoaded.
     */
    private void querySessions() {
        System.out.println("selectSesion");

        DbRequest request = new DbRequest();
        request.type = 1;

        request.setCallback(this, 1);

        // connectId goes through escapeLiteral because it is quoted text, while the area id is an
        // int written with %d. A null connectId puts the text null into the query, since
        // String.format prints null that way.
        String sql = String.format("SELECT vj.connect, vj.camera, vj.index_jpg, vj.date, vj.type FROM VAV_jpg vj INNER JOIN vav_index vi ON (vj.vav_id=vi.vav_id) WHERE vi.ident='%d' AND vj.connect='%s' ORDER BY index_jpg, camera;", this.event.areaId, escapeLiteral(this.connectId));

        request.setDoneCallback(this, 101);
        request.args = new Object[] { sql };

        this.document.sendTask(request, this);
    }

    /**
     * Doubles each backslash and each single quote, so a'b\c becomes a''b\\c; null comes back as
     * null.
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Turns one kind 1 reply row into a CapturedFile and adds it to captures.
     */
    private void addCapture(String[] fields) {
        CapturedFile capture = new CapturedFile(fields);

        this.captures.addEntry(capture);
    }

    /**
     * Runs once the session rows are in. Because the query orders rows by index_jpg, the first
     * entry holds the lowest frame index and the last the highest, and these become the slider
     * range, so rows with indices 3 to 7 give a range of 3 to 7. With no rows the range stays as
     * it was and the picture loading still runs.
     */
    private void onRecordingsLoaded()
    {
        int i = this.captures.entries.size();
        if (i > 0) {
            PictureGroup first = (PictureGroup)this.captures.entries.get(0);
            PictureGroup last = (PictureGroup)this.captures.entries.get(i - 1);
            this.frameSlider.setMaximum(last.index);
            this.frameSlider.setMinimum(first.index);
        }

        loadPictures();
    }

    /**
     * Sends one picture request for each camera of each group that has a capture. Each reply
     * returns to handleBytes as kind 2 and is saved by onFileLoaded, which receives the capture
     * sent in args. A last request carries done callback 102, whose handleFlag call redraws the
     * cameras.
     */
    private void loadPictures() {
        DbRequest request = null;

        System.out.println("setPicture_NEW");

        // Moves playback to the first frame before the pictures arrive; this fires the slider
        // listener only if the value actually changes.
        this.frameSlider.setValue(this.frameSlider.getMinimum());

        for (int i = 0; i < this.captures.getLength(); i++) {
            PictureGroup group = (PictureGroup)this.captures.entries.get(i);
            CapturedFile capture;
            if (group != null)
            {
                // Cameras are numbered 0 to 3, and the same number is the camera value in the
                // query and the argument to labelFor and cameraFor.
                for (int j = 0; j < 4; j++) {
                    capture = group.getCapture(j);
                    if (capture != null)
                    {
                        request = new DbRequest();
                        request.type = 5;

                        request.setCallback(this, 2);
                        // The connect value comes from the capture's own label, so each picture is
                        // fetched for the connection its row came from.
                        String sql = String.format("SELECT jpg FROM VAV_jpg WHERE connect='%s' AND index_jpg='%d' AND camera='%d';", escapeLiteral(capture.label), capture.index, j);

                        request.args = new Object[] {
                            sql, capture };
                        this.document.sendTask(request, this);
                    }
                }
            }
        }

        // Marks the end of the queued picture requests
        request = new DbRequest();
        // Type 100 with no arguments only serves to trigger done callback 102 after the picture
        // requests queued above.
        request.type = 100;

        request.setDoneCallback(this, 102);
        request.args = new Object[0];
        this.document.sendTask(request, this);
    }

    /**
     * Writes a picture reply to a file and stores that file on the capture.
     */
    private void onFileLoaded(Object reply, Object target)
    {
        CapturedFile capture = (CapturedFile)target;

        String fileName = capture.getFileName();
        System.out.println("FILE NAME=  " + fileName);

        // dispose disables the panel first, so replies that arrive after it are only logged and no
        // file is written.
        if (isEnabled())
        {
            byte[] data = (byte[])reply;
            capture.file = capture.saveBytes(data);
        }
        else
            System.out.println("create Movie enabled= false");
    }

    /**
     * Builds the widget tree: a scroll pane holding mainPanel, with the header label on top, the
     * connection list on the left, the four titled camera panels in a 2x2 grid in the centre, and
     * below them the control panel with size options, playback buttons, slider, fps field, counter
     * and a status line. The size option texts set here are replaced by applyTranslations, and the
     * header text by showEventHeader.
     */
    private void initComponents()
    {
        this.playbackGroup = new ButtonGroup();
        this.sizeGroup = new ButtonGroup();
        this.recordCheckBox = new JCheckBox();
        this.mainScrollPane = new JScrollPane();
        this.mainPanel = new JPanel();
        this.headerPanel = new JPanel();
        this.headerLabel = new JLabel();
        this.listPanel = new JPanel();
        this.listScrollPane = new JScrollPane();
        this.controlPanel = new JPanel();
        this.buttonsPanel = new JPanel();
        this.openButton = new JButton();
        this.backButton = new JToggleButton();
        this.playButton = new JToggleButton();
        this.stopButton = new JToggleButton();
        this.nextButton = new JToggleButton();
        this.statusPanel = new JPanel();
        this.statusLabel = new JLabel();
        this.sliderPanel = new JPanel();
        this.frameSlider = new JSlider();
        this.fpsLabel = new JLabel();
        this.fpsField = new JTextField();
        this.frameCounterLabel = new JLabel();
        this.sizePanel = new JPanel();
        this.sizeOptionsPanel = new JPanel();
        this.originalRadio = new JRadioButton();
        this.scaledRadio = new JRadioButton();
        this.proportionalRadio = new JRadioButton();
        this.camerasPanel = new JPanel();
        this.cameraAPanel = new JPanel();
        this.cameraATitlePanel = new JPanel();
        this.cameraALabel = new JLabel();
        this.cameraACheckPanel = new JPanel();
        this.cameraACheckBox = new JCheckBox();
        this.cameraAViewPanel = new JPanel();
        this.cameraBPanel = new JPanel();
        this.cameraBTitlePanel = new JPanel();
        this.cameraBLabel = new JLabel();
        this.cameraBCheckPanel = new JPanel();
        this.cameraBCheckBox = new JCheckBox();
        this.cameraBViewPanel = new JPanel();
        this.cameraCPanel = new JPanel();
        this.cameraCTitlePanel = new JPanel();
        this.cameraCLabel = new JLabel();
        this.cameraCCheckPanel = new JPanel();
        this.cameraCCheckBox = new JCheckBox();
        this.cameraCViewPanel = new JPanel();
        this.cameraDPanel = new JPanel();
        this.cameraDTitlePanel = new JPanel();
        this.cameraDLabel = new JLabel();
        this.cameraDCheckPanel = new JPanel();
        this.cameraDCheckBox = new JCheckBox();
        this.cameraDViewPanel = new JPanel();

        this.recordCheckBox.setText("Nagrywaj do woli");
        this.recordCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.recordCheckBox.setMargin(new Insets(0, 0, 0, 0));

        setLayout(new BorderLayout(5, 5));

        addAncestorListener(new AncestorListener()
        {
            public final void ancestorMoved(AncestorEvent event) {
            }

            public final void ancestorAdded(AncestorEvent event)
            {
            }

            public final void ancestorRemoved(AncestorEvent event) {
            }
        });
        this.mainPanel.setLayout(new BorderLayout(5, 5));

        this.mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.mainPanel.setMinimumSize(new Dimension(685, 550));
        this.mainPanel.setPreferredSize(new Dimension(685, 550));
        this.headerPanel.setLayout(new BorderLayout());

        this.headerPanel.setPreferredSize(new Dimension(100, 65));
        this.headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder only; the constructor replaces it through showEventHeader.
        this.headerLabel.setText("<html><table width='670' border='0'><tr><td colspan='3' width='100%' align='right'><b>2006-03-14 09:59:23</b>\n</td>\n</tr>\n<tr><td width='25%'><b>Abonent [29]</b>\n</td>\n<td colspan='2' width='75%'>Obiekt p.100</td>\n</tr>\n\n<tr><td colspan='3' align='center' width='100%' color='red' >\n\t<b style='font-size:13;'>W\u0142amanie &lt 111C - 1 130 01 002 &gt</b>\n</td>\n</tr>\n\n<tr><td><b>***Adres</b>\n</td>\n<td colspan='2'>p.100</td>\n</tr>\n<tr><td><b>***Telefon</b>\n</td>\n<td colspan='2'>000</td>\n</tr>\n<tr><td><b>***Instalator</b>\n</td>\n<td colspan='2'></td>\n</tr>\n<tr><td><b>***Informacje dodatkowe</b>\n</td>\n<td colspan='2'>Dodatkowe dane</td>\n</tr>\n</table>\n</html>\n");
        this.headerLabel.setVerticalAlignment(SwingConstants.TOP);
        this.headerLabel.setBorder(BorderFactory.createEmptyBorder(1, 5, 5, 5));
        this.headerLabel.setMinimumSize(new Dimension(285, 39));
        this.headerLabel.setPreferredSize(new Dimension(680, 140));
        this.headerPanel.add(this.headerLabel, "Center");

        this.mainPanel.add(this.headerPanel, "North");

        this.listPanel.setLayout(new BorderLayout());

        this.listPanel.setPreferredSize(new Dimension(180, 200));
        this.listPanel.add(this.listScrollPane, "Center");

        this.mainPanel.add(this.listPanel, "West");

        this.controlPanel.setLayout(new BorderLayout());

        this.controlPanel.setPreferredSize(new Dimension(200, 105));
        this.buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.openButton.setIcon(new ImageIcon(getClass().getResource("/Icony/buttonOpen_1.png")));
        this.openButton.setContentAreaFilled(false);
        this.openButton.setFocusPainted(false);
        this.openButton.setPreferredSize(new Dimension(30, 30));
        this.openButton.setPressedIcon(new ImageIcon(getClass().getResource("/Icony/buttonOpen_2.png")));
        this.openButton.setSelectedIcon(new ImageIcon(getClass().getResource("/Icony/buttonOpen_2.png")));
        this.openButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent event)
            {
                VideoPreviewPanel.this.onOpenClicked();
            }
        });
        this.buttonsPanel.add(this.openButton);

        // The four playback toggles share one group, so selecting any of them deselects the
        // others; the open button is a plain button outside it.
        this.playbackGroup.add(this.backButton);

        this.backButton.setIcon(new ImageIcon(getClass().getResource("/Icony/buttonBack_1.png")));
        this.backButton.setContentAreaFilled(false);
        this.backButton.setFocusPainted(false);
        this.backButton.setPreferredSize(new Dimension(30, 30));
        this.backButton.setSelectedIcon(new ImageIcon(getClass().getResource("/Icony/buttonBack_2.png")));
        this.backButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent event)
            {
                VideoPreviewPanel.this.onBackClicked();
            }
        });
        this.buttonsPanel.add(this.backButton);

        this.playbackGroup.add(this.playButton);

        this.playButton.setIcon(new ImageIcon(getClass().getResource("/Icony/buttonPlay_1.png")));
        this.playButton.setContentAreaFilled(false);
        this.playButton.setFocusPainted(false);
        this.playButton.setPreferredSize(new Dimension(30, 30));
        this.playButton.setSelectedIcon(new ImageIcon(getClass().getResource("/Icony/buttonPlay_2.png")));
        this.playButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent event)
            {
                VideoPreviewPanel.this.onPlayClicked();
            }
        });
        this.buttonsPanel.add(this.playButton);

        this.playbackGroup.add(this.stopButton);

        this.stopButton.setIcon(new ImageIcon(getClass().getResource("/Icony/buttonStop_1.png")));
        // Stop is the starting state, so no playback runs until play is clicked or a load method
        // starts it.
        this.stopButton.setSelected(true);
        this.stopButton.setContentAreaFilled(false);
        this.stopButton.setFocusPainted(false);
        this.stopButton.setPreferredSize(new Dimension(30, 30));
        this.stopButton.setSelectedIcon(new ImageIcon(getClass().getResource("/Icony/buttonStop_2.png")));
        this.stopButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent event)
            {
                VideoPreviewPanel.this.onStopClicked();
            }
        });
        this.buttonsPanel.add(this.stopButton);

        this.playbackGroup.add(this.nextButton);

        this.nextButton.setIcon(new ImageIcon(getClass().getResource("/Icony/buttonNext_1.png")));
        this.nextButton.setContentAreaFilled(false);
        this.nextButton.setFocusPainted(false);
        this.nextButton.setPreferredSize(new Dimension(30, 30));
        this.nextButton.setSelectedIcon(new ImageIcon(getClass().getResource("/Icony/buttonNext_2.png")));
        this.nextButton.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent event)
            {
            }
        });
        this.nextButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent event)
            {
                VideoPreviewPanel.this.onNextClicked();
            }
        });
        this.buttonsPanel.add(this.nextButton);

        this.controlPanel.add(this.buttonsPanel, "Center");

        this.statusPanel.setLayout(new BorderLayout(5, 5));

        this.statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        this.statusPanel.setPreferredSize(new Dimension(10, 20));
        this.statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.statusLabel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
        this.statusLabel.setPreferredSize(new Dimension(10, 20));
        this.statusPanel.add(this.statusLabel, "Center");

        this.controlPanel.add(this.statusPanel, "South");

        this.sliderPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

        this.sliderPanel.setPreferredSize(new Dimension(200, 50));
        this.sliderPanel.setRequestFocusEnabled(false);
        // With maximum 0 and the default minimum 0 the slider has the single value 0 until frames
        // set its range.
        this.frameSlider.setMaximum(0);
        // The listener fires on any model change, including value moves made by the timer and
        // range changes when frames arrive, so each of these triggers a redraw.
        this.frameSlider.addChangeListener(new ChangeListener()
        {
            public final void stateChanged(ChangeEvent event)
            {
                VideoPreviewPanel.this.onSliderChanged();
            }
        });
        this.sliderPanel.add(this.frameSlider);

        this.fpsLabel.setText("fps:");
        this.sliderPanel.add(this.fpsLabel);

        this.fpsField.setHorizontalAlignment(SwingConstants.CENTER);
        // The default of 1 gives one frame per second when playback starts.
        this.fpsField.setText("1");

        this.fpsField.setPreferredSize(new Dimension(37, 19));
        this.sliderPanel.add(this.fpsField);

        this.frameCounterLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.frameCounterLabel.setText("0 / 0");
        this.frameCounterLabel.setPreferredSize(new Dimension(90, 14));
        this.sliderPanel.add(this.frameCounterLabel);

        this.controlPanel.add(this.sliderPanel, "East");

        this.sizePanel.setLayout(new AbsoluteLayout());

        this.sizePanel.setPreferredSize(new Dimension(300, 50));
        // Three rows with the column count derived from the components, so the three radio buttons
        // stack vertically.
        this.sizeOptionsPanel.setLayout(new GridLayout(3, 0));

        this.sizeOptionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), "Rozmar obrazu"));
        this.sizeGroup.add(this.originalRadio);
        this.originalRadio.setText("Oryginalny");
        this.originalRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.originalRadio.setMargin(new Insets(0, 0, 0, 0));
        this.originalRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent event)
            {
                VideoPreviewPanel.this.onOriginalSelected(event);
            }
        });
        this.sizeOptionsPanel.add(this.originalRadio);

        this.sizeGroup.add(this.scaledRadio);
        this.scaledRadio.setText("Dopasowany");
        this.scaledRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.scaledRadio.setMargin(new Insets(0, 0, 0, 0));
        this.scaledRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent event)
            {
                VideoPreviewPanel.this.onFitSelected(event);
            }
        });
        this.sizeOptionsPanel.add(this.scaledRadio);

        this.sizeGroup.add(this.proportionalRadio);
        // Selected before its item listener is attached, so no setScaling call runs here while the
        // camera views are still null; they are created only after initComponents.
        this.proportionalRadio.setSelected(true);
        this.proportionalRadio.setText("Dopasowany proporcjonalnie");
        this.proportionalRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.proportionalRadio.setMargin(new Insets(0, 0, 0, 0));
        this.proportionalRadio.addItemListener(new ItemListener()
        {
            public final void itemStateChanged(ItemEvent event)
            {
                VideoPreviewPanel.this.onProportionalSelected(event);
            }
        });
        this.sizeOptionsPanel.add(this.proportionalRadio);

        // Width and height -1 let AbsoluteLayout use the options panel's preferred size at
        // position 0,0.
        this.sizePanel.add(this.sizeOptionsPanel, new AbsoluteConstraints(0, 0, -1, -1));

        this.controlPanel.add(this.sizePanel, "West");

        this.mainPanel.add(this.controlPanel, "South");

        // The 7-pixel gaps separate the camera panels; toggleCameraLayout changes only the row
        // count of this layout.
        this.camerasPanel.setLayout(new GridLayout(2, 2, 7, 7));

        this.cameraAPanel.setLayout(new BorderLayout());

        this.cameraAPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.cameraAPanel.setName("jPanelCameraA");
        this.cameraATitlePanel.setLayout(new BorderLayout());

        this.cameraATitlePanel.setPreferredSize(new Dimension(100, 40));
        this.cameraALabel.setBackground(new Color(212, 208, 200));
        this.cameraALabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.cameraALabel.setOpaque(true);
        // Added with no constraint, which BorderLayout treats as centre, the same place the other
        // three labels get.
        this.cameraATitlePanel.add(this.cameraALabel);

        this.cameraACheckPanel.setBackground(new Color(212, 208, 200));
        this.cameraACheckPanel.setPreferredSize(new Dimension(16, 100));
        this.cameraACheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled here for every camera; configureForKind enables them only in mode 2.
        this.cameraACheckBox.setEnabled(false);
        this.cameraACheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.cameraACheckBox.setMinimumSize(new Dimension(10, 10));
        this.cameraACheckPanel.add(this.cameraACheckBox);

        this.cameraATitlePanel.add(this.cameraACheckPanel, "East");

        this.cameraAPanel.add(this.cameraATitlePanel, "North");

        this.cameraAViewPanel.setLayout(new BorderLayout());

        this.cameraAPanel.add(this.cameraAViewPanel, "Center");

        this.camerasPanel.add(this.cameraAPanel);

        this.cameraBPanel.setLayout(new BorderLayout());

        this.cameraBPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.cameraBPanel.setName("jPanelCameraB");
        this.cameraBTitlePanel.setLayout(new BorderLayout());

        this.cameraBTitlePanel.setPreferredSize(new Dimension(100, 40));
        this.cameraBLabel.setBackground(new Color(212, 208, 200));
        this.cameraBLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.cameraBLabel.setOpaque(true);
        this.cameraBTitlePanel.add(this.cameraBLabel, "Center");

        this.cameraBCheckPanel.setBackground(new Color(212, 208, 200));
        this.cameraBCheckPanel.setPreferredSize(new Dimension(16, 100));
        this.cameraBCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.cameraBCheckBox.setEnabled(false);
        this.cameraBCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.cameraBCheckPanel.add(this.cameraBCheckBox);

        this.cameraBTitlePanel.add(this.cameraBCheckPanel, "East");

        this.cameraBPanel.add(this.cameraBTitlePanel, "North");

        this.cameraBViewPanel.setLayout(new BorderLayout());

        this.cameraBPanel.add(this.cameraBViewPanel, "Center");

        this.camerasPanel.add(this.cameraBPanel);

        this.cameraCPanel.setLayout(new BorderLayout());

        this.cameraCPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.cameraCPanel.setName("jPanelCameraC");
        this.cameraCTitlePanel.setLayout(new BorderLayout());

        this.cameraCTitlePanel.setPreferredSize(new Dimension(100, 40));
        this.cameraCLabel.setBackground(new Color(212, 208, 200));
        this.cameraCLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.cameraCLabel.setOpaque(true);
        this.cameraCTitlePanel.add(this.cameraCLabel, "Center");

        this.cameraCCheckPanel.setBackground(new Color(212, 208, 200));
        this.cameraCCheckPanel.setPreferredSize(new Dimension(16, 100));
        this.cameraCCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.cameraCCheckBox.setEnabled(false);
        this.cameraCCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.cameraCCheckPanel.add(this.cameraCCheckBox);

        this.cameraCTitlePanel.add(this.cameraCCheckPanel, "East");

        this.cameraCPanel.add(this.cameraCTitlePanel, "North");

        this.cameraCViewPanel.setLayout(new BorderLayout());

        this.cameraCPanel.add(this.cameraCViewPanel, "Center");

        this.camerasPanel.add(this.cameraCPanel);

        this.cameraDPanel.setLayout(new BorderLayout());

        this.cameraDPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.cameraDPanel.setName("jPanelCameraD");
        this.cameraDTitlePanel.setLayout(new BorderLayout());

        this.cameraDTitlePanel.setPreferredSize(new Dimension(100, 40));
        this.cameraDLabel.setBackground(new Color(212, 208, 200));
        this.cameraDLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.cameraDLabel.setOpaque(true);
        this.cameraDTitlePanel.add(this.cameraDLabel, "Center");

        this.cameraDCheckPanel.setBackground(new Color(212, 208, 200));
        this.cameraDCheckPanel.setPreferredSize(new Dimension(16, 100));
        this.cameraDCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.cameraDCheckBox.setEnabled(false);
        this.cameraDCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.cameraDCheckPanel.add(this.cameraDCheckBox);

        this.cameraDTitlePanel.add(this.cameraDCheckPanel, "East");

        this.cameraDPanel.add(this.cameraDTitlePanel, "North");

        this.cameraDViewPanel.setLayout(new BorderLayout());

        this.cameraDPanel.add(this.cameraDViewPanel, "Center");

        this.camerasPanel.add(this.cameraDPanel);

        this.mainPanel.add(this.camerasPanel, "Center");

        this.mainScrollPane.setViewportView(this.mainPanel);

        add(this.mainScrollPane, "Center");
    }

    /**
     * Reacts only to SELECTED, because switching radio buttons also fires DESELECTED on the old
     * one; without the check the cameras would be redrawn twice.
     */
    private void onProportionalSelected(ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
            setScaling(true, false);
    }

    /**
     * Copies the size mode into all four views: original is false and false, fitted is true and
     * true, proportional is true and false. The current frame is then redrawn with blanking on, so
     * views without a picture in this frame are cleared.
     */
    private void setScaling(boolean scaled, boolean stretched)
    {
        System.out.println(scaled + "  " + stretched);

        this.cameraA.scaled = scaled;
        this.cameraB.scaled = scaled;
        this.cameraC.scaled = scaled;
        this.cameraD.scaled = scaled;

        this.cameraA.stretched = stretched;
        this.cameraB.stretched = stretched;
        this.cameraC.stretched = stretched;
        this.cameraD.stretched = stretched;

        refreshCameras(true);
    }

    private void onFitSelected(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED)
            setScaling(true, true);
    }

    private void onOriginalSelected(ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
            setScaling(false, false);
    }

    /**
     * Steps one frame forward and stops playback.
     */
    private void onNextClicked() {
        nextFrame();

        if (this.animationTimer != null) this.animationTimer.cancel();

        // setSelected fires no action event, so onStopClicked does not run; the timer is cancelled
        // directly above, and the group deselects next.
        this.stopButton.setSelected(true);
    }

    private void onBackClicked() {
        previousFrame();

        if (this.animationTimer != null) this.animationTimer.cancel();

        this.stopButton.setSelected(true);
    }

    private void onStopClicked() {
        stopAnimation();
    }

    private void onPlayClicked() {
        startAnimation();
    }

    /**
     * Blanking is on only below the last frame: with range 3 to 7, at 5 the views lacking a
     * picture are cleared, while at 7 they keep their previous picture.
     */
    private void onSliderChanged() {
        int i = this.frameSlider.getValue();
        refreshCameras(i < this.frameSlider.getMaximum());
    }

    private void onOpenClicked()
    {
        refreshForKind();
    }

    /**
     * Builds the connection list from CapturedFile's column headers, types and editable flags with
     * zero rows and places it in the list scroll pane built by initComponents; rows are added
     * later by addConnection.
     */
    private void initPictureList() {
        String[] ss = CapturedFile.getHeaderLabels();

        Class[] cc = CapturedFile.getColumnTypes();

        boolean[] bb = CapturedFile.getColumnEditable();

        ObjectTableModel k = new ObjectTableModel(ss, 0, cc, bb);

        this.pictureModel = k;

        this.pictureList = new ItemTable(this.pictureModel);
        this.pictureList.editable = false;

        this.pictureList.setName("listPictureVAV");

        this.pictureList.addKeyListener(new KeyAdapter()
        {
            @Override
            public final void keyReleased(KeyEvent event)
            {
            }
        });
        this.pictureList.addMouseListener(new MouseAdapter()
        {
            @Override
            public final void mouseReleased(MouseEvent event)
            {
            }
        });
        this.listScrollPane.setViewportView(this.pictureList);

        this.pictureList.filter = new Object[0];
    }

    /**
     * Runs after initComponents and overwrites the fixed texts it set for the size options with
     * translated ones.
     */
    private void applyTranslations() {
        this.sizeOptionsPanel.setBorder(BorderFactory.createTitledBorder(Translations.getText("panel_vav", "size_picture")));

        this.originalRadio.setText(Translations.getText("panel_vav", "size_oryginal"));

        this.scaledRadio.setText(Translations.getText("panel_vav", "size_scale"));

        this.proportionalRadio.setText(Translations.getText("panel_vav", "size_scale_ration"));
    }

    /**
     * Starts live mode: playback begins, then the vav_id of the event's area is queried. Its row
     * returns as kind 3 and is stored by handleVavId, and done callback 103 starts polling, so
     * polling begins only from that callback.
     */
    private void startLive()
    {
        // setSelected fires no action on the play button, so startAnimation is called directly; if
        // the fps field is invalid playback does not start, but the query is still sent.
        this.playButton.setSelected(true);
        startAnimation();

        DbRequest request = new DbRequest();
        request.type = 1;

        request.setCallback(this, 3);

        request.setDoneCallback(this, 103);

        String sql = String.format("SELECT vav_id FROM vav_index WHERE ident='%d';", this.event.areaId);

        request.args = new Object[] { sql };

        this.document.sendTask(request, this);
    }

    /**
     * Starts playback and queries the connect value stored for this event's id and area with typ
     * 10. Each reply row returns as kind 4 to handleConnect, which stores it and queries that
     * connection's pictures; this request has no done callback.
     */
    private void loadRecordedSession() {
        this.playButton.setSelected(true);
        startAnimation();

        CalendarTime time = this.event.occurredAt;
        time.setTimeInMillis(time.getTimeInMillis() - 1000L);

        time = this.event.occurredAt;
        time.setTimeInMillis(time.getTimeInMillis() + 1000L);

        DbRequest request = new DbRequest();
        request.type = 1;

        request.setCallback(this, 4);

        String sql = String.format("SELECT wiecej FROM Reakcje r INNER JOIN vav_index v ON (r.kto= v.vav_id) WHERE id='%d' AND v.ident='%d' AND typ='%d';", this.event.index, this.event.areaId, 10);

        request.args = new Object[] { sql };

        this.document.sendTask(request, this);
    }

    private void handleVavId(String[] fields) {
        this.vavId = fields[1];
    }

    /**
     * Runs once per reply row, so every row sends its own picture query; with several rows the
     * last one stays in connectId.
     */
    private void handleConnect(String[] fields) {
        this.connectId = fields[1];

        querySessions();
    }

    /**
     * Starts polling, replacing any earlier timer. A cancelled Timer cannot schedule again and a
     * TimerTask can be scheduled only once, so both are created anew each time.
     */
    private void startRefresh() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }

        this.refreshTimer = new Timer();
        this.refreshTask = new RefreshTask();

        // First run at once, then about every 300 ms, each run measured from the one before on the
        // timer's single thread.
        this.refreshTimer.schedule(this.refreshTask, 0L, 300L);
    }

    // A single element is a status word; more elements describe a new video frame
    private void handleFrameResponse(Vector values)
    {
        String text;
        if (values.size() == 1) {
            text = "";
            // If the bytes cannot be decoded the text stays empty and matches none of the cases
            // below, so only the waiting flag is reset.
            try {
                text = new String((byte[])values.get(0), "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
            }
            System.out.println(text);
            // FAILED stops polling and, if no live frame has arrived yet, switches to the recorded
            // pictures the same way mode 1 does; refreshTimer stays set, so dispose still sends
            // its closing CHECK.
            if (text.equals("FAILED")) {
                setStatus(Translations.getText("panel_vav", "offline"));

                if (this.refreshTask != null) {
                    this.refreshTask.cancel();
                }

                if (this.captures.getLength() == 0)
                {
                    this.remove(this.listPanel); this.revalidate();
                    loadRecordedSession();
                }
            } else if (text.equals("EMPTY")) {
                setStatus(Translations.getText("panel_vav", "online"));
            }
            else if (text.equals("END")) {
                setStatus(Translations.getText("panel_vav", "end"));
            }
            else if (text.equals("BUSY")) {
                // BUSY also stops polling but keeps the frames already in captures.
                setStatus(Translations.getText("panel_vav", "busy"));

                if (this.refreshTask != null) this.refreshTask.cancel();
            }
        }
        else if (values.size() > 1)
        {
            // Element layout of a frame reply: 0 label text, 1 frame index, 2 camera, 3 time text,
            // 4 status, 5 picture bytes; the int fields are read little-endian.
            text = LittleEndianInputStream.decodeUtf8((byte[])values.get(0));

            int index = LittleEndianInputStream.readLittleEndianInt((byte[])values.get(1));
            int camera = LittleEndianInputStream.readLittleEndianInt((byte[])values.get(2));

            CalendarTime time =
                new CalendarTime(LittleEndianInputStream.decodeUtf8((byte[])values.get(3)));

            int status = LittleEndianInputStream.readLittleEndianInt((byte[])values.get(4));

            setStatus(String.format("%s %d (%s)", Translations.getText("panel_vav", "new"), index, time.toString()));

            byte[] data = (byte[])values.get(5);

            CapturedFile capture = new CapturedFile(time.toString(), index, camera, status, text);

            // The picture is written to a file before the capture is added, so the redraws fired
            // by the slider changes below find the file already set.
            File file = capture.saveBytes(data);
            capture.file = file;

            this.captures.addEntry(capture);

            // Slider range follows live indices: a first frame 12 sets the minimum to 12, and
            // JSlider also lifts the maximum from 0 to 12; a later 13 raises the maximum, and a
            // later 10 lowers both the minimum and firstIndex. An index inside the range changes
            // neither.
            if (this.firstIndex == -1) {
                this.firstIndex = capture.index;
                this.frameSlider.setMinimum(capture.index);
            }

            if (capture.index > this.frameSlider.getMaximum()) {
                this.frameSlider.setMaximum(capture.index);
            }
            else if (capture.index < this.frameSlider.getMinimum()) {
                this.firstIndex = capture.index;
                this.frameSlider.setMinimum(capture.index);
            }
        }

        // Clearing the flag lets the next checkFrame send a new CHECK; it runs for every reply,
        // including unknown status words.
        this.refreshTask.waitingForResponse = false;
    }

    /**
     * Colours a camera label's 2-pixel border from status flags tested in a fixed order: 4 red, 2
     * green, 8 and 16 red, 256 the label's own background so the border blends in, anything else
     * green. The first match wins, so when is(4) and is(2) both hold the border is red.
     */
    private static void applyStatusBorder(JLabel label, int status) {
        Color borderColor = null;

        BitFlags statusBits = new BitFlags(status);

        if (statusBits.is(4)) {
            borderColor = Color.RED;
        }
        else if (statusBits.is(2))
        {
            borderColor = Color.GREEN;
        }
        else if (statusBits.is(8)) {
            borderColor = Color.RED;
        } else if (statusBits.is(16)) {
            borderColor = Color.RED;
        } else if (statusBits.is(256)) {
            borderColor = label.getBackground();
        }
        else
        {
            borderColor = Color.GREEN;
        }

        label.setBorder(new LineBorder(borderColor, 2, false));
    }

    // Returns the image to show for the status and sets the camera's overlay text
    private static Image computeImage(CameraView camera, int status, Image image)
    {
        Image result = image;
        String text = "";

        BitFlags statusBits = new BitFlags(status);

        // A missing or undisplayed view gets null, and its overlay text is left unchanged.
        if (camera == null) {
            return null;
        }
        if (!camera.isDisplayable()) {
            return null;
        }

        // First match wins: 32 means no signal only without 64 and 128, so 32 with 64 shows NOT
        // ALLOWED, and 32 with 128 shows DISABLE if 256 is also set, else NOT ON. With none of
        // these flags the image is kept and the text cleared.
        if (statusBits.is(32) && !statusBits.is(64) && !statusBits.is(128)) {
            result = null;
            text = "NO SIGNAL ";
        } else if (statusBits.is(64)) {
            result = null;
            text = "NOT ALLOWED ";
        } else if (statusBits.is(256)) {
            result = null;
            text = "DISABLE";
        } else if (statusBits.is(128)) {
            result = null;
            text = "NOT ON ";
        }

        camera.text = text;

        return result;
    }

    /**
     * Draws the group whose index equals the slider value in all four views, setting border,
     * overlay text, image and label; noPicture says whether views lacking a picture in that group
     * are blanked. If no group has that index nothing changes, not even the counter.
     */
    private void refreshCameras(boolean noPicture)
    {
        int i = this.frameSlider.getValue();
        PictureGroup group = this.captures.findEntry(i);

        if (group == null) {
            return;
        }

        for (int j = 0; j < 4; j++) {
            CapturedFile capture;
            // Any NullPointerException in this block is caught, for example when getCapture
            // returns null for a camera that has no picture in this frame and getImage is then
            // called on it.
            try {
                capture = group.getCapture(j);
                // The counter shows the value over the maximum, for example 5 / 7.
                String text = String.format("%d / %d", i, this.frameSlider.getMaximum());

                this.frameCounterLabel.setText(text);

                Image image = capture.getImage();

                System.out.println(" refresh camera :" + j + "  typ: " + capture.type);
                applyStatusBorder(labelFor(j), capture.type);
                image = computeImage(cameraFor(j), capture.type, capture.getImage());
                setCameraImage(cameraFor(j), image);
                labelFor(j).setText(capture.toString());
            }
            catch (NullPointerException e) {
                // Blanking reuses status 256: computeImage sets the DISABLE text with no image,
                // and the border takes the label's background colour.
                if (noPicture) {
                    System.out.println("noPicture_ex");
                    Image emptyImage = computeImage(cameraFor(j), 256, null);
                    setCameraImage(cameraFor(j), emptyImage);
                    labelFor(j).setText("");
                    applyStatusBorder(labelFor(j), 256);
                }
            }
        }
    }

    /**
     * Camera check boxes as a 4-bit mask, A 1, B 2, C 4, D 8: A and C selected give 5, and all
     * four give 15, written as the hex digit F in CHECK.
     */
    private int selectionMask()
    {
        int i = 0;

        if (this.cameraACheckBox.isSelected()) i = 1;
        if (this.cameraBCheckBox.isSelected()) i |= 2;
        if (this.cameraCCheckBox.isSelected()) i |= 4;
        if (this.cameraDCheckBox.isSelected()) i |= 8;

        return i;
    }

    private void refreshForKind() {
        if (this.kind == 0) {
            return;
        }

        if (this.kind == 1) {
            loadRecordedSession();
        }
        else {
            if (this.kind == 2)
                loadRecordedSession();
        }
    }

    /**
     * Shuts the panel down: it disables the panel so late picture replies are not saved, clears
     * the Dokument's tasks, stops playback, and in live mode stops polling and sends one last
     * CHECK with no cameras selected, then calls captures.destroy.
     */
    public final void dispose()
    {
        this.setEnabled(false);

        this.document.clearTasks();

        if (this.animationTimer != null) {
            this.animationTimer.cancel();
        }

        if (this.refreshTimer != null)
        {
            this.refreshTimer.cancel();

            int i = this.recordCheckBox.isSelected() ? 1 : 0;

            // Camera mask 0 with the record flag kept, so vavId 17 with recording on gives
            // CHECK1701; the request has no callback, so no reply is handled.
            String command = String.format("CHECK%1$s%2$01X%3$01X", this.vavId, 0, i);

            DbRequest request = new DbRequest();
            request.type = 50;
            request.args = new Object[] { command };

            this.document.sendTask(request, this);
        }

        this.captures.destroy();
    }

    private static void setCameraImage(CameraView camera, Image frame)
    {
        // Null views come from cameraFor when a view is not displayable, and are skipped.
        if (camera == null) {
            return;
        }
        camera.setImage(frame);
    }

    /**
     * Steps one frame back but stays on the minimum: with range 3 to 7, back from 3 computes 2,
     * restores 3, and setValue leaves the slider unchanged, so nothing is redrawn.
     */
    private void previousFrame() {
        int index = this.frameSlider.getValue();

        index--;

        if (index < this.frameSlider.getMinimum()) index++;

        this.frameSlider.setValue(index);
    }

    /**
     * Steps one frame forward and does nothing at the maximum, so a running timer idles on the
     * last frame and moves on again once a live frame raises the maximum.
     */
    private void nextFrame() {
        int index = this.frameSlider.getValue();

        index++;

        if (index > this.frameSlider.getMaximum()) return;

        this.frameSlider.setValue(index);
    }

    /**
     * Maps camera numbers 0 to 3 to the title labels A to D; other numbers give null.
     */
    private JLabel labelFor(int index)
    {
        JLabel label;
        switch (index)
        {
        case 0:
            label = this.cameraALabel;
            break;
        case 1:
            label = this.cameraBLabel;
            break;
        case 2:
            label = this.cameraCLabel;
            break;
        case 3:
            label = this.cameraDLabel;
            break;
        default:
            label = null;
        }

        return label;
    }

    /**
     * Maps 0 to 3 to views A to D and returns null when the view is not displayable, so callers
     * skip drawing it; every caller here passes 0 to 3.
     */
    private CameraView cameraFor(int index)
    {
        CameraView camera;
        switch (index)
        {
        case 0:
            camera = this.cameraA;
            break;
        case 1:
            camera = this.cameraB;
            break;
        case 2:
            camera = this.cameraC;
            break;
        case 3:
            camera = this.cameraD;
            break;
        default:
            camera = null;
        }

        if (!camera.isDisplayable()) camera = null;

        return camera;
    }

    private void startAnimation() {
        // An fps that is no number from 1 to 1000 gives no timer period: it is reported and
        // playback does not start.
        int fps;
        try {
            fps = Integer.parseInt(this.fpsField.getText().trim());
        } catch (NumberFormatException e) {
            fps = 0;
        }
        if (fps < 1 || fps > 1000) {
            Dialogs.showMessage(this, "headVeryfy", "messVeryfy_1", 4);
            return;
        }

        // Any earlier timer is cancelled first, so two timers never advance frames at the same
        // time.
        if (this.animationTimer != null) {
            this.animationTimer.cancel();
        }

        this.animationTimer = new Timer();

        // The timer period in milliseconds is 1000 divided by the fps field, using integer
        // division: 1 gives 1000 ms, 4 gives 250 ms, 3 gives 333 ms.
        int i = 1000 / fps;

        // The first tick runs at once, so starting playback moves one frame immediately.
        this.animationTimer.schedule(new TimerTask()
        {
            @Override
            public final void run() {
                System.out.println("timerAnim");

                VideoPreviewPanel.this.nextFrame();
            }
        }
        , 0L, i);
    }

    private void stopAnimation()
    {
        if (this.animationTimer != null) {
            this.animationTimer.cancel();
        }

        // Null afterwards marks that no playback timer exists.
        this.animationTimer = null;
    }

    private void setStatus(String status) {
        this.statusLabel.setText(status);
    }

    /**
     * Mode 0: empties the list and queries one row per connect value of the event's area that has
     * a frame 0, ordered by date; each row returns as kind 6 and is added by addConnection.
     */
    private void loadConnections()
    {
        this.pictureModel.clear();

        DbRequest request = new DbRequest();
        request.type = 1;

        request.setCallback(this, 6);

        String sql = String.format("SELECT vj.connect, vj.date FROM VAV_jpg vj  INNER JOIN VAV_index vi WHERE vi.ident='%d' AND index_jpg=0 GROUP BY connect ORDER BY date;", this.event.areaId);

        request.args = new Object[] { sql };

        this.document.sendTask(request, this);
    }

    private void addConnection(String[] fields) {
        CapturedFile capture = new CapturedFile(fields);

        this.pictureList.addItem(capture);
    }

    /**
     * Dispatches row replies by callback number: 1 session picture rows, 3 vav_id, 4 connect
     * value, 6 list rows. The parameter kind is this callback number, not the panel mode, and
     * false reports a number not handled here.
     */
    public final boolean handleStrings(int kind, String[] fields) {
        boolean handled = true;
        switch (kind)
        {
        case 1:
            addCapture(fields);
            break;
        case 3:
            handleVavId(fields);
            break;
        case 4:
            handleConnect(fields);
            break;
        case 6:
            addConnection(fields);
            break;
        default:
            handled = false;
        }

        return handled;
    }

    /**
     * Number 2 carries the picture bytes requested by loadPictures together with the capture given
     * in the request.
     */
    public final boolean handleBytes(int kind, byte[] bytes, Object attachment) {
        boolean handled = true;
        switch (kind)
        {
        case 2:
            onFileLoaded(bytes, attachment);
            break;
        default:
            handled = false;
        }

        return handled;
    }

    /**
     * Number 5 is the reply to a CHECK sent by RefreshTask.
     */
    public final boolean handleVector(int kind, Vector fields) {
        boolean handled = true;
        switch (kind)
        {
        case 5:
            handleFrameResponse(fields);
            break;
        default:
            handled = false;
        }

        return handled;
    }

    /**
     * Done callbacks: 101 after the session rows, 102 after the picture requests, passing found
     * through as the blanking flag, and 103 after the vav_id query, which starts polling.
     */
    public final boolean handleFlag(int kind, boolean found) {
        boolean handled = true;
        switch (kind)
        {
        case 101:
            onRecordingsLoaded();
            break;
        case 102:
            refreshCameras(found);
            break;
        case 103:
            startRefresh();
            break;
        default:
            handled = false;
        }

        return handled;
    }

    /**
     * No request here registers an object-array callback, so nothing is handled.
     */
    public final boolean handleObjects(int kind, Object[] objects) {
        return false;
    }

    // Polls the server for new live frames
    private final class RefreshTask extends TimerTask
    {
        /**
         * The outer panel, passed as callback target and as handler for the CHECK requests.
         */
        private VideoPreviewPanel panel;
        /**
         * 0 polls with checkFrame and 1 runs checkPlayback; the constructor and checkPlayback set
         * 0.
         */
        private int state;
        /**
         * True from sending a CHECK until handleFrameResponse clears it, so at most one CHECK is
         * outstanding at a time.
         */
        public boolean waitingForResponse = false;

        RefreshTask()
        {
            this.panel = VideoPreviewPanel.this;

            this.state = 0;
        }

        @Override
        public final void run()
        {
            System.out.println("run TimerRefresh");

            switch (this.state)
            {
            case 0:
                checkFrame();
                break;
            case 1:
                checkPlayback();
                return;
            default:
                break;
            }
        }

        /**
         * Blocks the timer's only thread, so the next run cannot start before the pause ends; an
         * interrupt just ends the pause early.
         */
        private static void sleep(int time)
        {
            try {
                Thread.currentThread(); Thread.sleep(time);
            } catch (InterruptedException e) {
            }
        }

        /**
         * Skips this tick with a 500 ms pause while a reply is pending; otherwise sends CHECK with
         * the vav id, the camera mask and the record flag, each flag as one hex digit, and its
         * reply returns as kind 5.
         */
        private void checkFrame() {
            if (this.waitingForResponse) {
                sleep(500);
                return;
            }

            System.out.println("Sprawdzam czy jest nowa klatka wideo");
            int selected = VideoPreviewPanel.this.selectionMask();
            int chk = VideoPreviewPanel.this.recordCheckBox.isSelected() ? 1 : 0;

            // For vavId 17 with cameras A and C and recording off this gives CHECK1750.
            String command = String.format("CHECK%1$s%2$01X%3$01X", VideoPreviewPanel.this.vavId, selected, chk);

            DbRequest request = new DbRequest();
            request.type = 50;

            request.setCallback(this.panel, 5);
            request.args = new Object[] { command };

            // Set before sending, so that a quick reply's reset is not overwritten.
            this.waitingForResponse = true;
            VideoPreviewPanel.this.document.sendTask(request, this.panel);
        }

        /**
         * While stop is selected it only sets a fixed status text and pauses; once play is
         * selected it returns to state 0 and polling.
         */
        private void checkPlayback() {
            if (VideoPreviewPanel.this.stopButton.isSelected()) {
                VideoPreviewPanel.this.setStatus("Zatrzymane");
                sleep(500);
                return;
            }
            if (VideoPreviewPanel.this.playButton.isSelected()) {
                this.state = 0; sleep(500);
            }
        }
    }
}
