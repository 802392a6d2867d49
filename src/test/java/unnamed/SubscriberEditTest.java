/*
 * Changes subscribers, identifiers and zones through a second session and reads the tables back
 * with SELECTs. These reads show which rows a change keeps, moves or drops. The first test also
 * polls the logged-in document's identList to see that each change reaches the other client. The
 * last two tests parse and validate DefinitionRecord on its own, with no server.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ServerFixture.await;
import static unnamed.ServerFixture.call;

import STAM.Dokument;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.junit.jupiter.api.Test;

/** Subscribers, their identifiers, zones and definitions as the station server keeps them. */
class SubscriberEditTest
{
    private static Station station(Dokument document, int ident)
    {
        // Returns the station in the document's identList with the given identifier, or null; the
        // tests poll it while server changes arrive.
        for (Object item : document.identList)
            if (((Station) item).stationId == ident)
                return (Station) item;
        return null;
    }

    @Test
    void identifierChangesReachEveryClient() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            Dokument document = fixture.login("admin", "admin");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            int id = ServerFixture.subscriber(other, "Jan Kowalski");
            // The first INSERT of 4096 answers 0 and the second answers 1; the station kept has
            // the first call's kind, 2.
            assertEquals("0", call(other, 10, "INSERT", "4096", "2", Integer.toString(id)).rows.get(0)[1]);
            assertEquals("1", call(other, 10, "INSERT", "4096", "0", Integer.toString(id)).rows.get(0)[1]);
            await(() -> station(document, 4096) != null && station(document, 4096).kind == 2);
            // a condition and an order together
            assertEquals(1, call(other, 1, Station.selectQuery("ORDER BY Stacje.ident", "WHERE Stacje.typ=2 ")).rows.size());
            call(other, 2, "INSERT INTO Def VALUES(NULL, 4096, 1, '01', '00', '00', '000', 'Wlamanie');");
            // Moving 4096 to 4097 carries its Def row and its zone 00 along, as the two asserts
            // below show.
            call(other, 10, "UPDATE", "4097", "0", "1", "4096", "2");
            await(() -> station(document, 4097) != null && station(document, 4097).kind == 0 && station(document, 4096) == null);
            assertEquals(1, call(other, 1, "SELECT * FROM Def WHERE ident=4097").rows.size());
            assertEquals("00", call(other, 1, "SELECT SS FROM tableZone WHERE ident=4097").rows.get(0)[1]);
            // a new kind drops the definitions and zones; the default zone comes back
            call(other, 11, "INSERT", "4097", "01", "Parter", "4");
            call(other, 10, "UPDATE", "4097", "1", "1", "4097", "0");
            await(() -> station(document, 4097).kind == 1);
            assertTrue(call(other, 1, "SELECT * FROM Def").rows.isEmpty());
            // group_concat gives only 00: zone 01 is gone and the default zone is back.
            assertEquals("00", call(other, 1, "SELECT group_concat(SS) FROM tableZone WHERE ident=4097").rows.get(0)[1]);
            call(other, 10, "DELETE", "4097");
            await(() -> station(document, 4097) == null);
            // Deleting the identifier leaves no zone rows at all.
            assertTrue(call(other, 1, "SELECT * FROM tableZone").rows.isEmpty());
        }
    }

    @Test
    void aTakenNumberIsRefusedAndZonesCopyWithTheirSchedules() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            SessionThread session = fixture.session(new ServerFixture.Reply());
            ServerFixture.subscriber(session, "Jan Kowalski");
            int second = ServerFixture.subscriber(session, "Anna Nowak");
            // Setting the second subscriber's number to 1 is answered as taken: TableRecord.check
            // reads the reply as 1.
            ServerFixture.Reply taken = call(session, 9, "UPDATE", Integer.toString(second), "UPDATE Abonent SET number='1' WHERE abonent_id='" + second + "';");
            assertEquals(1, TableRecord.check(taken.rows.get(0)));

            call(session, 11, "INSERT", "4096", "01", "Parter", "4");
            call(session, 2, "INSERT INTO tableTime VALUES(4096, '01', 2, '1 06:00:59', '5 18:00:59', 0);"
                    + "INSERT INTO tableTime VALUES(4096, '01', 2, '6 08:00:59', '6 12:00:59', 0);");
            call(session, 3, "UPDATE tableTime SET state=3 WHERE ident='4096' AND fromTime='6 08:00:59';");
            // After state 3 is set on the second slot, only one of the two rows remains.
            assertEquals(1, call(session, 1, "SELECT * FROM tableTime").rows.size());
            call(session, 11, "INSERT", "4097", "00", "Domyslne", "4");
            // After the COPY, 4097 holds a single zone described Parter, so its own zone 00 did
            // not survive.
            call(session, 11, "COPY", "4097", "4096", "-1");
            List<String[]> copied = call(session, 1, "SELECT opis FROM tableZone WHERE ident=4097").rows;
            assertEquals(1, copied.size());
            assertEquals("Parter", copied.get(0)[1]);
            call(session, 11, "DELETE", "4096", "01");
            // Deleting zone 01 of 4096 also removes the slot that was left in tableTime.
            assertTrue(call(session, 1, "SELECT * FROM tableTime").rows.isEmpty());
        }
    }

    @Test
    void aPatternLineBecomesADefinition()
    {
        DefinitionRecord arm = new DefinitionRecord(new StringTokenizer("03:Z:01:Zalaczenie", ":"));
        // Z gives kind 2 and keeps the sub code 01 of the line; the W line has no sub code field
        // and still gets 01.
        assertEquals(2, arm.kind);
        assertEquals("01", arm.subCode);
        assertEquals("01", new DefinitionRecord(new StringTokenizer("04:W:Wylaczenie", ":")).subCode);
        // A one-digit code and the unknown letter X are both refused while parsing, with
        // NoSuchElementException.
        assertThrows(NoSuchElementException.class, () -> new DefinitionRecord(new StringTokenizer("1:A:Za krotki kod", ":")));
        assertThrows(NoSuchElementException.class, () -> new DefinitionRecord(new StringTokenizer("01:X:Nieznany typ", ":")));
    }

    @Test
    void aDefinitionNeedsAKindADescriptionAndACodeOtherThan00()
    {
        DefinitionRecord record = new DefinitionRecord(new StringTokenizer("01:N05:Wejscie", ":"));
        record.tableType = 0;
        record.code = "00";
        // Code 00 is refused first with _4; with code 01 the decode value 00 draws _5; an empty
        // name then draws _3 while decodeValue is still 00.
        assertEquals("inputMessDef_4", assertThrows(InputValidationException.class, record::validate).getMessage());
        record.code = "01";
        record.decodeValue = "00";
        assertEquals("inputMessDef_5", assertThrows(InputValidationException.class, record::validate).getMessage());
        record.name = "";
        assertEquals("inputMessDef_3", assertThrows(InputValidationException.class, record::validate).getMessage());
    }
}
