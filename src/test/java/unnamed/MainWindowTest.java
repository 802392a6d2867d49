/*
 * One test adds three subscribers through a second session and waits for their cells on the board
 * and their rows in SubscriberListFrame. It then drives SearchFrame and checks which entry the
 * control panel selects, and selects a cell with a synthetic mouse click. The other test clicks
 * the fixture's line card twice and follows its state through the tooltip text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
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
            int anna = ServerFixture.subscriber(other, "Anna Nowak");
            int last = ServerFixture.subscriber(other, "Piotr Nowakowski");
            // Cells appear asynchronously once the server reports the new subscribers. The first
            // and the last are enough to know the board is filled.
            await(() -> document.eventManager.findCell(id) != null && document.eventManager.findCell(last) != null);

            SubscriberListFrame[] list = new SubscriberListFrame[1];
            SwingUtilities.invokeAndWait(() -> list[0] = new SubscriberListFrame(document));
            // The list frame loads its rows after construction, so the test polls until all three
            // are there.
            await(() -> list[0].subscriberTable.getItemCount() == 3);

            SearchFrame[] search = new SearchFrame[1];
            // Only enabled, unformatted text fields receive the search text. "nowak" matches the
            // second and third names regardless of case, and the second one is selected.
            SwingUtilities.invokeAndWait(() -> {
                search[0] = new SearchFrame(document.controlPanel);
                for (JTextField field : ServerFixture.all(search[0], JTextField.class))
                    if (field.isEnabled() && !(field instanceof JFormattedTextField))
                        field.setText("nowak");
                ServerFixture.button(search[0], Translations.getText("button", "szukaj")).doClick();
            });
            assertEquals("Anna Nowak", document.controlPanel.selectedEntry.frame.record.label);
            // A name that matches nothing gives null.
            assertNull(document.controlPanel.findByName("Zenon", 0, 0));
            // F3 goes on to the next match and Shift+F3 back to the one before, past a cell that does not match
            SwingUtilities.invokeAndWait(() -> {
                for (JTextField field : ServerFixture.all(search[0], JTextField.class))
                    if (field.isEnabled() && !(field instanceof JFormattedTextField))
                        field.setText("ski");
                ServerFixture.button(search[0], Translations.getText("button", "szukaj")).doClick();
                for (String key : new String[]{"searchNextAction", "searchPrevAction"})
                    for (JButton button : ServerFixture.all(search[0], JButton.class))
                        if (button.getActionMap().get(key) != null)
                            button.getActionMap().get(key).actionPerformed(new java.awt.event.ActionEvent(button, 0, key));
            });
            assertEquals("Jan Kowalski", document.controlPanel.selectedEntry.frame.record.label);

            // a click selects another cell
            TableCellPanel cell = document.eventManager.findCell(anna);
            SwingUtilities.invokeAndWait(() -> {
                // Press, release and click at (5, 5) with button 1, in the order a real click
                // sends them. The selected cell's icon label turns yellow.
                for (int type : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
                    cell.dispatchEvent(new MouseEvent(cell, type, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            });
            assertEquals(java.awt.Color.YELLOW, TableCellPanel.getIconLabel(cell).getBackground());
        }
    }

    @Test
    void aClickOnTheLineCardAnswersTheLineAndASecondBreaksIt() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            // Cards arrive after login, so the test polls until the first one is the fixture's
            // card on COM1.
            await(() -> !document.controlPanel.getCards().isEmpty() && "COM1".equals(((CardInfo) document.controlPanel.getCards().get(0)).port));
            CardInfo card = (CardInfo) document.controlPanel.getCards().get(0);
            JButton button = ServerFixture.all(card, JButton.class).get(0);
            assertEquals(true, button.getToolTipText().contains(Translations.getText("panel_card", "kind_tel")));
            // The first click must move the card to state 16 with the state_connect tooltip text,
            // and the second back to 0 with state_ok.
            for (int state : new int[]{16, 0})
            {
                SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
                await(() -> card.state == state && button.getToolTipText().contains(Translations.getText("panel_card", state == 16 ? "state_connect" : "state_ok")));
            }
        }
    }
}
