/*
 * Moves the editor's draggedObject while it is dragged over the layered pane and settles it on the
 * objects panel when it is dropped. It reads and writes the editor's public draggedObject, which
 * onPanelDropped sets before the drag. On a drop it scales the position by the selected picture's
 * scale and sends the object's statement.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public final class ObjectDropListener implements DropTargetListener {
    /**
     * The last cursor point handled by dragOver; it starts at (0,0).
     */
    private Point lastPoint;
    public final MapEditorPanel editor;

    public ObjectDropListener(MapEditorPanel editor, JPanel panel) {
        this.editor = editor;
        new Rectangle2D.Float();
        new Rectangle2D.Float();
        this.lastPoint = new Point();
        new TabImage(15, 15, 3);
        new TabImage(15, 15, 2);
        new Color(SystemColor.controlShadow.getRed(), SystemColor.controlShadow.getGreen(), SystemColor.controlShadow.getBlue(), 64);
    }

    public final void dragExit(DropTargetEvent event) {
    }

    public final void dragEnter(DropTargetDragEvent event) {
    }

    /**
     * Centres the dragged object under the cursor, and only when the cursor has moved. A cursor at
     * (100,80) with a 40x20 object puts it at (80,70).
     */
    public final void dragOver(DropTargetDragEvent event) {
        this.editor.draggedObject.getLocation();
        Point location = event.getLocation();
        Point point = new Point(location.x, location.y);
        if (!point.equals(this.lastPoint)) {
            this.lastPoint = point;
            Dimension size = this.editor.draggedObject.getSize();
            this.editor.draggedObject.setLocation(location.x - size.width / 2, location.y - size.height / 2);
        }

    }

    public final void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * Accepts only the panelFlavor data. The object is centred on the drop point, added to the
     * objects panel, and placed using the scale of the selected picture, so a picture must be
     * selected.
     */
    public final void drop(DropTargetDropEvent event) {
        if (event.isDataFlavorSupported(PanelTransferable.panelFlavor)) {
            event.acceptDrop(event.getDropAction());
            MapObject dropped = this.editor.draggedObject;
            System.out.println("drop true");
            Point point = new Point(event.getLocation().x - dropped.getWidth() / 2, event.getLocation().y - dropped.getHeight() / 2);
            MapEditorPanel.getObjectsPanel(this.editor).add(dropped);
            dropped.setLocation(point);
            dropped.placeAt(point, ((PictureItem)MapEditorPanel.getPictureList(this.editor).getSelectedItem()).scale);
            MapEditorPanel.showObjectInfo(this.editor, dropped);
            event.dropComplete(true);
        } else {
            // A rejected drop puts the dragged object back at (0,0).
            event.rejectDrop();
            this.editor.draggedObject.setLocation(0, 0);
        }

    }
}
