import com.cynpub.HDW;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reads the oldest and newest data settings into static Julian dates. The dates stay 0 when the
 * file is missing or cannot be read.
 */
public class V5Settings {

	public static long newestProfileDate;
	public static long oldestProfileDate;
	/**
	 * Fixed byte offsets of the 4-byte "Newest" and "Oldest" values in the settings file.
	 */
	private static long newOffset = 0x5c0;
	private static long oldOffset = 0x5bc;

	public V5Settings (File settingsFile) 
	{
		// We want the Julian date corresponding to the
		// "Oldest" and "Newest" data settings.
		//
		// These are interpreted by V5.SetDate:
		//	if 0, the date stays 0.
		//	if between 1 and 99, today plus an offset
		//		from the cutoff table.
		//	if >= 100, use the date directly.
		//	

		newestProfileDate = 0;
		oldestProfileDate = 0;

		if (settingsFile.exists()) {
			// Read in the settings we're interested in from the
			// settings file: Newest data (0x5c0), Oldest data (0x5bc)
			byte[] tinyBuffer = new byte[4];
			try (RandomAccessFile RAF = new RandomAccessFile(settingsFile, "r")) {

				// Read the date settings.
				RAF.seek(oldOffset);
				RAF.readFully(tinyBuffer, 0, 4);
				long oldest = HDW.getLong(tinyBuffer, 0);

				RAF.seek(newOffset);
				RAF.readFully(tinyBuffer, 0, 4);
				long newest = HDW.getLong(tinyBuffer, 0);

				// Passing false keeps a zero setting as 0 rather than today. Both values are
				// assigned only after both reads succeed.
				newestProfileDate = V5.SetDate(newest, false);
				oldestProfileDate = V5.SetDate(oldest, false);
			}
			catch (Exception e) {
				LOG.append(e.toString());
			}
		}
		else {
			LOG.append("Could not find "+settingsFile.getPath());
		}
	}
}
