/*
 * Pins down the conversions the download jobs depend on, using the sample track and allowance
 * tables loaded before each test: index parsing, track-condition, age and surface codes, class
 * lookup and allowance levels, Julian dates, track-code variants, the byte layout of a track-model
 * record, and which distances survive when a FIL becomes TM records.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: the index, the codes, classes, dates, tracks and TM records. */
class RulesTest {

   @TempDir File dir;
   File v5;

   @BeforeEach
   void tables() throws Exception {
      v5 = Fixture.sample(dir, "127.0.0.1:1");
      Fixture.tables(v5);
   }

   @Test
   void indexSplitsIntoDatesStatusesAndTrackModels() {
      // Each daily entry here is a three-character track code and a status letter following an
      // eight-digit date; lowercase cd with a trailing blank is still read as CD, while zzz is
      // dropped.
      HDWIndex I = Fixture.index("20261230SARBzzzB20261231cd C1MTMSARZZZCD 1YTMBEL");
      assertEquals(2, I.dailyRaceFiles.size());               // zzz is not in the track table
      HDWIndexElement cd = (HDWIndexElement) I.dailyRaceFiles.get(1);
      assertEquals("CD", cd.trackCode);
      assertEquals("20261231", cd.date);
      assertEquals(HDWIndexElement.STAT_PRERACE, cd.status);
      assertEquals("Churchill Downs", cd.trackName);
      assertEquals(HDWIndexElement.STAT_POSTRACE, ((HDWIndexElement) I.dailyRaceFiles.get(0)).status);
      // The one-month list drops ZZZ too, leaving SAR then CD.
      assertEquals(2, I.oneMonthTrackModels.size());
      assertEquals("CD", ((HDWIndexElement) I.oneMonthTrackModels.get(1)).trackCode);
      assertEquals(HDWIndexElement.TYPE_1YTM, ((HDWIndexElement) I.oneYearTrackModels.get(0)).type);
   }

   @Test
   void conditionsAgesAndSurfaces() {
      assertEquals(0, V5.ConvertTrCond(V5.SURF_DIRT, "fst"));
      // Codes are matched without regard to case.
      assertEquals(3, V5.ConvertTrCond(V5.SURF_DIRT, "SLY"));
      assertEquals(2, V5.ConvertTrCond(V5.SURF_DIRT, "gd"));
      assertEquals(2, V5.ConvertTrCond(V5.SURF_TURF, "gd"));
      // One code can map differently by surface: hv is 6 on dirt and 5 on turf; an unknown code,
      // or surface 0, gives 0.
      assertEquals(6, V5.ConvertTrCond(V5.SURF_DIRT, "hv"));
      assertEquals(5, V5.ConvertTrCond(V5.SURF_TURF, "hv"));
      assertEquals(3, V5.ConvertTrCond(V5.SURF_TURF, "sf"));
      assertEquals(0, V5.ConvertTrCond(V5.SURF_TURF, "xx"));
      assertEquals(0, V5.ConvertTrCond(0, "sly"));

      assertEquals(V5.AGE_2, V5.ConvertAge("2U"));
      assertEquals(V5.AGE_3, V5.ConvertAge("03"));
      assertEquals(V5.AGE_3P, V5.ConvertAge("3U"));
      assertEquals(V5.AGE_4P, V5.ConvertAge("4U"));
      // A bare digit without its suffix is not recognised and gives 0.
      assertEquals(0, V5.ConvertAge("3"));

      assertEquals(V5.SURF_DIRT, V5.ConvertSurface('D'));
      assertEquals(V5.SURF_DIRT, V5.ConvertSurface('N'));
      assertEquals(V5.SURF_TURF, V5.ConvertSurface('I'));
   }

   @Test
   void classesFallToTheNearestOnTheTrack() {
      // FindClassIndex returns a position in the track's class list, so 8 at SAR is its ninth
      // listed class, 25.
      int sar = V5TrackTable.getTrackIndex("SAR"), cd = V5TrackTable.getTrackIndex("CD");
      // SAR classes: 0 1 2 3 4 5 6 13 25 32 78 89; CD: 0 2 4 6 16 25 42 80 92; BEL: 0 1 6 20 30
      assertEquals(8, V5.FindClassIndex(V5.ConvertClass("CLM", 30000, 40000, 0, "SAR"), sar));  // C25000
      assertEquals(7, V5.FindClassIndex(V5.ConvertClass("MCL", 50000, 40000, 0, "CD"), cd));    // MC45000
      assertEquals(0, V5.FindClassIndex(V5.ConvertClass("STK", 0, 90000, 0, "CD"), cd));        // stakes NG -> GR
      assertEquals(1, V5.FindClassIndex(V5.ConvertClass("HCP", 0, 90000, 0, "SAR"), sar));      // stakes NG
      assertEquals(3, V5.FindClassIndex(V5.ConvertClass("MSW", 0, 90000, 0, "CD"), cd));
      assertEquals(2, V5.FindClassIndex(V5.ConvertClass("MCL", 50000, 40000, 0, "BEL"), V5TrackTable.getTrackIndex("BEL")));   // no MC: MSW
   }

