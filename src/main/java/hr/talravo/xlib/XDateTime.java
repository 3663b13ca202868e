/*
 * Formats and parses dates with shared SimpleDateFormat instances built from the pattern
 * constants. Each parse goes through one helper that returns a caller-given default instead of
 * throwing. The ISO patterns use the default locale, while the RFC 1123 formatter is fixed to
 * Locale.US so day and month names are English. The nested Concurrent class builds its own
 * formatter on each call rather than reusing the shared static one.
 */
package hr.talravo.xlib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting functions. Several date formats are
 * implemented:
 * ISO_NUM_DATE ("yyyyMMdd");
 * ISO_DATE ("yyyy-MM-dd");
 * ISO_TIME ("HH:mm");
 * ISO_DATE_TIME ("yyyy-MM-dd'T'HH:mm");
 * RFC1123 ("EEE, dd MMM yyyy HH:mm:ss z")
 */
public class XDateTime
{
	//---------------------------------------------------------------------------------------------------------------
	public static Date parse(SimpleDateFormat aFormat, String aStr, Date aDef) {
		// Any exception, including one from a null string or from text that does not match the
		// pattern, yields aDef.
		try { return aFormat.parse(aStr); }
		catch(Exception e) { return aDef; }
	}
	//---------------------------------------------------------------------------------------------------------------
	public static String dateTimeToString(Date aDate) { return fmtISODateTime.format(aDate); }
	public static Date stringToDateTime(String aStr, Date aDef) { return parse(fmtISODateTime, aStr, aDef); }
	//---------------------------------------------------------------------------------------------------------------
	public static String dateToString(Date aDate) { return fmtISODate.format(aDate); }
	public static Date stringToDate(String aStr, Date aDef) { return parse(fmtISODate, aStr, aDef); }
	//---------------------------------------------------------------------------------------------------------------
	public static String timeToString(Date aDate) { return fmtISOTime.format(aDate); }
	public static Date stringToTime(String aStr, Date aDef) { return parse(fmtISOTime, aStr, aDef); }
	//---------------------------------------------------------------------------------------------------------------
	public static final String ISO_NUM_DATE = "yyyyMMdd";
	public static final String ISO_DATE = "yyyy-MM-dd";
	public static final String ISO_TIME = "HH:mm";
	/**
	 * Combined pattern "yyyy-MM-dd'T'HH:mm", where the quoted T is a literal separator.
	 */
	public static final String ISO_DATE_TIME = ISO_DATE + "'T'" + ISO_TIME;
	public static final String RFC1123 = "EEE, dd MMM yyyy HH:mm:ss z";
	public static final SimpleDateFormat fmtISONumDate = new SimpleDateFormat(ISO_NUM_DATE);
	public static final SimpleDateFormat fmtISODate = new SimpleDateFormat(ISO_DATE);
	public static final SimpleDateFormat fmtISOTime = new SimpleDateFormat(ISO_TIME);
	public static final SimpleDateFormat fmtISODateTime = new SimpleDateFormat(ISO_DATE_TIME);
	public static final SimpleDateFormat fmtRFC1123 = new SimpleDateFormat(RFC1123, Locale.US);
	//---------------------------------------------------------------------------------------------------------------
	//end class XDateTime
	//---------------------------------------------------------------------------------------------------------------
	public static class Concurrent
	{
		//---------------------------------------------------------------------------------------------------------------
		public static long httpTimestamp(String aDateTime) {
			try {
				// A new formatter per call means no SimpleDateFormat instance, whose parse keeps
				// internal state, is shared between threads.
				SimpleDateFormat fmtRFC1123 = new SimpleDateFormat(RFC1123, Locale.US);
				// Returns milliseconds since the epoch, or 0 when the header text does not parse.
				return fmtRFC1123.parse(aDateTime).getTime();
			}
			catch (Exception e) { return 0L; }
		}
	}
	//end class Concurrent
}
