/*
 * Draws one list row for an EventRecord as an icon whose size is the renderer's static rowWidth
 * and rowHeight at construction. paintIcon picks one of two painters by the record's level. Both
 * write the same columns at the renderer's static x positions plus the given offset: hex
 * subscriber id, time, area, the centred source name and bold text. Both also widen the renderer's
 * shared extraWidth to fit the text and place the camera image from it, so that image follows the
 * widest text painted so far.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public final class EventRowIcon implements Icon {
    public final CameraListRenderer renderer;
    private Color color;
    private boolean selected;
    private EventRecord record;
    private int width;
    private int height;

    private EventRowIcon(CameraListRenderer cameraListRenderer, EventRecord eventRecord, Color c, boolean arm, int width, int height) {
        this.renderer = cameraListRenderer;
        this.color = c;
        this.record = eventRecord;
        this.selected = arm;
        this.width = width;
        this.height = height;
    }

    public EventRowIcon(CameraListRenderer cameraListRenderer, EventRecord eventRecord, Color c, boolean arm) {
        // Width and height are read from the static row size at this moment, so icons made before
        // a rescale keep the old size.
        this(cameraListRenderer, eventRecord, c, arm, CameraListRenderer.rowWidth, CameraListRenderer.rowHeight);
        this.color = c;
        this.selected = arm;
    }

    public final int getIconHeight() {
        return this.height;
    }

    public final int getIconWidth() {
        return this.width;
    }

    public final void paintIcon(Component component, Graphics graphics, int x, int y) {
        // Level 2 goes to paintSelectedRow, which draws no background fill and colours the text
        // from the record. Any other level gets paintPlainRow, with a background chosen by kind.
        if (this.record.getLevel() != 2) {
            paintPlainRow(component, graphics, x, y);
        } else {
            paintSelectedRow(component, graphics, x, y);
        }
    }

    private void paintSelectedRow(Component component, Graphics graphics, int offset_x, int offset_y) {
        FontMetrics fm = graphics.getFontMetrics(this.renderer.getBoldFont());
        // The baseline sits a third of the bold font height below the row's middle: with font
        // height 18 and rowHeight 22 it is 6 + 11 = 17 pixels below offset_y.
        int yOffset = (int) ((fm.getHeight() / 3.0d) + (CameraListRenderer.rowHeight / 2.0d)) + offset_y;
        Color c = null;
        graphics.setColor(this.color);
        // The selection frame is drawn 1 pixel short so its right and bottom edges stay inside the
        // component width and rowHeight.
        if (this.selected) {
            graphics.setColor(Color.BLACK);
            graphics.drawRect(offset_x, offset_y, component.getWidth() - 1, CameraListRenderer.rowHeight - 1);
        }
        graphics.setColor(new Color(0, 0, 0));
        graphics.setFont(this.renderer.getPlainFont());
        int imIndex = this.record.subscriberId;
        // A subscriber id of 255 leaves the first column blank; other ids show as upper-case hex,
        // so 171 prints as AB.
        if (imIndex != 255) {
            graphics.drawString(Integer.toHexString(imIndex).toUpperCase(), CameraListRenderer.indexX + offset_x, yOffset);
        }
        graphics.drawString(this.record.occurredAt.toString(), CameraListRenderer.getIdX() + offset_x, yOffset);
        String label = Station.formatHex(this.record.areaId);
        graphics.drawString(label, CameraListRenderer.getNameX() + offset_x, yOffset);
        String name = this.record.getSourceName();
        double lbl_length = graphics.getFontMetrics().getStringBounds(name, 0, name.length(), graphics).getWidth();
        // The name is centred between statusX and textX: with 320 and 470 the centre is 395, so a
        // 40-pixel-wide name starts at 375.
        graphics.drawString(name, ((((CameraListRenderer.textX - CameraListRenderer.getStatusX()) / 2) + CameraListRenderer.getStatusX()) - ((int) (lbl_length / 2.0d))) + offset_x, yOffset);
        // Only the text column takes the record's own colour; the columns before it are drawn
        // black.
        graphics.setColor(this.record.getColor());
        graphics.setFont(this.renderer.getBoldFont());
        String str = this.record.text;
        graphics.drawString(str, offset_x + CameraListRenderer.textX, yOffset);
        Rectangle2D textBounds = graphics.getFontMetrics().getStringBounds(str, 0, str.length(), graphics);
        // maxWidth is where this text ends. When it passes extraWidth, extraWidth becomes that
        // value plus a 50-pixel margin: text 200 wide at textX 470 ends at 670 and sets extraWidth
        // to 720. Later rows whose text ends at 720 or less leave it unchanged.
        double maxWidth = CameraListRenderer.textX;
        maxWidth += textBounds.getWidth();
        if (maxWidth > this.renderer.extraWidth) {
            System.out.println("maxWidth_= " + maxWidth + ">maxWidth" + this.renderer.extraWidth);
            this.renderer.extraWidth = 50.0d + maxWidth;
        }
        // The camera image is drawn 46 pixels left of extraWidth and 3 below the row top, so with
        // extraWidth 720 it starts at x 674.
        if (this.record.subscriberId == 200) {
            graphics.drawImage(this.renderer.getCameraImage(), (int) (offset_x + this.renderer.extraWidth - 46.0d), offset_y + 3, null);
        }
    }

    private void paintPlainRow(Component component, Graphics graphics, int offset_x, int offset_y) {
        FontMetrics fm = graphics.getFontMetrics(this.renderer.getBoldFont());
        int yOffset = (int) ((fm.getHeight() / 3.0d) + (CameraListRenderer.rowHeight / 2.0d)) + offset_y;
        Color c = null;
        Color backColor = new Color(255, 255, 255);
        Color fontColor = new Color(0, 0, 0);
        // Background and text colour depend on the record kind: 1 is red with white text, 4 is
        // orange, 10 to 13 are olive, and all others are white. Every kind except 1 uses black
        // text.
        switch (this.record.kind) {
            case 1:
                backColor = new Color(255, 0, 0);
                fontColor = new Color(255, 255, 255);
                break;
            case 4:
                backColor = new Color(255, 153, 0);
                fontColor = new Color(0, 0, 0);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                backColor = new Color(153, 153, 0);
                fontColor = new Color(0, 0, 0);
                break;
            default:
                backColor = new Color(255, 255, 255);
                fontColor = new Color(0, 0, 0);
                break;
        }
        graphics.setColor(backColor);
        // The fill spans the component's full width rather than rowWidth, so the colour reaches
        // the list's right edge.
        graphics.fillRect(offset_x, offset_y, component.getWidth(), CameraListRenderer.rowHeight);
        if (this.selected) {
            graphics.setColor(Color.BLACK);
            graphics.drawRect(offset_x, offset_y, component.getWidth() - 1, CameraListRenderer.rowHeight - 1);
        }
        graphics.setColor(fontColor);
        int imIndex = this.record.subscriberId;
        if (imIndex != 255) {
            String value = Integer.toHexString(imIndex).toUpperCase();
            graphics.setFont(this.renderer.getPlainFont());
            graphics.drawString(value, CameraListRenderer.indexX + offset_x, yOffset);
        }
        String time = this.record.occurredAt.toString();
        graphics.setFont(this.renderer.getPlainFont());
        graphics.drawString(time, CameraListRenderer.getIdX() + offset_x, yOffset);
        String label = Station.formatHex(this.record.areaId);
        graphics.setFont(this.renderer.getPlainFont());
        graphics.drawString(label, CameraListRenderer.getNameX() + offset_x, yOffset);
        String name = this.record.getSourceName();
        double lbl_length = graphics.getFontMetrics().getStringBounds(name, 0, name.length(), graphics).getWidth();
        graphics.drawString(name, ((((CameraListRenderer.textX - CameraListRenderer.getStatusX()) / 2) + CameraListRenderer.getStatusX()) - ((int) (lbl_length / 2.0d))) + offset_x, yOffset);
        graphics.setFont(this.renderer.getBoldFont());
        String str = this.record.text;
        graphics.drawString(str, offset_x + CameraListRenderer.textX, yOffset);
        Rectangle2D textBounds = graphics.getFontMetrics().getStringBounds(str, 0, str.length(), graphics);
        double maxWidth = CameraListRenderer.textX;
        maxWidth += textBounds.getWidth();
        if (maxWidth > this.renderer.extraWidth) {
            this.renderer.extraWidth = 50.0d + maxWidth;
        }
        // A marker character is drawn 13 pixels left of extraWidth, after extraWidth has been
        // updated for this row's text.
        graphics.drawString("¤", (int) (offset_x + this.renderer.extraWidth - 13.0d), yOffset);
        if (this.record.subscriberId == 200) {
            // Here any transparent pixels of the image are drawn over white.
            graphics.drawImage(this.renderer.getCameraImage(), (int) (offset_x + this.renderer.extraWidth - 46.0d), offset_y + 3, Color.WHITE, null);
        }
    }
}
