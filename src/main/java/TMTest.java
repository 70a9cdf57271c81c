/*
 * Prints every fixed-length TrackModelRecord in a file by reading one record-sized block at a time
 * and passing it to the record's own dump; any failure is logged.
 */
import java.io.File;
import java.io.RandomAccessFile;

public class TMTest {

    public static void dump(File F) {
        int recordSize = TrackModelRecord.RECORD_LENGTH;
        try (RandomAccessFile RAF = new RandomAccessFile(F, "r")) {
            // Integer division drops any trailing partial record; a file two and a half records
            // long yields two.
            int numRecords = (int) (RAF.length() / recordSize);
            LOG.append("Dumping " + numRecords + " from " + F.getName());
            byte[] buffer = new byte[recordSize];
            TrackModelRecord TMR;
            long offset;
            for (int x = 0; x < numRecords; x++) {
                offset = x * recordSize;
                RAF.seek(offset);
                RAF.readFully(buffer);
                TMR = new TrackModelRecord(buffer);
                TMR.dump();
            }
        } catch (Exception IOE) {
            LOG.append("Exception: " + IOE.toString());
        }
    }
}