   @Test
   void allowanceRacesTakeTheLevelOfTheTracksThresholds() {
      // SAR: NW2 20000, NW3 30000, CLF 40000; BEL has no allowance thresholds
      assertEquals(V5.CL_CLASSIFIED, V5.ConvertClass("ALW", 0, 45000, 0, "SAR"));
      // With SAR's thresholds, 25000 in the third argument lies between 20000 and 30000 and gives
      // NW2; 15000 lies below 20000 and gives NW1.
      assertEquals(V5.CL_ALW_NW2, V5.ConvertClass("ALW", 0, 25000, 0, "SAR"));
      assertEquals(V5.CL_ALW_NW1, V5.ConvertClass("ALW", 0, 15000, 0, "SAR"));
      // 35000 lies between the NW3 and CLF thresholds, 30000 and 40000.
      assertEquals(V5.CL_ALW_NW3, V5.ConvertClass("ALW", 35000, 1, 0, "SAR"));   // retried with the price
      assertEquals(V5.CL_NOT_DEFINED, V5.ConvertClass("ALW", 0, 45000, 0, "BEL"));
      // A classified race at SAR lands at class index 2.
      assertEquals(2, V5.FindClassIndex(V5.ConvertClass("ALW", 0, 45000, 0, "SAR"), V5TrackTable.getTrackIndex("SAR")));
   }

   @Test
   void datesRoundTripThroughJulianDays() {
      assertEquals(2451605, V5Calendar.MDYToJulian(3, 1, 2000));
      // The two-digit year 24 is read as 2024.
      assertEquals(V5Calendar.MDYToJulian(2, 29, 2024), V5Calendar.dateToJulian("02/29/24"));
      V5Calendar C = new V5Calendar();
      // Covers a leap day, a year before 2000, and 2100, a century year that is not a leap year.
      for (String date : new String[] {"02/29/2024", "01/01/1999", "12/31/2026", "03/01/2100"}) {
         C.setJulian(V5Calendar.dateToJulian(date));
         assertEquals(date, C.toDate());
      }
      // An argument of 20 yields the day 365 before today, and 0 yields 0.
      assertEquals(V5Calendar.todayToJulian() - 365, V5.SetDate(20, false));
      assertEquals(0, V5.SetDate(0, false));
   }

   @Test
   void trackCodesWithInnerTurfAndAboutVariants() {
      // Codes are trimmed and uppercased before lookup.
      assertEquals(0, V5TrackTable.getTrackIndex(" sar "));
      assertEquals(-1, V5TrackTable.getTrackIndex("ZZZ"));
      assertEquals(1, V5TrackTable.getTrackIndex("SAR", 'I', ' '));
      assertEquals(1, V5TrackTable.getTrackIndex("SAR", 'N', 'A'));
      assertEquals(2, V5TrackTable.getTrackIndex("CD", 'I', ' '));   // no CDI: the code as given
      assertEquals(0, V5TrackTable.getTrackIndex("SAR", 'D', 'A'));  // no SAA
      // A code too short gives -2, unlike -1 for an unknown one.
      assertEquals(-2, V5TrackTable.getTrackIndex("S", 'D', ' '));
      // SAI's parent is SAR.
      assertEquals(0, V5TrackTable.parentTrack(1));
   }

   @Test
   void aTrackModelRecordReadsBackWhatItWrote() {
      TrackModelRecord R = new TrackModelRecord();
      R.trackIndex = 3; R.distance = 8.5f; R.surface = 2; R.jdate = 2461000; R.raceNumber = 9;
      R.classIndex = 7; R.sexRestrictions = 1; R.ageRestrictions = 4; R.trackCondition = 5;
      R.stateBred = 1; R.sizeOfField = 12; R.firstCall = 23.4f; R.secondCall = 47.1f;
      R.finalCall = 103.9f; R.postPosition = -1; R.winFirstBL = 0.5f; R.winSecondBL = 1.25f;
      R.winStretchBL = 2f; R.placeFirstBL = 3f; R.placeSecondBL = 4f; R.placeStretchBL = 5f;
      R.placeFinalBL = -6.5f;
      TrackModelRecord B = new TrackModelRecord(R.toBytes());
      assertTrue(B.isValid);
      // Compares every public instance field except isValid as text, so negative values and
      // fractional numbers must survive the byte round trip too.
      for (java.lang.reflect.Field f : TrackModelRecord.class.getFields()) {
         if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getName().equals("isValid")) {
            assertEquals(toString(f, R), toString(f, B), f.getName());
         }
      }
   }

   /**
    * Reads a field reflectively, turning an access failure into a test failure.
    */
   static String toString(java.lang.reflect.Field f, Object o) {
      try { return String.valueOf(f.get(o)); } catch (IllegalAccessException e) { throw new AssertionError(e); }
   }

   @Test
   void trackModelsHoldOnlyRacesFrom4AndAHalfTo12Furlongs() throws Exception {
      File fil = new File(v5, "DOWNLOAD/SAR1MTMA.FIL");
      // Writes one day of SAR races into DOWNLOAD and points the settings at the sample folder;
      // the processed records then appear in DATA/ALL5_SAR.TM.
      Files.write(fil.toPath(), SampleV5.fil("SAR", new LocalDate[] {LocalDate.of(2026, 12, 1)}));
      Settings.v5Directory = v5.getPath();
      assertTrue(new TrackModelProcessor().process(fil));

      byte[] b = Files.readAllBytes(new File(v5, "DATA/ALL5_SAR.TM").toPath());
      StringBuilder distances = new StringBuilder();
      for (int x = 0; x < b.length; x += TrackModelRecord.RECORD_LENGTH) {
         distances.append(new TrackModelRecord(Arrays.copyOfRange(b, x, x + TrackModelRecord.RECORD_LENGTH)).distance).append(' ');
      }
      // Five records come out in this order, every one between 4.5 and 12 furlongs.
      assertEquals("6.0 8.5 7.0 10.0 6.5 ", distances.toString());   // not 3 or 14 furlongs
   }
}
