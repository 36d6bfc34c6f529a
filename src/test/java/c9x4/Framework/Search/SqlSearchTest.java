/*
 * Tests SqlSearch's parsing of location text, points and boxes into a SearchQuery, its parsing of
 * keywords into singular and plural pairs, and paging through a zip table. zipDatabase rebuilds
 * that nine-row table in the tests' MariaDB database, and SolrSearchTest reuses it. Each test gets
 * a new connection and ZipSearch, closed in reverse order afterwards. ZipSearch turns the query's
 * latitude and longitude bounds into a between filter and collects the matching zip codes a page
 * at a time.
 */
package c9x4.Framework.Search;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.Search.Location.GeoBoundary;
import c9x4.Framework.Search.Location.GeoLocator;
import c9x4.Framework.Search.SearchQuery.SearchTypes;
import c9x4.Framework.Search.Support.SearchSupport;
import c9x4.Framework.TestDatabases;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The search server's location and keyword parsing over a small zip table in MariaDB. */
public class SqlSearchTest {

  /** Creates the zip table that the search server reads, in the tests' MariaDB database. */
  static iSqlConnection zipDatabase() throws Exception {
    iSqlConnection cn = TestDatabases.mariaDb();
    // Dropping and recreating gives each caller exactly these rows: two Miamis, two Portlands in
    // different states, New York and Hoboken close enough to share a box, and one multi-word city.
    cn.execute("drop table if exists zip");
    cn.execute("create table zip (zipid int primary key, zipcode varchar(5), city varchar(40), state char(2),"
        + " statename varchar(40), latitude double, longitude double, citytype char(1))");
    cn.execute("insert into zip values"
        + " (1, '33139', 'miami beach', 'FL', 'Florida', 25.7825, -80.1340, 'D'),"
        + " (2, '33101', 'miami', 'FL', 'Florida', 25.7791, -80.1978, 'D'),"
        + " (3, '33125', 'miami', 'FL', 'Florida', 25.7824, -80.2341, 'D'),"
        + " (4, '10001', 'new york', 'NY', 'New York', 40.7506, -73.9972, 'D'),"
        + " (5, '07030', 'hoboken', 'NJ', 'New Jersey', 40.7440, -74.0324, 'D'),"
        + " (6, '97201', 'portland', 'OR', 'Oregon', 45.5079, -122.6906, 'D'),"
        + " (7, '04101', 'portland', 'ME', 'Maine', 43.6615, -70.2553, 'D'),"
        + " (8, '20001', 'washington', 'DC', 'District of Columbia', 38.9109, -77.0163, 'D'),"
        + " (9, '32830', 'lake buena vista', 'FL', 'Florida', 28.3852, -81.5639, 'U')");
    return cn;
  }

  /** Lists the zip codes in the query's box, a page at a time. */
  static class ZipSearch extends SqlSearch {
    /**
     * found grows across calls to search; each test starts with a new ZipSearch.
     */
    final iList<String> found = new iList<>();

    ZipSearch(iSqlConnection cn) {
      super(cn);
    }

    @Override
    public void search(SearchQuery sq, iPager pg) throws Exception {
      String where = " from zip where latitude between " + SearchSupport.formatSQL(sq.getMinLatitude())
          + " and " + SearchSupport.formatSQL(sq.getMaxLatitude()) + " and longitude between "
          + SearchSupport.formatSQL(sq.getMinLongitude()) + " and " + SearchSupport.formatSQL(sq.getMaxLongitude());
      // pageRecords gets the count query for the total and the row query to page; both share one
      // where clause so the total matches the rows, and ordering by zipcode keeps pages stable.
      iSqlResult r = pageRecords(cn, pg, "select count(*)" + where, "select zipcode" + where + " order by zipcode");
      while (r.next()) found.add(r.get(0));
      r.close();
      cn.commit();
    }
  }

  private iSqlConnection cn;
  private ZipSearch server;

  @Before
  public void open() throws Exception {
    cn = zipDatabase();
    server = new ZipSearch(cn);
  }

  @After
  public void close() {
    // The search server is closed before the connection it uses.
    server.close();
    cn.close();
  }

  private static String keywords(SearchQuery sq, ISearchServer server) throws Exception {
    StringBuilder text = new StringBuilder();
    for (SearchKeyword kw : server.parseKeyword(sq)) text.append(kw.singleValue).append('/').append(kw.pluralValue).append(' ');
    return text.toString().trim();
  }

  @Test
  public void cityStateQueryFindsTheBoxStatesKeywordsAndAPage() throws Exception {
    // "Miami, FL" names a city and a state, which gives a CityState query with a 10-mile radius
    // limited to FL.
    SearchQuery sq = server.parseQuery("Miami, FL", "The red hat boxes", 3, 0);
    assertEquals(SearchTypes.CityState, sq.getSearchType());
    assertEquals("Miami, FL", sq.getDisplayLocation());
    assertEquals(10, sq.getMiles());
    assertEquals(Arrays.asList("FL"), sq.getStates());
    // The box must hold both inland Miami zips, at latitudes 25.7791 and 25.7824, and it spans
    // about 24 miles from north to south.
    assertTrue(sq.getMinLatitude() < 25.7791 && sq.getMaxLatitude() > 25.7824);
    assertEquals(24, GeoLocator.distanceBetween(sq.getMinLatitude(), sq.latitude, sq.getMaxLatitude(), sq.latitude), 0.1);
    // "The" is dropped as a stop word and the rest pair a singular with a plural; below, irregular
    // forms map both ways, stories to story and children to child, while news stays news and a
    // repeated word stays repeated.
    assertEquals("red/reds hat/hats box/boxes", keywords(sq, server));
    sq.keyword = "stories day churches child children bus glass news";
    assertEquals("story/stories day/days church/churches child/children child/children bus/buses glass/glasses news/news",
        keywords(sq, server));

    // With 2 passed to search, the expected page holds the two lowest zip codes in the box by that
    // order, 33101 and 33125.
    server.search(sq, 2);
    assertEquals(Arrays.asList("33101", "33125"), server.found);
  }

