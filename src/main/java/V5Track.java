/*
 * Parses one fixed-layout binary track record into public fields: code and name, up to 40 class
 * levels, three 24-entry distance tables, payout and breakage values, and packed option flags.
 * V5.FindClassIndex reads numClasses and classLevel, through findExactClassIndex and through its
 * own scans, to map a class level onto one of the track's class positions.
 */
import com.cynpub.HDW;

public class V5Track 
{

	public boolean isLoaded = false;
	public String errorMessage = "Not Initialized";

	public String trackAbbreviation = "";
	public String trackName = "";
	public int numClasses = 0;
	public int[] classLevel = new int[40];
	public int maxClassLevel = 0;
	public int[] distance1stCall = new int[24];
	public int[] distance2ndCall = new int[24];
	public int[] distanceFinalCall = new int[24];
	public float trackPay;
	public float trackBreakage;
	public boolean uniqueAdvisor = false;
	public int uiSearch = 0;
	public boolean uiExactaOrder = false;
	public boolean isSelectedTrack = false;

	public String getTrackAbbreviation()
	{
		return trackAbbreviation;
	}

	public String getTrackName()
	{
		return trackName;
	}

	public float getTrackPay()
	{
		return trackPay;
	}

	public float getTrackBreakage()
	{
		return trackBreakage;
	}

	public int findExactClassIndex(int c) 
	{
		int x;
		// Only the first numClasses positions are searched; -1 means the level is not among them.
		for (x = 0; x < numClasses; x++) {
			if (classLevel[x] == c) {
				return x;
			}
		}
		return -1;
	}
	
	
	public V5Track (byte[] data)
	{
		// Track record layout:
		//	abbreviation at 0, name at 3,
		//	40 class levels from 32,
		//	24 distances each for 1st call (112), 2nd call (160), final call (208),
		//	track pay at 256, breakage at 260, flag bits at 264.

		int offset = 0;

		int aClass = 0;

		int cl, d;
		int X;

		trackAbbreviation = HDW.getString(data, 0, 3);
		trackName = HDW.getString(data, 3, 29);

		// Classes from index 32 - 110
		numClasses = 0;
		for (cl = 0; cl < 40; cl++) {
			offset = 32 + (cl*2);
			aClass = HDW.getInt(data, offset);
			// Undefined entries are still stored, but only defined ones are counted in numClasses
			// and considered for maxClassLevel.
			classLevel[cl] = aClass;
			if (aClass != V5.CL_NOT_DEFINED) {
				numClasses++;
				if (aClass > maxClassLevel) {
					maxClassLevel = aClass;
				}
			}
		} 

		// dist1st, dist2nd, finalCall
		for (d=0; d<24; d++) {
			offset = d * 2;
			distance1stCall[d] = HDW.getInt(data, offset+112);
			distance2ndCall[d] = HDW.getInt(data, offset+160);
			distanceFinalCall[d] = HDW.getInt(data, offset+208);
		}

		trackPay = HDW.getSingle(data, 256);
		trackBreakage = HDW.getSingle(data, 260);

		X = HDW.getInt(data, 264);
		// Bit 0 is the advisor flag, bits 1-2 give uiSearch from 0 to 3, bit 3 is exacta order and
		// bit 4 is selection. For example, 0x1D sets all three booleans and gives uiSearch 2.
		uniqueAdvisor = (X & 0x1) != 0;
		uiExactaOrder = (X & 0x8) != 0;
		isSelectedTrack = (X & 0x10) != 0;
		uiSearch = (X & 0x6) >> 1;
	}

}
