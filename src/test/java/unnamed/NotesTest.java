/*
 * The test seeds an operator account, logs in with it and inserts two notes through a second
 * session. It checks that only the note with the matching recipients value opens the message
 * dialog. It then loads the shared notes, opens the details of the last row, and checks that the
 * delete button is disabled for a note the operator may not delete.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import org.junit.jupiter.api.Test;

/** Notes between operators: a new note reaches the operators it is written to. */
class NotesTest
{
    /**
     * Builds the insert statement from a Note whose field array has everything fixed except the
     * recipients value, the deletable flag and the title. The sender is admin.
     */
    private static String note(int recipients, int deletable, String title)
    {
        return new Note(new String[]{"", "0", "0", "admin", "2026-12-01 10:00:00", Integer.toString(recipients), Integer.toString(deletable), "",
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
            // The note with recipients 8 must leave messageDialog null for this operator, checked
            // after a 300 ms pause since there is no event to poll for.
            call(other, 2, note(8, 1, "Dla nadzoru"));
            Thread.sleep(300);
            assertNull(document.messageDialog);
            // The note with recipients 2 must open the dialog with at least one note in its note
            // window.
            call(other, 2, note(2, 0, "Dla operatorow"));
            await(() -> document.messageDialog != null && document.messageDialog.noteWindow.hasNotes());
            // a note that only its sender may delete
            javax.swing.SwingUtilities.invokeAndWait(document.messageDialog::loadNotes);
            // The shared notes are in the ItemTable named "Note". The test polls because the rows
            // load after loadNotes returns.
            ItemTable shared = ServerFixture.all(document.messageDialog, ItemTable.class).stream().filter(table -> "Note".equals(table.getName())).findFirst().get();
            await(() -> shared.getItemCount() == 1);
            javax.swing.SwingUtilities.invokeAndWait(() -> {
                shared.setRowSelectionInterval(shared.getRowCount() - 1, shared.getRowCount() - 1);
                document.messageDialog.showNoteDetails();
            });
            // The first tab of the dialog's tabbed pane holds the delete button. It stays disabled
            // for a note inserted with deletable 0 by another sender.
            java.awt.Container sharedTab = (java.awt.Container) ServerFixture.all(document.messageDialog, javax.swing.JTabbedPane.class).get(0).getComponentAt(0);
            assertFalse(ServerFixture.button(sharedTab, Translations.getText("button", "skasuj")).isEnabled());
        }
    }
}
