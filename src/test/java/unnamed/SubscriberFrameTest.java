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
import java.util.List;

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
        // Returns the first shown SubscriberFrame or null, so callers can poll for the window to
        // appear.
        return ServerFixture.window(SubscriberFrame.class);
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        // Disposing on the event thread after each test keeps frame() from finding a window left
        // over from an earlier test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    /** The name: the highest text field shown on the general tab. */
    private static JTextField name(SubscriberFrame frame)
    {
        JTextField name = null;
        // Among the shown, enabled, editable plain text fields the one with the smallest screen y
        // wins; getLocationOnScreen needs a showing field, which the earlier conditions ensure.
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
        // The item count and the row count must both reach 1 before row 0 is selected; the tests
        // set up exactly one subscriber.
        await(() -> list[0].subscriberTable.getItemCount() == 1 && list[0].subscriberTable.getRowCount() == 1);
        SwingUtilities.invokeAndWait(() -> {
            // The edit button acts on the selected row, so the selection comes first in the same
            // event-thread call.
            list[0].subscriberTable.setRowSelectionInterval(0, 0);
            ServerFixture.button(list[0], Translations.getText("button", "edycja")).doClick();
        });
        // The window counts as open once its name field can be found.
        await(() -> frame() != null && name(frame()) != null);
        showTabs(titles);
    }

    /** The tabs of the given titles, in the subscriber's window. */
    private static void showTabs(String... titles) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Titles are applied in the given order, each to every tabbed pane that has it, so an
            // outer tab must be listed before a tab inside it.
            for (String title : titles)
                for (javax.swing.JTabbedPane tabs : ServerFixture.all(frame(), javax.swing.JTabbedPane.class))
                {
                    int index = tabs.indexOfTab(title);
                    if (index != -1)
                        tabs.setSelectedIndex(index);
                }
        });
    }

    private static ItemTable table(java.awt.Container container, String name)
    {
        // Tables are told apart by their component name; get() throws NoSuchElementException when
        // none has it.
        return ServerFixture.all(container, ItemTable.class).stream().filter(table -> name.equals(table.getName())).findFirst().get();
    }

    /** The shown button of the given text. */
    private static javax.swing.JButton shown(java.awt.Container container, String text)
    {
        // Only a showing button counts, as buttons with the same text can sit on tabs that are not
        // shown.
        return ServerFixture.all(container, javax.swing.JButton.class).stream().filter(button -> button.isShowing() && text.equals(button.getText())).findFirst().get();
    }

    /** Selects the first row whose item passes the test, as a click does. */
    private static void select(ItemTable table, java.util.function.Predicate<Object> test)
    {
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // Each row is selected in turn so that getSelectedItem yields its item; when nothing
            // matches, the last row stays selected before the error.
            table.setRowSelectionInterval(row, row);
            if (table.getSelectedItem() != null && test.test(table.getSelectedItem()))
            {
                // The MOUSE_RELEASED event at (1, 1) imitates the end of a click, so listeners on
                // clicks see the choice as well as the selection listeners.
                table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1));
                return;
            }
        }
        throw new AssertionError("no such row in " + table.getName());
    }

    /** Waits until the first value the query answers is the expected one. */
    private static void awaitValue(SessionThread session, String expected, String query) throws Exception
    {
        // Polls up to 100 times at 100 ms, about ten seconds, then asserts once more so that a
        // timeout reports the last value read.
        for (int i = 0; i < 100 && !expected.equals(call(session, 1, query).rows.get(0)[1]); i++)
            Thread.sleep(100);
        assertEquals(expected, call(session, 1, query).rows.get(0)[1]);
    }

    @Test
    void theIdentifierTabsChangeOnlyTheRowsMeant() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "1", Integer.toString(id));
            call(other, 11, "INSERT", "4096", "00", "Domyslne", "4");
            // a deleted test (state 2) with the same keys as a shown one, and one of another tolerance
            call(other, 2, "INSERT INTO tableTest VALUES(4096, 1, 'true', 60, 5, 0, 0, 2, '');"
                    + "INSERT INTO tableTest VALUES(4096, 1, 'true', 60, 5, 0, 0, 0, '');"
                    + "INSERT INTO tableTest VALUES(4096, 1, 'true', 60, 10, 0, 0, 0, '');"
                    + "INSERT INTO usercodecid VALUES(4096, '1', '130', 1, 0, 'Napad');"
                    + "INSERT INTO tableTime VALUES(4096, '00', 2, '6 20:00:59', '1 06:00:59', 0);");
            openTab(document, Translations.getText("tab_abonent", "identyfikatory"), Translations.getText("tab_ident", "testowe"));
            TestEditorPanel tests = ServerFixture.all(frame(), TestEditorPanel.class).get(0);
            ItemTable testTable = table(tests, "Test");
            String delete = Translations.getText("button", "usun");
            // Three tests were inserted, but the table shows 2: the one in state 2 is left out.
            await(() -> tests.isShowing() && testTable.getItemCount() == 2);
            SwingUtilities.invokeAndWait(() -> {
                select(testTable, item -> ((TestRecord) item).tolerance == 5);
                ServerFixture.all(tests, javax.swing.JCheckBox.class).get(0).doClick();
                shown(tests, Translations.getText("button", "zapisz")).doClick();
            });
            // Saving made the shown tolerance 5 row inactive, while the state 2 row with the same
            // keys stays active.
            awaitValue(other, "false", "SELECT group_concat(active) FROM tableTest WHERE state=0 AND tolerance=5");
            assertEquals("2", call(other, 1, "SELECT group_concat(state) FROM tableTest WHERE active='true' AND tolerance=5").rows.get(0)[1]);
            SwingUtilities.invokeAndWait(() -> {
                select(testTable, item -> ((TestRecord) item).tolerance == 5);
                shown(tests, delete).doClick();
            });
            // Deleting gives state 2 to the shown row as well, so both tolerance 5 rows read 2,2;
            // the tolerance 10 row keeps 0.
            awaitValue(other, "2,2", "SELECT group_concat(state) FROM tableTest WHERE tolerance=5");
            assertEquals("0", call(other, 1, "SELECT group_concat(state) FROM tableTest WHERE tolerance=10").rows.get(0)[1]);

            showTabs(Translations.getText("tab_ident", "definicje"), Translations.getText("tab_ident", "user_code"));
            CodeCidPanel codes = ServerFixture.all(frame(), CodeCidPanel.class).get(0);
            ItemTable codeTable = table(codes, "Kody niestandardowe");
            // The single usercodecid row inserted above must show in the codes table before the
            // identifier is changed.
            await(() -> codes.isShowing() && codeTable.getItemCount() == 1);
            // only the confirmation changes: the zones stay; then a new number: the codes follow it
            ItemTable zones = table(frame(), "Zone");
            call(other, 10, "UPDATE", "4096", "1", "1", "4096", "1");
            await(() -> document.identList.stream().anyMatch(station -> ((Station) station).confirmed == 1));
            // Once the confirmed flag shows up in identList, the zone list still has its one
            // entry.
            assertEquals(1, zones.items.size());
            call(other, 10, "UPDATE", "4097", "1", "1", "4096", "1");
            // Both open lists switch their items to 4097 without the window being reopened.
            await(() -> ((UserCodeRecord) codeTable.items.get(0)).codeId == 4097 && ((ZoneEntry) zones.items.get(0)).zoneId == 4097);
            // usercodecid still has one row, so the code was moved rather than copied.
            assertEquals("1", call(other, 1, "SELECT count(*) FROM usercodecid").rows.get(0)[1]);

            // a repeated slot across the end of the week overlaps its original
            showTabs(Translations.getText("tab_ident", "czasowe"), Translations.getText("panel_strefy", "time_zone"));
            ItemTable slots = table(frame(), "TimeZone");
            // Selecting the zone loads its time slots into the TimeZone table.
            SwingUtilities.invokeAndWait(() -> select(zones, item -> true));
            await(() -> slots.isShowing() && slots.getItemCount() == 1);
            javax.swing.JButton repeat = shown(frame(), Translations.getText("button", "powtorz"));
            SwingUtilities.invokeAndWait(() -> {
                select(slots, item -> true);
                repeat.doClick();
            });
            // Saving brings up a modal message, so the click is queued and the test closes the
            // message itself.
            SwingUtilities.invokeLater(() -> shown(repeat.getParent(), Translations.getText("button", "zapisz")).doClick());
            ServerFixture.closeMessage("inputHeader");
            // The repeat was refused: tableTime still holds only the original slot.
            assertEquals("1", call(other, 1, "SELECT count(*) FROM tableTime").rows.get(0)[1]);
        }
    }

    @Test
    void inMonitorModeTheEthmTabGrantsAnOperatorOneIdentifierAtATime() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            // Monitor mode is a static setting, so the finally block resets it even when an
            // assertion fails and later tests start without it.
            Dokument.setMonitorMode(true);
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
            call(other, 10, "INSERT", "4097", "0", Integer.toString(id));
            // Two identifiers get an Ethm row each, and the Pracownik row adds the operator jan
            // next to admin.
            call(other, 2, "INSERT INTO Ethm VALUES(4096, 'AB123', '10.0.0.1', 2, 1, 60, 3);"
                    + "INSERT INTO Ethm VALUES(4097, 'AB124', '10.0.0.2', 2, 2, 60, 3);"
                    + "INSERT INTO Pracownik VALUES('jan', '', '', 'tajne', 0, 11, '');");
            openTab(document, Translations.getText("tab_abonent", "identyfikatory"), "ETHM");
            AccessPanel access = ServerFixture.all(frame(), AccessPanel.class).get(0);
            ItemTable idents = table(frame(), "Ident");
            List<javax.swing.JList> lists = ServerFixture.all(access, javax.swing.JList.class);
            // Reads the operator names shown in list 0 or list 1 of the access panel.
            java.util.function.Function<Integer, List<String>> names = side -> {
                List<String> shown = new java.util.ArrayList<String>();
                for (int i = 0; i < lists.get(side).getModel().getSize(); i++)
                    shown.add(((AccessEntry) lists.get(side).getModel().getElementAt(i)).name);
                return shown;
            };
            // Selects the identifier row with the given id, as a click does.
            java.util.function.Consumer<Integer> station = ident -> select(idents, item -> ((Station) item).stationId == ident);
            // Both access entries and both identifier rows must be loaded before the lists are
            // used.
            await(() -> access.entries.size() == 2 && idents.getItemCount() == 2);
            SwingUtilities.invokeAndWait(() -> {
                station.accept(4096);
                lists.get(0).setSelectedIndex(names.apply(0).indexOf("jan"));
                ServerFixture.button(access, ">>").doClick();
                station.accept(4097);
            });
            // With 4097 selected, list 0 shows admin and jan: the grant made on 4096 did not carry
            // over to another identifier.
            assertEquals(List.of("admin", "jan"), names.apply(0));
            SwingUtilities.invokeAndWait(() -> {
                station.accept(4096);
                lists.get(1).setSelectedIndex(0);
                ServerFixture.button(access, "<<").doClick();
                station.accept(4097);
                station.accept(4096);
            });
            // After jan is moved back with << on 4096 and the selection goes to 4097 and back,
            // list 0 of 4096 again holds both names.
            assertEquals(List.of("admin", "jan"), names.apply(0));
        }
        finally
        {
            Dokument.setMonitorMode(false);
        }
    }

    @Test
    void aVideoDeviceSavedWithAnotherLoginKeepsItsPassword() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            // Video verification is switched on for this test only and reset in finally, like
            // monitor mode above.
            Dokument.setVideoVerification(true);
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
            call(other, 2, "INSERT INTO VAV_index VALUES('K1', 4096, 'vav', 'tajne');");
            openTab(document, Translations.getText("tab_abonent", "identyfikatory"), Translations.getText("tab_abonent", "vav"));
            ItemTable devices = table(frame(), "VAV");
            await(() -> devices.isShowing() && devices.getItemCount() == 1);
            SwingUtilities.invokeAndWait(() -> {
                select(devices, item -> true);
                // The login field is the shown text field holding vav, the login stored in
                // VAV_index.
                JTextField login = ServerFixture.all(frame(), JTextField.class).stream().filter(field -> field.isShowing() && "vav".equals(field.getText())).findFirst().get();
                login.setText("vav2");
                // The save button is looked up in the login field's own parent, so the button of
                // that panel is pressed.
                shown(login.getParent(), Translations.getText("button", "zapisz")).doClick();
            });
            awaitValue(other, "vav2", "SELECT login FROM VAV_index");
            // Changing only the login leaves the stored password as it was.
            assertEquals("tajne", call(other, 1, "SELECT password FROM VAV_index").rows.get(0)[1]);
        }
        finally
        {
            Dokument.setVideoVerification(false);
        }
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
            // Queued without waiting, so the test thread goes on to poll for the saved row.
            SwingUtilities.invokeLater(() -> {
                JTextField field = name(frame());
                field.setText("Jan Kowalsk");
                // Dispatched on the field, the typed i is inserted at the caret, which setText
                // left at the end, so the saved name reads Jan Kowalski.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'i'));
                ServerFixture.button(frame(), Translations.getText("button", "zapisz")).doClick();
            });
            // The server gives the first subscriber number 1, which the list shows once the save
            // is done.
            await(() -> list[0].subscriberTable.getItemCount() == 1 && ((TableRecord) list[0].subscriberTable.items.get(0)).number == 1);
            TableRecord saved = (TableRecord) list[0].subscriberTable.items.get(0);
            assertEquals("Jan Kowalski", saved.name);
            // The new subscriber also gets a cell in the event manager, found by its id.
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
            call(other, 10, "INSERT", "4097", "1", Integer.toString(id));
            File file = directory.resolve("obiekt.ST2").toFile();
            // Lines keyed 1000 (zone S001, then W001 and U002) end up on 4096 and the line keyed
            // 1001 on 4097: zone 01 Parter and two Def rows on 4096, zone 02 on 4097.
            Files.write(file.toPath(), "STAM-2\n1000:1001\n1000:S001:Parter\n1000:W001:Drzwi\n1000:U002:Jan\n1001:S002:Piwnica\n".getBytes());
            openTab(document, Translations.getText("tab_abonent", "identyfikatory"));
            String load = Translations.getText("button", "dload");
            // The load button must be shown on the identifiers tab before it is clicked.
            await(() -> frame() != null && ServerFixture.all(frame(), javax.swing.JButton.class).stream().anyMatch(b -> load.equals(b.getText()) && b.isShowing()));
            // The click opens a modal file chooser, so it is queued rather than waited for.
            SwingUtilities.invokeLater(() -> ServerFixture.button(frame(), Translations.getText("button", "dload")).doClick());
            JFileChooser[] chooser = new JFileChooser[1];
            // The chooser is found in whichever shown window contains one.
            await(() -> {
                for (Window window : Window.getWindows())
                    if (window.isShowing() && !ServerFixture.all((java.awt.Container) window, JFileChooser.class).isEmpty())
                        chooser[0] = ServerFixture.all((java.awt.Container) window, JFileChooser.class).get(0);
                return chooser[0] != null;
            });
            SwingUtilities.invokeAndWait(() -> {
                chooser[0].setSelectedFile(file);
                // approveSelection closes the chooser as if Open had been pressed with this file
                // selected.
                chooser[0].approveSelection();
            });
            // Polls up to ten seconds for the two Def rows taken from the W and U lines.
            for (int i = 0; i < 100 && call(other, 1, "SELECT * FROM Def WHERE ident=4096").rows.size() < 2; i++)
                Thread.sleep(100);
            assertEquals(2, call(other, 1, "SELECT * FROM Def WHERE ident=4096").rows.size());
            // Zone 01 of 4096 carries the description Parter from the S001 line; the zone checks
            // below expect 00,01 on 4096 and 00,02 on 4097.
            assertEquals("Parter", call(other, 1, "SELECT opis FROM tableZone WHERE ident=4096 AND SS='01'").rows.get(0)[1]);
            // each station of the file starts again from its own default zone
            for (int ident : new int[]{4096, 4097})
                awaitValue(other, ident == 4096 ? "00,01" : "00,02", "SELECT group_concat(SS) FROM (SELECT SS FROM tableZone WHERE ident=" + ident + " ORDER BY SS)");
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
            // Each value of table_int below 256, 0 to 255, gives a row for another ident with that
            // number in the fifth column; saving 4096 with the first listed address then ends in
            // the report awaited below.
            call(other, 2, "INSERT INTO Ethm SELECT 8000 + i, 'ZZ' || i, '', 2, i, 60, 3 FROM table_int WHERE i < 256;");
            openTab(document, Translations.getText("tab_abonent", "identyfikatory"), "ETHM");
            EthmPanel panel = ServerFixture.all(frame(), EthmPanel.class).get(0);
            // The address list must be filled before index 0 is chosen.
            await(() -> panel.isShowing() && ServerFixture.all(panel, javax.swing.JComboBox.class).get(0).getItemCount() > 0);
            SwingUtilities.invokeAndWait(() -> {
                ServerFixture.all(panel, JFormattedTextField.class).get(0).setText("CD456 ");
                ServerFixture.all(panel, javax.swing.JComboBox.class).get(0).setSelectedIndex(0);
                ServerFixture.button(panel, Translations.getText("button", "zapisz")).doClick();
            });
            // The report shows as a WaitDialog on the panel's glass pane, not as a separate
            // window.
            await(() -> panel.getGlassPane() instanceof WaitDialog && panel.getGlassPane().isVisible());
            WaitDialog message = (WaitDialog) panel.getGlassPane();
            SwingUtilities.invokeAndWait(() -> ServerFixture.button(message, "OK").doClick());
            // Pressing OK hides the glass pane, and the panel takes input again.
            assertEquals(false, message.isVisible());

            // a card address typed in the hex the list shows
            SwingUtilities.invokeAndWait(() -> {
                // 1A is hex for 26, the value the Ethm row must then hold in card_address.
                ServerFixture.all(panel, javax.swing.JComboBox.class).get(0).setSelectedItem("1A");
                ServerFixture.button(panel, Translations.getText("button", "zapisz")).doClick();
            });
            // ifnull turns a missing row into an empty string, so the polled value is never null
            // before the save lands.
            awaitValue(other, "26", "SELECT ifnull(group_concat(card_address), '') FROM Ethm WHERE ident=4096");
        }
    }
}
