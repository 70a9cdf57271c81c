/**
 * Shared constants and conversions that turn racing-form codes into the integer codes and
 * class-table indexes used by the V5 classes.
 */
public class V5 {

	// Application-specific constants

	// Surface type
	public static final int SURF_DIRT = 1;
	public static final int SURF_TURF = 2;

	// Age codes
	public static final int AGE_2 = 1;
	public static final int AGE_3 = 2;
	public static final int AGE_3P = 3;
	public static final int AGE_4P = 4;
	public static final int AGE_5P = 5;

	// Sex codes
	public static final int SEX_MARE_ONLY = 1;
	public static final int SEX_FILLY_ONLY = 2;
	public static final int SEX_FILLY_MARE = 3;

	// Long-format track conditions
	public static final String[] LongTrackCondition = {
		"fst Fast",
		"wf  Wet-Fast",
		"gdd Good dirt",
		"sly Sloppy",
		"my  Muddy",
		"sl  Slow",
		"hyd Heavy dirt",
		"fr  Frozen",
		"fm  Firm",
		"hd  Hard",
		"sf  Soft",
		"yl  Yielding",
		"gdt Good turf",
		"hyt Heavy turf"
	};

	// Class levels: some special values
	protected static final String[] classLevels = {
		"STAKES GR",
		"STAKES NG", 
		"CLF",
		"NW3",
		"NW2", 
		"NW1",
		"MSW",
		"SHP",
		"STR", 
		"C125000",
		"C100000",
		"C80000",
		"C75000",
		"C65000",
		"C62500",
		"C60000",
		"C50000",
		"C45000",
		"C40000",
		"C35000",
		"C32500",
		"C32000",
		"C30000",
		"C28000",
		"C27500",
		"C25000",
		"C22500",
		"C22000",
		"C20000",
		"C18500",
		"C18000",
		"C17500",
		"C16000",
		"C15000",
		"C14500",
		"C14000",
		"C13500",
		"C12500",
		"C12000",
		"C11500",
		"C11000",
		"C10500",
		"C10000",
		"C9000",
		"C8500",
		"C8250",
		"C8000",
		"C7500",
		"C7000",
		"C6500",
		"C6250",
		"C6000",
		"C5500",
		"C5000",
		"C4500",
		"C4250",
		"C4000",
		"C3750",
		"C3500",
		"C3250",
		"C3200",
		"C3000",
		"C2750",
		"C2550",
		"C2500",
		"C2250",
		"C2200",
		"C2000",
		"C1750",
		"C1600",
		"C1500",
		"C1000",
		"MC125000",
		"MC100000",
		"MC80000",
		"MC75000",
		"MC65000",
		"MC62500",
		"MC60000",
		"MC50000",
		"MC45000",
		"MC40000",
		"MC35000",
		"MC32500",
		"MC32000",
		"MC30000",
		"MC28000",
		"MC27500",
		"MC25000",
		"MC22500",
		"MC22000",
		"MC20000",
		"MC18500",
		"MC18000",
		"MC17500",
		"MC16000",
		"MC15000",
		"MC14500",
		"MC14000",
		"MC13500",
		"MC12500",
		"MC12000",
		"MC11500",
		"MC11000",
		"MC10500",
		"MC10000",
		"MC9000",
		"MC8500",
		"MC8250",
		"MC8000",
		"MC7500",
		"MC7000",
		"MC6500",
		"MC6250",
		"MC6000",
		"MC5500",
		"MC5000",
		"MC4500",
		"MC4250",
		"MC4000",
		"MC3750",
		"MC3500",
		"MC3250",
		"MC3200",
		"MC3000",
		"MC2750",
		"MC2550",
		"MC2500",
		"MC2250",
		"MC2200",
		"MC2000",
		"MC1750",
		"MC1600",
		"MC1500",
		"MC1000",
		""
	};

