/*
 * Loads per-track allowance earnings thresholds from a file of 16-byte records into a static list,
 * then looks up a track by code and maps an earnings amount to an allowance class name.
 * Constructing an instance is what fills the shared static state, and until a load succeeds every
 * lookup finds nothing. V5.ConvertClass calls AllowanceClassLevel, which rewrites the caller's
 * StringBuffer in place.
 */
import com.cynpub.HDW;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

public class V5AllowanceTable {

	/**
	 * Set only after every record in the file has been read.
	 */
	protected static boolean isLoaded = false;
	protected static Vector theTracks = null;

	//
	// Inner class
	//
	private class AllowanceRecord {
		String trackCode;
		long minNW2;
		long minNW3;
		long minCLF;
	}

	//
	// static lookup
	//
	protected static AllowanceRecord getTrack(String track)
	{
		int x;
		// Linear, case-insensitive scan; if a code appears twice, the first record wins.
		if (isLoaded) {
			for (x = 0; x < theTracks.size(); x++) {
				AllowanceRecord AR = (AllowanceRecord) theTracks.elementAt(x);
				if (AR.trackCode.compareToIgnoreCase(track) == 0) {
					// Match
					return AR;
				}
			}
		}
		return null;
	}

	//
	// Queries
	//
	public static long getMinNW2(String track)
	{
		AllowanceRecord AR = getTrack(track);
		if (AR != null) {
			return AR.minNW2;
		}
		// -1 stands for both an unknown track and a table that is not loaded.
		return -1;
	}

	public static long getMinNW3(String track)
	{
		AllowanceRecord AR = getTrack(track);
		if (AR != null) {
			return AR.minNW3;
		}
		return -1;
	}

	public static long getMinCLF(String track)
	{
		AllowanceRecord AR = getTrack(track);
		if (AR != null) {
			return AR.minCLF;
		}
		return -1;
	}

	//
	// Logic
	//
	public static boolean AllowanceClassLevel(String trackCode, long earn, StringBuffer classLevel)
	{
		// Derive the class level from the earnings thresholds into classLevel.
		// Returns true when the earnings are too low to classify.

		int iError = 0;
		String className;

		AllowanceRecord AR = getTrack(trackCode);
		// An unknown track leaves classLevel untouched and reports no error.
		if (AR == null) {
			return false;
		}
		
		// Thresholds are strict and checked from the highest down: with minNW2 10000, minNW3 20000
		// and minCLF 30000, earnings of 25000 give NW3, and exactly 30000 also gives NW3.
		if (earn > AR.minCLF) {
			className = "CLF";
		}
		else
		if (earn > AR.minNW3) {
			className = "NW3";
		}
		else
		if (earn > AR.minNW2) {
			className = "NW2";
		}
		else
		if (earn > 1) {
			className = "NW1";
		}
		else {
			// Earnings of 1 or less still yield NW1 but flag the result, so the caller can retry
			// with another amount.
			className = "NW1";
			iError = 1;
		}
		classLevel.replace(0, classLevel.length(), className);

		return (iError == 1);
	}

	//
	// Constructor
	//
	public V5AllowanceTable (File file)
	{
		// Each record is 16 bytes:
		//	track code at 0 (3 bytes),
		//	min NW2 at 4, min NW3 at 8, min CLF at 12.
		int recordSize = 16;
		int x, numRecords;

		try {
			RandomAccessFile RAF = new RandomAccessFile(file, "r");

			// Allocate sufficient storage for the record(s)
			numRecords = (int) (RAF.length() / recordSize);
			// Each construction replaces the shared list, and the integer division above drops any
			// trailing partial record.
			theTracks = new Vector();

			// Retrieve the array of records.
			byte[] buffer = new byte[recordSize];
			for (x=0; x<numRecords; x++) {
				long offset = x * recordSize;
				RAF.seek(offset);
				RAF.readFully(buffer);

				AllowanceRecord AR = new AllowanceRecord();
				AR.trackCode = HDW.getString(buffer, 0, 3);
				AR.minNW2 = HDW.getLong(buffer, 4);
				AR.minNW3 = HDW.getLong(buffer, 8);
				AR.minCLF = HDW.getLong(buffer, 12);

				theTracks.add(AR);
			}
			isLoaded = true;

			RAF.close();
		}
		catch (Exception IOE) {
			LOG.append("Exception: "+IOE.toString());
		}
	}

	public static void dump()
	{
		if (isLoaded) {
			int x;
			LOG.append("V5AllowanceTable: dumping "+theTracks.size()+" records.");
			for (x = 0; x < theTracks.size(); x++) {
				AllowanceRecord AR = (AllowanceRecord) theTracks.elementAt(x);
				LOG.append(AR.trackCode+"\t"+AR.minNW2+"\t"+AR.minNW3+"\t"+AR.minCLF);
			}
		}
		else {
			LOG.append("V5AllowanceTable Not Loaded");
		}
	}
}
