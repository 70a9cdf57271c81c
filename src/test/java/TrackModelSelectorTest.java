/*
 * Builds an HDWIndex from an index string holding one race day plus month and year track-model
 * lists. It then drives one TrackModelSelector table per list and checks that only the elements
 * chosen there reach the download queue. A click on a row flips that element's wanted state, while
 * the All and None buttons set every element of the list.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackModelSelectorTest {

   @TempDir File dir;

   @Test
   void chosenTracksAreRequestedAndOnlyThoseAreQueued() throws Exception {
      Fixture.tables(Fixture.sample(dir, "127.0.0.1:1"));
      HDWIndex index = Fixture.index("20261231SARB1MTMSARCD BELZZZ1YTMSARCD ");
      List<?> month = index.oneMonthTrackModels;
      assertEquals(3, month.size());                         // ZZZ is not in the track table
      TrackModelSelector monthSelector = new TrackModelSelector(index.oneMonthTrackModels);
      TrackModelSelector yearSelector = new TrackModelSelector(index.oneYearTrackModels);

      monthSelector.allButton.doClick();
      for (Object E : month) assertEquals(HDWIndexElement.STATE_REQUESTED, ((HDWIndexElement) E).state);
      monthSelector.noneButton.doClick();
      for (Object E : month) assertEquals(HDWIndexElement.STATE_NEW, ((HDWIndexElement) E).state);

      // Month rows follow the index order SAR, CD, BEL, so row 1 is CD. The year list holds SAR
      // and CD.
      Fixture.click(monthSelector.myTable, 1, 2);            // CD, on its name
      Fixture.click(yearSelector.myTable, 0, 0);             // SAR
      Fixture.click(yearSelector.myTable, 1, 0);             // CD, twice: not wanted
      Fixture.click(yearSelector.myTable, 1, 0);
      index.doDownloads();

      // Only requested elements are queued, month ones ahead of year ones, and each becomes
      // STATE_QUEUED.
      assertEquals(List.of(month.get(1), index.oneYearTrackModels.get(0)), index.downloadQueue);
      assertEquals(HDWIndexElement.STATE_QUEUED, ((HDWIndexElement) month.get(1)).state);
      assertEquals(HDWIndexElement.STATE_NEW, ((HDWIndexElement) month.get(0)).state);
   }
}
