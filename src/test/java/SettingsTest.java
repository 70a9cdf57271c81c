/*
 * Drives the Settings tab's SettingsPanel through its Swing controls and checks what lands in the
 * settings file that Fixture.settings writes into a JUnit temporary folder. Settings keeps its
 * values in static fields, so each test sets or clears the ones it asserts before acting. Each
 * test reads the file back by constructing a new Settings on its path.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Settings tab: SET stores the password, SELECT takes only an ALLV5 folder. */
class SettingsTest {

   @TempDir File dir;

   @Test
   void setStoresTheEncodedPasswordInTheSettingsFile() throws Exception {
      File jpf = Fixture.settings(dir, dir.getPath(), "127.0.0.1:1");
      Settings.programVersion = "1.2";
      SettingsPanel SP = new SettingsPanel();
      SP.username.setText("user");
      SP.password.setText("password");
      SP.passwordButton.doClick();

      // The stored password is expected to be the Base64 of the user name and password joined by a
      // colon, the form of an HTTP Basic credential.
      String encoded = Base64.getEncoder().encodeToString("user:password".getBytes());
      // Clearing the static password and the loaded flag before re-reading means the assert can
      // pass only if the value came from the file.
      Settings.HDWPassword = "";
      Settings.isLoaded = false;
      new Settings(jpf.getPath());
      assertEquals(encoded, Settings.HDWPassword);
      assertEquals(dir.getPath(), Settings.v5Directory);
      assertEquals("Version: 1.2", SP.versionLabel.getText());
   }

   @Test
   void setSavesASettingsFileThatLacksAKey() throws Exception {
      File jpf = Fixture.settings(dir, dir.getPath(), "127.0.0.1:1");
      Files.writeString(jpf.toPath(), "v5Directory=" + dir.getPath() + "\nHDWPassword=\n");   // no indexIP, autoConnect
      Settings.isLoaded = false;
      new Settings(jpf.getPath());
      SettingsPanel SP = new SettingsPanel();
      SP.username.setText("user");
      SP.password.setText("password");
      SP.passwordButton.doClick();

      assertTrue(Files.readString(jpf.toPath()).contains("HDWPassword="));
      // The file written above has no indexIP, so the save must add it. The colon is expected to
      // be escaped with a backslash in the file.
      assertTrue(Files.readString(jpf.toPath()).contains("indexIP=127.0.0.1\\:1"));
   }

   @Test
   void selectRefusesAFolderNotNamedAllv5() throws Exception {
      File jpf = Fixture.settings(dir, dir.getPath(), "127.0.0.1:1");
      File other = new File(dir, "other");
      other.mkdir();
      SettingsPanel SP = new SettingsPanel();
      // The handler is registered before setV5Directory runs, because that call opens the chooser
      // dialog this handler answers.
      Fixture.answer("Please locate the ALLV5 directory!", d -> {
         JFileChooser chooser = Fixture.find(d.getContentPane(), JFileChooser.class);
         chooser.setSelectedFile(other);
         chooser.approveSelection();
      });

      assertFalse(SP.setV5Directory());
      assertEquals("You did not select the AllV5 directory!", SP.currentDir.getText());
      // The refused choice must leave the stored directory unchanged.
      assertTrue(Files.readString(jpf.toPath()).contains("v5Directory=" + dir.getPath()));
   }
}
