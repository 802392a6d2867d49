/*
 * Four tests of separate programs, each needing no server. Every Swing object is built, used and
 * disposed inside one invokeAndWait. The importer test writes a small pattern file to a temporary
 * directory and checks the SQL batch returned by readPattern. Translations are loaded once before
 * all tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SOLVANO.FrameSynoptic;
import SOLVANO.SteppedComboBoxExample;

import STAM_Importer.Importer;

import Test.JTableFrame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The test frame, the combo demo, the standalone synoptic frame and the importer. */
class OtherProgramsTest
{
    @BeforeAll
    static void texts() throws Exception
    {
        new Translations("src/lang/data.dat", false);
    }

    @Test
    void theTestFrameShowsTheRowsOfItsFilter() throws Exception
    {
        // The frame starts with 1 row and has 2 after jButton1. Choosing row 1 and then jButton2
        // followed by the "4096" button leaves 1 row.
        SwingUtilities.invokeAndWait(() -> {
            JTableFrame frame = new JTableFrame();
            assertEquals(1, frame.table.getRowCount());
            ServerFixture.button(frame, "jButton1").doClick();
            assertEquals(2, frame.table.getRowCount());
            frame.table.setRowSelectionInterval(1, 1);
            ServerFixture.button(frame, "jButton2").doClick();
            ServerFixture.button(frame, "4096").doClick();
            assertEquals(1, frame.table.getRowCount());
            // the replaced row paints in the five columns of its table
            for (int column = 0; column < frame.table.getColumnCount(); column++)
                frame.table.prepareRenderer(frame.table.getCellRenderer(0, column), 0, column);
            // and it can be replaced there, its four values in the five columns
            frame.table.setValueAt("-", 0, 2);
            frame.table.setRowSelectionInterval(0, 0);
            ServerFixture.button(frame, "jButton2").doClick();
            // Replacing the selected row through jButton2 must overwrite the "-" just written into
            // column 2.
            assertNotEquals("-", frame.table.getValueAt(0, 2));
            frame.dispose();
        });
    }

    @Test
    void theNarrowComboOpensAWiderList() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            SteppedComboBoxExample example = new SteppedComboBoxExample();
            example.pack();
            // After pack the combo reports a width of 50 but a size wider than 200, the wider list
            // the test name refers to.
            assertEquals(50, example.combo.getWidth());
            assertTrue(example.combo.getSize().width > 200);
            example.dispose();
        });
    }

    @Test
    void theSynopticFrameOpensAndClosesWithoutAServer() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // With a null server the frame still shows, and destroy leaves it no longer
            // displayable.
            FrameSynoptic frame = new FrameSynoptic(null);
            frame.setVisible(true);
            frame.destroy();
            assertTrue(!frame.isDisplayable());
        });
    }

    @Test
    void theImporterTakesTheDefinitionLinesUpToTheNextIdentifier(@TempDir Path directory) throws Exception
    {
        Path pattern = directory.resolve("wzor.WZ2");
        // A UTF-16 file with CRLF line endings holds a comment line, lines with codes 01 and 02, a
        // line with the one-digit code 1, and a "####" line followed by code 03. The batch must
        // split into two parts on ";".
        Files.write(pattern, "; wzorzec\r\n01:A:Wlamanie\r\n1:A:Zly\r\n02:F:Awaria\r\n####\r\n03:A:Inny\r\n".getBytes(StandardCharsets.UTF_16));
        String batch = new Importer().readPattern(pattern.toString(), 0x1000);
        assertEquals(2, batch.split(";").length);
        // The identifier passed as 0x1000 appears in the SQL as 4096, and the first statement
        // comes from the 01 line.
        assertTrue(batch.startsWith("INSERT INTO Def VALUES(NULL, 4096, 1, '01'"));
    }
}
