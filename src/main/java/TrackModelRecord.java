import com.cynpub.HDW;

/**
 *  The TrackModelRecord class represents a single V5 TrackModel File (.TM) record.
 */
public class TrackModelRecord implements Comparable {

	/**
	 * This must equal the highest offset written in toBytes (64) plus the 4 bytes of a single: 64
	 * + 4 = 68.
	 */
	public static final int RECORD_LENGTH = 68;

	public boolean isValid;
	public int trackIndex;
	public float distance;
	public int surface;
	public long jdate;
	public int raceNumber;
	public int classIndex;
	public int sexRestrictions;
	public int ageRestrictions;
	public int trackCondition;
	public int stateBred;
	public int sizeOfField;
	public float firstCall;
	public float secondCall;
	public float finalCall;
	public int postPosition;
	public float winFirstBL;
	public float winSecondBL;
	public float winStretchBL;
	public float placeFirstBL;
	public float placeSecondBL;
	public float placeStretchBL;
	public float placeFinalBL;

	/**	Comparable interface implementation
	 *
	 *	In order to sort properly, the compareTo class must return:
	 *		A negative int if the caller THIS is to be earlier in the list than passed-in OBJ
	 * 		A positive int if the caller THIS is to be later in the list than passed-in OBJ
	 *		Zero if THIS appears to be the same as OBJ.
	 *
	 *	Records are sorted by track index (ascending), then by jdate (newest first),
	 *	then by race number (ascending).
	 */
	public int compareTo(Object o) {

		int r;
		TrackModelRecord other = (TrackModelRecord) o;
		// The subtraction is only compared with zero and is safe for small track indexes; the int
		// difference could overflow for values far apart.
		int t = this.trackIndex - other.trackIndex;
		// The operands are reversed so that later jdates sort first.
		long j = other.jdate - this.jdate;
		r = this.raceNumber - other.raceNumber;

		// sort by track index first
		if (t == 0) {

			// then by jdate
			if (j == 0) {

				// then by race number
				if (r == 0) {
					return 0;
				}
				else {
					return (r < 0) ? -1 : 1;
				}
			}
			else {
				return (j < 0) ? -1 : 1;
			}
		}
		else {
			return (t < 0) ? -1 : 1;
		}
	}


	public TrackModelRecord() {
		isValid = false;
	}

	/**
	 * Constructor creates a TrackModelRecord object from a HDWFILRecord.
	 */
	public TrackModelRecord(HDWFILRecord fRec) {
		// The track table index is found from the FIL track code, surface and about flag.
		trackIndex = V5TrackTable.getTrackIndex(fRec.trackCode, fRec.surface, fRec.aboutFlag);
		distance = fRec.distance;
		// Distances just below and around 8.2 are snapped to 8.182, and those from 8.3 up to 8.4
		// are snapped to 8.318, so nearby values share one key; the second range starts at 8.2999
		// so the two ranges do not overlap.
		if (distance > 8.1f && distance < 8.3f) distance = 8.182f;
		if (distance > 8.2999f && distance < 8.4f) distance = 8.318f;
		surface = V5.ConvertSurface(fRec.surface);
		jdate = V5Calendar.dateToJulian(fRec.date);
		raceNumber = fRec.raceNumber;
		int classCode = V5.ConvertClass(fRec.raceClass, fRec.topClaimPrice, fRec.purse, fRec.grade, fRec.trackCode);
		classIndex = V5.FindClassIndex(classCode, trackIndex);
		sexRestrictions = V5.ConvertSex(fRec.sexRestriction);
		ageRestrictions = V5.ConvertAge(fRec.ageRestriction);
		trackCondition = V5.ConvertTrCond(surface, fRec.trackCondition);
		stateBred = ((fRec.stateBred == 'S') ? 1 : 0);
		sizeOfField = fRec.sizeOfField;
		postPosition = fRec.horse1.postPosition;

		// The snapped distance chooses which fractional calls are stored: below 8 it uses calls 1
		// and 2, below 10 it uses calls 2 and 3, and otherwise calls 2 and 4.
		if (distance < 8.0f) {
			firstCall = fRec.time1;
			secondCall = fRec.time2;
			finalCall = fRec.winTime;
			winFirstBL = fRec.horse1.call1BL;
			winSecondBL = fRec.horse1.call2BL;
			winStretchBL = fRec.horse1.stretchCallBL;
			placeFirstBL = fRec.horse2.call1BL;
			placeSecondBL = fRec.horse2.call2BL;
			placeStretchBL = fRec.horse2.stretchCallBL;
			placeFinalBL = fRec.horse2.finishBL;
		}
		else if (distance < 10.0f) {
			firstCall = fRec.time2;
			secondCall = fRec.time3;
			finalCall = fRec.winTime;
			winFirstBL = fRec.horse1.call2BL;
			winSecondBL = fRec.horse1.call3BL;
			winStretchBL = fRec.horse1.stretchCallBL;
			placeFirstBL = fRec.horse2.call2BL;
			placeSecondBL = fRec.horse2.call3BL;
			placeStretchBL = fRec.horse2.stretchCallBL;
			placeFinalBL = fRec.horse2.finishBL;
		}
		else {
			firstCall = fRec.time2;
			secondCall = fRec.time4;
			finalCall = fRec.winTime;
			winFirstBL = fRec.horse1.call2BL;
			winSecondBL = fRec.horse1.call4BL;
			winStretchBL = fRec.horse1.stretchCallBL;
			placeFirstBL = fRec.horse2.call2BL;
			placeSecondBL = fRec.horse2.call4BL;
			placeStretchBL = fRec.horse2.stretchCallBL;
			placeFinalBL = fRec.horse2.finishBL;
		}
	}

