/*
 * Drives the main window as its constructor builds it from settings Fixture has just written:
 * startup on the sample ALLV5 folder, a missing folder chosen through a dialog, startup failing
 * without the allowance table, the About box, and the confirmation that Quit and window closing
 * ask for while downloads run. Modal dialogs are answered by a Fixture thread started before the
 * call that opens them, since that call does not return until the dialog closes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, the Log tab, About and Quit, through the window as main() builds it. */
class HDWHelperTest {

   @TempDir File dir;

   @Test
   void startLoadsTheV5FolderAndTheLogShowsEveryLine() throws Exception {
      Fixture.sample(dir, "127.0.0.1:1");
      // A line appended before the window exists must still show, because every LOG panel views
      // the one shared document.
      LOG.append("before the window");
      HDWHelper h = new HDWHelper();
      LOG.append("after the window");

      assertEquals("Ready!", h.SL.getText());
      assertTrue(h.connectB.isEnabled());
      assertFalse(h.downloadB.isEnabled());
      // Eight tabs, with Log last at index 7.
      assertEquals(8, h.mainPane.getTabCount());
      assertEquals("Log", h.mainPane.getTitleAt(7));
      assertTrue(V5TrackTable.verifyTrack("SAR"));
      assertEquals(40000, V5AllowanceTable.getMinCLF("SAR"));
      assertTrue(V5Settings.oldestProfileDate > 0);

      // Reads what the Log tab's text area displays rather than LOG.text itself.
      String shown = Fixture.find(h.THELOG, javax.swing.JTextArea.class).getText();
      assertTrue(shown.contains("before the window\n"));
      assertTrue(shown.contains("Looking for AV5 directories...\n"));
      assertTrue(shown.contains("after the window\n"));
   }

   @Test
   void aMissingFolderIsAskedForAndOnlyAnAllv5FolderIsTaken() throws Exception {
      File v5 = Fixture.sample(dir, "127.0.0.1:1");
      // Rewrites the settings to point at a folder that does not exist, while the real sample
      // stays in v5.
      File jpf = Fixture.settings(dir, new File(dir, "gone").getPath(), "127.0.0.1:1");
      Fixture.answer("Please locate the ALLV5 directory!", d -> {
         JFileChooser chooser = Fixture.find(d.getContentPane(), JFileChooser.class);
         chooser.setSelectedFile(v5);
         chooser.approveSelection();
      });
      HDWHelper h = new HDWHelper();

      assertEquals("Ready!", h.SL.getText());
      // The chosen folder is saved back into the settings file as an absolute path.
      assertTrue(java.nio.file.Files.readString(jpf.toPath()).contains("v5Directory=" + v5.getAbsolutePath()));
   }

   @Test
   void startFailsWithoutTheAllowanceTable() throws Exception {
      File v5 = Fixture.sample(dir, "127.0.0.1:1");
      // The assertion makes sure the table existed and was removed before startup.
      assertTrue(new File(v5, "Allowanc.dat").delete());
      HDWHelper h = new HDWHelper();

      assertEquals("Problems encountered. See Log for details", h.SL.getText());
      assertFalse(h.connectB.isEnabled());
      assertTrue(Fixture.log().contains("Could not locate V5 Allowance Table!"));
   }

   @Test
   void aboutOpensTheAboutBoxAndOkHidesIt() throws Exception {
      Fixture.sample(dir, "127.0.0.1:1");
      HDWHelper h = new HDWHelper();
      h.miAbout.doClick();

      assertNotNull(h.aboutBox);
      assertTrue(h.aboutBox.isShowing());
      h.aboutBox.okButton.doClick();
      assertFalse(h.aboutBox.isVisible());
   }

   @Test
   void quitAsksFirstWhileDownloadsRun() throws Exception {
      Fixture.sample(dir, "127.0.0.1:1");
      HDWHelper h = new HDWHelper();
      // A new index marked not idle makes the window treat downloads as running.
      h.theIndex = new HDWIndex();
      h.theIndex.idle = false;
      Thread answered = Fixture.answer("Downloads in Progress",
            d -> Fixture.find(d.getContentPane(), JOptionPane.class).setValue(JOptionPane.NO_OPTION));

      h.miQuit.doClick();   // "No": handleQuit returns instead of ending the program

      answered.join();
      assertTrue(h.isDisplayable());

      // Each answering thread stops after its first dialog, so the closing event needs a second
      // one.
      answered = Fixture.answer("Downloads in Progress",
            d -> Fixture.find(d.getContentPane(), JOptionPane.class).setValue(JOptionPane.NO_OPTION));
      h.dispatchEvent(new WindowEvent(h, WindowEvent.WINDOW_CLOSING));   // the same "No" on closing
      answered.join();
      assertTrue(h.isVisible());
   }
}
