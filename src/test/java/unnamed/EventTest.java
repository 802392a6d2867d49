/*
 * Each test logs in through a ServerFixture, seeds a second session with a subscriber, an event
 * definition and an action, and then pushes events through that session. It waits with await,
 * which polls, for the counts and dialogs the client produces asynchronously. Clicks that open
 * dialogs are queued with invokeLater and followed by an await, so the test thread can keep
 * polling while the dialog is up. Calls that read or change Swing state run on the event thread
 * through invokeAndWait. Every fixture is closed by try-with-resources, so its server stops even
 * when an assertion fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** An event from a receiver arrives, is counted on the board and is served. */
class EventTest
{
    /**
     * Opens a second session and seeds it: a subscriber, identifier 4096 registered for it through
     * call 10, a Def row and an action for that identifier, and a Pracownik row for the operator
     * account that the operator test logs in with. The returned session is the one the tests later
     * use to inject events and read tables back.
     */
    private static SessionThread prepare(ServerFixture fixture) throws Exception
    {
        SessionThread other = fixture.session(new ServerFixture.Reply());
        int id = ServerFixture.subscriber(other, "Jan Kowalski");
        call(other, 10, "INSERT", "4096", "0", Integer.toString(id));
        call(other, 2, "INSERT INTO Def VALUES(NULL, 4096, 1, '01', '00', '00', '000', 'Wlamanie');"
                + "INSERT INTO action VALUES(4096, '00', 1, 'Zadzwon', 'Patrol', '', '', '');"
                + "INSERT INTO Pracownik VALUES('jan', '', '', 'tajne', 0, 11, '');");
        return other;
    }

    /**
     * Counts what findAllWith returns for the logged-in user's name with the fixed filter
     * arguments. A test reads 1 after one generated event is counted and 0 once it has been
     * served.
     */
    private static int pending(Dokument document)
    {
        return document.eventManager.alarms.findAllWith(-1, 1, document.currentUser.name, -1, 1).size();
    }

