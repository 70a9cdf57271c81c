import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZIP {

   /**
    * Unpacks every entry of zipFile into destDir under the entry's own name. Returns false, and
    * logs why, when the zip cannot be read or an entry cannot be written out.
    */
   public static boolean extractFiles(File zipFile, File destDir) {
      // try-with-resources closes the zip on both the true and the false return.
      try (ZipFile Z = new ZipFile(zipFile)) {
         Enumeration entries = Z.entries();
         while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            File out = new File(destDir, entry.getName());
            if (entry.isDirectory()) {
               out.mkdirs();
               continue;
            }
            // A file entry may come before its directory entry, or without one, so its parents are
            // made here.
            out.getParentFile().mkdirs();
            try (InputStream in = Z.getInputStream(entry);
                 FileOutputStream FOS = new FileOutputStream(out)) {
               in.transferTo(FOS);
            }
         }
         return true;
      } catch (Exception E) {
         LOG.append("Unable to extract " + zipFile.getName() + ": " + E.toString());
         return false;
      }
   }
}
