/*
 * Converts dates between text and the fields of iDate and Calendar. copyDate(String) finds the
 * date with parseDate and the time with parseTime, both reading the runs of digits that numbers
 * pulls from the text. It checks them with validDate and validTime and only then writes them into
 * the iDate. buildDate and buildTime go the other way, turning the fields back into display text.
 * toUTC and toUTCNOConversion format a Calendar with UTC_FORMAT, and parseUTC reads that text back
 * through the same copyDate path.
 */
package c9x4.Framework.Core;

import c9x4.Framework.CoreObjects.iCalendar;
import c9x4.Framework.CoreObjects.iDate;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date helpers shared by iDate, iCalendar and the data readers.
 * Dates display as MM/dd/yyyy, times as HH:mm:ss, UTC text as yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
public abstract class DateFunctions
{
	/**
	 * The T and Z are quoted, so both are literal text in the output and not a zone the formatter
	 * works out.
	 */
	private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	public static String buildDate(int month, int day, int year)
	{
		// The year is added as the plain int, without going through Format.formatNumber.
		return Format.formatNumber(month) + "/" + Format.formatNumber(day) + "/" + year;
	}

	public static String buildDate(iCalendar date, boolean withTime)
	{
		// An invalid date gives "" for the whole result, with or without the time.
		if (!date.validDate())
			return "";
		String value = buildDate(date.getMonth(), date.getDay(), date.getYear());
		// With withTime the time follows after one space, as in "MM/dd/yyyy HH:mm:ss".
		return withTime ? value + " " + buildTime(date) : value;
	}

	public static String buildTime(int hour, int minute, int seconds)
	{
		return Format.formatNumber(hour) + ":" + Format.formatNumber(minute) + ":" + Format.formatNumber(seconds);
	}

	public static String buildTime(iCalendar date)
	{
		return !date.validDate() ? "" : buildTime(date.getHour(), date.getMinute(), date.getSeconds());
	}

	/**
	 * All seven fields become 0; month 0 never passes validDate, so a cleared iDate reads as
	 * having no date.
	 */
	public static void clearDate(iDate date)
	{
		date.month = 0;
		date.day = 0;
		date.year = 0;
		date.hour = 0;
		date.minute = 0;
		date.seconds = 0;
		date.weekday = 0;
	}