	/**
	 * Constructor creates a TrackModelRecord from a byte array of raw TM data.
	 */
	public TrackModelRecord(byte[] b) {
		isValid = false;
		// If the buffer is shorter than 68 bytes, all fields stay at their default values and
		// isValid remains false.
		if (b.length >= RECORD_LENGTH) {

			trackIndex = HDW.getInt(b, 0);
			distance = HDW.getSingle(b, 2);
			surface = HDW.getInt(b, 6);
			// The 4-byte gap up to offset 12 implies that getLong uses a 4-byte field here, not an
			// 8-byte Java long.
			jdate = HDW.getLong(b, 8);
			raceNumber = HDW.getInt(b, 12);
			classIndex = HDW.getInt(b, 14);
			sexRestrictions = HDW.getInt(b, 16);
			ageRestrictions = HDW.getInt(b, 18);
			trackCondition = HDW.getInt(b, 20);
			stateBred = HDW.getInt(b, 22);
			sizeOfField = HDW.getInt(b, 24);
			firstCall = HDW.getSingle(b, 26);
			secondCall = HDW.getSingle(b, 30);
			finalCall = HDW.getSingle(b, 34);
			postPosition = HDW.getInt(b, 38);
			winFirstBL = HDW.getSingle(b, 40);
			winSecondBL = HDW.getSingle(b, 44);
			winStretchBL = HDW.getSingle(b, 48);
			placeFirstBL = HDW.getSingle(b, 52);
			placeSecondBL = HDW.getSingle(b, 56);
			placeStretchBL = HDW.getSingle(b, 60);
			placeFinalBL = HDW.getSingle(b, 64);

			isValid = true;
		}
	}

	/**
	 * The layout must match the byte[] constructor offset for offset, because TM files are read
	 * back through it.
	 */
	public byte[] toBytes() {

		byte[] b = new byte[RECORD_LENGTH];

		HDW.setInt(b, 0, trackIndex);
		HDW.setSingle(b, 2, distance);
		HDW.setInt(b, 6, surface);
		HDW.setLong(b, 8, jdate);
		HDW.setInt(b, 12, raceNumber);
		HDW.setInt(b, 14, classIndex);
		HDW.setInt(b, 16, sexRestrictions);
		HDW.setInt(b, 18, ageRestrictions);
		HDW.setInt(b, 20, trackCondition);
		HDW.setInt(b, 22, stateBred);
		HDW.setInt(b, 24, sizeOfField);
		HDW.setSingle(b, 26, firstCall);
		HDW.setSingle(b, 30, secondCall);
		HDW.setSingle(b, 34, finalCall);
		HDW.setInt(b, 38, postPosition);
		HDW.setSingle(b, 40, winFirstBL);
		HDW.setSingle(b, 44, winSecondBL);
		HDW.setSingle(b, 48, winStretchBL);
		HDW.setSingle(b, 52, placeFirstBL);
		HDW.setSingle(b, 56, placeSecondBL);
		HDW.setSingle(b, 60, placeStretchBL);
		HDW.setSingle(b, 64, placeFinalBL);

		return b;
	}

	public void dump() {
		LOG.append(trackIndex + "\t"
					+ distance + "\t"
					+ surface + "\t"
					+ jdate + "\t"
					+ raceNumber + "\t"
					+ classIndex + "\t"
					+ sexRestrictions + "\t"
					+ ageRestrictions + "\t"
					+ trackCondition + "\t"
					+ stateBred + "\t"
					+ sizeOfField + "\t"
					+ firstCall + "\t"
					+ secondCall + "\t"
					+ finalCall + "\t"
					+ postPosition + "\t"
					+ winFirstBL + "\t"
					+ winSecondBL + "\t"
					+ winStretchBL + "\t"
					+ placeFirstBL + "\t"
					+ placeSecondBL + "\t"
					+ placeStretchBL + "\t"
					+ placeFinalBL);
	}
}
