/*
 * Plain date-time value kept in public int fields, where zeros mean unset. validDate asks
 * DateFunctions whether month, day and year form a date. The non-numeric constructors fill the
 * fields through DateFunctions.copyDate, and iCalendar converts to and from this class via
 * toCalendar and toICalendar. weekday stays 0 until loadWeekDay derives it.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.Support.DateBase;

import java.io.Serializable;
import java.util.Calendar;

public class iDate extends DateBase implements Serializable {

	public int month = 0;
	public int day = 0;
	public int year = 0;
	public int hour = 0;
	public int minute = 0;
	public int seconds = 0;
	public int weekday = 0;

	public iDate(int mm, int dd, int yyyy) {
		// An invalid combination leaves every field at 0.
		if (DateFunctions.validDate(mm, dd, yyyy)) {
			month = mm;
			day = dd;
			year = yyyy;
		}
	}

	public iDate(iCalendar Date) {
		DateFunctions.copyDate(Date.toCalendar(), this);
	}

	public iDate(String Date) {
		DateFunctions.copyDate(Date, this);
	}

	public iDate(Calendar Date) {
		DateFunctions.copyDate(Date, this);
	}

	/**
	 * With false, every field stays 0.
	 */
	public iDate(boolean now) {
		if (now) {
			DateFunctions.copyDate(Calendar.getInstance(), this);
		}
	}

	public String getDate() {
		return !validDate() ? "" : DateFunctions.buildDate(month, day, year);
	}

	public String getDateTime() {
		return !validDate() ? ""
				: DateFunctions.buildDate(month, day, year) + " " + DateFunctions.buildTime(hour, minute, seconds);
	}

	public int getDay() {
		return day;
	}

	public String getFullDate() {
		return !validDate() ? "" : DateFunctions.monthString(month, false) + " " + day + ", " + year;
	}

	public String getFullDateTime() {
		return !validDate() ? "" : getFullDate() + " " + DateFunctions.buildTime(hour, minute, seconds);
	}

	public String getFullTime() {
		// Seconds are always shown as 0 here.
		return DateFunctions.buildTime(hour, minute, 0);
	}

	public int getMonth() {
		return month;
	}

	public int getWeekday() {
		return weekday;
	}

	public String getSqlDate() {
		return !validDate() ? "NULL" : year + "-" + month + "-" + day;
	}

	public String getSqlDateTime() {
		return !validDate() ? "NULL" : getSqlDate() + " " + getSqlTime();
	}

	public String getSqlTime() {
		// Each time part goes through Format.formatNumber, unlike getSqlDate, which joins the raw
		// numbers.
		return !validDate() ? "NULL"
				: Format.formatNumber(hour) + ":" + Format.formatNumber(minute) + ":"
						+ Format.formatNumber(seconds);
	}

	public int getYear() {
		return year;
	}

	public void loadWeekDay() {
		// Computed once: a weekday above 0 is kept even if the date fields have changed since.
		if (validDate() && weekday < 1) {
			Calendar c = this.toCalendar();
			weekday = c.get(Calendar.DAY_OF_WEEK);
		}
	}

	public Calendar toCalendar() {
		// Builds a fresh Calendar on each call, starting at the current moment. The millisecond
		// field therefore comes from the clock, not from this value.
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hour, minute, seconds);
		return c;
	}

	public iCalendar toICalendar() {
		return new iCalendar(month, day, year, hour, minute, seconds);
	}

	public String toString() {
		return getDate();
	}

	public boolean validDate() {
		return DateFunctions.validDate(month, day, year);
	}
}
