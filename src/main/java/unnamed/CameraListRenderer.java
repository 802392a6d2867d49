/*
 * Paints rows of event records in a Swing list by handing the list this label with an EventRowIcon
 * drawn for the record at hand. The column x positions, font size and row size are static and
 * shared with EventRowIcon, which reads them while painting. rescale sets them all from one font
 * size, so the last renderer built sets the layout for every row. Fonts, the camera image and the
 * growing extraWidth belong to each instance, and the icon reaches them through its renderer
 * field.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class CameraListRenderer extends JLabel implements ListCellRenderer {
    static int indexX = 10;
    private static int idX = 60;
    private static int nameX = 270;
    private static int statusX = 320;
    static int textX = 470;
    public static int fontSize = 16;
    public static int rowWidth = 960;
    public static int rowHeight = 22;
    public int size = CameraListRenderer.fontSize;
    private Image cameraImage;
    private Font boldFont;
    private Font plainFont;
    /**
     * Right edge used to place the camera image and the marker; icons raise it while painting and
     * nothing here lowers it.
     */
    public double extraWidth = 0.0;

    public CameraListRenderer() {
        this(16);
    }

    public CameraListRenderer(int fontSize) {
        setOpaque(false);
        URL url = Thread.currentThread().getContextClassLoader().getResource("Icony/camera.png");
        this.cameraImage = getToolkit().getImage(url);
        rescale(fontSize);
    }

    /**
     * All values scale from the base size 16: for fontSize 24 the ratio is 1.5, giving idX 90,
     * nameX 405, statusX 480, textX 705, rowWidth 1440 and rowHeight 33.
     */
    private void rescale(int fontSize) {
        double ratio = fontSize / 16.0d;
        System.out.println("ratio: " + ratio);
        this.size = fontSize;
        indexX = (int) (10.0d * ratio);
        idX = (int) (60.0d * ratio);
        nameX = (int) (270.0d * ratio);
        statusX = (int) (320.0d * ratio);
        textX = (int) (470.0d * ratio);
        CameraListRenderer.fontSize = fontSize;
        rowWidth = (int) (960.0d * ratio);
        rowHeight = (int) (22.0d * ratio);
        this.boldFont = new Font("Courier New", Font.BOLD, fontSize);
        this.plainFont = new Font("Courier New", Font.PLAIN, fontSize);
    }

    /**
     * Returns this same label every time with a new icon, and the list stamps it once per cell.
     * obj must be an EventRecord or the cast throws; cellHasFocus is ignored.
     */
    public final Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
        EventRecord rec = (EventRecord) obj;
        setIcon(new EventRowIcon(this, rec, Color.BLUE, isSelected));
        return this;
    }

    public final Icon getIconFor(Object obj, boolean arm) {
        EventRecord rec = (EventRecord) obj;
        return new EventRowIcon(this, rec, Color.BLUE, arm);
    }

    public final Font getBoldFont() {
        return boldFont;
    }

    public final Font getPlainFont() {
        return plainFont;
    }

    public static int getIdX() {
        return idX;
    }

    public static int getNameX() {
        return nameX;
    }

    public static int getStatusX() {
        return statusX;
    }

    public final Image getCameraImage() {
        return cameraImage;
    }
}
