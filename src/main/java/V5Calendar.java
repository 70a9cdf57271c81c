/*
 * Converts between day numbers and calendar dates. Static helpers turn a month, day and year,
 * today's date, or an MM/DD/YY(YY) string into a day number. setJulian splits a day number back
 * into instance fields, which toDate then formats. Parse failures are logged and give zero for
 * that part.
 */
import java.util.GregorianCalendar;

public class V5Calendar {
	/**
	 * 	A Class to manage Julian date conversions.
	 */

	private int YY;
	private int MM;
	private int DD;

	public void setJulian(long julian)
	{
		// Convert a Julian day number to month, day and year
		long x, y, d, m;

		x = 4 * julian - 6884477;
		y = (x / 146097) * 100;
		d = (x % 146097) / 4;
		x = 4 * d + 3;
		y += x / 1461;
		d = (x % 1461) / 4 + 1;
		x = 5 * d - 3;
		m = x / 153 + 1;
		d = (x % 153) / 5 + 1;
		y += m / 11;
		if (m < 11) {
			m += 2;
		} 
		else {
			m -= 10;
		}
		MM = (int) m;
		DD = (int) d;
		YY = (int) y;
	}

	public static long MDYToJulian(int month, int day, int year) 
	{
		// Convert month, day and year to a Julian day number
		long lMonth = month;
		long lDay = day;
		long lYear = year;
		if (lMonth > 2) {
			lMonth -= 3;
		}
		else {
			lMonth += 9;
			lYear--;
		}
		// Months are shifted so March is month 0 and January and February count in the previous
		// year. For example, 3/1/2000 gives 730485 + 0 + 0 + 1 + 1721119 = 2451605.
		return (146097 * (lYear / 100) / 4
				+ 1461 * (lYear % 100) / 4
				+ (153 * lMonth + 2) / 5 + lDay + 1721119);
	}

	public String toDate() 
	{
		// setJulian must run first; otherwise all fields are still zero and the result is
		// 00/00/0000.
		return MDYToDate(MM, DD, YY);
	}

	public static int dateToMonth(String date)
	{
		int i = 0;
		try {
			String ss = date.substring(0, 2);
			i = Integer.parseInt(ss);
		} 
		catch (Exception e) {
			LOG.append("dateToMonth caught "+e.toString());
		}
		return i;
	}

	public static int dateToDay(String date)
	{
		int i = 0;
		try {
			String ss = date.substring(3, 5);
			i = Integer.parseInt(ss);
		} 
		catch (Exception e) {
			LOG.append("dateToDay caught "+e.toString());
		}
		return i;
	}

	public static int dateToYear(String date)
	{
		int i = 0;
		try {
			String ss = date.substring(6);
			i = Integer.parseInt(ss);
			// Slight oversimplification 
			if (i < 100) {
				if (i > 60) {
					i += 1900;
				}
				else {
					i += 2000;
				}
			}
		} 
		catch (Exception e) {
			LOG.append("dateToYear caught "+e.toString());
		}
		return i;
	}

	public static long todayToJulian()
	{
		GregorianCalendar GC = new GregorianCalendar();
		int mm = GC.get(GregorianCalendar.MONTH) + 1;
		int dd = GC.get(GregorianCalendar.DAY_OF_MONTH);
		int yy = GC.get(GregorianCalendar.YEAR);
		return MDYToJulian(mm, dd, yy);
	}

	public static long dateToJulian(String date)
	{
		int month, day, year;
		// Shorter strings return 0. Otherwise the month comes from characters 0-1, the day from
		// 3-4 and the year from 6 onward, as in 03/01/2000.
		if (date.length() < 8) {
			return 0L;
		}
		month = dateToMonth(date);
		day = dateToDay(date);
		year = dateToYear(date);
		return MDYToJulian(month, day, year);
	}

	public static String MDYToDate(int m, int d, int y)
	{
		final int zero = 48; // the digit '0'
		// Each part is zero-padded digit by digit, and the year keeps only its last four digits,
		// so 3, 1, 2000 gives 03/01/2000.
		String s = "" 
		+ ((char)(zero+(m/10))) + ((char)(zero+(m%10)))
		+ '/'
		+ ((char)(zero+(d/10))) + ((char)(zero+(d%10)))
		+ '/'
		+ ((char)(zero+y/1000%10)) + ((char)(zero+y/100%10))
		+ ((char)(zero+y/10%10)) + ((char)(zero+y%10));
		return s;
	}
}
