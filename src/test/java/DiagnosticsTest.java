/*
 * Checks the diagnostic dumps against the sample data. One test writes a FIL file holding a
 * repeated track-day, dumps it into a TM file, reads that back record by record, then dumps the TM
 * to the log; the other dumps the track, allowance and index tables. LOG.text is one document
 * shared by the whole run, so assertions look for substrings or start reading after a known header
 * line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dumps a caller uses to look at FIL and TM files and at what was loaded. */
class DiagnosticsTest {

   @TempDir File dir;

   @Test
   void filTurnsIntoASortedTrackModelWithoutDuplicates() throws Exception {
      Fixture.tables(Fixture.sample(dir, "127.0.0.1:1"));
      LocalDate older = LocalDate.of(2026, 11, 30), newer = LocalDate.of(2026, 12, 1);
      ByteArrayOutputStream races = new ByteArrayOutputStream();
      // Four track-days of 8 races each go in, 32 records, which the dump log reports; dropping
      // the repeated SAR day leaves 24 distinct records.
      races.write(SampleV5.fil("CD", new LocalDate[] {older}));
      races.write(SampleV5.fil("SAR", new LocalDate[] {older, newer}));
      races.write(SampleV5.fil("SAR", new LocalDate[] {newer}));   // the same races again
      File fil = new File(dir, "SAR1MTMA.FIL"), tm = new File(dir, "ALL5_SAR.TM");
      Files.write(fil.toPath(), races.toByteArray());

      FILTest.dump(fil, tm);
      assertTrue(Fixture.log().contains("Dumping 32 from SAR1MTMA.FIL"));

      byte[] b = Files.readAllBytes(tm.toPath());
      assertEquals(24 * TrackModelRecord.RECORD_LENGTH, b.length);   // 8 races on 3 track-days
      TrackModelRecord first = new TrackModelRecord(Arrays.copyOf(b, TrackModelRecord.RECORD_LENGTH));
      TrackModelRecord previous = first;
      // Steps through the file one fixed-length record at a time; requiring compareTo below 0
      // fails on a duplicate as well as on disorder.
      for (int x = TrackModelRecord.RECORD_LENGTH; x < b.length; x += TrackModelRecord.RECORD_LENGTH) {
         TrackModelRecord R = new TrackModelRecord(Arrays.copyOfRange(b, x, x + TrackModelRecord.RECORD_LENGTH));
         assertTrue(previous.compareTo(R) < 0, "record at " + x);   // sorted, and no two alike
         previous = R;
      }
      // SAR has track index 0, so it sorts ahead of CD, and within SAR the newer day comes first.
      assertEquals(0, first.trackIndex);                      // SAR, newest day, race 1
      assertEquals(V5Calendar.MDYToJulian(12, 1, 2026), first.jdate);
      assertEquals(1, first.raceNumber);

      TMTest.dump(tm);
      String log = Fixture.log();
      // The header line plus 24 record lines gives 25.
      String[] lines = log.substring(log.indexOf("Dumping 24 from ALL5_SAR.TM")).split("\n");
      assertEquals(25, lines.length);
      assertTrue(lines[1].startsWith("0\t6.0\t1\t" + first.jdate + "\t1\t"));
   }

   @Test
   void tablesAndIndexListWhatWasLoaded() throws Exception {
      Fixture.tables(Fixture.sample(dir, "127.0.0.1:1"));
      // The index dump builds its URLs from this host, as the expected lines below show.
      Settings.indexIP = "127.0.0.1:1";
      assertTrue(V5TrackTable.dump().toString().contains("[1 SAI] Saratoga (Inner Turf) pay=0.84"));
      V5TrackTable.showTracks();
      java.awt.Frame shown = Arrays.stream(java.awt.Frame.getFrames())
            .filter(f -> f.getTitle().equals("Tracks Available In Database")).findFirst().get();
      assertTrue(shown.getHeight() > 0);   // the table can be seen
      shown.dispose();
      V5AllowanceTable.dump();
      Fixture.index("20261231SARB1MTMCD 1YTMSAR").dump();

      String log = Fixture.log();
      assertTrue(log.contains("V5AllowanceTable: dumping 3 records.\nSAR\t20000\t30000\t40000\n"));
      assertTrue(log.contains("\tSaratoga\nhttp://127.0.0.1:1/rfv2/SAR1231a.zip?HDWH\n1MTM"));
      assertTrue(log.contains("http://127.0.0.1:1/1YTM/SAR1ytma.zip?HDWH"));
   }
}
