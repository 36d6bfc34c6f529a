/*
 * Static helpers that normalize location text for search queries: city prefixes, state
 * abbreviations, multi-word state names and SQL value formatting. State recognition uses a
 * lowercase space-separated string built once from Collection.getStates() when the class loads.
 */
package c9x4.Framework.Search.Support;

import c9x4.Framework.Core.Collection;
import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iParameter;
import c9x4.Framework.FrameworkSearchConfig;
import c9x4.Framework.Search.SearchQuery;

public abstract class SearchSupport {
  private static final StringBuffer states = new StringBuffer();

  static {
    // Each parameter adds its lowercase name and value followed by spaces, so every token can be
    // matched as " token ".
    for (iParameter prm : Collection.getStates()) {
      states.append(prm.getName().toLowerCase()).append(" ").append(prm.getValue().toLowerCase()).append(" ");
    }


  }
  private static final String[] cityStartWords
          = new String[]{"new", "st", "saint", "santa", "san",
                  "fort", "los", "coeur", "grand", "n", "s", "e", "w", "west"};
  private static final String[] cityEndWords
          = new String[]{"bay", "city", "ridge"};
  private static final String[] abbreviations
          = new String[]{"n jersey", "n dakota", "n carolina", "s carolina",
                  "s dakota", "w virginia", "n york", "n mexico"};
  private static final String[] replacements
          = new String[]{"new jersey", "north dakota", "north carolina",
                  "south carolina", "south dakota", "west virginia", "new york", "new mexico"};

  private static final String[] states_with_spaces = new String[]{
          "american samoa",
          "new hampshire",
          "district of columbia",
          "marshall islands",
          "new jersey",
          "north dakota",
          "virgin islands",
          "north carolina",
          "south carolina",
          "south dakota",
          "west virginia",
          "new york",
          "new mexico",
          "puerto rico",
          "rhode island"
  };

  /**
   * For "New York, NY" both substrings match, so sq gets city "New York" and state "NY" and the
   * method returns true. Otherwise sq is left unchanged.
   */
  public static boolean checkHardcodedValues(SearchQuery sq, String location) {

    boolean found = false;

    // new york city is sent to the search engine as "New York", "NY"
    if (location.toLowerCase().indexOf("new york") > -1 && location.toLowerCase().indexOf("ny") > -1) {
      sq.city = "New York";
      sq.state = "NY";
      found = true;
    }

    return found;
  }

  public static boolean inCity(String value) {
    String trimmed = value.trim();
    return (Common.same(trimmed, cityStartWords) || Common.same(trimmed, cityEndWords));
  }

  public static boolean isState(String value) {
    String trimmed = value.trim().toLowerCase();
    // The leading space lets the first token match too. Words the city lists claim, such as "new",
    // are rejected before the state lookup.
    return !inCity(trimmed) && (" " + states).indexOf(" " + trimmed + " ") > -1;
  }

  /**
   * Returns the first entry of states_with_spaces, in array order, found anywhere in the
   * lowercased line. Empty input or no match gives null.
   */
  public static String findStateWithSpace(String line) {
    if (!Common.empty(line)) {
      line = line.trim().toLowerCase();
      for (String stateWithSpace : states_with_spaces) {
        if (line.indexOf(stateWithSpace) > -1)
          return stateWithSpace;
      }
    }
    return null;
  }

  /**
   * "St. Paul" becomes "saint Paul". The "st. " check runs first, so its result no longer starts
   * with "st " and is not changed again.
   */
  public static void formatCity(SearchQuery sq) {
    if (Common.same(sq.city, "ny"))
      sq.city = "new york";
    if (sq.city.toLowerCase().startsWith("st. "))
      sq.city = "saint " + sq.city.substring(4);
    if (sq.city.toLowerCase().startsWith("st "))
      sq.city = "saint " + sq.city.substring(3);
  }

  /**
   * A city of "ny" is replaced with the pair city "New York", state "NY".
   */
  public static void formatState(SearchQuery sq) {
    if (Common.same(sq.city, "ny")) {
      sq.city = "New York";
      sq.state = "NY";
    }
  }

  public static String formatSQL(String value) {
    // The case is set by the city_state_sql_uppercase setting before Format.formatSQL runs.
    if (FrameworkSearchConfig.city_state_sql_uppercase) {
      value = value.toUpperCase();
      return Format.formatSQL(value);
     }
    else {
      value = value.toLowerCase();
      return Format.formatSQL(value);
    }
  }

  public static String formatSQL(double value) {
    return Format.formatNumber(value, 4);
  }

  /**
   * The arrays are paired by index, so "N Dakota" becomes "north dakota". replaceAll treats each
   * abbreviation as a regular expression.
   */
  public static String replaceAbbreviations(String location) {
    location = location.toLowerCase().trim();
    for (int i = 0; i < abbreviations.length; i++) {
      location = location.replaceAll(abbreviations[i], replacements[i]);
    }
    return location;
  }

  /**
   * The trailing space lets callers append a WHERE clause directly. The table name is read from
   * config when the class loads.
   */
  public static final String zipStatement = "select zipid, zipcode, city, state, statename, latitude, longitude"
          + " from " + FrameworkSearchConfig.zip_table + " ";
}
