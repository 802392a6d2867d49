package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The board, the subscriber list and the search of the main window. */
class MainWindowTest
{
    @Test
    void aNewSubscriberReachesTheBoardAndTheListAndIsFoundByName() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            ServerFixture.subscriber(other, "Anna Nowak");
            await(() -> document.eventManager.findCell(id) != null);

            SubscriberListFrame[] list = new SubscriberListFrame[1];
            SwingUtilities.invokeAndWait(() -> list[0] = new SubscriberListFrame(document));
            await(() -> list[0].subscriberTable.getItemCount() == 2);

            SearchFrame[] search = new SearchFrame[1];
            SwingUtilities.invokeAndWait(() -> {
                search[0] = new SearchFrame(document.controlPanel);
                for (JTextField field : ServerFixture.all(search[0], JTextField.class))
                    if (field.isEnabled() && !(field instanceof JFormattedTextField))
                        field.setText("nowak");
                ServerFixture.button(search[0], Translations.getText("button", "szukaj")).doClick();
            });
            assertEquals("Anna Nowak", document.controlPanel.selectedEntry.frame.record.label);
            assertNull(document.controlPanel.findByName("Zenon", 0, 0));
        }
    }
}
