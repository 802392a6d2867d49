package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the values the forms and the database exchange. */
class ValueRulesTest
{
    @Test
    void aRangeVerifierHoldsTheFieldInItsBounds() throws Exception
    {
        new Translations("src/lang/data.dat", false);
        JTextField field = new JTextField("70000");
        IntRangeVerifier verifier = new IntRangeVerifier(1, 65535, 0);
        assertFalse(verifier.verify(field));
        field.setText("2001");
        assertTrue(verifier.verify(field));
        field.setText("abc");
        assertTrue(verifier.verify(field));
        assertEquals("2001", field.getText());
        IntRangeVerifier clamping = new IntRangeVerifier(1, 255, 1);
        field.setText("300");
        assertTrue(clamping.verify(field));
        assertEquals("255", field.getText());
    }

    @Test
    void anEditorTableChangesAndDeletesRowsItsFilterHides() throws Exception
    {
        new Translations("src/lang/data.dat", false);
        ItemTable table = new ItemTable(new ObjectTableModel(ZoneEntry.getHeaders(), 0, ZoneEntry.getColumnClasses(), ZoneEntry.getEditableFlags()));
        ZoneEntry shown = new ZoneEntry(4096, "01", "Parter");
        ZoneEntry hidden = new ZoneEntry(4097, "01", "Piwnica");
        ZoneEntry later = new ZoneEntry(4097, "02", "Garaz");
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            table.addItem(shown);
            table.addItem(hidden);
            table.filter = new Object[]{4096};
            table.refresh();
            table.addItem(later);
            ZoneEntry renamed = new ZoneEntry(4097, "01", "Kotlownia");
            table.prepareChange(renamed, hidden);
            table.prepareChange(null, later);
            table.flushChanges(false);
            assertEquals(java.util.List.of(shown, renamed), table.items);
            assertEquals(1, table.getRowCount());
            assertEquals(shown, table.getItem(0));
        });
    }

    @Test
    void timesAreReadInTheFormsTheDatabaseWrites()
    {
        CalendarTime full = new CalendarTime("2026-12-01 10:20:30");
        assertEquals(2026, full.get(Calendar.YEAR));
        assertEquals(20, full.get(Calendar.MINUTE));
        assertEquals("2026-12-01 10:20:30", full.toString());
        assertEquals(1, new CalendarTime("2026-12-01").get(Calendar.DAY_OF_MONTH));
        assertEquals(10, new CalendarTime("10:20:30").get(Calendar.HOUR_OF_DAY));
    }

    @Test
    void aContactIdCodeIsShortOrOfFourParts()
    {
        assertEquals(0, new ChannelId("12", " ").kind);
        ChannelId full = new ChannelId("1 130 01 001", " ");
        assertEquals(1, full.kind);
        assertEquals("001", full.fourth);
        assertEquals(2, new ChannelId("1 13 01 001", " ").kind);
    }

    @Test
    void textWithControlCharactersIsRefused() throws Exception
    {
        new Translations("src/lang/data.dat", false);
        InputValidationException.validateInput("Polna 1\r\nWarszawa\t");
        assertThrows(FieldException.class, () -> InputValidationException.validateInput("Polna\u00071"));
        assertEquals("Błędne dane", Translations.getText("KOMUNIKAT", "inputHeader"));
    }

    @Test
    void theSettingsFileKeepsOneEntryPerName(@TempDir Path directory) throws Exception
    {
        String name = new File(directory.toFile(), "config.xml").getPath();
        ConfigFile settings = new ConfigFile(name);
        assertNull(settings.getValue("interfejs", "name='login'"));
        settings.addEntry("name='login' value='jan'");
        settings.addEntry("name='login' value='anna'");
        assertEquals("anna", new ConfigFile(name).getValue("interfejs", "name='login'"));
    }
}
