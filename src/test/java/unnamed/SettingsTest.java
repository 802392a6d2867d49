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
        return document.eventManager.alarmNotes.findAllWith(-1, kind, document.currentUser.name, -1, 1).size();
    }

    @Test
    void theGeneratorSendsAnEventAndAllAlarmsCanBeDeleted() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
            call(other, 2, "INSERT INTO Def VALUES(NULL, 4096, 1, '01', '00', '00', '000', 'Wlamanie');"
                    + "INSERT INTO Def VALUES(NULL, 4096, 4, '02', '00', '00', '000', 'Awaria');");
            SwingUtilities.invokeAndWait(() -> {
                document.autoServe = false;
                GeneratorDialog generator = new GeneratorDialog(document.controlPanel, document);
                ServerFixture.button(generator, Translations.getText("dialog_generator", "normal")).doClick();
                for (String code : new String[]{"01", "01", "02"})
                {
                    List<JFormattedTextField> fields = ServerFixture.all(generator, JFormattedTextField.class);
                    fields.removeIf(field -> !field.isShowing());
                    fields.get(0).setText("0");
                    fields.get(1).setText("1000");
                    fields.get(2).setText(code);
                    ServerFixture.button(generator, Translations.getText("button", "zastosuj")).doClick();
                }
            });
            await(() -> pending(document, 1) == 2 && pending(document, 4) == 1);

            SwingUtilities.invokeAndWait(() -> {
                TestsPanel options = new TestsPanel(document);
                for (JButton button : ServerFixture.all(options, JButton.class))
                    if (button.getIcon() != null && button.getIcon().toString().endsWith("mainAlarm.png"))
                        button.doClick();
            });
            await(() -> pending(document, 1) == 0);
            assertEquals(1, pending(document, 4));

            // Tab from a card row's last field goes on to the next row
            SwingUtilities.invokeAndWait(() -> document.settingsStore.showWindow());
            await(() -> ServerFixture.all(document.settingsStore, CardInfo.class).size() == 3);
            List<CardInfo> cards = ServerFixture.all(document.settingsStore, CardInfo.class);
            JFormattedTextField last = ServerFixture.all(cards.get(0), JFormattedTextField.class).get(4);
            SwingUtilities.invokeAndWait(() -> {
                document.settingsStore.toFront();
                last.requestFocus();
            });
            await(last::isFocusOwner);
            for (int i = 0; i < 2; i++)
                SwingUtilities.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent());
            await(() -> ServerFixture.all(cards.get(1), JCheckBox.class).get(0).isFocusOwner());
        }
    }
}
