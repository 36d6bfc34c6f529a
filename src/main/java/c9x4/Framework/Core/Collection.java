package c9x4.Framework.Core;

import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.CoreObjects.iParameters;

/**
 * Data collections used frequently throughout the framework and application.
 * Country, State, Month, Day, Week Day and Number Range collections.
 * Also, user can get individual countries and states by passing in their code.
 * 
 */

public abstract class Collection
{
  /**
   * Each list is built on first request and the same instance is then returned to every caller, so
   * changes a caller makes to a returned list are seen by all later callers.
   */
  private static iParameters countries;
  private static iParameters days;
  private static iParameters months;
  private static iParameters states;
  private static iParameters weekdays;
  
  /**
   * Returns the Country name for the provided country code.
   *
   * @param code
   * Country code.
   * @return String Country name or an empty string.
   */
  public static String getCountry(String code)
  {
    // Scans in file order and returns the first entry whose value matches the code; no match gives
    // an empty string, never null.
    for (iParameter p : Collection.getCountries())
      if (Common.same(p.getValue(), code))
        return p.getName();
    return "";
  }

  /**
   * Returns a collection of all Country objects.  The collection is the country code as the item's value
   * and the country name as the item's name.
   *
   * @return iParameters
   */
  public static iParameters getCountries()
  {
    if (Collection.countries == null)
    {
      // Cached before the file is read, so if reading or parsing fails the empty or partly filled
      // list stays cached and the file is not read again.
      Collection.countries = new iParameters();
      try
      {
        String[] data = PlatForm.readResourceFile(Collection.class, "Support/country.properties");
        for(String line : data)
        {
          // The first field of each line is the code (stored as the value) and the second is the
          // display name; a line with fewer than two fields throws and ends the loading.
          String[] value = Common.split(line);
          String code = value[0].trim();
          String display = value[1].trim();
          Collection.countries.add(display, code);
        }
      } catch (Exception e) {}
    }
    return Collection.countries;
  }

  /**
   * Returns a collection of all days 1 through 31.  Each item's name and value is the numeric value of the day.
   *
   * @return iParameters
   */
  public static iParameters getDays()
  {
    if (Collection.days == null) Collection.days = Collection.getRange(1, 31);
    return Collection.days;
  }

  /**
   * Returns a collection of months of the year.  Each item's name is the month name and its value
   * is the numeric value of the month.
   *
   * @return iParameters
   */
  public static iParameters getMonths()
  {
    if (Collection.months == null)
    {
      Collection.months = new iParameters(13);
      // Month values run 1 to 12, not the 0-based numbering of java.util.Calendar.MONTH.
      Collection.months.add("January", "1");
      Collection.months.add("February", "2");
      Collection.months.add("March", "3");
      Collection.months.add("April", "4");
      Collection.months.add("May", "5");
      Collection.months.add("June", "6");
      Collection.months.add("July", "7");
      Collection.months.add("August", "8");
      Collection.months.add("September", "9");
      Collection.months.add("October", "10");
      Collection.months.add("November", "11");
      Collection.months.add("December", "12");
    }
    return Collection.months;
  }

  /**
   * Returns a collection of numbers from the from value to the to value.
   *
   * @param from
   * Starting number to collect. May be higher than to.
   * @param to
   * Ending number to collect. May be lower than from.
   * @return iParameters
   */
  public static iParameters getRange(int from, int to)
  {
    iParameters items = new iParameters();
    String f = "";
    // Both bounds are inclusive and the order follows the arguments: getRange(3, 1) gives 3, 2, 1,
    // getRange(1, 3) gives 1, 2, 3, and equal bounds give one item.
    if (from > to)
    {
      // Using to - 1 keeps the lower bound in the list when counting down.
      for(int i = from; i > to - 1; i--)
      {
        f = Integer.toString(i);
        items.add(f, f);
      }
    }
    else
    {
      for(int i = from; i < to + 1; i++)
      {
        f = Integer.toString(i);
        items.add(f, f);
      }
    }
    return items;
  }

  /**
   * Returns the State name for a two letter state abbreviation.
   *
   * @param code
   * US State Abbreviation.
   * @return The name of the state or a blank string.
   */
  public static String getState(String code)
  {
    // Same lookup rule as getCountry: the first match wins, otherwise an empty string.
    for (iParameter p : Collection.getStates())
      if (Common.same(p.getValue(), code))
        return p.getName();
    return "";
  }

  /**
   * Returns a collection of US States.  Each item contains the US State abbreviation as the item's value and
   * the State name as the item's name.
   *
   * @return iParameters
   */
  public static iParameters getStates()
  {
    if (Collection.states == null)
    {
      // As with countries, a failed read leaves an empty or partial list cached for good.
      Collection.states = new iParameters();
      try
      {
        String[] data = PlatForm.readResourceFile(Collection.class, "Support/state.properties");
        for(String line : data)
        {
          String[] value = Common.split(line);
          String code = value[0].trim();
          String display = value[1].trim();
          Collection.states.add(display, code);
        }
      } catch(Exception e) {}
    }
    return Collection.states;
  }

  /**
   * Returns a collection of days of the week.  Each item's name is the day name and its value
   * is the numeric day representation.
   *
   * @return iParameters
   */
  public static iParameters getWeekDays()
  {
    if (Collection.weekdays == null)
    {
      Collection.weekdays = new iParameters(8);
      // Numbering starts with Sunday as 1, the same as java.util.Calendar.DAY_OF_WEEK.
      Collection.weekdays.add("Sunday", "1");
      Collection.weekdays.add("Monday", "2");
      Collection.weekdays.add("Tuesday", "3");
      Collection.weekdays.add("Wednesday", "4");
      Collection.weekdays.add("Thursday", "5");
      Collection.weekdays.add("Friday", "6");
      Collection.weekdays.add("Saturday", "7");
    }
    return Collection.weekdays;
  }
}
