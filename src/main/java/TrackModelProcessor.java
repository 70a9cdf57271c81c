import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;

/**
 *  The TrackModelProcessor class is a permanently running thread.  It pulls filenames from
 *  a queue and creates or updates the track model (.TM) files for each FIL file.
 *
 */
public class TrackModelProcessor extends Thread {

	private File V5Base = new File(Settings.v5Directory);
	private File V5Data = new File(V5Base, "DATA");
	private File V5Download = new File(V5Base, "DOWNLOAD");

	/**
	 *  ErrorList is a vector of string constants.  The error texts are added to it upon
	 *  error detection, then removed one at a time by getErrorText.
	 */
	Vector ErrorList = new Vector();


	/**
	 *  FileQueue is a vector of java.io.File objects that must be processed.
	 */
	Vector FileQueue = new Vector();

	Set FILSet;	// Set of TrackModelRecords read from a FIL file
	Set TMSet;	// Set of TrackModelRecords read from the old TM file
	Set TRKSet;	// Tracks in the FILSet

    boolean idle;		// True if ready and waiting on a new job
    boolean semaphore;	// run() sets this while taking from the queue, queue() waits till false
	boolean errorFlag;	// Set once an error has been recorded
    String status;		// A status string
	JLabel SL = null;

	/**
	 *  Log is an un-dumped, temporary log.  It collects the status and error messages
	 *  of this class and is copied into the real log by dumpLog().
	 */
	StringBuffer log;

	/**
	 *  Dumps the local log into the real log.
	 */
	public void dumpLog() {
		LOG.append("TMP Log -----------------------------------");
		LOG.append(log.toString());
	}

	/**
	 *  setStatus puts a status message into the local log, sets the TrackModelProcessor's
	 *  status string.  If initialized, it sets the status label to the new status string.
	 *  Status messages are not copied to the real log by setStatus.
	 *
	 *  @param	s	The new status string
	 */
	void setStatus(String s) {
		status = s;
		log.append((s + "\n"));
		if (SL != null)
			SL.setText(s);
	}

	/**
	 *  setError calls setStatus to set the status string, puts the error string into the
	 *  ErrorList vector, then sets the errorFlag true.  Error messages are not
	 *  copied to the real log by setError.
	 */
	void setError(String s) {
		setStatus(s);
		ErrorList.addElement(s);
		errorFlag = true;
	}

	/**
	 *  setLabel sets a status label that reflects the thread's current status.
	 */
	void setLabel(JLabel L) {
		SL = L;
	}

	/**
	 *  The Constructor prepares the class for operation by setting the semaphore and
	 *  error flag FALSE, creating the local log, and setting the initial status.
	 */
    public TrackModelProcessor() {
		semaphore = false;
		errorFlag = false;
		log = new StringBuffer();
        setStatus("Initialized");
	}

	private void delay(long ms) {
		try {
			sleep(ms);
		}
		catch (InterruptedException E) {}
	}

	/**
	 *  Adds a file to the processing queue.  While the semaphore is true, the method
	 *  waits in steps of 100 ms, up to 100 times, before making the addition.
	 *  If the semaphore stays true, the file is not queued and an error is recorded.
	 *
	 *  @param		f	The FIL file as a File object
	 *  @return			TRUE upon success
	 */
	public boolean queue(File f) {
		// The file is queued whenever the semaphore has cleared, even on the very last wait.
		int retries = 100;
		while (semaphore && retries-- > 0) delay(100);
		if (!semaphore) {
			FileQueue.add(f);
			setStatus(f.getName() + " queued.");
			return true;
		}
		else {
			setError("Unable to queue " + f.getName());
			return false;
		}
	}

	/**
	 *  The run loop loops infinitely, periodically looking for entries in the FileQueue
	 *  vector.  If none exists, it sets the idle variable to TRUE (available for new
	 *  tasks) and sleeps awhile.  When a FIL file name is detected, the TrackModelProcessor
	 *  sets the semaphore true, pulls the name out of the vector, and sets the semaphore
	 *  false, reenabling TrackModelProcessor.queue.  Then the name is passed to process()
	 *  to create or update the TM files for that FIL file.
	 */
	public void run() {

		File currentFile = null;

		while (true) {
			if (FileQueue.isEmpty()) {
				idle = true;

				// New work is picked up no sooner than this 5 second poll, and isIdle() stays true
				// until then.
				delay(5000);
			}
			else {
				idle = false;
				// The semaphore only makes queue() wait; it is a plain field, not a lock, and it
				// is held just while the head of the queue is removed.
				semaphore = true;
				currentFile = (File) FileQueue.elementAt(0);
				FileQueue.removeElementAt(0);
				semaphore = false;
                setStatus("Processing " + currentFile.getName());
				if (process(currentFile))
                    setStatus(currentFile.getName() + " processed successfully.");
			}
		}
	}

