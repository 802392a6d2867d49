package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import org.junit.jupiter.api.Test;

/** Notes between operators: a new note reaches the operators it is written to. */
class NotesTest
{
    private static String note(int recipients, String title)
    {
        return new Note(new String[]{"", "0", "0", "admin", "2026-12-01 10:00:00", Integer.toString(recipients), "1", "",
                "2026-12-01", "2026-12-31", "0", "0", title, "Klucze u ochrony"}).toInsertSql();
    }

    @Test
    void aNoteArrivesOnlyAtItsRecipients() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            SessionThread other = fixture.session(new ServerFixture.Reply());
            call(other, 2, "INSERT INTO Pracownik VALUES('jan', '', '', 'tajne', 0, 11, '');");
            Dokument document = fixture.login("jan", "tajne");
            call(other, 2, note(8, "Dla nadzoru"));
            Thread.sleep(300);
            assertNull(document.messageDialog);
            call(other, 2, note(2, "Dla operatorow"));
            await(() -> document.messageDialog != null && document.messageDialog.noteWindow.hasNotes());
        }
    }
}
