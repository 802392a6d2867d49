package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The subscriber's window: a new subscriber saved, and a station file imported. */
class SubscriberFrameTest
{
    private static SubscriberFrame frame()
    {
        return ServerFixture.window(SubscriberFrame.class);
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    /** The name: the highest text field shown on the general tab. */
    private static JTextField name(SubscriberFrame frame)
    {
        JTextField name = null;
        for (JTextField field : ServerFixture.all(frame, JTextField.class))
            if (field.isShowing() && field.isEnabled() && field.isEditable() && !(field instanceof JFormattedTextField)
                    && (name == null || field.getLocationOnScreen().y < name.getLocationOnScreen().y))
                name = field;
        return name;
    }

    /** The first subscriber's window, opened from the list, on the tabs of the given titles. */
    private static void openTab(Dokument document, String... titles) throws Exception
    {
        SubscriberListFrame[] list = new SubscriberListFrame[1];
        SwingUtilities.invokeAndWait(() -> list[0] = new SubscriberListFrame(document));
        await(() -> list[0].subscriberTable.getItemCount() == 1 && list[0].subscriberTable.getRowCount() == 1);
        SwingUtilities.invokeAndWait(() -> {
            list[0].subscriberTable.setRowSelectionInterval(0, 0);
            ServerFixture.button(list[0], Translations.getText("button", "edycja")).doClick();
        });
        await(() -> frame() != null && name(frame()) != null);
        SwingUtilities.invokeAndWait(() -> {
            for (String title : titles)
                for (javax.swing.JTabbedPane tabs : ServerFixture.all(frame(), javax.swing.JTabbedPane.class))
                {
                    int index = tabs.indexOfTab(title);
                    if (index != -1)
                        tabs.setSelectedIndex(index);
                }
        });
    }

    @Test
    void aNewSubscriberGetsTheNextNumberFromTheServer() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SubscriberListFrame[] list = new SubscriberListFrame[1];
            SwingUtilities.invokeAndWait(() -> {
                list[0] = new SubscriberListFrame(document);
                ServerFixture.button(list[0], Translations.getText("button", "nowy")).doClick();
            });
            // the name is the first text field shown on the general tab; typing enables saving
            await(() -> frame() != null && name(frame()) != null);
            SwingUtilities.invokeLater(() -> {
                JTextField field = name(frame());
                field.setText("Jan Kowalsk");
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'i'));
                ServerFixture.button(frame(), Translations.getText("button", "zapisz")).doClick();
            });
            await(() -> list[0].subscriberTable.getItemCount() == 1 && ((TableRecord) list[0].subscriberTable.items.get(0)).number == 1);
            TableRecord saved = (TableRecord) list[0].subscriberTable.items.get(0);
            assertEquals("Jan Kowalski", saved.name);
            await(() -> document.eventManager.findCell(saved.id) != null);
        }
    }

    @Test
    void aStationFileBringsItsZonesAndDefinitions(@TempDir Path directory) throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "1", Integer.toString(id));
            File file = directory.resolve("obiekt.ST2").toFile();
            Files.write(file.toPath(), "STAM-2\n1000\n1000:S001:Parter\n1000:W001:Drzwi\n1000:U002:Jan\n".getBytes());
            openTab(document, Translations.getText("tab_abonent", "identyfikatory"));
            String load = Translations.getText("button", "dload");
            await(() -> frame() != null && ServerFixture.all(frame(), javax.swing.JButton.class).stream().anyMatch(b -> load.equals(b.getText()) && b.isShowing()));
            SwingUtilities.invokeLater(() -> ServerFixture.button(frame(), Translations.getText("button", "dload")).doClick());
            JFileChooser[] chooser = new JFileChooser[1];
            await(() -> {
                for (Window window : Window.getWindows())
                    if (window.isShowing() && !ServerFixture.all((java.awt.Container) window, JFileChooser.class).isEmpty())
                        chooser[0] = ServerFixture.all((java.awt.Container) window, JFileChooser.class).get(0);
                return chooser[0] != null;
            });
            SwingUtilities.invokeAndWait(() -> {
                chooser[0].setSelectedFile(file);
                chooser[0].approveSelection();
            });
            for (int i = 0; i < 100 && call(other, 1, "SELECT * FROM Def WHERE ident=4096").rows.size() < 2; i++)
                Thread.sleep(100);
            assertEquals(2, call(other, 1, "SELECT * FROM Def WHERE ident=4096").rows.size());
            assertEquals("Parter", call(other, 1, "SELECT opis FROM tableZone WHERE ident=4096 AND SS='01'").rows.get(0)[1]);
        }
    }

    @Test
    void theEthmTabReportsAFullCardAndTakesInputAgain() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
            call(other, 2, "INSERT INTO Ethm SELECT 8000 + i, 'ZZ' || i, '', 2, i, 60, 3 FROM table_int WHERE i < 256;");
            openTab(document, Translations.getText("tab_abonent", "identyfikatory"), "ETHM");
            EthmPanel panel = ServerFixture.all(frame(), EthmPanel.class).get(0);
            await(() -> panel.isShowing() && ServerFixture.all(panel, javax.swing.JComboBox.class).get(0).getItemCount() > 0);
            SwingUtilities.invokeAndWait(() -> {
                ServerFixture.all(panel, JFormattedTextField.class).get(0).setText("CD456 ");
                ServerFixture.all(panel, javax.swing.JComboBox.class).get(0).setSelectedIndex(0);
                ServerFixture.button(panel, Translations.getText("button", "zapisz")).doClick();
            });
            await(() -> panel.getGlassPane() instanceof WaitDialog && panel.getGlassPane().isVisible());
            WaitDialog message = (WaitDialog) panel.getGlassPane();
            SwingUtilities.invokeAndWait(() -> ServerFixture.button(message, "OK").doClick());
            assertEquals(false, message.isVisible());

            // a card address typed in the hex the list shows
            SwingUtilities.invokeAndWait(() -> {
                ServerFixture.all(panel, javax.swing.JComboBox.class).get(0).setSelectedItem("1A");
                ServerFixture.button(panel, Translations.getText("button", "zapisz")).doClick();
            });
            for (int i = 0; i < 100 && call(other, 1, "SELECT card_address FROM Ethm WHERE ident=4096").rows.isEmpty(); i++)
                Thread.sleep(100);
            assertEquals("26", call(other, 1, "SELECT card_address FROM Ethm WHERE ident=4096").rows.get(0)[1]);
        }
    }
}
