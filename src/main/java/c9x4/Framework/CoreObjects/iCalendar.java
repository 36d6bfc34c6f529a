/*
 * Mutable date-time that wraps a java.util.Calendar, with a null calendar meaning no date is held.
 * Constructors and setDate create the calendar only when DateFunctions accepts the month, day and
 * year, and clear it otherwise. Every getter checks validDate first: on an empty object numbers
 * come back as -1, text as "" and SQL text as NULL, and the add methods do nothing. Months are 1
 * to 12 here and are converted to the calendar's zero-based months on the way in and out.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.CoreObjects.Support.DateBase;

import java.util.Calendar;
import java.util.TimeZone;

public class iCalendar extends DateBase {

	/**
	 * Null whenever no valid date is held. toCalendar hands this object out directly.
	 */
	private Calendar _instance = null;

	public iCalendar(int month, int day, int year) {
		if (!setDate(month, day, year)) {
			clear();
		}
	}

	public iCalendar(int month, int day, int year, int hours, int minutes, int seconds) {
		if (!setDate(month, day, year, hours, minutes, seconds)) {
			clear();
		}
	}

	public iCalendar(iCalendar d) {
		// An invalid source leaves _instance null, so the copy is empty too.
		if (d.validDate()) {
			copy(d);
		}
	}

	public iCalendar(iDate d) {
		// Takes the fresh Calendar that iDate.toCalendar builds, so no state is shared with the
		// iDate.
		_instance = d.toCalendar();
	}

	public iCalendar(String sDate) {
		if (!parse(sDate)) {
			clear();
		}
	}

	public iCalendar(boolean now) {
		if (now) {
			setNow();
		} else {
			clear();
		}
	}

	public iCalendar() {
		// The no-argument form holds the current moment.
		this(true);
	}

	public void addMinute(int minutesToAdd) {
		if (validDate()) {
			_instance.add(Calendar.MINUTE, minutesToAdd);
		}
	}

	/**
	 * Steps the month one at a time so the year rolls over, then clamps the day to the target
	 * month's length. November plus 3 gives February of the next year, and day 31 plus one month
	 * in a non-leap year gives February 28.
	 */
	public void addMonth(int m) {
		if (validDate()) {
			int M = getMonth();
			int D = getDay();
			int Y = getYear();
			if (m > 0) {
				for (int z = 0; z < m; z++) {
					M++;
					if (M > 12) {
						M = 1;
						Y++;
					}
				}
			} else {
				int u = Math.abs(m);
				for (int z = 0; z < u; z++) {
					M--;
					if (M < 1) {
						M = 12;
						Y--;
					}
				}
			}
			// A clone is set to day 1 of the target month so its length can be read without
			// touching _instance before setDate.
			Calendar target = (Calendar) _instance.clone();
			target.set(Y, M - 1, 1);
			D = Math.min(D, target.getActualMaximum(Calendar.DAY_OF_MONTH));
			setDate(M, D, Y, getHour(), getMinute(), getSeconds());
		}
	}

	public void addHour(int hoursToAdd) {
		if (validDate()) {
			_instance.add(Calendar.HOUR, hoursToAdd);
		}
	}

	public void addDay(int d) {
		if (validDate()) {
			_instance.add(Calendar.DATE, d);
		}
	}

	public void addYear(int y) {
		if (validDate()) {
			_instance.add(Calendar.YEAR, y);
		}
	}

	public void clear() {
		_instance = null;
	}

	public iCalendar copy() {
		return new iCalendar(this);
	}

	/**
	 * Stores a clone, so later changes to the argument do not reach this object.
	 */
	public void copy(Calendar d) {
		_instance = (Calendar) d.clone();
	}

	public void copy(iCalendar d) {
		// Goes through setDate, so only fields down to seconds are copied and milliseconds are
		// not.
		setDate(d.getMonth(), d.getDay(), d.getYear(), d.getHour(), d.getMinute(), d.getSeconds());
	}

	public iCalendar copyPlusDays(int days) {
		iCalendar a = new iCalendar(this);
		a.addDay(days);
		return a;
	}

	public String getDate() {
		return DateFunctions.buildDate(this, false);
	}

	public String getDateTime() {
		return DateFunctions.buildDate(this, true);
	}

	public int getDay() {
		// Like the other numeric getters, returns -1 when empty.
		return validDate() ? _instance.get(Calendar.DATE) : -1;
	}

	public int getWeekday() {
		// An empty object reports Calendar.SUNDAY rather than -1.
		return !validDate() ? Calendar.SUNDAY : _instance.get(Calendar.DAY_OF_WEEK);
	}

	public String getFullDate() {
		return !validDate() ? "" : getMonthString() + " " + getDay() + ", " + getYear();
	}

	public String getFullDateTime() {
		return !validDate() ? "" : getMonthString() + " " + getDay() + ", " + getYear() + " "
				+ DateFunctions.buildTime(this);
	}

	public int getHour() {
		return validDate() ? _instance.get(Calendar.HOUR_OF_DAY) : -1;
	}

	public int getLastDay() {
		if (!validDate())
			return 0;
		int m = getMonth();
		int y = getYear();
		switch (m) {
		case 2: // feb
			return (y % 4 == 0) ? 29 : 28;
		case 4: // apr
		case 6: // jun
		case 9: // sep
		case 11: // nov
			return 30;
		default:
			return 31;
		}
	}

	public int getMinute() {
		return validDate() ? _instance.get(Calendar.MINUTE) : -1;
	}

	public int getMonth() {
		// Calendar months start at 0, hence the +1.
		return validDate() ? _instance.get(Calendar.MONTH) + 1 : -1;
	}

	public boolean isPM() {
		return validDate() && (getHour() > 11);
	}

	public int getSeconds() {
		return validDate() ? _instance.get(Calendar.SECOND) : -1;
	}

	public String getSqlDate() {
		// Fields are joined unpadded, so month 3 and day 5 end in -3-5. An empty object gives the
		// literal NULL.
		return !validDate() ? "NULL" : getYear() + "-" + getMonth() + "-" + getDay();
	}

	public String getSqlDateTime() {
		return !validDate() ? "NULL" : getYear() + "-" + getMonth() + "-" + getDay() + " " + getHour() + ":"
				+ getMinute() + ":" + getSeconds();
	}

	public String getTime() {
		return DateFunctions.buildTime(this);
	}

	public int getYear() {
		return validDate() ? _instance.get(Calendar.YEAR) : -1;
	}

	public boolean parse(String inDate) {
		// Date and time are parsed separately from the same text. false means setDate rejected the
		// date part.
		int[] date = DateFunctions.parseDate(inDate);
		int[] time = DateFunctions.parseTime(inDate);
		return setDate(date[0], date[1], date[2], time[0], time[1], time[2]);
	}

	public boolean setDate(int month, int day, int year) {
		return setDate(month, day, year, 0, 0);
	}

	public boolean setDate(int month, int day, int year, int hours, int minutes) {
		return setDate(month, day, year, hours, minutes, 0);
	}

	public boolean setDate(int month, int day, int year, int hours, int minutes, int seconds) {
		// must have all three to set date
		if (DateFunctions.validDate(month, day, year)) {
			// initialize calendar Object if not exists
			if (_instance == null) {
				// Created lazily. A new instance starts at the current moment, so any field not
				// set below keeps its current value.
				_instance = Calendar.getInstance();
			}
			// check for time
			if (DateFunctions.validTime(hours, month)) {
				// Seconds outside 0 to 59 become 0 rather than rolling into the next minute.
				seconds = ((seconds > 59) || (seconds < 0)) ? 0 : seconds;
				_instance.set(year, month - 1, day, hours, minutes, seconds);
			} else {
				// Without a valid time only the date fields change, leaving the earlier or current
				// time of day and, in both branches, the millisecond field.
				_instance.set(year, month - 1, day);
			}
			return true;
		}
		return false;
	}

	public void setNow() {
		_instance = Calendar.getInstance();
	}

	public boolean setTime(int h, int m) {
		return setTime(h, m, 0);
	}

	public boolean setTime(int h, int m, int s) {
		if (DateFunctions.validTime(h, m)) {
			if (!validDate()) {
				// With no date held, today is taken first, so setting a time also yields a date.
				setNow();
			}
			return setDate(getMonth(), getDay(), getYear(), h, m, s);
		}
		return false;
	}

	public boolean setTime(int h, int m, boolean pm) {
		if (pm) {
			// 12-hour input: with pm, 1 to 11 become 13 to 23 and 12 stays 12. Without pm, 12
			// becomes 0.
			h = (h < 12) ? h + 12 : h;
		} else {
			h = (h == 12) ? 0 : h;
		}
		// Seconds are set to 0 by this path.
		return setTime(h, m);
	}

	public void setUTC() {
		if (validDate()) {
			// Later getters read their fields in GMT.
			_instance.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
	}

	public Calendar toCalendar() {
		// Returns the wrapped calendar itself, not a copy, and null when empty.
		return _instance;
	}

	public iDate toDate() {
		return new iDate(this);
	}

	public String toString() {
		return getDate();
	}

	public boolean validDate() {
		return !(_instance == null);
	}
}
