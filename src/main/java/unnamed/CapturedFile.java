/*
 * Describes one captured camera file by camera id, index, label, type and timestamp, and shows it
 * in a table with a single date column. It derives a temp file name from camera, timestamp and
 * index, writes bytes there with saveBytes, and loads the image back through the file field.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CapturedFile implements RowTable {
    public File file;
    public int cameraId;
    public int type;
    public int index;
    public String label;
    private String name;
    private CalendarTime timestamp;
    private int rowIndex;

    /**
     * Reads fields 1 to 5 of a split line; field 0 is skipped, and field 4 is parsed as the
     * timestamp.
     */
    public CapturedFile(String[] entryLine) {
        this.label = entryLine[1];
        this.cameraId = Integer.parseInt(entryLine[2]);
        this.index = Integer.parseInt(entryLine[3]);
        this.timestamp = new CalendarTime(entryLine[4]);
        this.type = Integer.parseInt(entryLine[5]);
    }

    public CapturedFile(String timestampString, int cameraId, int type, int index, String label) {
        this.name = timestampString;
        this.timestamp = new CalendarTime(timestampString);
        this.cameraId = cameraId;
        this.type = type;
        this.file = null;
        this.index = index;
        this.label = label;
    }

    public final String getFileName() {
        // With camera 3 and index 2 the name is temp/vav3, then the 14-digit timestamp, then 2;
        // the path is relative to the working directory.
        return String.format("temp/vav%d%s%d", this.cameraId, this.timestamp.toString("yyyyMMddHHmmss"), this.index);
    }

    public final Image getImage() {
        // file must be set first, for example from the result of saveBytes; the second constructor
        // leaves it null.
        return Toolkit.getDefaultToolkit().getImage(this.file.getAbsolutePath());
    }

    public static String[] getHeaderLabels() {
        return new String[]{
            Translations.getText("frame_vav", "date")
        };
    }

    public static Class[] getColumnTypes() {
        return new Class[]{String.class};
    }

    public static boolean[] getColumnEditable() {
        return new boolean[]{false};
    }

    public final String getColumnName(int i) {
        return "";
    }

    public final Object[] getRowValues() {
        return new Object[]{this.name};
    }

    /**
     * Every row matches, whatever rowData holds.
     */
    public final boolean matches(Object[] rowData) {
        return true;
    }

    public final int getRowIndex() {
        return this.rowIndex;
    }

    public final void setRowIndex(int i) {
        this.rowIndex = i;
    }

    public final String toString() {
        return String.format("<html><b>%s: %s</b> <br>Data: %s</html>", Translations.getText("panel_vav", "camera"), this.cameraId, this.timestamp.toString());
    }

    public final File saveBytes(byte[] b) {
        // try-with-resources closes the stream in every case. If the file cannot be opened, for
        // example because there is no temp directory, or if writing fails, null is returned
        // instead of the file.
        File output = new File(String.format("%s", getFileName()));
        try (FileOutputStream stream = new FileOutputStream(output)) {
            stream.write(b);
        } catch (FileNotFoundException e) {
            output = null;
        } catch (IOException e2) {
            output = null;
        }
        return output;
    }
}
