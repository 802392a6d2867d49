package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
            call(other, 10, "INSERT", "4096", "0", Integer.toString(first));
            call(other, 10, "INSERT", "4097", "0", Integer.toString(second));
            call(other, 2, "INSERT INTO Def VALUES(NULL, 4096, 6, '05', '00', '00', '000', 'Test okresowy');"
                    + "INSERT INTO Def VALUES(NULL, 4097, 6, '05', '00', '00', '000', 'Test okresowy');");
            for (String ident : new String[]{"1000", "1001", "1000"})
                call(other, 22, "GENERATOR", "0", "00d100110011" + ident + "2705");

            EventFilter filter = new EventFilter();
            filter.name = "Jan";
            filter.setSubscriberId(first);
            HistoryFrame[] frame = new HistoryFrame[1];
            SwingUtilities.invokeAndWait(() -> {
                frame[0] = new HistoryFrame(document);
                frame[0].addTabFromRecord(filter);
            });
            await(() -> {
                List<HistoryTab> tabs = ServerFixture.all(frame[0], HistoryTab.class);
                return tabs.size() == 1 && tabs.get(0).isVisible() && tabs.get(0).content.entries.size() == 2;
            });
            HistoryTab tab = ServerFixture.all(frame[0], HistoryTab.class).get(0);
            assertEquals(4096, tab.getEntry(0).areaId);
            assertEquals("Jan", tab.getTitle());

            EventFilter byIdent = new EventFilter();
            byIdent.identifier = 4097;
            assertEquals(1, call(other, 1, byIdent.getLabel()).rows.size());
            EventFilter byKindAndText = new EventFilter();
            byKindAndText.kinds.add(6);
            byKindAndText.text = "%okresowy%";
            assertEquals(3, call(other, 1, byKindAndText.getLabel()).rows.size());
            byKindAndText.kinds.set(0, 1);
            assertEquals(0, call(other, 1, byKindAndText.getLabel()).rows.size());
            EventFilter byTime = new EventFilter();
            byTime.dateFrom = new CalendarTime("2099-01-01 00:00:00");
            assertEquals(0, call(other, 1, byTime.getLabel()).rows.size());
        }
    }
}
