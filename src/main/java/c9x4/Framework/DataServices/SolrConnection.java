package c9x4.Framework.DataServices;

import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.Json.JsonBuffer;
import c9x4.Framework.DataServices.Json.JsonObject;
import c9x4.Framework.FrameworkConfig;
import c9x4.Framework.Search.Location.GeoBoundary;
import c9x4.Framework.Search.Location.GeoLocator;

/**
 * The SolrConnection class allows you to submit JSON buffers into solr.  This class does <strong>not</strong>
 * set up nor configure solr in any way.
 * </p>
 * <p>
 * <h1>Examples</h1>
 * <ul>
 * <li>In this example we put 200 remote stores (lat/lng) in the system.
 * Then we query based on a search query.  We then query based on a geolocation and distance.
 * Then we close the connections and remove the data.</li>
 *
 * <pre class="brush: java">
 *  SolrConnection cn = null;
 *  try {
 *  cn = new SolrConnection();
 *  ArrayList<JsonBuffer> docs = new ArrayList<JsonBuffer>();
 *  int storeCount = 200;
 *  for (int ii  = 0; ii < storeCount; ii++) {
 *  JsonBuffer s = new JsonBuffer();
 *  s.add("id", ii);
 * int cityNum = 10000 + (ii + 10);
 * s.add("store_no", cityNum);
 *  JsonBuffer address = new JsonBuffer();
 * address.add("street_address", cityNum + " FAKE St.");
 * address.add("city", "FakeVille");
 *  address.add("state", "OO");
 *  address.add("lat_lng", SolrConnection.toLocation(SolrConnection.defaultLatitude, SolrConnection.defaultLongitude));
 * s.add("address", address);
 *  s.add("store_name", "Fake Store " + ii);
 * docs.add(s);
 *  }
 *  // send to the server
 * String response = cn.addDocuments(docs);
 * // is it time to quit?
 * Thread.sleep(1000);
 *  // find the ones with store_name=Fake Store 1*
 * iParameters prm = new iParameters();
 *  prm.add("rows", 10);
 * prm.add("fl", "store_name");
 *  iList<JsonObject> list = cn.query("store_name:\"Fake Store 1*\"");
 * int foundCount = 0;
 *  for (JsonObject row : list) {
 *   // return only store_name
 * System.out.println(row.getString("store_name"));
 *  foundCount++;
 * }
 *  if (storeCount != foundCount) throw new Exception("Failed match: " + storeCount + "<>" + foundCount);
 * // we first used a named query, now lets call with lat/lng and distance in miles.
 * prm.delete("store_name");
 * prm.add("rows", storeCount + 1);
 *  list = cn.query(prm, SolrConnection.defaultLatitude, SolrConnection.defaultLongitude, 20);
 *  foundCount = list.length();
 * if (foundCount < storeCount) throw new Exception("Failed match: " + ">=" + storeCount + "<>" + foundCount);
 * prm = new iParameters();
 *  prm.add("commit", "true");
 * response = cn.deleteAll();
 * System.out.println("Delete: " + cn.toString(response));
 * }
 * finally {
 * if (cn != null) {
 * cn.close();
 * cn = null;
 * }
 * }
 * </pre>
 *
 * </ul>
 * </p>
 */
public class SolrConnection {

    /**
     * Default coordinates for location queries.
     */
    public static final double defaultLatitude = 25.815316;
    public static final double defaultLongitude = -80.13071;

    private static final String returnMethod = "json";

    /**
     * One request object is reused and cleared by getRequest before every call. That makes this
     * class unfit for use by several threads at once.
     */
    private HtmlRequest _request;
    private int totalFound = 0;
    private String url;


    public SolrConnection(String url) {
        this.url = url;
    }

    /**
     * reads default from FrameworkConfig.
     */
    public SolrConnection() {
        this(FrameworkConfig.solrUrl);
    }

    public String addDocument(JsonBuffer doc) throws Exception {
        iList<JsonBuffer> docs = new iList<>();
        docs.add(doc);
        return addDocuments(docs);
    }

    /**
     * The body repeats the "add" key once per document, as in {"add":{"doc":{...}},
     * "add":{"doc":{...}}}. commit=true makes the documents visible at once.
     */
    public String addDocuments(iList<JsonBuffer> docs) throws Exception {

        HtmlRequest req = getRequest();
        req.addHeader("Content-Type", "application/json");
        req.setByteData(buildDocs("add", docs));
        return req.post(this.url + "update/json?commit=true&wt=json");
    }


    public void close() {
        if (_request != null) {
            _request.clear(true);
            _request = null;
        }
    }