  @Test
  public void locationTextIsReadAsZipCityStateOrState() throws Exception {
    // A zip code in the text makes a Zip search, and the URL form is the display text lowercased,
    // with hyphens in place of spaces and punctuation.
    SearchQuery sq = server.parseQuery("Miami Beach, FL 33139", "shoes", 0, 5);
    assertEquals(SearchTypes.Zip, sq.getSearchType());
    assertEquals("Miami Beach, FL 33139", sq.getDisplayLocation());
    assertEquals("miami-beach-fl-33139", sq.getUrlLocation());

    // Lowercase input comes back title-cased with the state code, and a shortened state name such
    // as "N Jersey" still resolves to NJ.
    sq = server.parseQuery("portland me", "shoes", 0, 5);
    assertEquals("Portland, ME", sq.getDisplayLocation());
    sq = server.parseQuery("Hoboken N Jersey", "shoes", 0, 5);
    assertEquals("Hoboken, NJ", sq.getDisplayLocation());
    sq = server.parseQuery("new york ny", "shoes", 0, 5);
    assertEquals("New York, NY", sq.getDisplayLocation());
    // Hoboken lies about 2 miles from New York, inside its box, so NJ joins the states.
    assertEquals(Set.of("NJ", "NY"), new HashSet<>(sq.getStates()));

    // A state name alone, even one of several words, gives a State search holding that state's
    // code.
    sq = server.parseQuery("Florida", "shoes", 0, 5);
    assertEquals(SearchTypes.State, sq.getSearchType());
    assertEquals(Arrays.asList("FL"), sq.getStates());
    sq = server.parseQuery("District of Columbia", "shoes", 0, 5);
    assertEquals(Arrays.asList("DC"), sq.getStates());
  }

  @Test
  public void cityAloneFindsItsStateOrListsTheStates() throws Exception {
    // A city found in only one state gets that state; a city in two, such as Portland, leaves the
    // full state names in lowercase and alphabetical order.
    SearchQuery sq = server.parseQuery("Hoboken", "shoes", 0, 5);
    assertEquals(SearchTypes.CityState, sq.getSearchType());
    assertEquals("Hoboken, NJ", sq.getDisplayLocation());

    sq = server.parseQuery("Lake Buena Vista, FL", "shoes", 0, 5);
    assertEquals("Lake Buena Vista, FL", sq.getDisplayLocation());

    sq = server.parseQuery("Portland", "shoes", 0, 5);
    assertTrue(sq.isFoundStates());
    assertEquals(Arrays.asList("maine", "oregon"), sq.getStates());
  }

  @Test
  public void pointsAndBoxesFindTheirNearestZip() throws Exception {
    // A point resolves to the zip at or nearest to it for display.
    SearchQuery sq = server.parseQuery("shoes", 0, 25.7825, -80.1340, 3);
    assertEquals(SearchTypes.LatitudeLongitude, sq.getSearchType());
    assertEquals("Miami Beach, FL 33139", sq.getDisplayLocation());

    sq = server.parseQuery("shoes", 0, GeoLocator.calculateBoundary(40.75, -74.0, 5));
    assertEquals(SearchTypes.BoundarySearch, sq.getSearchType());
    assertEquals(Set.of("NJ", "NY"), new HashSet<>(sq.getStates()));

    // This box lies just north of 33139 at 25.7825 and holds no zip, yet the nearest one is still
    // found.
    GeoBoundary offshore = new GeoBoundary();
    offshore.minLatitude = 25.80;
    offshore.maxLatitude = 25.81;
    offshore.minLongitude = -80.14;
    offshore.maxLongitude = -80.13;
    assertEquals("33139", server.parseQuery("shoes", 0, offshore).zip);

    // At about 69 miles per degree of latitude, 1.4 degrees is some 97 miles, so expanding to 50
    // miles must reach nearly that far each way.
    server.expandSearchBoundary(sq, 50);
    assertTrue(sq.getMaxLatitude() - sq.getMinLatitude() > 1.4);
  }

  @Test
  public void unknownOrEmptyLocationsAndStopWordKeywordsAreRefused() throws Exception {
    try {
      // Unknown places are refused with the input lowercased in the message, blank text counts as
      // empty, and keywords made only of stop words are refused.
      server.parseQuery("Atlantis", "shoes", 0, 5);
      fail("no such city");
    } catch (Exception e) {
      assertEquals("Unable to find location atlantis", e.getMessage());
    }
    try {
      server.parseLocationOnly(" ");
      fail("empty location");
    } catch (Exception e) {
      assertEquals("Unable to parse empty location", e.getMessage());
    }
    try {
      server.parseKeyword(server.parseQuery("Florida", "the and of", 0, 5));
      fail("only stop words");
    } catch (Exception e) {
      assertEquals("Empty Keyword", e.getMessage());
    }
  }
}
