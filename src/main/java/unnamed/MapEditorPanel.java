/*
 * Shows and edits the plan pictures stored in the Maps table for the service's code. The left side
 * is a table of pictures; the centre is a layered view with the selected image under a transparent
 * panel of placed objects; below it is an edit card or a preview card. Every database action is
 * built as a DbRequest carrying SQL text and is handed to the DataListener. Results come back
 * through the MessageHandler methods, routed by the callback code set on each request. The usual
 * order is loadPictureList, then onDataLoaded selects the first row, then reloadSelected fetches
 * the bytes and objects, and refreshPictureView redraws when the done flag 100 arrives.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboPopup;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;
import javax.swing.SwingConstants;

/**
 * The MessageHandler methods (handleStrings, handleBytes, handleVector, handleFlag, handleObjects)
 * receive the replies to the requests built here. The DropListener methods receive the dragged
 * object panel and images.
 */
public final class MapEditorPanel extends JPanel implements MessageHandler, DropListener {
    private DataListener service;
    private JFileChooser fileChooser;
    /**
     * Set by onPanelDropped, then moved and placed by ObjectDropListener during dragOver and drop,
     * so a drag needs it to be non-null.
     */
    public MapObject draggedObject;
    private BufferedImage backgroundImage;
    private BasicComboPopup objectPopup;
    private JComboBox objectCombo;
    /**
     * Maps each DefinitionRecord to the ObjectItem shown in objectCombo, so an entry can be found
     * again by its definition when it is removed or replaced.
     */
    private HashMap objectItems = new HashMap();
    /**
     * At most one MapObject is highlighted at a time; selectObject clears the previous one before
     * marking the new one.
     */
    private MapObject selectedObject = null;

    /**
     * Picks which card is shown below the picture and, together with monitor mode, decides whether
     * objects can be added and dragged.
     */
    private boolean readOnly;
    /**
     * Public so that ObjectDropListener can read the selected picture's scale through
     * getPictureList.
     */
    public ItemTable pictureList;
    private ObjectTableModel pictureModel;

    private JButton closeButton;
    private JButton deleteButton;
    private JButton objectsButton;
    private JButton dialogPreviewButton;
    private JButton previewButton;
    private JButton saveButton;
    private JButton browseButton;
    private JLabel descriptionLabel;
    private JLabel fileNameLabel;
    private JLabel pictureLabel;
    private JLayeredPane layeredPane;
    private JPanel buttonBar;
    private JPanel previewPanel;
    private JPanel mainPanel;
    private JPanel cardPanel;
    private JPanel editPanel;
    private JPanel objectsPanel;
    private JPanel picturePanel;
    private JPanel previewCardPanel;
    private JScrollPane scrollPane;
    private JTextField descriptionField;
    private JTextField fileNameField;

