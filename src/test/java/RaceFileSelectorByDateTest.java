/*
 * Tests the selector that shows one date at a time, built from the two-day index in Fixture: the
 * older day post-race with SAR, CD, BEL and the unknown ZZZ, the newer day pre-race with SAR and
 * CD. List choices and clicks change flags on the HDWIndexElement objects themselves, so
 * assertions read those elements back through Fixture.element.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RaceFileSelectorByDateTest {

   @TempDir File dir;
   HDWIndex index;
   RaceFileSelectorByDate selector;

   @BeforeEach
   void build() throws Exception {
      Fixture.tables(Fixture.sample(dir, "127.0.0.1:1"));
      index = Fixture.index(Fixture.TWO_RACE_DAYS);
      selector = new RaceFileSelectorByDate(index.dailyRaceFiles);
   }

   @Test
   void newestDateFirstAndSelectionsLandOnTheIndexElements() {
      assertArrayEquals(new String[] {"20270102", "20261231"}, selector.dates);
      assertEquals(2, selector.myTable.getRowCount());      // SAR, CD on the newest date

      // Index 1 of the Select All list is Race Files; it applies only to the date shown, and the
      // list returns to index 0 afterwards.
      selector.allList.setSelectedIndex(1);                  // Select All -> Race Files
      assertTrue(Fixture.element(index, "20270102", "SAR").wantRaceFile);
      assertTrue(Fixture.element(index, "20270102", "CD").wantRaceFile);
      assertFalse(Fixture.element(index, "20261231", "SAR").wantRaceFile);
      assertEquals(0, selector.allList.getSelectedIndex());

      Fixture.click(selector.myTable, 0, 1);                 // SAR entries
      assertTrue(Fixture.element(index, "20270102", "SAR").wantEntries);
      assertFalse(Fixture.element(index, "20270102", "CD").wantEntries);

      // Clearing race files leaves the entries flag set by the click untouched.
      selector.noneList.setSelectedIndex(1);                 // Clear All -> Race Files
      assertFalse(Fixture.element(index, "20270102", "SAR").wantRaceFile);
      assertTrue(Fixture.element(index, "20270102", "SAR").wantEntries);

      selector.noneButton.doClick();                         // Reset ALL
      assertFalse(Fixture.element(index, "20270102", "SAR").wantEntries);
   }

   @Test
   void anIndexWithoutRaceFilesGivesAnEmptySelector() {
      // An index with track models but no daily race files gives a selector with no child
      // components at all.
      assertEquals(0, new RaceFileSelectorByDate(Fixture.index("1MTMSAR1YTMSAR").dailyRaceFiles).getComponentCount());
   }

   @Test
   void resultsAndChartsAreNotAvailableBeforeTheRace() {
      JTable table = selector.myTable;
      RaceFileSelectorByDate.TrinaryRenderer renderer = (RaceFileSelectorByDate.TrinaryRenderer) table.getCellRenderer(0, 3);
      // Columns 3 and 4 are results and charts; on the pre-race newest day both render as the
      // not-available cell, while the race-file column of an unselected row renders as the no
      // cell.
      for (int column = 3; column <= 4; column++) {
         assertSame(renderer.naCell, renderer.getTableCellRendererComponent(table, table.getValueAt(0, column), false, false, 0, column));
      }
      assertSame(renderer.noCell, renderer.getTableCellRendererComponent(table, table.getValueAt(0, 0), false, false, 0, 0));

      selector.dateList.setSelectedIndex(1);                 // the earlier day, with results
      // The post-race day has three rows, ZZZ having been dropped, and its results box is enabled.
      assertEquals(3, table.getRowCount());
      assertTrue(((JCheckBox) table.getValueAt(0, 3)).isEnabled());
   }

   @Test
   void switchingToADayWithMoreTracksShowsEveryRow() throws Exception {
      JFrame frame = new JFrame();
      frame.add(selector);
      frame.setSize(600, 400);
      frame.setVisible(true);
      frame.validate();
      // On the event thread, as a click would be, so the table's revalidate is not deferred.
      SwingUtilities.invokeAndWait(() -> selector.dateList.setSelectedIndex(1));   // from two tracks to three
      SwingUtilities.invokeAndWait(frame::validate);
      frame.dispose();

      // After switching from two rows to three, the laid-out table must be exactly three rows
      // tall.
      assertEquals(3 * selector.myTable.getRowHeight(), selector.myTable.getHeight());
   }
}
