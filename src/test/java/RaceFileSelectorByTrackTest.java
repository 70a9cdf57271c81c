/*
 * Tests the selector that shows one track at a time, one row per date, built from the same two-day
 * Fixture index. As in the by-date selector, list choices and clicks write flags straight onto the
 * index elements.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RaceFileSelectorByTrackTest {

   @TempDir File dir;
   HDWIndex index;
   RaceFileSelectorByTrack selector;

   @BeforeEach
   void build() throws Exception {
      Fixture.tables(Fixture.sample(dir, "127.0.0.1:1"));
      index = Fixture.index(Fixture.TWO_RACE_DAYS);
      selector = new RaceFileSelectorByTrack(index.dailyRaceFiles);
   }

   @Test
   void oneTrackARowADateAndSelectionsLandOnTheIndexElements() {
      // Items read code then name, and BEL, which has only the older date, is the first.
      assertEquals("BEL Belmont Park", selector.trackList.getItemAt(0));
      assertEquals(3, selector.trackList.getItemCount());    // ZZZ is not in the track table
      selector.trackList.setSelectedItem("SAR Saratoga");
      // SAR's rows are its two dates, the older post-race day in row 0.
      assertEquals(2, selector.myTable.getRowCount());

      // Index 4 of Select All is Results; only the post-race date takes it, and only for the track
      // shown.
      selector.allList.setSelectedIndex(4);                  // Select All -> Results
      assertTrue(Fixture.element(index, "20261231", "SAR").wantResults);
      assertFalse(Fixture.element(index, "20270102", "SAR").wantResults);   // no results before the race
      assertFalse(Fixture.element(index, "20261231", "CD").wantResults);

      // Row 1, column 2 is the stats box of the newer date.
      Fixture.click(selector.myTable, 1, 2);                 // stats of the second date
      assertTrue(Fixture.element(index, "20270102", "SAR").wantStats);
      assertFalse(Fixture.element(index, "20261231", "SAR").wantStats);

      selector.noneList.setSelectedIndex(4);                 // Clear All -> Results
      assertFalse(Fixture.element(index, "20261231", "SAR").wantResults);
      selector.noneButton.doClick();                         // Reset ALL
      assertFalse(Fixture.element(index, "20270102", "SAR").wantStats);
   }

   @Test
   void anIndexWithoutRaceFilesGivesAnEmptySelector() {
      // With no daily race files the selector holds no components.
      assertEquals(0, new RaceFileSelectorByTrack(Fixture.index("1MTMSAR1YTMSAR").dailyRaceFiles).getComponentCount());
   }

   @Test
   void resultsAndChartsAreNotAvailableBeforeTheRace() {
      selector.trackList.setSelectedItem("SAR Saratoga");
      JTable table = selector.myTable;
      RaceFileSelectorByTrack.TrinaryRenderer renderer = (RaceFileSelectorByTrack.TrinaryRenderer) table.getCellRenderer(1, 3);
      // Row 0, the post-race day, shows an unticked results box; row 1, before its race, shows not
      // available for results and charts.
      assertSame(renderer.noCell, renderer.getTableCellRendererComponent(table, table.getValueAt(0, 3), false, false, 0, 3));
      assertSame(renderer.naCell, renderer.getTableCellRendererComponent(table, table.getValueAt(1, 3), false, false, 1, 3));
      assertSame(renderer.naCell, renderer.getTableCellRendererComponent(table, table.getValueAt(1, 4), false, false, 1, 4));
   }

   @Test
   void switchingToATrackWithMoreDatesShowsEveryRow() throws Exception {
      JFrame frame = new JFrame();
      frame.add(selector);
      frame.setSize(600, 400);
      frame.setVisible(true);
      frame.validate();
      // On the event thread, as a click would be, so the table's revalidate is not deferred.
      SwingUtilities.invokeAndWait(() -> selector.trackList.setSelectedItem("SAR Saratoga"));   // from one date to two
      SwingUtilities.invokeAndWait(frame::validate);
      frame.dispose();

      // Switching from BEL's single date to SAR's two must resize the table to two rows.
      assertEquals(2 * selector.myTable.getRowHeight(), selector.myTable.getHeight());
   }
}
