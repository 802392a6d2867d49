package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** An event from a receiver arrives, is counted on the board and is served. */
class EventTest
{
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

    private static int pending(Dokument document)
    {
        return document.eventManager.alarmNotes.findAllWith(-1, 1, document.currentUser.name, -1, 1).size();
    }

    @Test
    void aSupervisorServesAnAlarmAtOnce() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = prepare(fixture);
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            await(() -> pending(document) == 1 && ServerFixture.window(EventDialog.class) != null);
            SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(EventDialog.class), Translations.getText("button", "obsluz")).doClick());
            await(() -> pending(document) == 0 && ServerFixture.window(EventDialog.class) == null);
            assertEquals("4", call(other, 1, "SELECT typ FROM Reakcje WHERE kto='admin'").rows.get(0)[1]);
        }
    }

    @Test
    void anOperatorServesAnAlarmByItsActions() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            SessionThread other = prepare(fixture);
            Dokument document = fixture.login("jan", "tajne");
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            await(() -> ServerFixture.window(EventDialog.class) != null);
            SwingUtilities.invokeLater(() -> ServerFixture.button(ServerFixture.window(EventDialog.class), Translations.getText("button", "obsluz")).doClick());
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
        }
    }

    @Test
    void theNextEventIsTheOneAfterTheCurrentOfItsKind() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            document.autoServe = false;
            SessionThread other = prepare(fixture);
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            call(other, 22, "GENERATOR", "0", "00d100110011100027" + "01");
            await(() -> pending(document) == 2);
            EventRecord[] next = new EventRecord[2];
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                try
                {
                    next[0] = document.findNextEvent(1, -1);
                    next[1] = document.findNextEvent(1, next[0].index);
                }
                catch (CodeException e)
                {
                    throw new AssertionError(e);
                }
            });
            assertEquals(next[0].index + 1, next[1].index);
            assertThrows(CodeException.class, () -> document.findNextEvent(1, next[1].index));
            assertThrows(CodeException.class, () -> document.findNextEvent(4, -1));
        }
    }

    @Test
    void givingUpOrACommentNeedsTheOperatorsWords() throws Exception
    {
        ActionRequest request = new ActionRequest();
        request.kind = 0;
        request.comment = " ";
        assertEquals("inputMessAction_1", assertThrows(InputValidationException.class, request::prepare).getMessage());
        request.kind = 1;
        request.prepare();
        assertEquals("INSERT INTO Reakcje", request.toSql().substring(0, 19));
    }
}
