/*
 * Builds a panel that shows fixed help text about connecting, choosing files from the index tabs
 * and starting downloads, inside a scroll pane. The text area is read-only, word-wrapped and
 * transparent so it blends with the panel.
 */
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InfoPanel extends JPanel {

   public InfoPanel() {
      // Because line wrap is on, the text is given as long paragraphs separated only by blank
      // lines.
      JTextArea textArea = new JTextArea ( 

         "The HDW Assistant program allows users of the All-In-One Version 5 handicapping program "+
         "from Acme Racing Software who have subscribed to the download service provided by Handicappers "+
         "Data Warehouse to download, extract and process any or all of the files available including Racefiles, "+
         "Track Models, text entries and trainer stats, and both binary and text result charts."+                 
         "\n\nConnection to the internet is REQUIRED. In most cases, when you click the \"CONNECT\" button "+
         "the Windows operating system will make the connection automatically. In some cases you may have to "+
         "connect to the internet manually before starting this program. Perform whatever steps you normally "+
         "do in order to use your Web browser."+
         "\n\nOnce a connection has been made, the program will download a list of available files which you can "+
         "select for download using the various tabs at the top of this window. Once the files you want have "+
         "been selected, click on the \"DOWNLOAD\" button to cause the files to be downloaded and processed."+
         "\n\nYou can use the \"SETTINGS\" tab to set or change your HDW username and password and set the "+
         "location of the AllV5 directory if necessary."

      );
      textArea.setEditable(false);
      textArea.setLineWrap(true);      
      textArea.setWrapStyleWord(true);
      textArea.setOpaque(false);
      JScrollPane editorScrollPane = new JScrollPane(textArea);
      editorScrollPane.setVerticalScrollBarPolicy(
                               JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      // The 580 by 250 preferred size keeps the pane small, so longer text scrolls, with the
      // vertical bar always shown.
      editorScrollPane.setPreferredSize(new Dimension(580, 250));     
      add(editorScrollPane);      
   }
   

}
