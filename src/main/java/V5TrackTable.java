/*
 * Loads a track table from a file of fixed 266-byte records into static arrays, then answers
 * lookups by abbreviation, index and parent name, and can show the table in a Swing window or as a
 * text dump. The String constructor fills the shared static state (tracks, numTracks, isLoaded).
 * Every static lookup returns -1, null or a default string until a load succeeds.
 */
import java.io.RandomAccessFile;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * TrackTable contains information set from the track table data file.
 * This class is not likely to be instanced.
 * Use static methods to obtain a reference to the data elements.
 **/

public class V5TrackTable {

	/**
	 * Static, so each successful load replaces the tracks seen by every caller and instance.
	 */
	public static V5Track[] tracks;
	public static int numTracks;
	public static boolean isLoaded = false;
	public String errorMessage = "Not initialized.";
	public String[] trackCodes;
	/**
	 * File length divided by this gives the record count, so trailing bytes short of a full record
	 * are ignored.
	 */
	private final int BLOCK_SIZE = 266;

	/**
	 * Trims the input, accepts only 2 or 3 characters, and returns the index of the first
	 * case-insensitive match from a linear scan, else -1.
	 */
	public static int getTrackIndex(String tAbb) {
		if (!isLoaded)
			return -1;
		String tA = tAbb.trim();
		int abbLen = tA.length();
		if ((abbLen >= 2) && (abbLen <= 3)) {
			for (int x = 0; x < numTracks; x++) {
				String aString = tracks[x].getTrackAbbreviation();
				if (tA.compareToIgnoreCase(aString) == 0) {
					return x;
				}
			}
			return -1; // did not find a track.
		} else {
			return -1; // not a valid track abbreviation
		}
	}
	
	/**
	 * Returns -2 when the untrimmed length is outside 2 to 3. Example: "AQU" with surface 'N'
	 * first tries "AQI", and if absent falls back to "AQU". For a two-letter code with no
	 * override, c2 stays a space, which the first overload trims away.
	 */
	public static int getTrackIndex(String tAbb, char surface, char aboutFlag) {
		if (!isLoaded) return -1;
		int aLen = tAbb.length();
		if ((aLen < 2) || (aLen > 3)) {
			return -2;
		}
		char c0 = tAbb.charAt(0);
		char c1 = tAbb.charAt(1);
		char c2 = ' ';
		if (aLen == 3) c2 = tAbb.charAt(2);
		if ((surface == 'N') || (surface == 'I')) {
			// surfaces N and I select the 'I' variant of the track code
			c2 = 'I';
		} else if ( aboutFlag == 'A') {
			// c2 can only be 'T' for a three-letter code, so only "DET" maps to 'B'.
			if ( (c0 == 'D') && (c1 == 'E') && (c2 == 'T')) {
				c2 = 'B';
			} else {
				c2 = 'A';
			}
		} 
		int i = getTrackIndex(""+c0+c1+c2);
		if (i < 0) i = getTrackIndex(tAbb);
		return i;
	}

	/**
	 * "XXX" covers both an unloaded table and an out-of-range index.
	 */
	public static String getTrackCodeByIndex(int index) {
		V5Track T = getTrackByIndex(index);
		if (T != null) {
			return T.trackAbbreviation;
		} else {
			return "XXX";
		}
	}
	
	public static V5Track getTrackByIndex(int index) {
		if (!isLoaded) return null;
		if ((index >= 0) && (index < numTracks)) {
			return tracks[index];
		} else {
			return null;
		}
	}

	public static String getTrackNameByIndex(int index) {
		V5Track T = getTrackByIndex(index);
		if (T != null) {
			return T.trackName;
		} else {
			return "Unknown";
		}
	}

	/**
	 * For a name like "Park (Turf)", this returns the index of another track named exactly "Park"
	 * (case-sensitive). It returns the same index when there is no such track, no "(", or "(" is
	 * the first character.
	 */
	public static int parentTrack(int iTrackIndex) {
		if (!isLoaded) return -1;
		if ((iTrackIndex < numTracks) && (iTrackIndex >= 0)) {
			String thisTrack = tracks[iTrackIndex].trackName;
			int idx = thisTrack.indexOf("(");
			if ( idx > 0) {
				String target = thisTrack.substring(0,idx).trim();
				for (int i = 0; i < numTracks; i++) {
					if (i == iTrackIndex) 
						continue;
					if (target.compareTo(tracks[i].trackName) == 0) {
						return i;
					}
				}
				return iTrackIndex;
			}
		}
		return iTrackIndex;
	}
	
	public static boolean verifyTrack(String s) {
		if (!isLoaded) return false;
		return (getTrackIndex(s) >= 0);
	}
	
	public V5TrackTable() {
	}
	
	/**
	 * Constructor, loads data file.
	 * @param fn pathname to a track table data file
	 * */
	public V5TrackTable(String fn) {
		// Any exception leaves isLoaded false and the text in errorMessage.
		try {
			byte[] TD = new byte[BLOCK_SIZE];  
			RandomAccessFile RAF = new RandomAccessFile(fn, "r");
			numTracks = (int)(RAF.length() / BLOCK_SIZE);	
			tracks = new V5Track[numTracks];
			trackCodes = new String[numTracks];
			for (int x = 0; x < numTracks; x++) {  
				// Each record is read at offset x*266, independent of earlier reads.
				RAF.seek(x*BLOCK_SIZE);
				RAF.read(TD, 0, BLOCK_SIZE);  
				tracks[x] = new V5Track(TD);
				trackCodes[x] = tracks[x].getTrackAbbreviation();
			}
			RAF.close();
			// Set only after every record has been parsed.
			isLoaded = true;
		} catch (Exception e) {
			isLoaded = false;
			errorMessage = "Caught Exception "+e.toString();
		}
	}
	
	public static void showTracks() {
		if (!isLoaded) {
			LOG.append("No tracks loaded");
			return;
		}
		JTable table = new JTable(numTracks, 3);		
		JScrollPane scrollpane = new JScrollPane(table);
		for (int row = 0; row < numTracks; row++) {
			Integer r = new Integer(row);
			table.setValueAt(r, row, 0);
			table.setValueAt(tracks[row].getTrackAbbreviation(), row, 1);
			table.setValueAt(tracks[row].getTrackName(), row, 2);
		}
		table.setShowGrid(true);
		JFrame f = new JFrame("Tracks Available In Database");
		f.getContentPane().add(scrollpane);
		f.setLocation(10, 110);
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Writes a header, then two lines per track.
	 */
	public static StringBuffer dump() {
		String crlf = System.getProperty("line.separator");
		StringBuffer SB = new StringBuffer();
		if (!isLoaded) {
			SB.append("No tracks loaded");
			return SB;
		}
		SB.append(" Valid = "+isLoaded+crlf);
		SB.append("Tracks = "+numTracks+crlf);
		for (int x = 0; x < numTracks; x++) {
			V5Track T = tracks[x]; 
			SB.append("["+x+" "+T.getTrackAbbreviation()+"] "+T.getTrackName()+" pay="+T.getTrackPay()+" breakage="+T.getTrackBreakage()+crlf);
			SB.append("\tAdvisor = "+T.uniqueAdvisor +" FlipEX = "+T.uiExactaOrder+" Selected ="+ T.isSelectedTrack +" Search = "+ T.uiSearch+ crlf);
		}
		return SB;
	}
}
