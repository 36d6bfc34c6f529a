package c9x4.Framework.CoreObjects.Support;

import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.Core.Format;

import java.util.Calendar;

/**
 * A base date class.  Not for direct use, as it has a number of properties and methods that
 * depend on having a valid date before use.
 */
public abstract class DateBase {

    // abstract properties (must be implemented)

    public abstract int getDay();
    public abstract int getMonth();
    public abstract int getWeekday();
    public abstract boolean validDate();
    public abstract Calendar toCalendar();

    // static properties

    public static final int SUNDAY = 1;
    public static final int MONDAY = 2;
    public static final int TUESDAY = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY = 5;
    public static final int FRIDAY = 6;
    public static final int SATURDAY = 7;

    // formatter methods

    /**
     * Returns the day as a string.
     * @return A string.
     */
    public String getDayString() {
        // Unlike the short month and weekday formatters, this does not check validDate first.
        return Format.formatNumber(this.getDay());
    }

    /**
     * Returns the month as a string.
     * @return A string.
     */
    public String getMonthString() {
        // There is no validDate guard here, so an invalid date passes its month straight to
        // monthString.
        return DateFunctions.monthString(this.getMonth(), false);
    }

    /**
     * Returns the month as a string (abbreviated).
     * @return A string.
     */
    public String getMonthStringShort() {
        return !this.validDate() ? "" : DateFunctions.monthString(this.getMonth(), true);
    }

    /**
     * Returns the weekday as a string.
     * @return A String.
     */
    public String getWeekdayString() {
        // An invalid date returns "Sunday" rather than an empty string, so this value alone cannot
        // tell it apart from a real Sunday.
        return !this.validDate() ? "Sunday" : DateFunctions.weekdayString(this.getWeekday(), false);
    }

    /**
     * Returns the weekday as a string (abbreviated).
     * @return A String.
     */
    public String getWeekdayStringShort() {
        return !this.validDate() ? "Sunday" : DateFunctions.weekdayString(this.getWeekday(), true);
    }

    /**
     * Returns the date as a UTC string.
     * @return A string date.
     */
    public String toUTC() {
        // An invalid date returns an empty string and toCalendar is never called.
        return !this.validDate()? "" : DateFunctions.toUTC(this.toCalendar());
    }

}