	/**
	 * Parallel to classLevels: classValues[i] is the claiming price of classLevels[i], and 0 for
	 * the nine non-claiming levels and the final "" entry. Both arrays hold 136 entries and must
	 * stay the same length and order.
	 */
	protected static final float[] classValues = {
		0,0,0,0,0,0,0,0,0,
		125000, 100000, 80000, 75000, 65000, 62500, 60000, 
		50000, 45000, 40000, 35000, 32500, 32000, 30000, 28000, 27500,
		25000, 22500, 22000, 20000, 18500, 18000,17500, 16000, 15000, 14500,
		14000, 13500, 12500, 12000, 11500, 11000, 10500, 10000, 9000, 8500, 
		8250, 8000, 7500, 7000, 6500, 6250, 6000, 5500, 5000, 4500, 4250, 
		4000, 3750, 3500, 3250, 3200, 3000, 2750, 2550, 2500, 2250, 2200, 
		2000, 1750, 1600, 1500, 1000,

		125000, 100000, 80000, 75000, 65000, 62500, 60000, 
		50000, 45000, 40000, 35000, 32500, 32000, 30000, 28000, 27500,
		25000, 22500, 22000, 20000, 18500, 18000,17500, 16000, 15000, 14500,
		14000, 13500, 12500, 12000, 11500, 11000, 10500, 10000, 9000, 8500, 
		8250, 8000, 7500, 7000, 6500, 6250, 6000, 5500, 5000, 4500, 4250, 
		4000, 3750, 3500, 3250, 3200, 3000, 2750, 2550, 2500, 2250, 2200, 
		2000, 1750, 1600, 1500, 1000, 
		0
	};

	// These correspond to ranges of indexes into the class table (see above)
	// Do not monkey with these.
	protected static final int CL_STAKESGR = 0;
	/**
	 * Boundaries in classLevels: 9 is C125000, 23 is C28000, 42 is C10000, 43 is C9000, 72 is
	 * MC125000, and 135 is the trailing "" entry.
	 */
	protected static final int CL_STAKESNG = 1;
	protected static final int CL_CLASSIFIED = 2;
	protected static final int CL_ALW_NW3 = 3;
	protected static final int CL_ALW_NW2 = 4;
	protected static final int CL_ALW_NW1 = 5;
	protected static final int CL_MSW = 6;
	protected static final int CL_SHP = 7;
	protected static final int CL_STARTER = 8;
	protected static final int CL_CLAIMING = 9;
	protected static final int CL_MID_CLAIMING = 23;
	protected static final int CL_LOW_CLAIMING = 43;
	protected static final int CL_CLAIM10K = 42;
	protected static final int CL_MDN_CLAIMING = 72;
	protected static final int CL_NOT_DEFINED = 135;
	protected static final int CL_UNKNOWN = -1;

	/**
	 * These tests compare positions in classLevels, so they hold only while the table order is
	 * kept (stakes first, then C prices falling, then MC prices falling).
	 */
	protected static boolean IsNonClaiming(int x) { return x < CL_MSW; }
	protected static boolean IsMSW(int x) { return x == CL_MSW; }
	/**
	 * True for every level below C125000, including the allowance, MSW and starter levels, not
	 * only the stakes levels.
	 */
	protected static boolean IsStakes(int x) { return x < CL_CLAIMING; }
	protected static boolean IsStarter(int x) { return (x == CL_SHP || x == CL_STARTER); }
	protected static boolean IsClaiming(int x) { return x >= CL_CLAIMING && x < CL_MDN_CLAIMING; }
	protected static boolean IsHighClaiming(int x) { return x >= CL_CLAIMING && x < CL_MID_CLAIMING; }
	protected static boolean IsMidClaiming(int x) { return x >= CL_MID_CLAIMING && x < CL_LOW_CLAIMING; }
	protected static boolean IsLowClaiming(int x) { return x >= CL_LOW_CLAIMING && x < CL_MDN_CLAIMING; }
	protected static boolean IsMdnClaiming(int x) { return x >= CL_MDN_CLAIMING; }