	public static void copyDate(Calendar calendar, iDate date)
	{
		// A null calendar leaves the date cleared instead of throwing.
		if (calendar == null)
		{
			clearDate(date);
			return;
		}
		// Calendar counts months from 0, so January comes back as 0 and is stored as 1.
		date.month = calendar.get(Calendar.MONTH) + 1;
		date.day = calendar.get(Calendar.DATE);
		date.year = calendar.get(Calendar.YEAR);
		date.hour = calendar.get(Calendar.HOUR_OF_DAY);
		date.minute = calendar.get(Calendar.MINUTE);
		date.seconds = calendar.get(Calendar.SECOND);
		// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), the same range
		// weekdayString accepts.
		date.weekday = calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**Reads "MM/dd/yyyy [HH:mm[:ss] [AM|PM]]" or "yyyy-MM-dd[ |T]HH:mm[:ss[.f]]"; clears the date when it is not valid.*/
	public static void copyDate(String value, iDate date)
	{
		// Both parts are parsed before anything changes, and the date is cleared first. A value
		// with no valid date therefore leaves every field 0, and a valid date with no valid time
		// keeps the time at 0.
		int[] d = parseDate(value);
		int[] t = parseTime(value);
		clearDate(date);
		if (validDate(d[0], d[1], d[2]))
		{
			date.month = d[0];
			date.day = d[1];
			date.year = d[2];
			if (validTime(t[0], t[1]))
			{
				date.hour = t[0];
				date.minute = t[1];
				// validTime does not check seconds, so a second outside 0..59 is stored as 0 here.
				date.seconds = (t[2] < 0 || t[2] > 59) ? 0 : t[2];
			}
			// The weekday is loaded only for a valid date; otherwise it stays 0 from clearDate.
			date.loadWeekDay();
		}
	}

	public static String monthString(int month, boolean abbreviated)
	{
		if (month < 1 || month > 12)
			return "";
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(java.util.Locale.US);
		// Months 1..12 map to array indexes 0..11 of the US names; for example, 3 gives "Mar" or
		// "March".
		return abbreviated ? symbols.getShortMonths()[month - 1] : symbols.getMonths()[month - 1];
	}

	public static String weekdayString(int weekday, boolean abbreviated)
	{
		if (weekday < Calendar.SUNDAY || weekday > Calendar.SATURDAY)
			return "";
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(java.util.Locale.US);
		// DateFormatSymbols weekday arrays are indexed by the Calendar constants themselves, with
		// index 0 unused, so the weekday is used without subtracting 1.
		return abbreviated ? symbols.getShortWeekdays()[weekday] : symbols.getWeekdays()[weekday];
	}

	public static String now()
	{
		return new iDate(true).getDateTime();
	}

	public static String today()
	{
		return new iDate(true).getDate();
	}

	public static int nowSeconds()
	{
		// Only the seconds field (0..59) of the current time, not a count of seconds.
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	/**Returns {month, day, year}; zeros when no date is found.*/
	public static int[] parseDate(String value)
	{
		int[] n = numbers(value);
		if (value == null || n.length < 3)
			return new int[] { 0, 0, 0 };
		// Text that starts with four digits and then a non-digit is read year-first, so numbers
		// {y, m, d, ...} are reordered to {m, d, y}. Any other text is taken as month, day, year
		// in that order.
		if (value.trim().matches("^\\d{4}\\D.*"))
			return new int[] { n[1], n[2], n[0] };
		return new int[] { n[0], n[1], n[2] };
	}

	/**Returns {hour, minute, second} in 24 hour time; -1 for each part when no time is found.*/
	public static int[] parseTime(String value)
	{
		int[] n = numbers(value);
		// The hour and minute are the fourth and fifth numbers after the three date numbers, so
		// text with fewer than five numbers has no time.
		if (value == null || n.length < 5)
			return new int[] { -1, -1, -1 };
		int hour = n[3];
		String upper = value.toUpperCase();
		// The AM/PM marker is looked for only at the very end of the text. For example, "07:15 PM"
		// gives hour 19, and "12:15 AM" gives hour 0.
		if (upper.endsWith("PM") && hour < 12)
			hour += 12;
		else if (upper.endsWith("AM") && hour == 12)
			hour = 0;
		// Seconds default to 0 when missing. A fraction after the seconds becomes a seventh number
		// and is ignored.
		return new int[] { hour, n[4], n.length > 5 ? n[5] : 0 };
	}

	public static String toUTC(Calendar calendar)
	{
		// A new formatter is made on each call, so no formatter is shared between calls or
		// threads.
		SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT);
		// The calendar's instant is shown in UTC, so the printed fields can differ from the
		// calendar's own fields.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(calendar.getTime());
	}

	public static String toUTCNOConversion(Calendar calendar)
	{
		SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT);
		// The calendar's own zone is kept, so its fields are printed as they are, still followed
		// by the literal Z.
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	public static void parseUTC(String value, iDate date)
	{
		// The text is read as written, with no zone conversion; UTC text starts with the year, so
		// parseDate takes its year-first branch.
		copyDate(value, date);
	}

	public static boolean validDate(int month, int day, int year)
	{
		if (month < 1 || month > 12 || day < 1 || year < 1)
			return false;
		Calendar c = Calendar.getInstance();
		// clear() removes the current time's fields, so only the year and month set below decide
		// the month's length.
		c.clear();
		c.set(year, month - 1, 1);
		// getActualMaximum gives the real length of that month, so February allows 29 days only in
		// a leap year.
		return day <= c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static boolean validTime(int hour, int minute)
	{
		// Hour 0..23 and minute 0..59; seconds are checked by the caller.
		return hour >= 0 && hour < 24 && minute >= 0 && minute < 60;
	}

	/**The runs of digits in the text, in order.*/
	private static int[] numbers(String value)
	{
		if (Common.empty(value))
			return new int[0];
		// Splitting text that starts with a non-digit yields an empty first part, which the length
		// filter drops. Runs of 10 or more digits are skipped because 9 digits (at most
		// 999,999,999) always fit in an int. Skipping a run moves the positions of the numbers
		// after it.
		return Arrays.stream(value.trim().split("\\D+")).filter(p -> p.length() > 0 && p.length() < 10).mapToInt(Integer::parseInt).toArray();
	}
}
