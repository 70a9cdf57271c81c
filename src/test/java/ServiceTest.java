/*
 * Runs Connect and Download through the main window against a local HTTP server from HDWServer,
 * started on a site folder with a user name and password; the settings point indexIP at the port
 * it received. connect() fills in the credentials, clicks the password button and then Connect,
 * and joins IB so the outcome is settled before any assertion. Downloads finish in the background,
 * so those tests poll the status line through Fixture.await.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Connect and Download, through the window, against the stand-in service of stubs/HDWServer. */
class ServiceTest {

   @TempDir File dir;
   HttpServer server;
   File v5;
   HDWHelper h;

   @BeforeEach
   void start() throws Exception {
      // Port 0 lets the system pick a free port, read back from getAddress() for the settings.
      server = HDWServer.start(new File(dir, "site"), 0, "user", "password");
      v5 = Fixture.sample(dir, "127.0.0.1:" + server.getAddress().getPort());
      h = new HDWHelper();
   }

   @AfterEach
   void stop() {
      // Stops at once so each test gets a fresh server.
      server.stop(0);
   }

   void connect(String user, String password) throws Exception {
      SettingsPanel SP = (SettingsPanel) h.CTRL;
      SP.username.setText(user);
      SP.password.setText(password);
      SP.passwordButton.doClick();
      h.connectB.doClick();
      h.IB.join();
   }

   @Test
   void aWrongPasswordIsRefused() throws Exception {
      connect("user", "wrongpass");

      // Tab 1, the by-date selector, stays disabled and nothing can be downloaded.
      assertEquals("Error getting index. See log for details", h.SL.getText());
      assertTrue(Fixture.log().contains("Is your username and password correct?"));
      assertFalse(h.mainPane.isEnabledAt(1));
      assertFalse(h.downloadB.isEnabled());
   }

   @Test
   void connectBuildsTheSelectorsFromTheIndex() throws Exception {
      connect("user", "password");

      assertTrue(h.downloadB.isEnabled());
      for (int tab = 1; tab <= 5; tab++) assertTrue(h.mainPane.isEnabledAt(tab));
      assertTrue(h.mainPane.getComponentAt(5) instanceof StakesPanel);
      RaceFileSelectorByDate byDate = (RaceFileSelectorByDate) h.mainPane.getComponentAt(1);
      DateTimeFormatter f = DateTimeFormatter.BASIC_ISO_DATE;
      // Dates come out newest first: today, then two days back.
      assertArrayEquals(new String[] {LocalDate.now().format(f), LocalDate.now().minusDays(2).format(f)}, byDate.dates);
      StringBuilder codes = new StringBuilder();
      for (Object o : h.theIndex.dailyRaceFiles) codes.append(((HDWIndexElement) o).trackCode).append(((HDWIndexElement) o).status).append(' ');
      // Track code then status letter for each daily element, in index order.
      assertEquals("BELB CDB SARB CDC SARC ", codes.toString());   // ZZZ is not in Trk_v5.dat
      assertEquals(2, h.theIndex.oneMonthTrackModels.size());
      assertEquals(2, h.theIndex.oneYearTrackModels.size());
   }

   @Test
   void downloadUnpacksRaceFilesAndMergesTrackModels() throws Exception {
      connect("user", "password");
      File data = new File(v5, "DATA");
      String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MMdd"));
      // The last daily element is SAR on its C day, as the list in the previous test shows.
      HDWIndexElement sar = (HDWIndexElement) h.theIndex.dailyRaceFiles.lastElement();
      sar.requestRacefile();
      sar.requestEntries();
      ((HDWIndexElement) h.theIndex.oneMonthTrackModels.lastElement()).state = HDWIndexElement.STATE_REQUESTED;
      h.downloadB.doClick();

      File tm = new File(data, "ALL5_SAR.TM");
      // Three files: the race file, the entries and the one-month model.
      Fixture.await("files processed", () -> h.SL.getText().equals("3 files processed successfully."));
      assertTrue(new File(data, "SAR" + today + "A.DAT").exists());
      assertTrue(new File(data, "SAR" + today + "E.DAT").exists());
      assertTrue(new File(data, "ALL5_SAI.TM").exists());      // the inner-turf races
      byte[] first = Files.readAllBytes(tm.toPath());
      // The one-month model gives 10 SAR records here.
      assertEquals(10 * TrackModelRecord.RECORD_LENGTH, first.length);
      assertFalse(h.theIndex.hasErrors());

      // The 365-day model holds the same races and a third day: only that day's races are added.
      ((HDWIndexElement) h.theIndex.oneYearTrackModels.lastElement()).state = HDWIndexElement.STATE_REQUESTED;
      h.downloadB.doClick();
      Fixture.await("files processed", () -> h.SL.getText().equals("4 files processed successfully."));
      // Five records were added, making 15, and neither a backup nor anything in DOWNLOAD is left
      // over.
      assertEquals(15 * TrackModelRecord.RECORD_LENGTH, tm.length());
      assertFalse(new File(data, "ALL5_SAR.BAK").exists());
      assertEquals(0, new File(v5, "DOWNLOAD").list().length);
   }
}
