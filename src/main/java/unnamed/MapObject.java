package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An input (a definition of a CID identifier) placed on a plan, a row of MapObjects: the plan, the
 * definition and the position on the picture in its own scale. Its colour shows the state of the
 * input's last event: red for a pending alarm, green otherwise.
 */
public final class MapObject extends JPanel implements Locatable
{
    public final DefinitionRecord definition;
    public Point basePosition = new Point(0, 0);
    private final int pictureId;
    private final MapEditorPanel editor;

    /**
     * A new object of the plan pictureId.
     */
    public MapObject(MapEditorPanel editor, int pictureId, DefinitionRecord definition, boolean editable)
    {
        this.editor = editor;
        this.pictureId = pictureId;
        this.definition = definition;
        setOpaque(true);
        setBackground(Color.GREEN);
        setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        // A fixed size rather than a preferred one: the object is positioned with setLocation.
        setSize(new Dimension(24, 18));
        add(new JLabel(definition.groupCode));
        // ident is shown as at least four upper-case hex digits, e.g. 0x1A3 gives "01A3".
        setToolTipText(String.format("%04X %s %s: %s", definition.ident, definition.subCode, definition.groupCode, definition.name));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event)
            {
                // Any press selects the object, even when it is not editable; only dragging
                // depends on editable.
                MapObject.this.editor.selectObject(MapObject.this);
            }
        });
        if (editable)
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE,
                    new DragImageHandler(editor, this));
    }

    /**
     * An object read from the database for the plan selected in the editor.
     */
    public MapObject(MapEditorPanel editor, int objectId, DefinitionRecord definition, Point position, boolean editable)
    {
        // The editor's picture list must have a PictureItem selected. objectId is not kept.
        this(editor, ((PictureItem) MapEditorPanel.getPictureList(editor).getSelectedItem()).id, definition, editable);
        basePosition = position;
        // The stored position is used as the screen location as it is, that is, at scale 1.
        setLocation(position);
    }

    /**
     * The objects of a plan, with their definitions: [1] id, [4] position, [5..12] the Def row.
     */
    public static String queryForPicture(int pictureId)
    {
        return String.format("SELECT o.id, o.map_id, o.def_id, o.position, d.* FROM MapObjects o INNER JOIN Def d ON (o.def_id=d.id) WHERE o.map_id=%d;",
                pictureId);
    }

    /**
     * A position written "x,y".
     */
    public static Point parsePoint(String text)
    {
        // Expects "x,y" with integers; spaces around them are trimmed. Without a comma, parts[1]
        // throws ArrayIndexOutOfBoundsException. A part that is not a number throws
        // NumberFormatException.
        String[] parts = text.split(",");
        return new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    /**
     * The object dropped at point of a picture shown in the given scale.
     */
    public void placeAt(Point point, Double scale)
    {
        // Converts a screen point back to the picture's own scale, truncating: (100,50) at scale
        // 2.0 gives (50,25), and at 0.5 gives (200,100). A null scale throws on unboxing.
        basePosition = new Point((int) (point.x / scale), (int) (point.y / scale));
    }

    /**
     * The state of the input's last event: its flags (obsl) tell whether it is still pending.
     */
    public void applyChange(int eventId, int flags)
    {
        // Only the low four bits count, and the value 1 means pending: 0x11 is red, 0x12 is green.
        setBackground((flags & 0xf) == 1 ? Color.RED : Color.GREEN);
        repaint();
    }

    public void setSelected(boolean selected)
    {
        // A selected object gets a 2-pixel blue border; otherwise the border is 1-pixel dark grey.
        setBorder(BorderFactory.createLineBorder(selected ? Color.BLUE : Color.DARK_GRAY, selected ? 2 : 1));
    }

    private String position()
    {
        return String.format("%d,%d", basePosition.x, basePosition.y);
    }

    public String toInsertSql()
    {
        // NULL lets the database assign the id. The position is written "x,y" so that parsePoint
        // can read it back.
        return String.format("INSERT INTO MapObjects VALUES(NULL, %d, %d, '%s');", pictureId, definition.ID, position());
    }

    /**
     * Deletes the object's old placement and stores the one it was dropped at.
     */
    public String toDeleteSql()
    {
        // Removes, then inserts, in one string. The row of this plan and definition is replaced by
        // one holding the current base position.
        return toRemoveSql() + toInsertSql();
    }

    /**
     * Takes the object off the plan.
     */
    public String toRemoveSql()
    {
        // Matches on plan and definition, so every placement of this definition on the plan is
        // deleted.
        return String.format("DELETE FROM MapObjects WHERE map_id=%d AND def_id=%d;", pictureId, definition.ID);
    }
}
