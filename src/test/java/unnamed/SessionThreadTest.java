package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ServerFixture.call;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Requests to the station server: rows, the end flag, errors and the cipher of the link. */
class SessionThreadTest
{
    @Test
    void requestsRunInOrderAndAFailureEndsOnlyItsOwn() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            SessionThread session = fixture.session(new ServerFixture.Reply());
            // The ? is bound to 3, so i takes 0, 1 and 2: three rows, the last one {"", "2"}.
            ServerFixture.Reply rows = call(session, 1, "SELECT i FROM table_int WHERE i<?", 3);
            assertFalse(rows.failed);
            assertEquals(3, rows.rows.size());
            assertArrayEquals(new String[]{"", "2"}, rows.rows.get(2));
            assertTrue(call(session, 1, "SELECT * FROM missing").failed);
            ServerFixture.Reply bad = call(session, 3, "UPDATE missing SET a=1;");
            assertTrue(bad.failed);
            // A failed request still delivers a row, whose first value is the error name.
            assertEquals("SQLITE3_ERROR", bad.rows.get(0)[1]);
            // After two failures the session still answers a plain SELECT 1, so each failure ended
            // only its own request.
            assertEquals("1", call(session, 1, "SELECT 1").rows.get(0)[1]);
        }
    }

    @Test
    void aDuplicateIsReportedInTheWordsTheClientCompares() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            SessionThread session = fixture.session(new ServerFixture.Reply());
            ServerFixture.Reply first = call(session, 2, "INSERT INTO Tel VALUES(1, '600100200', '');");
            // GsmTel.check reads the reply row of an insert: 2 for the first insert of the number,
            // 1 for the same number under another id.
            assertEquals(2, GsmTel.check(first.rows.get(0)));
            ServerFixture.Reply second = call(session, 2, "INSERT INTO Tel VALUES(2, '600100200', '');");
            assertTrue(second.failed);
            assertEquals(1, GsmTel.check(second.rows.get(0)));
            // Two inserts of the same row go in one request; VavDefinition.check reads that reply
            // as 1, like the GSM repeat above.
            ServerFixture.Reply input = call(session, 2, "INSERT INTO VAV_def VALUES('K1', 1, '', '', '', '', 'true');INSERT INTO VAV_def VALUES('K1', 1, '', '', '', '', 'true');");
            assertEquals(1, VavDefinition.check(input.rows.get(0)));
        }
    }

    @Test
    void theCipherRestoresPacketsOfAnyLength() throws Exception
    {
        AesCipher cipher = new AesCipher(256);
        cipher.setSessionKey(STAM.Dokument.SESSION_KEY.getBytes(StandardCharsets.UTF_8));
        byte[] plain = "SELECT * FROM Abonent;".getBytes(StandardCharsets.UTF_8);
        byte[] packet = plain.clone();
        // Encryption works in place on the buffer; the 22 bytes of this query are not a multiple
        // of the 16-byte AES block.
        cipher.encryptCbc(packet, 0, packet.length);
        assertFalse(Arrays.equals(plain, packet));
        cipher.decryptCbc(packet, 0, packet.length);
        assertArrayEquals(plain, packet);
    }

    @Test
    void aPushReachesTheDocument() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            ServerFixture.Reply document = new ServerFixture.Reply();
            SessionThread listener = fixture.session(document);
            // After type 13 with EVENT, rows pushed by the server land in this session's document
            // handler, not in a call's Reply.
            call(listener, 13, "EVENT");
            SessionThread other = fixture.session(new ServerFixture.Reply());
            call(other, 2, "INSERT INTO Notatka VALUES(NULL, 0, 'admin', '2026-12-01 10:00:00', 1, 1, '', '2026-12-01', '2026-12-31', 0, 0, 'Klucze', 'U ochrony', 0);");
            ServerFixture.await(() -> document.rows.size() == 1);
            // Index 12 holds the twelfth value of the inserted row, 'Klucze', because index 0 is
            // the empty lead.
            assertEquals("Klucze", document.rows.get(0)[12]);
        }
    }

    @Test
    void aPictureIsStoredAndReadBackWithItsLocalName() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture())
        {
            SessionThread session = fixture.session(new ServerFixture.Reply());
            byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
            assertFalse(call(session, 6, "INSERT INTO Maps VALUES(NULL, 1, 'Parter', ?);", picture).failed);
            // The second argument comes back as the reply's attachment, next to the stored bytes.
            ServerFixture.Reply reply = call(session, 5, "SELECT data FROM Maps WHERE desc='Parter';", "parter.tmp");
            assertArrayEquals(picture, reply.bytes);
            assertEquals("parter.tmp", reply.attachment);
        }
    }

    @Test
    void cardRequestsAnswerAsTheSettingsExpect() throws Exception
    {
        try (ServerFixture fixture = new ServerFixture(); java.net.ServerSocket taken = new java.net.ServerSocket(0))
        {
            SessionThread session = fixture.session(new ServerFixture.Reply());
            // PORT TEST answers BUSY for a port this test holds open, OK for the fixture's own
            // port, and BUSY for 70000, which is above 65535.
            assertEquals("BUSY", call(session, 22, "PORT", "TEST", Integer.toString(taken.getLocalPort())).rows.get(0)[1]);
            assertEquals("OK", call(session, 22, "PORT", "TEST", Integer.toString(fixture.port)).rows.get(0)[1]);
            assertEquals("BUSY", call(session, 22, "PORT", "TEST", "70000").rows.get(0)[1]);
            // parseStatus gives 2 for the first MAC row and 1 for a second row with the same MAC
            // and a different second value.
            assertEquals(2, MacRecord.parseStatus(call(session, 2, "INSERT INTO tableMac VALUES(2, 0, '001122334455');").rows.get(0)));
            assertEquals(1, MacRecord.parseStatus(call(session, 2, "INSERT INTO tableMac VALUES(2, 1, '001122334455');").rows.get(0)));
        }
    }
}
