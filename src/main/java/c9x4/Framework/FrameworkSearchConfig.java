/*
 * Holds public static search settings with defaults, which any code may read or reassign while
 * running.
 */
package c9x4.Framework;

public abstract class FrameworkSearchConfig {

  public static boolean city_state_sql_uppercase = false;
  public static int default_miles = 10;
  public static int minimum_miles_for_city = 12;
  public static String zip_table = "zip";

  public static String keyword_separator = "|";
}
