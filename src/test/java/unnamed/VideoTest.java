/*
 * Runs the video-verification flow end to end against a test server. The test logs in, adds a
 * subscriber, identifier 4096, an alarm definition and a video device K1, then checks the server's
 * status words before any frames exist. It stores two JPEG frames, raises an event through the
 * generator and presses the event dialog's verification button. It then ticks two cameras and
 * waits until frames reach the preview and the temp directory, and closes every window it opened.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Video verification: the frames a device stored reach the live preview of an alarm. */
class VideoTest
{
    /**
     * Status answers to command 50 arrive as a vector whose first field holds the word in UTF-8.
     */
    private static String word(ServerFixture.Reply reply)
    {
        return new String((byte[]) reply.vector.get(0), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    void theLivePreviewShowsTheDevicesFrames() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            // Clears frames left by earlier runs, so the count of two awaited below comes only
            // from this run.
            for (File old : new File("temp").listFiles((directory, name) -> name.startsWith("vav")))
                old.delete();
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
            call(other, 2, "INSERT INTO Def VALUES(NULL, 4096, 1, '01', '00', '00', '000', 'Wlamanie');"
                    + "INSERT INTO VAV_index VALUES('K1', 4096, 'vav', 'tajne');");
            // The server reads the device id between "CHECK" and the last two characters, and
            // reads the hex mask "3" (cameras 0 and 1) from the next-to-last one. K9 has no
            // VAV_index row, so FAILED comes back; K1 has a row but no frames yet, so EMPTY does.
            assertEquals("FAILED", word(call(other, 50, "CHECK" + "K9" + "30")));
            assertEquals("EMPTY", word(call(other, 50, "CHECK" + "K1" + "30")));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            // One frame each for cameras 0 and 1, matching mask 3.
            for (int camera = 0; camera < 2; camera++)
                call(other, 6, "INSERT INTO VAV_jpg VALUES('K1', 'polaczenie 1', " + camera + ", 0, '2026-12-01 10:00:00', 15, ?);", jpeg.toByteArray());
            // the device's identifier reports through line 200, which enables the verification
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            // The host line above names identifier hex 1000, which is 4096, and code 01, so the
            // stored event is the Def row's alarm.
            String verify = Translations.getText("button", "vav");
            await(() -> ServerFixture.window(EventDialog.class) != null && ServerFixture.button(ServerFixture.window(EventDialog.class), verify).isEnabled());
            SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(EventDialog.class), verify).doClick());
            await(() -> ServerFixture.window(VavFrame.class) != null);
            // A one-element array lets the lambdas below use the frame, since a captured local
            // must be effectively final.
            VavFrame[] frame = {ServerFixture.window(VavFrame.class)};
            // the cameras' boxes are the ones without a text: A and B are ticked
            SwingUtilities.invokeAndWait(() -> ServerFixture.all(frame[0], JCheckBox.class).stream().filter(box -> box.getText().isEmpty()).limit(2).forEach(JCheckBox::doClick));
            String arrived = Translations.getText("panel_vav", "new");
            await(() -> ServerFixture.all(frame[0], JLabel.class).stream().anyMatch(label -> label.getText() != null && label.getText().startsWith(arrived)));
            // Waits until there are exactly two vav files, as many as the stored frames.
            await(() -> new File("temp").list((directory, name) -> name.startsWith("vav")).length == 2);
            // a playback speed that gives no timer period is reported
            SwingUtilities.invokeLater(() -> {
                // Sets the visible speed field holding "1" to "0", then presses the play toggle.
                ServerFixture.all(frame[0], javax.swing.JTextField.class).stream().filter(field -> field.isShowing() && "1".equals(field.getText())).findFirst().get().setText("0");
                ServerFixture.all(frame[0], javax.swing.JToggleButton.class).stream()
                        .filter(button -> button.getIcon() != null && button.getIcon().toString().endsWith("buttonPlay_1.png")).findFirst().get().doClick();
            });
            ServerFixture.closeMessage("headVeryfy");
            // the preview without an event shows the device's connections
            SwingUtilities.invokeAndWait(() -> new VideoPreviewPanel(document, null, new TableRecord(), 2));
            // Closes the frame as the window manager would, through its closing handlers.
            SwingUtilities.invokeAndWait(() -> frame[0].dispatchEvent(new java.awt.event.WindowEvent(frame[0], java.awt.event.WindowEvent.WINDOW_CLOSING)));
            SwingUtilities.invokeAndWait(() -> ServerFixture.window(EventDialog.class).closeDialog());
        }
    }
}
