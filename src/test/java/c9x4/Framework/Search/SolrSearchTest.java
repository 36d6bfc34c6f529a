/*
 * Tests SolrConnection and a SolrSearch subclass against a real Solr core that starts once for the
 * class from a copied configuration folder. Before each test the core is emptied and indexed with
 * three items, two in Miami and one in New York, so every test sees the same documents. Queries
 * return JsonObject lists, while getTotalFound keeps the hit count of the last query. The last
 * test reads the MariaDB zip table from SqlSearchTest to turn location text into a box.
 */
package c9x4.Framework.Search;

import static org.junit.Assert.*;

import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.Json.JsonBuffer;
import c9x4.Framework.DataServices.Json.JsonObject;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.SolrConnection;
import c9x4.Framework.FrameworkConfig;
import c9x4.Framework.Search.Location.GeoLocator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.solr.embedded.JettyConfig;
import org.apache.solr.embedded.JettySolrRunner;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SolrConnection and SolrSearch over plain HTTP against a real Solr core (items, with a LatLon field location)
 * that Solr's JettySolrRunner serves in the test JVM on an ephemeral port of 127.0.0.1.
 */
public class SolrSearchTest {

  private static JettySolrRunner solr;
  private static Path home;
  private static String coreUrl;

  @BeforeClass
  public static void startSolr() throws Exception {
    // The configuration is copied to a temp folder so that Solr writes its index and logs there,
    // not beside the test classes.
    Path source = Paths.get(SolrSearchTest.class.getResource("/c9x4/solr").toURI());
    home = Files.createTempDirectory("c9x4-solr");
    try (Stream<Path> files = Files.walk(source)) {
      // The cast lets the stream's iterator drive a for-each loop, and try-with-resources closes
      // the walk.
      for (Path from : (Iterable<Path>) files::iterator) {
        // Resolving through the string form keeps this working even if source sits on another file
        // system, such as inside a jar.
        Path to = home.resolve(source.relativize(from).toString());
        if (Files.isDirectory(from)) Files.createDirectories(to);
        else Files.copy(from, to);
      }
    }
    // Set before start so that Solr logs into the temp home.
    System.setProperty("solr.log.dir", home.toString());
    // Port 0 lets Jetty pick a free port, and getBaseUrl reports the real one.
    solr = new JettySolrRunner(home.toString(), JettyConfig.builder().setPort(0).build());
    solr.start();
    coreUrl = solr.getBaseUrl() + "/items";
  }

  @AfterClass
  public static void stopSolr() throws Exception {
    solr.stop();
    PlatForm.deleteFolder(home.toString());
    // Clears the solrUrl that the last test points at this core.
    FrameworkConfig.solrUrl = null;
  }

  private static JsonBuffer item(int id, String name, int qty, double lat, double lng) {
    JsonBuffer doc = new JsonBuffer();
    doc.add("id", id);
    doc.add("name", name);
    doc.add("qty", qty);
    // toLocation puts lat and lng into one field; a query returns it as "25.782500,-80.134000",
    // with six decimals each.
    doc.add("location", SolrConnection.toLocation(lat, lng));
    return doc;
  }

  private static String ids(iList<JsonObject> docs) {
    StringBuilder text = new StringBuilder();
    for (JsonObject doc : docs) text.append(doc.get("id"));
    return text.toString();
  }

  private SolrConnection sc;

  @Before
  public void indexItems() throws Exception {
    sc = new SolrConnection(coreUrl + "/");
    // Emptying the core first keeps each test on exactly these three documents; status 0 in Solr's
    // reply means the add succeeded.
    sc.deleteAll();
    iList<JsonBuffer> docs = new iList<>();
    docs.add(item(1, "red hat", 3, 25.7825, -80.1340));
    docs.add(item(2, "blue hat", 5, 25.7791, -80.1978));
    docs.add(item(3, "red shoes", 2, 40.7506, -73.9972));
    assertTrue(sc.addDocuments(docs).contains("\"status\":0"));
  }

