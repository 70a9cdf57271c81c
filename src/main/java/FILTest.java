/*
 * Reads a file of fixed-length race records and logs each one. Each record is turned into a
 * TrackModelRecord, and the records are written back out in the order the sorted set keeps. Any
 * exception stops the whole dump and is only logged.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;


public class FILTest  {

public static void dump(File SRC,File DEST)
  {
  Set FILSet = new TreeSet();
  int recordSize=HDWFILRecord.RECORD_LENGTH;
  try (RandomAccessFile RAF = new RandomAccessFile(SRC,"r" )) {
     // Trailing bytes shorter than one record are dropped by the integer division; e.g. a 500-byte
     // file gives 2 records of 225 bytes.
     int numRecords = (int) (RAF.length() / recordSize);
     LOG.append("Dumping "+numRecords+" from "+SRC.getName());
     byte[] buffer;
     buffer = new byte[recordSize];
     for (int x=0; x < numRecords;x++)
         {
         long offset=x*recordSize;
         RAF.seek(offset);
         RAF.readFully(buffer);
         HDWFILRecord R = new HDWFILRecord(buffer);
         R.dump();
         TrackModelRecord TMR = new TrackModelRecord(R);
         // The TreeSet orders records by their natural ordering and drops any record that compares
         // equal to one already added.
         FILSet.add(TMR);
         }
     if(DEST.exists()){DEST.delete();}
     FileOutputStream FOS = new FileOutputStream(DEST);
     Iterator i = FILSet.iterator();
     while (i.hasNext()){
                         TrackModelRecord TMR = (TrackModelRecord)i.next();
                         FOS.write(TMR.toBytes());
                         }
     FOS.close();
     }
    catch(Exception IOE)
          {
          LOG.append("Exception: "+IOE.toString());
          }
  }
  }