	/**
	 *  isIdle tells whether the processor is waiting on a new job.
	 *
	 *  @return		TRUE if the idle variable is set TRUE
	 */
	public boolean isIdle() {
		return idle;
	}

	/**
	 *  hasErrors reports on the state of the ErrorList.
	 *
	 *  @return		TRUE if the ErrorList holds an error
	 */
	public boolean hasErrors() {
		return !ErrorList.isEmpty();
	}

	/**
	 *  getErrorText is called once per error message returned.
	 *  The method removes the current error message from the vector and returns its
	 *  value to the caller.  If there are no remaining messages, it returns "No more
	 *  errors".
	 *
	 *  @return		An error string.
	 */
	public String getErrorText() {
		if (ErrorList.isEmpty()) return "No more errors.";
		String rS = (String) ErrorList.firstElement();
		ErrorList.removeElementAt(0);
		return rS;
	}

	/**
	 *  This method reads the TM file specified here.  TMSet is always reset to an empty
	 *  set; if the file exists, the set is populated by TrackModelRecord objects.
	 *
	 *  @param	TMF		A File object specifying a TM file
	 *  @return			TRUE upon success, FALSE if the file is missing or unreadable
	 */
	private boolean digestTM(File TMF) {

		// TMSet is replaced even when the file is missing, so a later merge starts from an empty
		// set rather than from the previous track's records.
		TMSet = new TreeSet();		// Initialize TMSet as a TreeSet

		if (TMF.exists()) {

			int recordSize = TrackModelRecord.RECORD_LENGTH;
			TrackModelRecord TMR;

			try (RandomAccessFile RAF = new RandomAccessFile(TMF, "r")) {
				// A trailing partial record is dropped by the integer division; for example, 140
				// bytes at 68 per record reads 2 records.
				int numRecords = (int) (RAF.length() / recordSize);
				setStatus("Reading " + numRecords + " from " + TMF.getName());
				byte[] buffer = new byte [recordSize];

                for (int x = 0; x < numRecords; x++) {
					// The product is computed in int before widening to long, so offsets are exact
					// only while x * recordSize fits in an int.
					long offset = x * recordSize;
					RAF.seek(offset);
					RAF.readFully(buffer);
					TMR = new TrackModelRecord(buffer);
					// Records that compare equal (same track index, jdate and race number) are
					// kept only once; the copy read first stays.
					TMSet.add(TMR); // adds the TMR into the Set in an orderly fashion
				}

				return true;
			}
			catch (Exception IOE) {
				setError("digestTM: " + IOE.toString());
				return false;
			}
		}
		else {
			setError("digestTM: " + TMF.getName() + " does not exist.");
			return false;
		}
	}

	/**
	 *  The digestFIL method parses the FIL file passed to it and builds the FILSet.
	 *  It also adds each unique track number (as an Integer object) to the TRKSet.
	 *  When complete, FILSet contains the races from some FIL file and the TRKSet
	 *  contains a set of TrackModel files that must be updated.
	 */
	private boolean digestFIL(File FF) {

		FILSet = new TreeSet();
		TRKSet = new TreeSet();

		int recordSize = HDWFILRecord.RECORD_LENGTH;

		try (RandomAccessFile RAF = new RandomAccessFile(FF, "r")) {
			// The count uses the file length, not the RandomAccessFile length; for example, a
			// 1000-byte file yields 4 records of 225 bytes and the last 100 bytes are ignored.
			int numRecords = (int) (FF.length() / recordSize);
			setStatus("Digesting " + numRecords + " from " + FF.getName());
			byte[] buffer = new byte [recordSize];
			HDWFILRecord R;
			TrackModelRecord TMR;

			for (int x = 0; x < numRecords; x++) {
				long offset = x * recordSize;
				RAF.seek(offset);
				RAF.readFully(buffer);
				R = new HDWFILRecord(buffer);
				TMR = new TrackModelRecord(R);
				FILSet.add(TMR);
				// TRKSet holds each track index once, so process() visits every track model file
				// once per FIL file, in ascending index order.
				TRKSet.add(new Integer(TMR.trackIndex));
			}

			return true;
		}
		catch (Exception IOE) {
			setError("digestFIL: " + IOE.toString());
			return false;
		}
	}

	/**
	 *  Writes a SET of TrackModelRecord's to a Track Model file.  Only records with a
	 *  distance from 4.5 to 12 are written.
	 */
	private boolean writeTrackModelFile(File DEST) {
		// set contains ALL records for this track
		// The destination is deleted and rewritten from TMSet alone, so TMSet must already
		// hold the old records plus the merged ones for this track.
		if (DEST.exists()) DEST.delete();
		try (FileOutputStream FOS = new FileOutputStream(DEST)) {
			TrackModelRecord TMR;
			Iterator i = TMSet.iterator();

			while (i.hasNext()) {
				TMR = (TrackModelRecord) i.next();
				// Records outside the 4.5 to 12 range stay in TMSet but are never written, so they
				// are lost from the file on every rewrite.
				if (TMR.distance >= 4.5f && TMR.distance <= 12f) FOS.write(TMR.toBytes());
			}
			return true;
		}
		catch (Exception IOE) {
			setError("writeTrackModelFile: " + IOE.toString());
			return false;
		}
	}