  @Test
  public void connectionAddsQueriesAndDeletes() throws Exception {
    iList<JsonObject> found = sc.query("name:red");
    // ids joins the id fields, so "13" means items 1 then 3, in that order.
    assertEquals("13", ids(found));
    assertEquals(2, sc.getTotalFound());
    JsonObject hat = found.get(0);
    assertEquals("red hat", hat.get("name"));
    assertEquals(3, hat.getInt("qty"));
    assertEquals("25.782500,-80.134000", hat.get("location"));

    assertEquals("2", ids(sc.query("name:blue")));

    iParameters prm = new iParameters();
    prm.add("q", "*:*");
    prm.add("rows", 1);
    // rows caps the returned list at 1, while getTotalFound still reports all 3 matches.
    assertEquals(1, sc.query(prm).length());
    assertEquals(3, sc.getTotalFound());

    sc.delete(1);
    sc.addDocument(item(4, "green hat", 1, 40.7440, -74.0324));
    prm = new iParameters();
    prm.add("q", "name:hat");
    assertEquals("24", ids(sc.query(prm)));
    sc.deleteAll();
    assertEquals(0, sc.query("*:*").length());
  }

  @Test
  public void locationBoxFiltersByPointAndMilesOrBoundary() throws Exception {
    iParameters prm = new iParameters();
    prm.add("q", "name:hat");
    // At latitude 25.78 a degree of longitude is about 62 miles, so items 1 and 2 lie about 1.6
    // and 2.4 miles from the point and fall inside 5 miles, while item 3 in New York does not.
    assertEquals("12", ids(sc.query(prm, 25.78, -80.16, 5)));

    prm = new iParameters();
    prm.add("q", "*:*");
    // A 1-mile box around item 1 leaves out item 2, about 4 miles west; the 2-mile box near New
    // York holds only item 3.
    assertEquals("1", ids(sc.query(prm, GeoLocator.calculateBoundary(25.7825, -80.1340, 1))));
    prm = new iParameters();
    prm.add("q", "*:*");
    assertEquals("3", ids(sc.query(prm, GeoLocator.calculateBoundary(40.75, -74.0, 2))));
  }

  /** Finds the items that match the keywords in the query's box, a page at a time. */
  static class ItemSearch extends SolrSearch {
    iList<JsonObject> found;

    ItemSearch(iSqlConnection cn) {
      super(cn);
    }

    @Override
    public void search(SearchQuery sq, iPager pg) throws Exception {
      StringBuilder q = new StringBuilder();
      // Each keyword becomes a required clause matching its singular or its plural, so every
      // keyword must hit the name.
      for (SearchKeyword kw : parseKeyword(sq)) q.append(" +name:(").append(kw.singleValue).append(' ').append(kw.pluralValue).append(')');
      iParameters prm = new iParameters();
      prm.add("q", q.toString().trim());
      prm.add("rows", pg.getRecordsPerPage());
      prm.add("sort", "id asc");
      // sc is inherited from SolrSearch; the query's box limits the hits, and the total feeds the
      // pager.
      found = sc.query(prm, sq);
      pg.setTotalRecords(sc.getTotalFound());
    }
  }

  @Test
  public void solrSearchParsesTheLocationInSqlAndSearchesTheCore() throws Exception {
    // Points FrameworkConfig.solrUrl at the test core before ItemSearch is built, so that it
    // searches this core.
    FrameworkConfig.solrUrl = coreUrl;
    iSqlConnection cn = SqlSearchTest.zipDatabase();
    ItemSearch server = new ItemSearch(cn);
    try {
      // "the" is dropped as a stop word and "hats" matches hat or hats, so the Miami box yields
      // items 1 and 2.
      SearchQuery sq = server.parseQuery("Miami, FL", "the hats", 0, 10);
      server.search(sq, 10);
      assertEquals("12", ids(server.found));
      server.search(server.parseQuery("new york ny", "red", 0, 5), 10);
      assertEquals("3", ids(server.found));
    } finally {
      server.close();
      cn.close();
    }
  }
}