	// Day offsets added to today's date, selected by settings values 1..24
	protected static int[] CutoffDate = {
		365,		// 365 days
		30,		// 30 days
		7,		// 1 week
		1,		// 1 day
		0,		// today
		-1,		// 1 day
		-2,		// 2 days
		-3,		// 3 days
		-4,		// 4 days
		-5,		// 5 days
		-6,		// 6 days
		-7,		// 1 week
		-14,		// 2 weeks
		-21,		// 3 weeks
		-30,		// 1 month
		-60,		// 2 months
		-91,		// 3 months
		-182,		// 6 months
		-274,		// 9 months
		-365,		// 1 year
		-730,		// 2 years
		-1095,		// 3 years
		-1826,		// 5 years
		-3652,		// 10 years
		};

	/**
	 * Returns a Julian day number, or 0 when jConfigDate is 0 and iDefaultToday is false. For
	 * example, -10 gives today minus 10 days.
	 */
	public static long SetDate(long jConfigDate, boolean iDefaultToday)
	{
		// Decode config settings:
		// negative values are day offsets from today,
		// zero is today or 0 depending on iDefaultToday,
		// 1..99 select an offset from the CutoffDate table,
		// anything else is already a Julian date.

		long jDate;
		long jTodayDate = V5Calendar.todayToJulian();

		if (jConfigDate < 0) {
			jDate = jTodayDate + jConfigDate;
		}
		else
		if (jConfigDate == 0) {
			if (iDefaultToday) {
				jDate = jTodayDate;
			}
			else {
				jDate = 0; // default - the caller uses what it has
			}
		}
		else
		if (jConfigDate < 100) {
			// Look up the offset and add it to today
			jDate = jTodayDate + CutoffDate[(int) jConfigDate-1];
		}
		else {
			// It's already in Julian date format.
			jDate = jConfigDate;
		}
		return jDate;
	}

	/**
	 * Case-insensitive lookup returning the first matching index. An unmatched string gives
	 * CL_NOT_DEFINED, the index of the trailing "" entry.
	 */
	protected static int VerifyClass(String theClass)
	{
		int x;
		for (x = 0; x< classLevels.length; x++) {
			if (theClass.compareToIgnoreCase(classLevels[x]) == 0) {
				return x;
			}
		}
		return CL_NOT_DEFINED;
	}

	/**
	 * Row is surface code minus 1 and column is the index in LongTrackCondition. For example, turf
	 * "sf" at index 10 gives 3, and dirt "fst" at index 0 gives 0.
	 */
	protected static final int[][] iDirtTurf = { 
		// PPS25 condition codes to table offsets
		{0,1,2,3,4,5,6,7,0,0,0,0,0,0}, // dirt
		{0,0,0,0,0,0,0,0,0,1,3,4,2,5}  // turf
	};

	/**
	 * Returns an upper-cased code. Inner turf ('N' or 'I' surface) or an 'A' marker replaces the
	 * third character, so "sar" on surface 'I' becomes "SAI". Codes shorter than 2 characters give
	 * "ERR".
	 */
	public static String AdjustTrackName(String trCode, char surface, char about)
	{
		// Minimum length is 2
		if (trCode.length() < 2) {
			return "ERR";
		}
		char c3 = ' ';

		String track = trCode.toUpperCase();

		if (surface == 'N' || surface == 'I') {
			c3 = 'I';
		}
		else
		if (about == 'A') {
			if (track.startsWith("DET")) {
				c3 = 'B';
			}
			else {
				c3 = 'A';
			}
		}

		if (c3 != ' ') {
			// The first two characters plus c3 always give 3 characters, even for a 2-character
			// code.
			track = track.substring(0,2) + c3;
		}
		return track;
	}

