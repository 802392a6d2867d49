/*
 * Each test starts a stub EthmModule and closes it in finally. The keypad window, a
 * FrameManipulator, is found by class and its display is read through its monospaced labels. One
 * test opens the keypad from a board cell's popup menu in monitor mode, after seeding the module's
 * rows through a second session. The other constructs the window directly with a key the module
 * refuses. Because monitor mode is static, AfterEach switches it off again and destroys any keypad
 * window left open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import Manipulator.manipulator.FrameManipulator;

import STAM.Dokument;

import java.awt.Font;
import java.awt.Window;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stub.EthmModule;

/** The remote keypad of an ETHM module, opened from a board cell in monitor mode. */
class ManipulatorTest
{
    private static FrameManipulator frame()
    {
        return ServerFixture.window(FrameManipulator.class);
    }

    private static String display(FrameManipulator frame)
    {
        // The monospaced labels are the display lines. The first two are trimmed and joined by
        // "|", as in "Rozbrojony|Kod: *".
        List<JLabel> lines = ServerFixture.all(frame, JLabel.class).stream()
                .filter(label -> label.getFont().getFamily().equals(Font.MONOSPACED)).collect(Collectors.toList());
        return lines.get(0).getText().trim() + "|" + lines.get(1).getText().trim();
    }

    @AfterEach
    void closeFrames() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof FrameManipulator)
                    ((FrameManipulator) window).destroy();
        });
        // Monitor mode is static, so without this reset it would carry over into the next test.
        Dokument.setMonitorMode(false);
    }

    @Test
    void aCellOpensTheKeypadOfItsModuleAndAKeyChangesTheDisplay() throws Exception
    {
        // The module is built with port 0, and the port it actually uses is read back through
        // getPort.
        EthmModule module = new EthmModule(0, "klucz1234567", "1234");
        module.start();
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            Dokument.setMonitorMode(true);
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
            // The key goes into the config text as two upper-case hex digits per byte, and the
            // port as four hex digits; port 50000, for example, becomes C350.
            StringBuilder key = new StringBuilder();
            for (byte b : "klucz1234567".getBytes())
                key.append(String.format("%02X", b));
            String config = String.format("7F000001FFFFFF007F000001%04X0%s00", module.getPort(), key);
            // Seeds a module row for 4096, keypad access for admin, and the config row that holds
            // the address, port and key built above.
            call(other, 2, "INSERT INTO Ethm VALUES(4096, 'AB123 ', 'localhost', 2, 1, 60, 3);"
                    + "INSERT INTO manipulatorAccess VALUES(4096, 'admin');"
                    + "INSERT INTO config VALUES('SMETH', '" + config + "', 2, 'ETH1', 'false', 0, '', 0, 0, 0, 0);");
            await(() -> document.eventManager.findCell(id) != null);
            // Clicks only a visible item labelled "Manipulator" in the cell's popup menu, after
            // monitor mode was switched on above.
            SwingUtilities.invokeAndWait(() -> {
                for (JMenuItem item : ServerFixture.all(document.eventManager.findCell(id).getComponentPopupMenu(), JMenuItem.class))
                    if (item.getText().equals("Manipulator") && item.isVisible())
                        item.doClick();
            });
            await(() -> frame() != null && display(frame()).startsWith("Rozbrojony"));
            // One key press must add a single masked digit to the second display line.
            SwingUtilities.invokeAndWait(() -> ServerFixture.button(frame(), "1").doClick());
            await(() -> display(frame()).equals("Rozbrojony|Kod: *"));
        }
        finally
        {
            module.close();
        }
    }

    @Test
    void aWrongKeyIsRefused() throws Exception
    {
        EthmModule module = new EthmModule(0, "klucz1234567", "1234");
        module.start();
        try
        {
            // A wrong key, given to the constructor directly, must show the invalid and key
            // messages as the two display lines.
            SwingUtilities.invokeAndWait(() -> new FrameManipulator(new byte[8], "localhost", module.getPort(), "zlyklucz0000", "admin"));
            await(() -> display(frame()).equals(ConnectionStrings.invalidMessage.trim() + "|" + ConnectionStrings.keyMessage.trim()));
        }
        finally
        {
            module.close();
        }
    }
}