	/**
	 *  Copies a file from one place to another
	 *
	 *  @param		source			The source file (java.io.File object)
	 *  @param		dest			The destination file (java.io.File object)
	 *  @return		TRUE if the copy was performed successfully
	 */
	private boolean fileCopy(File source, File dest) {
		if (dest.exists()) dest.delete();
		try (FileInputStream fIN = new FileInputStream(source);
			 FileOutputStream fOUT = new FileOutputStream(dest)) {
			byte[] buffer = new byte [8192];
			int	numRead = 0;

			// read() returns -1 at end of stream, and 0 cannot occur with a non-empty buffer, so
			// testing for > 0 ends the copy only at the end of the file.
			while ((numRead = fIN.read(buffer)) > 0) {
				fOUT.write(buffer, 0, numRead);
			}

			return true;
		}
		catch (Exception e) {
				setError("fileCopy: " + e.toString());
				return false;
		}
	}

	/**
	 *  Adds the FILSet records of the given track index to the TMSet.
	 */
	private boolean mergeSets(int trackIndex) {

		try {

			TrackModelRecord TMR;
			Iterator i = FILSet.iterator();

			while (i.hasNext()) {
				TMR = (TrackModelRecord) i.next();
				// TMSet.add ignores a FIL record equal to one already read from the TM file, so a
				// rerun of the same FIL file adds no duplicates.
				if (TMR.trackIndex == trackIndex) TMSet.add(TMR);
			}

			return true;
		}
		catch (Exception E) {
			setError("mergeSets: " + E.toString());
			return false;
		}
	}

	public boolean process(File FILref) {
		// process attempts to update each of the ALL5_<code>.TM files associated
		// with the FIL file.

		boolean isOK = true;

		if (digestFIL(FILref)) {

			Iterator i = TRKSet.iterator();
			String theTrackCode, fileName, backName;
			File trackModelFile;
			File backModelFile;

			while (i.hasNext()) {

				// First, figure out the proper names
				Integer II = (Integer) i.next();
				int theTrackIndex = II.intValue();
				theTrackCode = V5TrackTable.getTrackCodeByIndex(theTrackIndex);
				fileName = "ALL5_" + theTrackCode + ".TM";
				backName = "ALL5_" + theTrackCode + ".BAK";

				// Figure out whether this record exists in the V5/DATA dir
				trackModelFile = new File(V5Data, fileName);
				backModelFile = new File(V5Data, backName);

				// If the TM file exists, back it up and process as an update
				if (trackModelFile.exists() && trackModelFile.length() > 0) {

					boolean backedUp = fileCopy(trackModelFile, backModelFile);

					// If the backup succeeded, start the update process
					if (backedUp) {
						// The file is rewritten only once its old records are read and merged;
						// a failed read restores the backup like a failed write.
						if (digestTM(trackModelFile) && mergeSets(theTrackIndex)
								&& writeTrackModelFile(trackModelFile)) {
							// The backup is removed only after the new file has been written, so
							// it stays on disk whenever both the write and the restore fail.
							backModelFile.delete();
							setStatus(fileName + " written successfully.");
						}
						else
							// something went wrong, so restore the original
							// backup file
							if (fileCopy(backModelFile,trackModelFile)) {
								backModelFile.delete();
								setError("Unable to save " + fileName + " (restored)");
								isOK = false;
							}
							else {
								setError("Unable to save " + fileName + " (NOT restored)");
								setError("Backup file is " + backModelFile.getName());
								isOK = false;
							}
					}
					else {
						setError("Unable to make backup file for " + fileName);
						isOK = false;
					}
				}

				// If the trackModelFile does NOT exist, it's a NEW file.  Do NOT
				// attempt to back it up.
				else {
					// TMSet is cleared here because it may still hold the records of the track
					// handled in the previous iteration.
					TMSet = new TreeSet();
					mergeSets(theTrackIndex);
					if (writeTrackModelFile(trackModelFile)) {
						setStatus(fileName + " written successfully.");
					}
					else {
						setError("Couldn't build " + fileName);
						isOK = false;
					}
				}
			} // while i.hasNext
		} // digestFIL

		else {
			setError("Couldn't read " + FILref.getName());
			isOK = false;
		}

		// Tracks are processed independently, so one failed track does not stop the rest; false
		// means at least one track failed.
		return isOK;
	} // public boolean process
}// class TrackModelProcessor
