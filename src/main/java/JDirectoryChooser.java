import java.awt.Component;

import javax.swing.JFileChooser;

/**
 * A JFileChooser whose dialog is shown with a single call; the caller sets the mode, title and
 * size first and reads getSelectedFile() afterwards.
 */
public class JDirectoryChooser extends JFileChooser {

   /**
    * Blocks until the dialog closes and returns what JFileChooser.showDialog returns; "Select" is
    * the approve button's text.
    */
   public int showDialog(Component parent) {
      return showDialog(parent, "Select");
   }
}