    /**
     * Order matters: initComponents must create every widget before the other init steps touch
     * them. setDirty(false) then disables saving, and updateButtons(null) disables delete and
     * preview until a picture is selected.
     */
    public MapEditorPanel(DataListener service, boolean readOnly) {
        this.service = service;
        this.readOnly = readOnly;
        initComponents();
        initFileChooser();
        initPictureList();
        updateCardVisibility();
        applyTexts();
        applyMnemonics();
        setDirty(false);
        updateButtons((PictureItem)null);
        // The object combo, its popup and the drop target exist only in monitor mode with readOnly
        // set. addObjectEntry, removeObjectEntry, replaceObjectEntry, removeObjectsWithIdent,
        // showObjectsMenu and addObject all use objectCombo or objectPopup, so they need this
        // mode.
        if (Dokument.isMonitorMode() && readOnly == true) {
            this.objectCombo = new ObjectComboBox();  //utworzenie listy obiektow
            this.objectCombo.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    MapEditorPanel.onAddObjectAction(MapEditorPanel.this, event);
                }
            });
            this.objectPopup = new BasicComboPopup(this.objectCombo);
            DropTarget dropTarget = new DropTarget(this.layeredPane, new ObjectDropListener(this, this.objectsPanel));  //nadanie obslugi przeciagania na layeredPane
            // 3 is DnDConstants.ACTION_COPY_OR_MOVE, so the layered pane accepts both copy and
            // move drags.
            dropTarget.setDefaultActions(3);   //definiuje drag and drop
            this.objectsPanel.setComponentPopupMenu(this.objectPopup);  //przypisuje popupmenu panelu obiektow
        }
    }

    /**
     * Builds the widget tree. mainPanel holds the picture table on the west, the layered picture
     * view in the centre and the card panel on the south. Listeners are anonymous classes that
     * forward to the static on... wrappers at the end of the class.
     */
    private void initComponents() {
        this.mainPanel = new JPanel();
        this.layeredPane = new JLayeredPane();
        this.objectsPanel = new JPanel();
        this.picturePanel = new JPanel();
        this.pictureLabel = new JLabel();
        this.scrollPane = new JScrollPane();
        this.cardPanel = new JPanel();
        this.editPanel = new JPanel();
        this.deleteButton = new JButton();
        this.saveButton = new JButton();
        this.previewButton = new JButton();
        this.browseButton = new JButton();
        this.fileNameField = new JTextField();
        this.descriptionField = new JTextField();
        this.fileNameLabel = new JLabel();
        this.descriptionLabel = new JLabel();
        this.objectsButton = new JButton();
        this.previewCardPanel = new JPanel();
        this.previewPanel = new JPanel();
        this.dialogPreviewButton = new JButton();
        this.buttonBar = new JPanel();
        this.closeButton = new JButton();
        this.setLayout(new BorderLayout());

        this.mainPanel.setLayout(new BorderLayout(10, 10));

        this.mainPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.mainPanel.setMinimumSize(new Dimension(282, 251));
        this.mainPanel.setPreferredSize(new Dimension(431, 295));
        this.layeredPane.addComponentListener(new ComponentAdapter() {
            public final void componentResized(ComponentEvent event) {
                MapEditorPanel.onLayerResized(MapEditorPanel.this, event);
            }
        });

        // A null layout lets each MapObject keep the position given by setLocation. Being
        // non-opaque lets the picture in picturePanel show through the objects overlay.
        this.objectsPanel.setLayout(null);
        this.objectsPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.objectsPanel.setName("PanelObjects");
        this.objectsPanel.setOpaque(false);
        this.objectsPanel.setPreferredSize(new Dimension(50, 0));
        // These are only the starting bounds; resizeLayers resizes both layers each time the
        // layered pane is resized.
        this.objectsPanel.setBounds(0, 0, 520, 400);
        // Both panels sit on DEFAULT_LAYER. Within a layer, the component added first is painted
        // in front, so the objects overlay stays above picturePanel.
        this.layeredPane.add(this.objectsPanel, JLayeredPane.DEFAULT_LAYER);  //dodaj na layeredPane warstwę objectsPanel

        this.picturePanel.setLayout(new BorderLayout());
        this.pictureLabel.setHorizontalAlignment(SwingConstants.LEFT);
        this.pictureLabel.setIcon(new ImageIcon("C:\\Documents and Settings\\All Users\\Dokumenty\\Moje obrazy\\Przykładowe obrazy\\Niebieskie góry.jpg"));
        this.pictureLabel.setVerticalAlignment(SwingConstants.TOP);
        this.pictureLabel.setDoubleBuffered(true);
        this.pictureLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        this.pictureLabel.setMaximumSize(new Dimension(710, 430));
        this.pictureLabel.setMinimumSize(new Dimension(100, 100));
        this.pictureLabel.setPreferredSize(new Dimension(100, 100));
        // When the label is resized, the picture is rebuilt at the new size, but only while this
        // panel is visible.
        this.pictureLabel.addComponentListener(new ComponentAdapter() {
            public final void componentResized(ComponentEvent event) {
                MapEditorPanel.onPictureResized(MapEditorPanel.this, event);
            }
        });
        this.pictureLabel.addPropertyChangeListener(new PropertyChangeListener() {
            public final void propertyChange(PropertyChangeEvent event) {
                MapEditorPanel.onPictureProperty(MapEditorPanel.this, event);
            }
        });
        this.picturePanel.add(this.pictureLabel, "Center");
        // The 10-pixel inset on each side matches the 20 pixels that resizeLayers subtracts from
        // the layered pane size.
        this.picturePanel.setBounds(10, 10, 500, 380);
        this.layeredPane.add(this.picturePanel, JLayeredPane.DEFAULT_LAYER);
        this.mainPanel.add(this.layeredPane, "Center");  //dodaj warstwy do panelu zdjęć w centrum panelu głównego

        this.scrollPane.setPreferredSize(new Dimension(150, 200));
        this.mainPanel.add(this.scrollPane, "West");  //dodaj pictureList do głównego panelu

        // The two cards are card2, the edit controls, and card3, a preview button with close.
        // updateCardVisibility sets their visibility from readOnly.
        this.cardPanel.setLayout(new CardLayout());
        this.cardPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.cardPanel.setMinimumSize(new Dimension(0, 0));
        this.cardPanel.setPreferredSize(new Dimension(200, 75));
        this.editPanel.setLayout(new AbsoluteLayout());
        this.deleteButton.setText("Usuń");
        this.deleteButton.setEnabled(false);
        this.deleteButton.setMinimumSize(new Dimension(75, 23));
        this.deleteButton.setPreferredSize(new Dimension(75, 23));
        this.deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onDeleteAction(MapEditorPanel.this, event);
            }
        });

        // AbsoluteConstraints take x, y, width and height, and a height of -1 uses the component's
        // preferred height.
        this.editPanel.add(this.deleteButton, new AbsoluteConstraints(410, 0, 90, -1));

        this.saveButton.setText("Zapisz");
        this.saveButton.setEnabled(false);
        this.saveButton.setMinimumSize(new Dimension(75, 23));
        this.saveButton.setPreferredSize(new Dimension(75, 23));
        this.saveButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onSaveAction(MapEditorPanel.this, event);
            }
        });

        this.editPanel.add(this.saveButton, new AbsoluteConstraints(310, 0, 90, -1));

        this.previewButton.setText("Podgląd");
        this.previewButton.setEnabled(false);
        this.previewButton.setMinimumSize(new Dimension(75, 23));
        this.previewButton.setPreferredSize(new Dimension(75, 23));
        this.previewButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onPreviewAction(MapEditorPanel.this, event);
            }
        });

        this.editPanel.add(this.previewButton, new AbsoluteConstraints(310, 30, 190, -1));

        this.browseButton.setText("...");
        this.browseButton.setEnabled(false);
        this.browseButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onBrowseAction(MapEditorPanel.this, event);
            }
        });

        this.editPanel.add(this.browseButton, new AbsoluteConstraints(280, 0, 20, 20));

        this.fileNameField.setEnabled(false);
        this.fileNameField.addKeyListener(new KeyAdapter() {
            public final void keyTyped(KeyEvent event) {
                MapEditorPanel.onFileNameKey(MapEditorPanel.this, event);
            }
        });

        this.editPanel.add(this.fileNameField, new AbsoluteConstraints(110, 0, 170, -1));

        this.descriptionField.setEnabled(false);
        this.descriptionField.addKeyListener(new KeyAdapter() {
            public final void keyTyped(KeyEvent event) {
                MapEditorPanel.onDescriptionKey(MapEditorPanel.this, event);
            }
        });

        this.editPanel.add(this.descriptionField, new AbsoluteConstraints(110, 30, 190, -1));
        this.fileNameLabel.setText("Nazwa pliku:");

        this.editPanel.add(this.fileNameLabel, new AbsoluteConstraints(10, 0, 100, 20));

        this.descriptionLabel.setText("Opis:");

        this.editPanel.add(this.descriptionLabel, new AbsoluteConstraints(10, 30, 100, 20));

        // applyTexts does not replace this label. Whether the button is visible is decided by
        // updateButtons on every selection change.
        this.objectsButton.setText("Wejścia");
        this.objectsButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onObjectsAction(MapEditorPanel.this, event);
            }
        });

        this.editPanel.add(this.objectsButton, new AbsoluteConstraints(510, 0, 80, -1));

        this.cardPanel.add(this.editPanel, "card2");

        this.previewCardPanel.setLayout(new BorderLayout());
        this.previewCardPanel.setBorder(BorderFactory.createTitledBorder(""));
        this.previewCardPanel.setMinimumSize(new Dimension(0, 0));
        this.previewCardPanel.setPreferredSize(new Dimension(200, 40));
        this.previewPanel.setLayout(new AbsoluteLayout());
        this.dialogPreviewButton.setText("Podgląd");
        this.dialogPreviewButton.setMinimumSize(new Dimension(75, 23));
        this.dialogPreviewButton.setPreferredSize(new Dimension(77, 23));
        this.dialogPreviewButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onPreviewCardAction(MapEditorPanel.this, event);
            }
        });

        this.previewPanel.add(this.dialogPreviewButton, new AbsoluteConstraints(0, 0, 135, -1));

        this.previewCardPanel.add(this.previewPanel, "West");

        this.buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        this.closeButton.setText("Zamknij");
        this.closeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onCloseAction(MapEditorPanel.this, event);
            }
        });

        this.buttonBar.add(this.closeButton);
        this.previewCardPanel.add(this.buttonBar, "Center");
        this.cardPanel.add(this.previewCardPanel, "card3");
        this.mainPanel.add(this.cardPanel, "South");

        this.add(this.mainPanel, "Center");
    }

    private void repaintPanel() {
        this.repaint();
    }

    private void onAddObject() {
        addObject();
    }

    /**
     * Opens the combo's popup directly below the objects button by using the button's height as
     * the y offset.
     */
    private void showObjectsMenu() {
        int height = this.objectsButton.getSize().height;
        this.objectPopup.show(this.objectsButton, 0, height);
    }

    /**
     * Keeps the overlay the full size of the layered pane and the picture 20 pixels smaller. For
     * example, a 520x400 pane gives a 520x400 overlay and a 500x380 picture, matching the initial
     * bounds.
     */
    private void resizeLayers() {
        this.objectsPanel.setSize(new Dimension(this.layeredPane.getWidth(), this.layeredPane.getHeight()));
        this.picturePanel.setSize(new Dimension(this.layeredPane.getWidth() - 20, this.layeredPane.getHeight() - 20));
    }

    /**
     * Skipping the refresh while hidden avoids reloading the image for resize events fired before
     * the panel is shown.
     */
    private void refreshIfVisible() {
        if (this.isVisible()) {
            this.refreshPictureView();
        }
    }

    /**
     * Any keystroke in the file name field counts as an edit and enables the save button.
     */
    private void onFileNameTyped() {
        setDirty(true);
    }

    private void onDescriptionTyped() {
        setDirty(true);
    }

    private void openFileChooser() {
        this.fileChooser.showOpenDialog(this);
    }

    /**
     * The edit card's preview and the preview card's button share this path: reload the selected
     * picture and fetch its bytes if they are missing.
     */
    private void onPreview() {
        reloadSelected();
    }

    private void onDelete() {
        deleteSelectedPicture();
    }

    private void onSave() {
        savePicture();
    }

    private void onClose() {
        closeDialog();
    }

    private void onPreviewCard() {
        reloadSelected();
    }

    //pozycja listy obiektow, opisuje definicje obiektu
    private static final class ObjectItem {
        public DefinitionRecord definition;

        ObjectItem(DefinitionRecord definition) {
            this.definition = definition;
        }

        /**
         * Shows the ident as four upper-case hex digits followed by the sub code, group code and
         * name; for example, ident 255 gives a text starting with "00FF - ".
         */
        public final String toString() {
            return String.format("%1$04X - %2$s %3$s: %4$s", this.definition.ident, this.definition.subCode, this.definition.groupCode, this.definition.name);
        }
    }

    /**
     * Records the item in objectItems before appending it to the combo, so that removeObjectEntry
     * can later find the same instance by its definition.
     */
    public final void addObjectEntry(DefinitionRecord definition) {
        Object item = new ObjectItem(definition);
        this.objectItems.put(definition, item);
        this.objectCombo.addItem(item);
    }

    /**
     * Looks the item up by definition and removes that instance from the combo.
     */
    public final void removeObjectEntry(DefinitionRecord definition) {
        ObjectItem item = (ObjectItem)this.objectItems.get(definition);
        this.objectCombo.removeItem(item);
    }

    /**
     * The new item is appended at the end of the combo instead of taking the old item's place.
     */
    public final void replaceObjectEntry(DefinitionRecord definition, DefinitionRecord previous) {
        ObjectItem oldItem = (ObjectItem)this.objectItems.get(previous);
        Object newItem = new ObjectItem(definition);
        this.objectCombo.removeItem(oldItem);
        this.objectCombo.addItem(newItem);
    }

    public final void removeObjectsWithIdent(int ident) {
        // After a removal the next item shifts into the current slot, so the index is stepped back
        // to check that slot again. With idents [5, 7, 7, 9] and ident 7, slot 1 is removed, the
        // index returns to 0, and the loop then checks the second 7 at slot 1.
        for(int index = 0; index < this.objectCombo.getItemCount(); ++index) {
            ObjectItem item = (ObjectItem)this.objectCombo.getItemAt(index);
            if (item.definition.ident == ident) {
                --index;
                this.objectItems.remove(item.definition);
                this.objectCombo.removeItem(item);
            }
        }

    }

    /**
     * Places the object chosen in the combo on the selected picture. A new MapObject is added to
     * the picture's list and to the overlay, and its insert statement is sent to the service.
     */
    private void addObject() {
        PictureItem picture = (PictureItem)this.pictureList.getSelectedItem();
        ObjectItem item = (ObjectItem)this.objectCombo.getSelectedItem();
        if (picture != null && item != null) {
            MapObject mapObject = new MapObject(this, picture.id, item.definition, this.readOnly);
            MapObject existing;
            // If the picture already holds an equivalent object, no duplicate is created or
            // stored; the existing one is highlighted instead.
            if ((existing = picture.findItem(mapObject)) == null) {
                picture.items.add(mapObject);
                this.objectsPanel.add(mapObject);
                mapObject.repaint();
                DbRequest request = new DbRequest();
                request.type = 2;
                String query = mapObject.toInsertSql();
                request.args = new Object[]{query};
                this.service.handleRequest(request);
            } else {
                this.selectObject(existing);
            }
        }
    }

    /**
     * Sends the object's toDeleteSql statement as a type 3 request. It is reached through
     * showObjectInfo after each drop.
     */
    private void sendObjectDelete(MapObject mapObject) {
        DbRequest request = new DbRequest();
        request.type = 3;
        String query = mapObject.toDeleteSql();
        request.args = new Object[]{query};
        this.service.handleRequest(request);
    }

    /**
     * Takes the object off the overlay and sends its toRemoveSql statement. A null object is
     * ignored.
     */
    public final void removeObjectFromPanel(MapObject mapObject) {
        if (mapObject != null) {
            this.objectsPanel.remove(mapObject);
            DbRequest request = new DbRequest();
            request.type = 3;
            String query = mapObject.toRemoveSql();
            request.args = new Object[]{query};
            this.service.handleRequest(request);
            this.objectsPanel.repaint();
        }
    }

    /**
     * Reacts only to "ApproveSelection", the JFileChooser approve command; cancelling changes
     * nothing. The chosen image is shown at once, and its path goes into the file field that
     * buildPictureFromForm reads when saving.
     */
    private void onFileChosen(ActionEvent event) {
        if (event.getActionCommand().equals("ApproveSelection")) {
            File selectedFile = this.fileChooser.getSelectedFile();
            this.showPictureFile(selectedFile);
            this.fileNameField.setText(selectedFile.getPath());
            this.setDirty(true);
        }

    }

    /**
     * The chooser is created once and reused; its approve and cancel actions come back through
     * onFileChooserAction.
     */
    private void initFileChooser() {
        this.fileChooser = new JFileChooser();
        this.fileChooser.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                MapEditorPanel.onFileChooserAction(MapEditorPanel.this, event);
            }
        });
    }

    /**
     * Replaces the built-in Polish labels with texts from Translations. The browse and objects
     * buttons keep the texts set in initComponents.
     */
    private void applyTexts() {
        this.closeButton.setText(Translations.getText("button", "zamknij"));
        this.dialogPreviewButton.setText(Translations.getText("button", "podglad"));
        this.saveButton.setText(Translations.getText("button", "zapisz"));
        this.deleteButton.setText(Translations.getText("button", "usun"));
        this.previewButton.setText(Translations.getText("button", "podglad"));
        this.fileNameLabel.setText(Translations.getText("panel_plany", "plik"));
        this.descriptionLabel.setText(Translations.getText("panel_plany", "opis"));
    }

    private void applyMnemonics() {
        this.closeButton.setMnemonic('Z');
        this.dialogPreviewButton.setMnemonic('P');
        this.browseButton.setMnemonic('F');
        this.saveButton.setMnemonic('Z');
        this.deleteButton.setMnemonic('U');
        this.previewButton.setMnemonic('P');
    }

    /**
     * Uses getRootPane, so this panel must already be inside a window. Enter triggers the preview
     * button when the preview card is visible and the save button otherwise.
     */
    public final void updateDefaultButton() {
        if (this.previewCardPanel.isVisible()) {
            this.getRootPane().setDefaultButton(this.dialogPreviewButton);
        } else {
            this.getRootPane().setDefaultButton(this.saveButton);
        }

    }

    /**
     * The preview card shows when readOnly is false and the edit card when readOnly is true;
     * exactly one of them is visible.
     */
    private void updateCardVisibility() {
        this.previewCardPanel.setVisible(!this.readOnly);
        this.editPanel.setVisible(this.readOnly);
    }

    private void closeDialog() {
        this.service.reset();
    }

    /**
     * The table columns, types and editable flags come from PictureItem. Releasing a key or the
     * mouse over the table refreshes the view for the newly selected row.
     */
    private void initPictureList() {
        String[] headers = PictureItem.getHeaderLabels();
        Class[] types = PictureItem.getParameterTypes();
        boolean[] editable = PictureItem.getEditableFlags();
        this.pictureModel = new ObjectTableModel(headers, 0, types, editable);
        this.pictureList = new ItemTable(this.pictureModel);
        this.pictureList.showEmptyRow = true;
        this.pictureList.setName("Picture");
        this.pictureList.addKeyListener(new KeyAdapter() {
            public final void keyReleased(KeyEvent event) {
                MapEditorPanel.this.refreshPictureView();
            }
        });
        this.pictureList.addMouseListener(new MouseAdapter() {
            public final void mouseReleased(MouseEvent event) {
                MapEditorPanel.this.refreshPictureView();
            }
        });
        this.pictureList.setListener(this, 100);
        this.scrollPane.setViewportView(this.pictureList);
    }

    /**
     * Rebuilds the centre view from the selected picture. The overlay is emptied, the image is
     * redrawn, and each MapObject of the picture is added back. The form is filled, and the dirty
     * and busy states are reset in every case.
     */
    public final void refreshPictureView() {
        this.objectsPanel.removeAll();
        PictureItem picture;
        if ((picture = (PictureItem)this.pictureList.getSelectedItem()) != null) {
            // The file field is cleared even when a picture is selected, because it only ever
            // holds a newly chosen file to upload.
            this.fileNameField.setText("");
            this.descriptionField.setText(picture.title);
            // The scale returned by showPictureBytes is stored on the picture and later passed to
            // MapObject.placeAt on a drop; it stays 1.0 when the contents are still null.
            picture.setScale(this.showPictureBytes(picture.contents));
            Iterator iterator = picture.items.iterator();

            while(iterator.hasNext()) {
                MapObject mapObject = (MapObject)iterator.next();
                this.objectsPanel.add(mapObject);
            }

            this.objectsPanel.invalidate();
        } else {
            this.fileNameField.setText("");
            this.descriptionField.setText("");
            this.pictureLabel.setIcon(null);
        }

        this.updateButtons(picture);
        this.setDirty(false);
        this.setBusy(false);
    }

    /**
     * Shows a WaitDialog on the service's frame when busy, and detaches it when not. The service
     * must be a JFrame, or the cast fails.
     */
    private void setBusy(boolean busy) {
        if (busy) {
            WaitDialog waitDialog = new WaitDialog(5);
            waitDialog.attachTo((JFrame)this.service);
            waitDialog.setVisible(true);
            waitDialog.setActive(true);
        } else {
            // Only a glass pane that is a WaitDialog is detached, so calling this with false while
            // nothing is showing does nothing.
            Component glassPane = ((JFrame)this.service).getGlassPane();
            if (glassPane instanceof WaitDialog) {
                WaitDialog waitDialog = (WaitDialog)glassPane;
                waitDialog.detach();
            }
        }

    }

    /**
     * The file, browse and description inputs are always enabled. Delete needs a selected picture.
     * The objects button also needs monitor mode, readOnly, and a sequence above 0.
     */
    private void updateButtons(PictureItem picture) {
        boolean hasSequence;
        boolean hasPicture;
        boolean contentsMissing;
        if (picture != null) {
            hasSequence = picture.sequence > 0;
            hasPicture = true;

            // Preview is enabled only while the picture's bytes have not been fetched; once
            // contents are set, refreshPictureView draws them directly.
            if (picture.contents != null) {
                contentsMissing = false;
            }else {
                contentsMissing = true;
            }
        } else {
            hasSequence = false;
            hasPicture = false;
            contentsMissing = false;
        }

        this.fileNameField.setEnabled(true);
        this.browseButton.setEnabled(true);
        this.descriptionField.setEnabled(true);
        this.deleteButton.setEnabled(hasPicture);
        this.dialogPreviewButton.setEnabled(hasPicture && contentsMissing);
        this.previewButton.setEnabled(hasPicture && contentsMissing);
        this.objectsButton.setVisible(Dokument.isMonitorMode() && this.readOnly && hasPicture && hasSequence);
    }

    /**
     * Reply to callback 3, the id lookup after an insert. fields[1] is the new row id, and it is
     * written to the picture in the first column of the table's first pending change, as recorded
     * by prepareChange.
     */
    private void handleUpdateId(String[] fields) {
        int newId = Integer.parseInt(fields[1]);
        NoteList changes = this.pictureList.pendingChanges;
        Object[] row = (Object[])changes.get(0);
        PictureItem picture = (PictureItem)row[0];
        picture.id = newId;
    }

    /**
     * Reply to callback 2; each row from loadPictureList becomes one table entry.
     */
    private void handleAddPicture(String[] fields) {
        PictureItem picture = new PictureItem(fields);
        this.pictureList.addItem(picture);
    }

    /**
     * Reply to callback 4, one row per placed object. fields[1] is the object id, fields[4] is its
     * position text, and fields[5] onward describe the definition.
     */
    private void handleAddObject(String[] fields) {
        PictureItem picture = (PictureItem)this.pictureList.getSelectedItem();
        int objectId = Integer.parseInt(fields[1]);
        String[] definitionFields = new String[9];  //kontener wpisów o definicji obiektu
        // Copies fields[5]..fields[12] into slots 1..8 and leaves slot 0 null, so fields[5]
        // becomes definitionFields[1].
        System.arraycopy(fields, 5, definitionFields, 1, 8);
        DefinitionRecord definition = new DefinitionRecord(definitionFields);
        Point position = MapObject.parsePoint(fields[4]);
        MapObject mapObject = new MapObject(this, objectId, definition, position, this.readOnly);
        // The object only joins the selected picture's list here. It reaches the overlay when
        // refreshPictureView runs on the later done flag. Rows that arrive with no selection, or
        // that match an existing object, are not stored.
        if (picture != null) {
            MapObject existing;
            if ((existing = picture.findItem(mapObject)) == null) {
                picture.items.add(mapObject);
            }
        }
    }

    /**
     * Walks every object of every picture in the table and applies the value and mode to each one
     * whose definition matches both the ident and the group code.
     */
    public final void applyObjectChange(int value, int ident, String groupCode, int mode) {
        Iterator pictures = this.pictureList.items.iterator();

        while(pictures.hasNext()) {
            PictureItem picture = (PictureItem)pictures.next();  //dane o zdjęciu
            Iterator objects = picture.items.iterator();
            while(objects.hasNext()) {
                MapObject mapObject = (MapObject)objects.next();
                if (mapObject.definition.ident == ident && mapObject.definition.groupCode.equals(groupCode)) {
                    mapObject.applyChange(value, mode);
                }
            }
        }
    }

    /**
     * Reply to callback 5, read in the order value, ident, group code, mode.
     */
    private void handleUpdateObject(String[] fields) {
        this.applyObjectChange(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), fields[3], Integer.parseInt(fields[4]));
    }

    /**
     * Runs on done flag 101, after loadPictureList's rows have arrived. A service code of -1 means
     * no filter. Otherwise the table shows only rows for that code, and the first row is selected
     * and loaded.
     */
    public final void onDataLoaded() {
        Object[] filterValues;
        if (this.service.getCode() != -1) {
            filterValues = new Object[]{this.service.getCode()};
        } else {
            filterValues = null;
        }

        this.pictureList.filter = filterValues;
        this.pictureList.refresh();
        this.pictureList.grabFocus();
        if (this.pictureList.getItemCount() > 0) {
            PictureItem first = (PictureItem)this.pictureList.getItem(0);
            Object[] rowValues = first.getRowValues();
            this.pictureList.selectRow(rowValues);
            PictureItem selected;
            if ((selected = (PictureItem)this.pictureList.getSelectedItem()) != null) {
                this.reloadSelected();
            }
        }

    }

    /**
     * Needs a selected picture. Without bytes, the table is locked and the data is requested;
     * setPictureData unlocks it when the bytes arrive. With bytes, the view is redrawn at once.
     * The wait dialog is cleared by refreshPictureView in both cases.
     */
    private void reloadSelected() {
        this.setBusy(true);
        PictureItem picture = (PictureItem)this.pictureList.getSelectedItem();
        if (picture.contents == null) {
            this.pictureList.setEnabled(false);
            this.loadPictureData(picture);
        } else {
            this.refreshPictureView();
        }
    }

    /**
     * Builds a new PictureItem from the form, using the service code as its sequence and the bytes
     * read from the path in the file field.
     */
    private PictureItem buildPictureFromForm() {
        PictureItem picture = new PictureItem();
        picture.sequence = this.service.getCode();
        picture.title = this.descriptionField.getText();
        picture.loadContents(new File(this.fileNameField.getText()));
        return picture;
    }

    /**
     * Builds the picture from the form, validates it, and then inserts it when nothing is selected
     * or replaces the selected row. The wait dialog stays up on success; only a validation failure
     * clears it here, after the message is shown.
     */
    private void savePicture() {
        try {
            this.setBusy(true);
            PictureItem selected = (PictureItem)this.pictureList.getSelectedItem();
            PictureItem built = this.buildPictureFromForm();

            // Only a LocalSession with code 0 and non-empty contents (a file was chosen) also
            // writes the bytes to its file store. This happens before validation, so it runs even
            // when validation then fails.
            if (this.service.getCode() == 0 && this.service instanceof LocalSession && built.contents != null && built.contents.length > 0) {  //sprawdzanie czy abonent_id == 0
                LocalSession session = (LocalSession)this.service;
                session.fileStore.storeContents(built.contents);
            }

            // Throws InputValidationException when the built picture is rejected; the catch below
            // reports it.
            built.validate();

            if (selected == null) {
                this.insertPicture(built);
            } else {
                this.updatePicture(built, selected);
            }
        } catch (InputValidationException exception) {

            Dialogs.showMessage(this, exception.header, exception.getMessage(), exception.severity);

            this.setBusy(false);
        }
    }

    /**
     * Scales the image bytes to fit picturePanel, sets the label's size and icon, and returns the
     * fit ratio. Null bytes clear the icon and give a ratio of 1.0.
     */
    private Double showPictureBytes(byte[] data) {
        Double ratio = (double) 1;
        if (data != null) {
            ScalableImageIcon icon = new ScalableImageIcon(new ImageIcon(data));
            Dimension size = icon.scaledDimension(this.picturePanel.getWidth(), this.picturePanel.getHeight());
            ratio = icon.computeFitRatio(this.picturePanel.getWidth(), this.picturePanel.getHeight());
            this.pictureLabel.setPreferredSize(size);
            this.pictureLabel.setIcon(icon.renderScaled(size, this));
        } else {
            this.pictureLabel.setIcon(null);
        }

        return ratio;
    }

    /**
     * Shows a file chosen in the chooser before it is saved. Unlike showPictureBytes, it computes
     * no ratio, so the stored picture scale is unchanged.
     */
    private void showPictureFile(File file) {
        if (file != null) {
            ScalableImageIcon icon = new ScalableImageIcon(file.toString());
            Dimension size = icon.scaledDimension(this.picturePanel.getWidth(), this.picturePanel.getHeight());
            this.pictureLabel.setPreferredSize(size);
            this.pictureLabel.setIcon(icon.renderScaled(size, this));
        } else {
            this.pictureLabel.setIcon(null);
        }

    }

    /**
     * Needs a selected picture. The busy state is set before the delete request and is cleared by
     * the refresh that follows it.
     */
    private void deleteSelectedPicture() {
        PictureItem picture = (PictureItem)this.pictureList.getSelectedItem();
        this.setBusy(true);
        this.deletePicture(picture);
    }

    /**
     * Reply to callback 1. Stores the fetched bytes on the currently selected picture and unlocks
     * the table that reloadSelected locked.
     */
    private void setPictureData(byte[] data) {
        PictureItem picture = (PictureItem)this.pictureList.getSelectedItem();
        picture.contents = data;
        this.pictureList.setEnabled(true);
    }

    //podwaja apostrofy w tekscie wstawianym do zapytania
    private static String escapeSql(String value) {
        // Doubles each apostrophe, so it's becomes it''s inside the quoted SQL literal; null stays
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Queues the requests for one picture: its bytes with callback 1, and in monitor mode with a
     * positive code its placed objects with callback 4. When not readOnly it also queues the group
     * query with callback 5.
     */
    private void loadPictureData(PictureItem picture) {
        DbRequest request = new DbRequest();
        request.type = 5;
        request.setCallback(this, 1);
        String query = String.format("SELECT data FROM Maps WHERE abonent_id=\'%d\' AND desc=\'%s\';", picture.sequence, escapeSql(picture.title));
        // The second argument passes the picture's file name along with the query to the service.
        request.args = new Object[]{query, picture.getFileName()};
        this.service.handleRequest(request);
        DbRequest next;
        if (Dokument.isMonitorMode() && this.service.getCode() > 0) {
            next = new DbRequest();
            next.type = 1;
            next.setCallback(this, 4);
            String nextQuery = MapObject.queryForPicture(picture.id);
            next.args = new Object[]{nextQuery};
            this.service.handleRequest(next);
            if (!this.readOnly) {
                next = new DbRequest();
                next.type = 1;
                next.setCallback(this, 5);
                nextQuery = String.format("SELECT id, ident, ccc, obsl FROM zdarzenie WHERE obsl!=%d AND abonent_id=%d AND ccctype=%d GROUP BY CCC;", 18, this.service.getCode(), 1);
                next.args = new Object[]{nextQuery};
                this.service.handleRequest(next);
            }
        }

        // Queued after all the loads, this type 100 request's done callback 100 reaches
        // handleFlag, which redraws the view.
        next = new DbRequest();
        next.setDoneCallback(this, 100);
        next.type = 100;
        this.service.handleRequest(next);
    }

    /**
     * Requests id, abonent_id and desc for every picture with the service code. Each row goes to
     * handleAddPicture through callback 2, and done flag 101 then triggers onDataLoaded.
     */
    public final void loadPictureList() {
        DbRequest request = new DbRequest();
        request.type = 1;
        request.setCallback(this, 2);
        request.setDoneCallback(this, 101);
        String query = String.format("SELECT id, abonent_id, desc FROM Maps WHERE abonent_id=\'%d\';", this.service.getCode());
        request.args = new Object[]{query};
        this.service.handleRequest(request);
    }

    /**
     * Rejects a picture that fails checkNoOverlap or has no bytes. Otherwise it sends the insert
     * with the bytes bound to the ? parameter, then looks up the new id by code and title.
     */
    private void insertPicture(PictureItem picture) throws InputValidationException {
        if (!this.checkNoOverlap(picture, picture)) {
            throw new InputValidationException("inputHeader", "inputMessPic_2");
        } else if (picture.contents == null) {
            throw new InputValidationException("inputHeader", "inputMessPic_3");
        } else {
            String query = String.format("INSERT INTO Maps VALUES(NULL, %d, \'%s\', ?);", picture.sequence, escapeSql(picture.title));
            this.pictureList.isEnabled();
            // Records the pending insert that handleUpdateId later reads to receive the new id.
            this.pictureList.prepareChange(picture, null);
            DbRequest request = new DbRequest();
            request.type = 6;
            request.args = new Object[]{query, picture.contents};
            this.service.handleRequest(request);
            request = new DbRequest();
            request.type = 1;
            query = String.format("SELECT id FROM Maps WHERE abonent_id=\'%d\' AND desc=\'%s\';", this.service.getCode(), escapeSql(picture.title));
            request.setCallback(this, 3);
            // The table, not this panel, gets done flag 100 once the id lookup finishes.
            request.setDoneCallback(this.pictureList, 100);
            request.args = new Object[]{query, picture.contents};
            this.service.handleRequest(request);
        }

    }

    /**
     * Replaces previous with picture after checkNoOverlap passes, in one of two ways depending on
     * whether a new file was given.
     */
    private void updatePicture(PictureItem picture, PictureItem previous) throws InputValidationException {
        Object marker = null;
        if (!this.checkNoOverlap(picture, previous)) {
            throw new InputValidationException("inputHeader", "inputMessPic_2");
        } else {
            this.pictureList.prepareChange(picture, previous);
            DbRequest request;
            // No new file: only the code and description are updated in place, and the old bytes
            // and id are carried over to the new item.
            if (picture.contents == null) {
                String updateQuery = String.format("UPDATE Maps SET abonent_id=\'%d\', desc=\'%s\' WHERE id=\'%d\';", picture.sequence, escapeSql(picture.title), previous.id);
                picture.contents = previous.contents;
                picture.id = previous.id;
                request = new DbRequest();
                request.type = 3;
                request.setDoneCallback(this.pictureList, 100);
                request.args = new Object[]{updateQuery};
                this.service.handleRequest(request);
            } else {
                // New file: the old row is deleted and a new one is inserted with the bytes. The
                // id is looked up again through callback 3, because the insert gets a fresh id.
                String query = String.format("DELETE FROM Maps WHERE id=\'%d\';", previous.id);
                request = new DbRequest();
                request.type = 3;
                request.args = new Object[]{query};
                this.service.handleRequest(request);
                query = String.format("INSERT INTO Maps VALUES(NULL, %d, \'%s\', ?);", picture.sequence, escapeSql(picture.title));
                request = new DbRequest();
                request.type = 6;
                request.args = new Object[]{query, picture.contents};
                this.service.handleRequest(request);
                request = new DbRequest();
                request.type = 1;
                query = String.format("SELECT id FROM Maps WHERE abonent_id=\'%d\' AND desc=\'%s\';", this.service.getCode(), escapeSql(picture.title));
                request.setCallback(this, 3);
                request.setDoneCallback(this.pictureList, 100);
                request.args = new Object[]{query, picture.contents};
                this.service.handleRequest(request);
            }

        }
    }

    /**
     * Records the removal for the table, then sends the delete by id. The table gets done flag 100
     * when it finishes.
     */
    private void deletePicture(PictureItem picture) {
        this.pictureList.prepareChange(null, picture);
        String query = String.format("DELETE FROM Maps WHERE id=\'%d\';", picture.id);
        DbRequest request = new DbRequest();
        request.type = 4;
        request.setDoneCallback(this.pictureList, 100);
        request.args = new Object[]{query};
        this.service.handleRequest(request);
    }

    /**
     * The result is true only if isDuplicate returns true against every picture in the table. It
     * stops at the first false, and an empty table gives true.
     */
    private boolean checkNoOverlap(PictureItem picture, PictureItem previous) {
        boolean valid = true;
        int count = this.pictureList.getItemCount();

        for(int index = 0; index < count; ++index) {
            if (!picture.isDuplicate((PictureItem)this.pictureList.getItem(index), previous)) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    /**
     * Clears the table and deletes the .tmp files in temp/ whose first eight characters are the
     * service code as zero-padded digits; for example, code 42 matches names beginning with
     * 00000042.
     */
    public final void clearTempFiles() {
        this.pictureList.clearItems();
        ExtensionFilter filter = new ExtensionFilter(".tmp");
        File directory = new File("temp/");
        String prefix = String.format("%1$08d", this.service.getCode());
        String[] names = directory.list(filter);
        if (names != null && names.length != 0) {
            for(int index = 0; index < names.length; ++index) {
                File file = new File("temp/" + names[index]);
                if (file.getName().substring(0, 8).equals(prefix)) {
                    file.delete();
                }
            }

        }
    }

    /**
     * Routes text rows by callback code: 2 adds a picture, 3 sets a new id, 4 adds an object, and
     * 5 updates objects. Any other code returns false so another handler can take it.
     */
    public final boolean handleStrings(int code, String[] fields) {
        boolean handled = true;
        switch(code) {
            case 2:
                this.handleAddPicture(fields);
                break;
            case 3:
                this.handleUpdateId(fields);
                break;
            case 4:
                this.handleAddObject(fields);
                break;
            case 5:
                this.handleUpdateObject(fields);
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Only callback 1, the picture bytes, is handled here.
     */
    public final boolean handleBytes(int code, byte[] data, Object context) {
        boolean handled = true;
        switch(code) {
            case 1:
                this.setPictureData(data);
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public final boolean handleVector(int code, Vector rows) {
        return false;
    }

    /**
     * Done flag 100 redraws the selected picture, and 101 runs onDataLoaded after the picture list
     * has loaded.
     */
    public final boolean handleFlag(int code, boolean flag) {
        boolean handled = true;
        switch(code) {
            case 100:
                this.refreshPictureView();
                break;
            case 101:
                this.onDataLoaded();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public final boolean handleObjects(int code, Object[] values) {
        return false;
    }

    /**
     * The save button's enabled state is the only record of unsaved edits.
     */
    private void setDirty(boolean dirty) {
        this.saveButton.setEnabled(dirty);
    }

    public final void onImageReady(BufferedImage image) {
        this.backgroundImage = image;
    }

    /**
     * Stores the dropped object for ObjectDropListener, even when it is null. The offset is
     * location minus origin, and origin plus offset brings it back to location. For example,
     * origin (10,20) and location (30,50) give offset (20,30) and position (30,50). DRAG_LAYER
     * keeps the object above both default-layer panels while it is dragged.
     */
    public final void onPanelDropped(Locatable dropped, Point origin) {
        this.draggedObject = (MapObject)dropped;
        if (dropped != null) {
            Point location = dropped.getLocation();
            int offsetX = location.x - origin.x;
            int offsetY = location.y - origin.y;
            System.out.println("Orygin: " + origin + " loc: " + location + "   AX: " + offsetX + "   AY: " + offsetY);
            dropped.setLocation(origin.x + offsetX, origin.y + offsetY);
            dropped.setSize(this.draggedObject.getWidth(), this.draggedObject.getHeight());
            this.layeredPane.add(this.draggedObject, JLayeredPane.DRAG_LAYER);  // dodaj panel do warstwy
        }

    }

    /**
     * The given object must not be null. The previous selection is cleared first, so only one
     * object is marked at a time.
     */
    public final void selectObject(MapObject mapObject) {
        if (this.selectedObject != null) {
            this.selectedObject.setSelected(false);
        }

        mapObject.setSelected(true);
        this.selectedObject = mapObject;
    }

    //Zestaw wrapperów
    public static void onAddObjectAction(MapEditorPanel panel, ActionEvent event) {
        // These static forwarders let the anonymous listeners and ObjectDropListener reach this
        // panel's private members.
        panel.onAddObject();
    }

    public static void onLayerResized(MapEditorPanel panel, ComponentEvent event) {
        panel.resizeLayers();
    }

    public static void onPictureResized(MapEditorPanel panel, ComponentEvent event) {
        panel.refreshIfVisible();
    }

    public static void onPictureProperty(MapEditorPanel panel, PropertyChangeEvent event) {
        panel.repaintPanel();
    }

    public static void onDeleteAction(MapEditorPanel panel, ActionEvent event) {
        panel.onDelete();
    }

    public static void onSaveAction(MapEditorPanel panel, ActionEvent event) {
        panel.onSave();
    }

    public static void onPreviewAction(MapEditorPanel panel, ActionEvent event) {
        panel.onPreview();
    }

    public static void onBrowseAction(MapEditorPanel panel, ActionEvent event) {
        panel.openFileChooser();
    }

    public static void onFileNameKey(MapEditorPanel panel, KeyEvent event) {
        panel.onFileNameTyped();
    }

    public static void onDescriptionKey(MapEditorPanel panel, KeyEvent event) {
        panel.onDescriptionTyped();
    }

    public static void onObjectsAction(MapEditorPanel panel, ActionEvent event) {
        panel.showObjectsMenu();
    }

    public static void onPreviewCardAction(MapEditorPanel panel, ActionEvent event) {
        panel.onPreviewCard();
    }

    public static void onCloseAction(MapEditorPanel panel, ActionEvent event) {
        panel.onClose();
    }

    public static void onFileChooserAction(MapEditorPanel panel, ActionEvent event) {
        panel.onFileChosen(event);
    }

    /**
     * Used by ObjectDropListener to add the dropped object to the overlay.
     */
    public static JPanel getObjectsPanel(MapEditorPanel panel) {
        return panel.objectsPanel;
    }

    public static ItemTable getPictureList(MapEditorPanel panel) {
        return panel.pictureList;
    }

    /**
     * Called after a drop; it sends the object's delete statement through sendObjectDelete.
     */
    public static void showObjectInfo(MapEditorPanel panel, MapObject mapObject) {
        panel.sendObjectDelete(mapObject);
    }
}
