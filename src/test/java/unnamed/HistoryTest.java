/*
 * The test seeds two subscribers, with one definition on 4096 and two on 4097, generates three
 * events and opens the history window from the control panel. It adds one filtered tab per
 * subscriber next to the unfiltered tab 0 and checks the entry counts in each tab. With the same
 * window it then covers the filter dialog, a new alarm arriving while the window is open, and
 * reopening the reaction view of a served event. Finally it runs the SQL text that
 * EventFilter.getLabel builds directly through the second session and counts the rows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The event history, filtered into tabs. */
class HistoryTest
{
    @Test
    void aFilterOpensATabOfTheMatchingEventsOnly() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int first = ServerFixture.subscriber(other, "Jan Kowalski");
            int second = ServerFixture.subscriber(other, "Anna Nowak");
            // Identifier 4096 goes to the first subscriber and 4097 to the second. The Def rows
            // below give 4096 one definition and 4097 two.
            call(other, 10, "INSERT", "4096", "0", Integer.toString(first));
            call(other, 10, "INSERT", "4097", "0", Integer.toString(second));
            call(other, 2, "INSERT INTO Def VALUES(NULL, 4096, 6, '05', '00', '00', '000', 'Test okresowy');"
                    + "INSERT INTO Def VALUES(NULL, 4097, 6, '05', '00', '00', '000', 'Test okresowy');"
                    + "INSERT INTO Def VALUES(NULL, 4097, 1, '01', '00', '00', '000', 'Wlamanie');");
            // Three generated events that differ only in the middle part of the string. The await
            // below expects two of them in the first subscriber's tab and one in the second's.
            for (String ident : new String[]{"1000", "1001", "1000"})
                call(other, 22, "GENERATOR", "0", "00d100110011" + ident + "2705");

            // The click runs through invokeAndWait, so eventWindow is already set when it is read
            // on the next line.
            SwingUtilities.invokeAndWait(() -> ServerFixture.button(document.controlPanel, Translations.getText("button", "historia")).doClick());
            HistoryFrame frame = document.eventWindow;
            for (int id : new int[]{first, second})
            {
                // Each filter carries one subscriber's id and a short tab title. The tabs are
                // added on the event thread in the order first, then second.
                EventFilter filter = new EventFilter();
                filter.name = id == first ? "Jan" : "Anna";
                filter.setSubscriberId(id);
                SwingUtilities.invokeAndWait(() -> frame.addTabFromRecord(filter));
            }
            // Tab 0 is unfiltered and holds all 3 events, tab 1 holds the first subscriber's 2 and
            // tab 2 the second's 1. Tab 2 must also be visible, which is the last tab added.
            await(() -> {
                List<HistoryTab> tabs = ServerFixture.all(frame, HistoryTab.class);
                return tabs.size() == 3 && tabs.get(2).isVisible() && tabs.get(1).content.entries.size() == 2
                        && tabs.get(2).content.entries.size() == 1 && tabs.get(0).content.entries.size() == 3;
            });
            List<HistoryTab> tabs = ServerFixture.all(frame, HistoryTab.class);
            // The first entry in the first subscriber's tab carries 4096, the identifier
            // registered for that subscriber.
            assertEquals(4096, tabs.get(1).getEntry(0).areaId);
            assertEquals("Jan", tabs.get(1).getTitle());
            assertEquals("Anna", tabs.get(2).getTitle());

            // Auto-serve is off, so the new alarm stays counted and the control panel shows a
            // label of the translated text followed by ": 1".
            document.autoServe = false;
            String alarms = Translations.getText("panel_glowny", "alarmy") + ": 1";
            // A fourth event that must reach the unfiltered tab, bringing it to 4 entries, while
            // the panel label reports one alarm.
            call(other, 22, "GENERATOR", "0", "00d1001100111001" + "2701");
            await(() -> tabs.get(0).content.entries.size() == 4
                    && ServerFixture.all(document.controlPanel, javax.swing.JLabel.class).stream().anyMatch(label -> alarms.equals(label.getText())));
            // The moment just before the filter dialog opens. The dialog's second spinner must
            // hold a date that is not earlier than this.
            java.util.Date opened = new java.util.Date();
            SwingUtilities.invokeLater(() -> ServerFixture.button(tabs.get(0), Translations.getText("button", "filtr")).doClick());
            await(() -> ServerFixture.window(HistoryFilterDialog.class) != null);
            HistoryFilterDialog dialog = ServerFixture.window(HistoryFilterDialog.class);
            assertFalse(((java.util.Date) ServerFixture.all(dialog, javax.swing.JSpinner.class).get(1).getValue()).before(opened));
            // the subscriber by an ID left empty
            SwingUtilities.invokeAndWait(() -> {
                ServerFixture.button(dialog, Translations.getText("dialog_historia", "abonent")).doClick();
                javax.swing.AbstractButton byId = ServerFixture.button(dialog, Translations.getText("dialog_abonenci", "id"));
                byId.doClick();
                ServerFixture.all(byId.getParent(), javax.swing.JTextField.class).get(0).setText("");
            });
            // Apply is queued with invokeLater because it raises the message with key headVeryfy,
            // which closeMessage then dismisses. Cancel closes the dialog afterwards.
            SwingUtilities.invokeLater(() -> ServerFixture.button(dialog, Translations.getText("button", "zastosuj")).doClick());
            ServerFixture.closeMessage("headVeryfy");
            SwingUtilities.invokeAndWait(() -> ServerFixture.button(dialog, Translations.getText("button", "anuluj")).doClick());

            // a served event's reactions: closed with the window's close box, they open again
            SwingUtilities.invokeAndWait(() -> frame.serveDialog(tabs.get(0), 0));
            await(() -> ServerFixture.window(ReactionInfoDialog.class) != null);
            SwingUtilities.invokeAndWait(() -> ServerFixture.window(ReactionInfoDialog.class).dispatchEvent(
                    new java.awt.event.WindowEvent(ServerFixture.window(ReactionInfoDialog.class), java.awt.event.WindowEvent.WINDOW_CLOSING)));
            await(() -> ServerFixture.window(ReactionInfoDialog.class) == null);
            SwingUtilities.invokeAndWait(() -> ServerFixture.button(ServerFixture.window(DialogTask.class), Translations.getText("button", "wiecej")).doClick());
            await(() -> ServerFixture.window(ReactionInfoDialog.class) != null);
            SwingUtilities.invokeAndWait(() -> ServerFixture.window(DialogTask.class).destroy());

            // getLabel yields SQL text that call 1 runs directly. The expected counts are taken
            // over all four events generated above.
            EventFilter byIdent = new EventFilter();
            byIdent.identifier = 4097;
            assertEquals(2, call(other, 1, byIdent.getLabel()).rows.size());
            EventFilter byKindAndText = new EventFilter();
            // Kind 6 together with the text pattern matches 3 rows. Switching the kind to 1 while
            // keeping the text matches 0, so both conditions must hold.
            byKindAndText.kinds.add(6);
            byKindAndText.text = "%okresowy%";
            assertEquals(3, call(other, 1, byKindAndText.getLabel()).rows.size());
            byKindAndText.kinds.set(0, 1);
            assertEquals(0, call(other, 1, byKindAndText.getLabel()).rows.size());
            EventFilter byTime = new EventFilter();
            // A start date in the far future leaves no event at or after it.
            byTime.dateFrom = new CalendarTime("2099-01-01 00:00:00");
            assertEquals(0, call(other, 1, byTime.getLabel()).rows.size());
        }
    }
}
