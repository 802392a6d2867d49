/*
 * The tests cover login and logout against a ServerFixture and the server list in both its forms:
 * stored in the settings file, and edited through ServerListDialog and ServerEditDialog from the
 * login frame. Tests that create a Dokument or dialogs without a fixture load Translations from
 * src/lang/data.dat first. Logout always runs on the event thread, and the test polls until the
 * login frame is shown and the control panel is hidden.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import STAM.Dokument;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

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
            // The admin login ends up with status 2 and a control panel title that ends with the
            // login name.
            Dokument document = fixture.login("admin", "admin");
            assertEquals(2, document.currentUser.status);
            assertTrue(document.controlPanel.getTitle().endsWith("admin"));
            SwingUtilities.invokeAndWait(document::logOut);
            ServerFixture.await(() -> document.loginFrame.isVisible() && !document.controlPanel.isVisible());

            // an operator the server does not know has no rights, and logs out to the login too
            SwingUtilities.invokeAndWait(() -> {
                document.login("nikt", "haslo");
                document.connect(fixture.entry());
            });
            // The test also waits for startupOptions to be set, so the connection has finished its
            // setup before access is read.
            ServerFixture.await(() -> document.controlPanel.isVisible() && document.startupOptions != null);
            assertEquals(0, document.currentUser.access);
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
            // Closing the fixture's server cuts the link. The message with key headSession is
            // dismissed, and logOut still returns to the login frame.
            fixture.server.close();
            ServerFixture.closeMessage("headSession");
            SwingUtilities.invokeAndWait(document::logOut);
            ServerFixture.await(() -> document.loginFrame.isVisible() && !document.controlPanel.isVisible());
        }

        // A new fixture on another server with the same Dokument. The login frame's list is
        // replaced by the new entry so the next login goes there.
        try (ServerFixture fixture = new ServerFixture())
        {
            SwingUtilities.invokeAndWait(() -> {
                document.loginFrame.setServers(new Vector(java.util.List.of(fixture.entry())));
                // the name, then the password
                for (javax.swing.JTextField field : ServerFixture.all(document.loginFrame, javax.swing.JTextField.class))
                    field.setText("admin");
                // Clicking the root pane's default button does what Enter does in the login frame.
                document.loginFrame.getRootPane().getDefaultButton().doClick();
            });
            // A non-zero access shows that the new server accepted the login.
            ServerFixture.await(() -> document.controlPanel.isVisible() && document.currentUser.access != 0);
            SwingUtilities.invokeAndWait(document::logOut);
            ServerFixture.await(() -> document.loginFrame.isVisible());
        }
    }

    @Test
    void anEmptyNameOrPasswordIsNoLogin() throws Exception
    {
        // Needs only the translations, no server. An empty password or an empty name makes login
        // return false.
        new Translations("src/lang/data.dat", false);
        Dokument document = new Dokument();
        assertFalse(document.login("admin", ""));
        assertFalse(document.login("", "admin"));
    }

    @Test
    void theServerListStaysInTheSettingsFile(@TempDir Path directory) throws Exception
    {
        // A settings file that does not exist yet gives a default list whose first entry has the
        // address localhost. The list is saved and read back through separate ConfigFile
        // instances, so port 2001 must come back from the file itself.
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
    void theServerListEditsAndDeletesOnlyASelectedServerAndKeepsItsOptions() throws Exception
    {
        new Translations("src/lang/data.dat", false);
        ServerEntry server = new ServerEntry();
        server.name = "glowny";
        server.address = "localhost";
        server.options = "-v";
        Dokument[] document = new Dokument[1];
        SwingUtilities.invokeAndWait(() -> {
            document[0] = new Dokument();
            document[0].loginFrame.setServers(new Vector(java.util.List.of(server)));
        });
        // the list is saved to the settings file at each change; it gets its servers back at the end
        Vector saved = document[0].settingsStore.config.getServers();
        SwingUtilities.invokeLater(() -> ServerFixture.button(document[0].loginFrame, Translations.getText("button", "serwery")).doClick());
        ServerFixture.await(() -> ServerFixture.window(ServerListDialog.class) != null);
        ServerListDialog list = ServerFixture.window(ServerListDialog.class);
        javax.swing.JList servers = ServerFixture.all(list, javax.swing.JList.class).get(0);
        String question = Translations.getText("komunikat", "headServer");
        // nothing selected: Edit opens nothing, Delete removes nothing
        SwingUtilities.invokeAndWait(() -> {
            servers.clearSelection();
            ServerFixture.button(list, Translations.getText("button", "edycja")).doClick();
        });
        // invokeLater lets the question dialog show, while the test polls for it and answers it on
        // the event thread.
        SwingUtilities.invokeLater(() -> ServerFixture.button(list, Translations.getText("button", "usun")).doClick());
        ServerFixture.await(() -> ServerFixture.dialog(question) != null);
        SwingUtilities.invokeAndWait(() -> ServerFixture.button(ServerFixture.dialog(question), Translations.getText("button", "tak")).doClick());
        ServerFixture.await(() -> ServerFixture.dialog(question) == null);
        assertEquals(1, servers.getModel().getSize());
        assertEquals(-1, servers.getSelectedIndex());

        // the selected server edited to another port keeps its options
        SwingUtilities.invokeAndWait(() -> servers.setSelectedIndex(0));
        SwingUtilities.invokeLater(() -> ServerFixture.button(list, Translations.getText("button", "edycja")).doClick());
        ServerFixture.await(() -> ServerFixture.window(ServerEditDialog.class) != null);
        SwingUtilities.invokeAndWait(() -> {
            ServerEditDialog edit = ServerFixture.window(ServerEditDialog.class);
            // Sets the third text field in the edit dialog to 2001. After confirmation, the port
            // of the first list entry must read 2001 while its options stay "-v".
            ServerFixture.all(edit, javax.swing.JTextField.class).get(2).setText("2001");
            ServerFixture.button(edit, Translations.getText("button", "zastosuj")).doClick();
        });
        ServerFixture.await(() -> ServerFixture.dialog(question) != null);
        SwingUtilities.invokeAndWait(() -> ServerFixture.button(ServerFixture.dialog(question), Translations.getText("button", "tak")).doClick());
        ServerFixture.await(() -> ((ServerEntry) servers.getModel().getElementAt(0)).port == 2001);
        assertEquals("-v", ((ServerEntry) servers.getModel().getElementAt(0)).options);
        // Closes both windows and writes the saved list back to the settings file, undoing the
        // edits above.
        SwingUtilities.invokeAndWait(() -> {
            list.dispose();
            document[0].loginFrame.dispose();
            document[0].settingsStore.config.setServers(saved);
        });
    }

    @Test
    void aServerNeedsANameAnAddressAndAPortInRange()
    {
        // Port 70000 is above 65535 and fails with inputServer_4. With the port still 70000, a
        // blank address gives inputServer_3 instead, so the address is checked before the port.
        ServerEntry server = new ServerEntry();
        server.name = "s";
        server.address = "localhost";
        server.port = 70000;
        assertEquals("inputServer_4", assertThrows(InputValidationException.class, server::validate).getMessage());
        server.address = " ";
        assertEquals("inputServer_3", assertThrows(InputValidationException.class, server::validate).getMessage());
    }
}