	public static int ConvertSurface(char cSurface)
	{
		int rv;
		// Only 'D' and 'N' count as dirt; every other character, including unknown ones, maps to
		// turf.
		if (cSurface == 'D' || cSurface == 'N') {
			rv = V5.SURF_DIRT;
		}
		else {
			rv = V5.SURF_TURF;
		}
		return rv;
	}

	public static int ConvertSex(char cSex)
	{
		int rv;
		if (cSex == 'F' || cSex == 'B' || cSex == 'M') {
			rv = SEX_FILLY_ONLY;
		}
		else {
			rv = SEX_MARE_ONLY;
		}

		return rv;
	}

	/**
	 * Reads only the first two characters. "02"/"2U" give AGE_2, "03" gives AGE_3, "3U" gives
	 * AGE_3P, any other two characters give AGE_4P, and a string shorter than 2 gives 0.
	 */
	public static int ConvertAge(String ageString)
	{
		int rv;
		char c0, c1;
		if (ageString.length() < 2) {
			return 0;
		}
		c0 = ageString.charAt(0);
		c1 = ageString.charAt(1);

		if ((c0 == '0' && c1 == '2') ||
		    (c0 == '2' && c1 == 'U')) {
			rv = AGE_2;
		}
		else
		if ((c0 == '0' && c1 == '3')){
			rv = AGE_3;
		}
		else
		if ((c0 == '3' && c1 == 'U')){
			rv = AGE_3P;
		}
		else {
			rv = AGE_4P;
		}
		return rv;
	}

	/**
	 * Out-of-range surface or condition values return 0, the same as the first entry of each row.
	 */
	public static int ConditionOffset(int surfaceCode, int conditionCode)
	{
		int rv;
		rv = 0;
		if (surfaceCode == SURF_DIRT || surfaceCode == SURF_TURF) {
			if (conditionCode >= 0 && conditionCode < 14) {
				rv = iDirtTurf[surfaceCode - 1][conditionCode];
			}
		}
		return rv;
	}

	public static int ConvertTrCond(int surfaceCode, String trCondition)
	{
		String text;
		int i;
		int rv = 0;

		if (surfaceCode == V5.SURF_DIRT || surfaceCode == V5.SURF_TURF) {
			text = trCondition.toLowerCase();
			// "gd" and "hv" are split into separate dirt and turf table entries, so the surface
			// picks which entry to match.
			if (text.startsWith("gd")) {
				text = (surfaceCode == V5.SURF_DIRT) ? "gdd" : "gdt";
			}
			if (text.startsWith("hv")) {
				text = (surfaceCode == V5.SURF_DIRT) ? "hyd" : "hyt";
			}
			// The loop does not stop at the first hit; the last entry whose text starts with the
			// given code sets the result. No match leaves 0.
			for (i=0; i< LongTrackCondition.length; i++) {
				if (LongTrackCondition[i].startsWith(text)) {
					rv = V5.ConditionOffset(surfaceCode, i);
				}
			}
		}
		return rv;
	}

	/**
	 * Maps a class description to an index in classLevels. Claiming types become a price key, so
	 * "CLM" with 25000 becomes "C25000" and maps to index 25. Prices not in the table give
	 * CL_NOT_DEFINED.
	 */
	public static int ConvertClass(String classText, long lClaiming, long purseValue, int grade, String trackCode)
	{
		String text;
		int iClass;

		// Ensure the entire string is uppercase. This is necessary for
		// startsWith() to work correctly.
		text = classText.toUpperCase();

		if (text.startsWith("CLM") || text.startsWith("OCL")) {
			text = "C"+lClaiming;
		}
		else if (text.startsWith("MCL") || text.startsWith("MOC")) {
			text = "MC"+lClaiming;
		}
		else
		if (text.startsWith("ALW")) {
			// The level derived from the track's thresholds replaces text; a track without
			// thresholds leaves the original "ALW..." string.
			StringBuffer level = new StringBuffer(text);
			if (V5AllowanceTable.AllowanceClassLevel(trackCode, purseValue, level)) {
				// Retry with the claiming price
				V5AllowanceTable.AllowanceClassLevel(trackCode, lClaiming, level);
			}
			text = level.toString();
		}
		else
		if (text.startsWith("NW4") || text.startsWith("SPW") || text.startsWith("TR")) {
			text = "CLF";
		}
		else
		if (text.startsWith("HCP") || text.startsWith("HST") || text.startsWith("STK")) {
			if (grade > 0) {
				text = "STAKES GR";
			}
			else {
				text = "STAKES NG";
			}
		}
		else
		if (text.startsWith("CLH") || text.startsWith ("CST") || text.startsWith("MAT") || text.startsWith("OCH")) {
			text = "STAKES NG";
		}

		iClass = V5.VerifyClass(text);

		return iClass;
	}