    public String delete(int id) throws Exception {
        HtmlRequest req = getRequest();
        req.addHeader("Content-Type", "application/json");
        // The deletion is by query on the id field, so it removes whatever matches id:N.
        req.setByteData("{ \"delete\" : { \"query\":\"id:" + id + "\"} }");
        return req.post(this.url + "update/json?commit=true&wt=json");
    }

    public String deleteAll() throws Exception {
        HtmlRequest req = getRequest();
        req.addHeader("Content-Type", "application/json");
        req.setByteData("{ \"delete\" : { \"query\":\"*:*\"} }");
        return req.post(url + "update/json?commit=true&wt=json");
    }


    public int getTotalFound() {
        return totalFound;
    }


    /**
     * Load a CSV file into Solr.
     */
    public String loadCSV(String fileName, String separator, String fields) throws Exception {
        // This is sent as GET with stream.file, so the path is read by the Solr server, not
        // uploaded from this machine. With header=false, fieldnames supplies the column names, and
        // category values are split on "~".
        HtmlRequest req = getRequest();
        req.add("commit", true);
        req.add("wt", "json");
        req.add("separator", separator);
        req.add("header", false);
        req.add("fieldnames", fields);
        req.add("escape", "\\");
        req.add("encapsulator", "");
        req.add("keepEmpty", true);
        req.add("stream.file", fileName);
        req.add("f.category.split", true);
        req.add("f.category.separator", "~");
        req.add("f.category.encapsulator", "");
        return req.get(this.url + "update/csv");
    }


    public iList<JsonObject> query(String search) throws Exception {
        return query(search, null, -1, -1, 0, null);
    }

    public iList<JsonObject> query(iParameters prm) throws Exception {
        return query(null, prm, -1, -1, 0, null);
    }

    public iList<JsonObject> query(iParameters prm, double lat, double lng, int distance) throws Exception {
        return query(null, prm, lat, lng, distance, null);
    }

    public iList<JsonObject> query(iParameters prm, GeoBoundary gb) throws Exception {
        return query(null, prm, -1, -1, 0, gb);
    }


    /**
     * -1 for both lat and lon means no point. A point overrides any boundary passed in. The range
     * filter is added into the caller's prm, so prm keeps it after the call.
     */
    private iList<JsonObject> query(String search, iParameters prm, double lat, double lon, int distance, GeoBoundary gb) throws Exception {

        HtmlRequest req = getRequest();
        req.add("wt", returnMethod);
        if (lat != -1 && lon != -1) gb = GeoLocator.calculateBoundary(lat, lon, distance);
        if (gb != null && prm != null) {
            prm.add("fq", "location:[" + toLocation(gb.getMinLatitude(), gb.getMinLongitude())
                + " TO " + toLocation(gb.getMaxLatitude(), gb.getMaxLongitude()) + "]");
        }

        // When search is given, prm is ignored, and any location filter with it.
        if (search != null) req.add("q", search);
        else req.addAll(prm);
        String json = req.get(this.url + "select/"); // note: go right to select/?q=*:*&etc
        return toList(json);
    }


    /**
     * totalFound is numFound, which counts all matches, not just the rows returned. A reply
     * without "response" throws.
     */
    private iList<JsonObject> toList(String json) throws Exception {
        JsonObject obj = new JsonObject();
        obj.parse(json);
        JsonObject resp = obj.getObject("response");
        totalFound = resp.getInt("numFound");
        JsonObject articles = resp.getObject("docs");
        return articles.getObjects();
    }

    /**
     * Converts lat/lng to string location.
     */
    public static String toLocation(double lat, double lng) {
        // The result has the form "lat,lng", which both the stored lat_lng values and the fq range
        // bounds use.
        return Format.formatNumber(lat, 6) + "," + Format.formatNumber(lng, 6);
    }


    /**
     * Converts the list objects to a JSON string for posting to solr.
     */
    private String buildDocs(String method, iList<JsonBuffer> list) {

        // count only decides whether a separator is written before a document. An empty list gives
        // "{}".
        int count = 0;
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        String methodName = Format.formatJson(method);
        // add docs to the buffer
        for (JsonBuffer doc : list) {
            if (count > 0) sb.append(", ");
            count++;
            sb.append(methodName).append(":{");
            sb.append("\"doc\"").append(":");

            sb.append(doc.toString());

            sb.append("}");
            count++;
        }
        sb.append("}");
        return sb.toString();
    }


    /**
     * Headers are cleared too, so every caller must add its Content-Type again after this.
     */
    private HtmlRequest getRequest() {
        if (_request == null) _request = new HtmlRequest();
        else _request.clear(true);
        return _request;
    }
}
