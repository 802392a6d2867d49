package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import STAM.Dokument;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, log in, log out, and the list of servers. */
class LoginTest
{
    @Test
    void theOperatorLogsInToTheMainWindowAndLogsOutToTheLogin() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            assertEquals(2, document.currentUser.status);
            assertTrue(document.controlPanel.getTitle().endsWith("admin"));
            SwingUtilities.invokeAndWait(document::logOut);
            ServerFixture.await(() -> document.loginFrame.isVisible() && !document.controlPanel.isVisible());
        }
    }

    @Test
    void afterTheLinkIsLostTheOperatorLogsOutAndInAgainWithEnter() throws Exception
    {
        Dokument document;
        try (ServerFixture fixture = new ServerFixture())
        {
            document = fixture.login("admin", "admin");
            fixture.server.close();
            String header = Translations.getText("komunikat", "headSession");
            ServerFixture.await(() -> ServerFixture.window(JDialog.class) != null && header.equals(ServerFixture.window(JDialog.class).getTitle()));
            SwingUtilities.invokeAndWait(() -> ServerFixture.window(JDialog.class).dispose());
            SwingUtilities.invokeAndWait(document::logOut);
            ServerFixture.await(() -> document.loginFrame.isVisible() && !document.controlPanel.isVisible());
        }

        try (ServerFixture fixture = new ServerFixture())
        {
            SwingUtilities.invokeAndWait(() -> {
                document.loginFrame.setServers(new Vector(java.util.List.of(fixture.entry())));
                // the name, then the password
                for (javax.swing.JTextField field : ServerFixture.all(document.loginFrame, javax.swing.JTextField.class))
                    field.setText("admin");
                document.loginFrame.getRootPane().getDefaultButton().doClick();
            });
            ServerFixture.await(() -> document.controlPanel.isVisible() && document.currentUser.access != 0);
            SwingUtilities.invokeAndWait(document::logOut);
            ServerFixture.await(() -> document.loginFrame.isVisible());
        }
    }

    @Test
    void anEmptyNameOrPasswordIsNoLogin() throws Exception
    {
        new Translations("src/lang/data.dat", false);
        Dokument document = new Dokument();
        assertFalse(document.login("admin", ""));
        assertFalse(document.login("", "admin"));
    }

    @Test
    void theServerListStaysInTheSettingsFile(@TempDir Path directory) throws Exception
    {
        String name = new File(directory.toFile(), "config.xml").getPath();
        Vector servers = new ConfigFile(name).getServers();
        assertEquals("localhost", ((ServerEntry) servers.get(0)).address);
        ServerEntry second = new ServerEntry();
        second.name = "zapasowy";
        second.address = "127.0.0.2";
        second.port = 2001;
        servers.add(second);
        new ConfigFile(name).setServers(servers);
        assertEquals(2001, ((ServerEntry) new ConfigFile(name).getServers().get(1)).port);
    }

    @Test
    void aServerNeedsANameAnAddressAndAPortInRange()
    {
        ServerEntry server = new ServerEntry();
        server.name = "s";
        server.address = "localhost";
        server.port = 70000;
        assertEquals("inputServer_4", assertThrows(InputValidationException.class, server::validate).getMessage());
        server.address = " ";
        assertEquals("inputServer_3", assertThrows(InputValidationException.class, server::validate).getMessage());
    }
}