	/**
	 * Returns a position within the track's class list, not a class level. When there is no exact
	 * match, it picks the nearest class of the same kind: stakes by table distance, maiden
	 * claiming by price, and anything else by claiming price.
	 */
	public static int FindClassIndex(int iClassLevel, int iTrackIndex)
	{
		int j;
		int iLevel;
		int iNearLevel;
		int iNearCL;
		float fNear;

		iNearCL = 0;

		V5Track T = V5TrackTable.getTrackByIndex(iTrackIndex);
		if (T == null) {
			return 0;
		}

		// Try exact match real quick and return a found class,
		// otherwise perform a "best match" to keep from having
		// un-comparable ratings with the track values.

		j = T.findExactClassIndex(iClassLevel);
		if (j != -1) {
			return j;
		}

		// classValues is indexed by iClassLevel, so iClassLevel must be 0..135. CL_UNKNOWN (-1)
		// would throw here.
		float fOrig = V5.classValues[iClassLevel];

		//
		// This routine will only be called when a class index
		// corresponding to iClassLevel does not exist in the target
		// track.
		// First: the original is a stakes-level class.
		// Pull the list of stakes classes from the track and use the
		// "closest match" found.
		//
		if (V5.IsStakes(iClassLevel)) {
			// Stakes levels are 0..8, so any real difference is below 99. When the track has no
			// stakes class, position 0 is returned.
			iNearLevel = 99; // larger than any expected difference
			for (j=0; j<T.numClasses; j++) {
				iLevel = T.classLevel[j];
				if (V5.IsStakes(iLevel)) {
					if (Math.abs(iLevel - iClassLevel) < iNearLevel) {
						iNearLevel = Math.abs(iLevel - iClassLevel);
						iNearCL = j;
					}
				}
			}
			return iNearCL;
		}
		//
		// Second: Case where original = Maiden Claiming
		//
		else
		if (V5.IsMdnClaiming(iClassLevel)) {
			fNear = 100000000;
			// Ties keep the earlier position because the comparison is strict.
			// Used when no maiden claiming class matches: the track's MSW class, else position 0.
			iNearCL = Math.max(T.findExactClassIndex(CL_MSW), 0);

			for (j=0; j<T.numClasses; j++) {
				iLevel = T.classLevel[j];
				if (V5.IsMdnClaiming(iLevel)) {
					float fTrack = V5.classValues[iLevel];
					if (Math.abs(fTrack-fOrig) < fNear) {
						fNear = Math.abs(fTrack-fOrig);
						iNearCL = j;
					}
				}
			}
			return iNearCL;
		}
		//
		// Third: The last resort is to fall back to the
		// closest claiming class available in the track by
		// claiming price.
		//
		iNearCL = 0;
		fNear = 100000000;
		for (j=0; j<T.numClasses; j++) {
			iLevel = T.classLevel[j];
			if (V5.IsClaiming(iLevel)) {
				float fTrack = V5.classValues[iLevel];
				if (Math.abs(fTrack-fOrig) < fNear) {
					fNear = Math.abs(fTrack-fOrig);
					iNearCL = j;
				}
			}
		}
		return iNearCL;
	}
}