    @Test
    void aSupervisorServesAnAlarmAtOnce() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = prepare(fixture);
            // The generator call produces one event for the seeded identifier. The string is
            // passed on unchanged.
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            // Both the count and the dialog appear only after the server forwards the event, so
            // the test polls for the pair instead of checking once.
            await(() -> pending(document) == 1 && ServerFixture.window(EventDialog.class) != null);
            SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(EventDialog.class), Translations.getText("button", "obsluz")).doClick());
            // For the admin account a single click on the serve button is enough: the count drops
            // to 0 and the dialog closes, and no actions dialog is awaited.
            await(() -> pending(document) == 0 && ServerFixture.window(EventDialog.class) == null);
            // Reads index 1 of the first returned row of the reaction written for admin, which
            // must be "4".
            assertEquals("4", call(other, 1, "SELECT typ FROM Reakcje WHERE kto='admin'").rows.get(0)[1]);
        }
    }

    @Test
    void anOperatorServesAnAlarmByItsActions() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            // The operator account exists only after prepare has run, so prepare comes before
            // login here, unlike in the supervisor test.
            SessionThread other = prepare(fixture);
            Dokument document = fixture.login("jan", "tajne");
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            await(() -> ServerFixture.window(EventDialog.class) != null);
            SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(EventDialog.class), Translations.getText("button", "obsluz")).doClick());
            // Two rounds. Each one waits until the actions dialog is back, no details dialog is
            // open and the execute button is enabled, then clicks execute and confirms in the
            // details dialog that opens.
            for (int i = 0; i < 2; i++)
            {
                await(() -> ServerFixture.window(ActionsDialog.class) != null && ServerFixture.window(DetailsDialog.class) == null
                        && ServerFixture.button(ServerFixture.window(ActionsDialog.class), Translations.getText("button", "wykonaj")).isEnabled());
                SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(ActionsDialog.class), Translations.getText("button", "wykonaj")).doClick());
                await(() -> ServerFixture.window(DetailsDialog.class) != null);
                SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(DetailsDialog.class), Translations.getText("button", "wykonaj")).doClick());
            }
            await(() -> pending(document) == 0 && ServerFixture.window(ActionsDialog.class) == null);
            assertEquals(3, call(other, 1, "SELECT typ FROM Reakcje WHERE typ=1").rows.size());

            // an event of no known subscriber (-1) is served by its actions too
            call(other, 2, "INSERT INTO Zdarzenie VALUES(NULL, 0, '2026-12-01 10:00:00', 4096, -1, 1, 'Wlamanie', 17, '2026-12-01 10:00:00', 'jan', 0, '', '', '00', '', '01', 0, '', '', '2026-12-01 10:00:00');");
            // Builds the record from the first row returned, which is the event just inserted with
            // abonent_id -1.
            EventRecord event = new EventRecord(call(other, 1, "SELECT * FROM Zdarzenie WHERE abonent_id=-1").rows.get(0));
            // invokeAndWait returns here and the next line polls for the dialog, so
            // openServeDialog does not hold the event thread until the dialog closes.
            SwingUtilities.invokeAndWait(() -> document.openServeDialog(event));
            await(() -> ServerFixture.window(EventDialog.class) != null);
            SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(EventDialog.class), Translations.getText("button", "obsluz")).doClick());
            await(() -> ServerFixture.window(ActionsDialog.class) != null);
            // The actions dialog is disposed before the event dialog's closeDialog runs, and both
            // happen on the event thread, so neither window stays open after the test.
            SwingUtilities.invokeAndWait(() -> {
                ServerFixture.window(ActionsDialog.class).dispose();
                ServerFixture.window(EventDialog.class).closeDialog();
            });
        }
    }

    @Test
    void aTimerWaitingForTheOpenServeDialogLetsTheDocumentGoOn() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            // Sets the flag without showing any dialog, so the timer call below finds a serve
            // dialog marked as open.
            document.serveDialogOpen = true;
            // The timer call runs on its own thread because, as the test name says, it waits while
            // a serve dialog is open, and it would hold up the test thread.
            Thread timer = new Thread(() -> document.onTimerFired(1, false));
            timer.start();
            // Gives the timer thread time to reach that waiting state before the document is
            // called again.
            Thread.sleep(300);
            // openServeDialog(null) must return within five seconds while the timer thread is
            // still waiting; otherwise the test fails instead of hanging.
            assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> document.openServeDialog(null));
            // Clearing the flag lets the timer thread finish. join is bounded at five seconds, and
            // isAlive then confirms that the thread ended.
            document.serveDialogOpen = false;
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    void theNextEventIsTheOneAfterTheCurrentOfItsKind() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            // With auto-serve off, both generated events stay pending, and the await below needs
            // them to reach a count of 2.
            document.autoServe = false;
            SessionThread other = prepare(fixture);
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            await(() -> pending(document) == 2);
            EventRecord[] next = new EventRecord[2];
            // invokeAndWait takes a Runnable, which cannot throw the checked CodeException, so the
            // exception is rethrown as an AssertionError.
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                try
                {
                    // An index of -1 asks for the first event of kind 1. The second call passes
                    // that event's index and must get the very next one: if the first has index n,
                    // the second has n + 1.
                    next[0] = document.findNextEvent(1, -1);
                    next[1] = document.findNextEvent(1, next[0].index);
                }
                catch (CodeException e)
                {
                    throw new AssertionError(e);
                }
            });
            assertEquals(next[0].index + 1, next[1].index);
            // After the second event no further event of kind 1 exists, and no event of kind 4
            // exists at all, so both lookups throw CodeException.
            assertThrows(CodeException.class, () -> document.findNextEvent(1, next[1].index));
            assertThrows(CodeException.class, () -> document.findNextEvent(4, -1));
        }
    }

    @Test
    void givingUpOrACommentNeedsTheOperatorsWords() throws Exception
    {
        // Needs no server. Kind 0 with a blank comment fails prepare with the message key
        // inputMessAction_1. Kind 1 with the same comment passes, and its SQL starts with the
        // 19-character prefix "INSERT INTO Reakcje".
        ActionRequest request = new ActionRequest();
        request.kind = 0;
        request.comment = " ";
        assertEquals("inputMessAction_1", assertThrows(InputValidationException.class, request::prepare).getMessage());
        request.kind = 1;
        request.prepare();
        assertEquals("INSERT INTO Reakcje", request.toSql().substring(0, 19));
    }
}
