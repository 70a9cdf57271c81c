import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/** Shared set-up: the sample ALLV5 folder of stubs/SampleV5, the settings, the log, dialogs. */
class Fixture {

   /** Writes the sample under dir, points the settings at it and returns the ALLV5 folder. */
   static File sample(File dir, String indexIP) throws Exception {
      // The sample is built around today's date.
      SampleV5.make(dir, LocalDate.now());
      File v5 = new File(dir, "ALLV5");
      // The settings point at the sample before any table is loaded from it.
      settings(dir, v5.getPath(), indexIP);
      return v5;
   }

   /** Writes and loads a settings file in dir, as the program reads ./hdwhelper.jpf. */
   static File settings(File dir, String v5Directory, String indexIP) throws Exception {
      File jpf = new File(dir, "hdwhelper.jpf");
      Files.writeString(jpf.toPath(), "v5Directory=" + v5Directory + "\nindexIP=" + indexIP
            + "\nHDWPassword=\nautoConnect=N\n");
      // Reset before loading so the new Settings reads this test's file.
      Settings.isLoaded = false;
      new Settings(jpf.getPath());
      return jpf;
   }

   /** Loads the track and allowance tables, as HDWHelper.setupV5 does. */
   static void tables(File v5) {
      new V5TrackTable(new File(v5, "Trk_v5.dat").getPath());
      new V5AllowanceTable(new File(v5, "Allowanc.dat"));
   }

   /** An index of two race days, with results on the older: SAR, CD, BEL (ZZZ unknown), then SAR, CD. */
   static final String TWO_RACE_DAYS = "20261231SARBCD BBELBZZZB20270102SARCCD C1MTMSAR1YTMSAR";

   /** An index parsed from data as HDWIndex.loadIndex parses what it reads. */
   static HDWIndex index(String data) {
      HDWIndex I = new HDWIndex();
      // Set directly instead of downloaded; parse() then builds the lists from this string alone.
      I.indexDataString = data;
      I.parse();
      return I;
   }

   /**
    * Throws instead of returning null, so a missing element fails with its track and date.
    */
   static HDWIndexElement element(HDWIndex index, String date, String track) {
      for (Object o : index.dailyRaceFiles) {
         HDWIndexElement E = (HDWIndexElement) o;
         if (E.date.equals(date) && E.trackCode.equals(track)) return E;
      }
      throw new AssertionError(track + " " + date);
   }

   /** A mouse click released over a table cell. */
   static void click(JTable table, int row, int column) {
      // The true argument takes the intercell spacing in; the click lands at the cell's centre.
      Rectangle r = table.getCellRect(row, column, true);
      // Only a release is sent, with a click count of 1 and no popup trigger.
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0,
            r.x + r.width / 2, r.y + r.height / 2, 1, false));
   }

   static String log() throws BadLocationException {
      // The whole document: every line appended since the JVM started, earlier tests' lines
      // included.
      return LOG.text.getText(0, LOG.text.getLength());
   }

   static void await(String what, BooleanSupplier ok) throws InterruptedException {
      // Polls up to 400 × 100 ms, about 40 seconds, then asserts once more so the failure names
      // what was awaited.
      for (int i = 0; i < 400 && !ok.getAsBoolean(); i++) Thread.sleep(100);
      assertTrue(ok.getAsBoolean(), what);
   }

   /** Answers, from another thread, the modal dialog with this title once it shows. */
   static Thread answer(String title, Consumer<JDialog> action) {
      // A modal dialog blocks the thread that opened it, so the answer has to come from another
      // thread.
      Thread t = new Thread(() -> {
         for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
               if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                  // The action runs on the event thread, where the dialog's components are
                  // touched.
                  SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                  return;
               }
            }
            // Gives up after about 40 seconds without answering; join() then returns as well.
            try { Thread.sleep(100); } catch (InterruptedException e) { return; }
         }
      });
      t.start();
      return t;
   }

   /**
    * Depth-first, the first match in component order; null when there is none.
    */
   static <T> T find(Container c, Class<T> type) {
      for (Component child : c.getComponents()) {
         if (type.isInstance(child)) return type.cast(child);
         if (child instanceof Container) {
            T found = find((Container) child, type);
            if (found != null) return found;
         }
      }
      return null;
   }
}
