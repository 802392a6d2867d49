package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import java.awt.KeyboardFocusManager;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The server settings window: the event generator and deleting all pending alarms. */
class SettingsTest
{
    private static int pending(Dokument document, int kind)
    {
        // Counts the pending alarms of one kind held for the logged-in operator; the tests ask for
        // kinds 1 and 4, the kinds of the two Def rows inserted below.
        return document.eventManager.alarms.findAllWith(-1, kind, document.currentUser.name, -1, 1).size();
    }

    @Test
    void theGeneratorSendsAnEventAndAllAlarmsCanBeDeleted() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            // Registers identifier 4096 under the new subscriber; both Def rows below refer to it,
            // one of kind 1 with code 01 and one of kind 4 with code 02.
            call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
            call(other, 2, "INSERT INTO Def VALUES(NULL, 4096, 1, '01', '00', '00', '000', 'Wlamanie');"
                    + "INSERT INTO Def VALUES(NULL, 4096, 4, '02', '00', '00', '000', 'Awaria');");
            SwingUtilities.invokeAndWait(() -> {
                document.autoServe = false;
                GeneratorDialog generator = new GeneratorDialog(document.controlPanel, document);
                // The normal mode is chosen first, so its fields are the ones shown in the loop.
                ServerFixture.button(generator, Translations.getText("dialog_generator", "normal")).doClick();
                for (String code : new String[]{"01", "01", "02"})
                {
                    List<JFormattedTextField> fields = ServerFixture.all(generator, JFormattedTextField.class);
                    // Hidden fields of the other mode are dropped, so indexes 0 to 2 are the shown
                    // ones; the codes 01, 01, 02 send two events for the kind 1 definition and one
                    // for the kind 4 definition.
                    fields.removeIf(field -> !field.isShowing());
                    fields.get(0).setText("0");
                    fields.get(1).setText("1000");
                    fields.get(2).setText(code);
                    ServerFixture.button(generator, Translations.getText("button", "zastosuj")).doClick();
                }
            });
            // Two events with code 01 and one with code 02 give counts of 2 and 1.
            await(() -> pending(document, 1) == 2 && pending(document, 4) == 1);

            SwingUtilities.invokeAndWait(() -> {
                TestsPanel options = new TestsPanel(document);
                // The button is picked by its icon, whose string form ends in mainAlarm.png.
                for (JButton button : ServerFixture.all(options, JButton.class))
                    if (button.getIcon() != null && button.getIcon().toString().endsWith("mainAlarm.png"))
                        button.doClick();
            });
            await(() -> pending(document, 1) == 0);
            // Only the kind 1 alarms were deleted; the single kind 4 alarm is still pending.
            assertEquals(1, pending(document, 4));

            // a component in the shown window holds the focus, so F1 reaches the root pane's help
            // key, and Tab enters the first row
            SwingUtilities.invokeAndWait(() -> document.settingsStore.showWindow());
            // The window is ready once its three CardInfo rows exist, so the focus steps run only
            // after that.
            await(() -> ServerFixture.all(document.settingsStore, CardInfo.class).size() == 3);
            List<CardInfo> cards = ServerFixture.all(document.settingsStore, CardInfo.class);
            await(() -> document.settingsStore.getFocusOwner() instanceof javax.swing.JComponent);
            SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent());
            await(() -> cards.get(0).isAncestorOf(document.settingsStore.getFocusOwner()));
            // Tab from a card row's last field goes on to the next row
            JFormattedTextField last = ServerFixture.all(cards.get(0), JFormattedTextField.class).get(4);
            SwingUtilities.invokeAndWait(() -> {
                // requestFocus takes effect only in a window that holds the focus, so the window
                // is brought to the front first.
                document.settingsStore.toFront();
                last.requestFocus();
            });
            // Focus changes are delivered later on the event thread, so the test polls instead of
            // checking at once.
            await(last::isFocusOwner);
            for (int i = 0; i < 2; i++)
                SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent());
            await(() -> ServerFixture.all(cards.get(1), JCheckBox.class).get(0).isFocusOwner());
        }
    }

    @Test
    void theGeneratorAndTheEthmCardReportBadInput() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            // automatic mode with the interval left empty: the interval's own check answers
            GeneratorDialog[] generator = new GeneratorDialog[1];
            SwingUtilities.invokeAndWait(() -> {
                generator[0] = new GeneratorDialog(document.controlPanel, document);
                ServerFixture.button(generator[0], Translations.getText("dialog_generator", "auto")).doClick();
            });
            // The click opens a modal message, and invokeAndWait would block until that message
            // closed, so the click is queued and closeMessage dismisses the message from this
            // thread.
            SwingUtilities.invokeLater(() -> ServerFixture.button(generator[0], Translations.getText("button", "zastosuj")).doClick());
            ServerFixture.closeMessage("headVeryfy");
            // After the message, a shown field holds 10, the value the empty interval is given.
            await(() -> ServerFixture.all(generator[0], javax.swing.JTextField.class).stream().anyMatch(field -> field.isShowing() && "10".equals(field.getText())));

            SwingUtilities.invokeAndWait(() -> document.settingsStore.showWindow());
            await(() -> ServerFixture.all(document.settingsStore, CardInfo.class).size() == 3);
            // The ETHM card is the CardInfo of kind 5.
            CardInfo ethm = ServerFixture.all(document.settingsStore, CardInfo.class).stream().filter(card -> card.kind == 5).findFirst().get();
            // Built without waiting, so the test thread can look the dialog up among the shown
            // windows.
            SwingUtilities.invokeLater(() -> new EthmConfigDialog(ethm, document));
            await(() -> ServerFixture.window(EthmConfigDialog.class) != null);
            EthmConfigDialog dialog = ServerFixture.window(EthmConfigDialog.class);
            // address, mask, gateway, port: a part over 255, a part that is no number, a port over 65535
            for (String[] input : new String[][]{{"192.168.1.300", "1000"}, {"192.168.x.1", "1000"}, {"192.168.1.1", "70000"}})
            {
                SwingUtilities.invokeAndWait(() -> {
                    List<javax.swing.JTextField> fields = ServerFixture.all(dialog, javax.swing.JTextField.class);
                    // typing marks the settings changed, which enables applying them
                    fields.get(0).dispatchEvent(new java.awt.event.KeyEvent(fields.get(0), java.awt.event.KeyEvent.KEY_TYPED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, '1'));
                    fields.get(0).setText(input[0]);
                    fields.get(1).setText("255.255.255.0");
                    fields.get(2).setText("192.168.1.254");
                    fields.get(3).setText(input[1]);
                    // Every round clears all the check boxes in the same way, so the three rounds
                    // differ only in address and port.
                    ServerFixture.all(dialog, JCheckBox.class).forEach(box -> box.setSelected(false));
                });
                SwingUtilities.invokeLater(() -> ServerFixture.button(dialog, Translations.getText("button", "zastosuj")).doClick());
                // Each bad input must bring up the inputHeader message before the next round
                // starts typing.
                ServerFixture.closeMessage("inputHeader");
            }
            SwingUtilities.invokeAndWait(() -> {
                // Windows still open, the ETHM dialog among them, are disposed before the fixture
                // closes.
                for (java.awt.Window window : java.awt.Window.getWindows())
                    window.dispose();
            });
        }
    }
}
