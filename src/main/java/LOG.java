import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.PlainDocument;

/**
 * The one log of the session. append() is static and may be called before any window exists;
 * each message becomes one line of the shared text, shown by every LOG panel, and is also
 * printed on standard output.
 */
public class LOG extends JPanel {

   /**
    * One document for the whole session, shared by every LOG panel, so a panel made late still
    * shows the lines appended before it.
    */
   static final PlainDocument text = new PlainDocument();

   public LOG() {
      setLayout(new BorderLayout());
      JTextArea area = new JTextArea(text);
      area.setEditable(false);
      // Follow new lines even when they are appended from other threads.
      ((DefaultCaret) area.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
      add(new JScrollPane(area), BorderLayout.CENTER);
   }

   public static void append(String s) {
      // Standard output is written first, so the message is still seen when the insert fails.
      System.out.println(s);
      try {
         // Inserting at getLength() keeps each message a line of its own at the end.
         text.insertString(text.getLength(), s + "\n", null);
      } catch (BadLocationException E) {
         System.out.println(E.toString());
      }
   }
}
