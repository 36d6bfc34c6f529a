/*
 * Tests HtmlRequest against an in-process JDK HttpServer on a free port of 127.0.0.1. The /echo
 * handler replies with the method and URI, the Content-Type and X-Key headers, and the body, one
 * per line, so each assertion reads exactly what was sent. The server is shared by the whole class
 * and stopped once at the end. Paths with no context get the server's 404.
 */
package c9x4.Framework.DataServices;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HtmlRequest's GET and POST forms against a JDK HTTP server on 127.0.0.1 that echoes what it receives. */
public class HtmlRequestTest {

  private static HttpServer server;
  private static String url;

  @BeforeClass
  public static void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/echo", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      // getFirst gives null for an absent header, which the concatenation prints as "null".
      String text = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
          + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
          + exchange.getRequestHeaders().getFirst("X-Key") + "\n" + body;
      byte[] out = text.getBytes(StandardCharsets.UTF_8);
      // The length is known up front, so the response is sent with a fixed length.
      exchange.sendResponseHeaders(200, out.length);
      exchange.getResponseBody().write(out);
      exchange.close();
    });
    server.start();
    url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @AfterClass
  public static void stopServer() {
    server.stop(0);
  }

  @Test
  public void getSendsEncodedParametersAndHeaders() throws Exception {
    HtmlRequest req = new HtmlRequest();
    req.addHeader("X-Key", "k1");
    req.add("q", "a b&c");
    req.add("rows", 2);
    String response = req.get(url + "echo");
    // The space becomes +, & becomes %26 and the int is written as text. A GET sends no
    // Content-Type.
    assertEquals("GET /echo?q=a+b%26c&rows=2\nnull\nk1\n", response);
    assertEquals(200, req.getResponseCode());
    assertEquals("OK", req.getResponseMessage());

    // clear() drops the parameters but keeps the headers, since X-Key is still sent. clear(true)
    // drops the headers too.
    req.clear();
    req.add("q", "second");
    assertEquals("GET /echo?q=second\nnull\nk1\n", req.get(url + "echo"));
    req.clear(true);
    assertEquals("GET /echo\nnull\nnull\n", req.get(url + "echo"));
  }

  @Test
  public void postSendsFormBytesOrNothing() throws Exception {
    HtmlRequest req = new HtmlRequest();
    req.add("name", "Jo Ann");
    req.add("qty", 3);
    // Form fields in a POST are sent urlencoded, with that content type set.
    assertEquals("POST /echo\napplication/x-www-form-urlencoded\nnull\nname=Jo+Ann&qty=3\n", req.post(url + "echo"));

    req.clear();
    req.addHeader("Content-Type", "application/json");
    // The byte data is sent raw under the header set just before.
    req.setByteData("{\"a\":1}");
    assertEquals("POST /echo\napplication/json\nnull\n{\"a\":1}\n", req.post(url + "echo"));

    req.clear(true);
    // With everything cleared the POST still goes out; only the request line is checked.
    assertTrue(req.post(url + "echo").startsWith("POST /echo\n"));
  }

  @Test
  public void postSendsOneFileRawAndFilesWithFieldsAsMultipart() throws Exception {
    File a = File.createTempFile("c9x4-a", ".txt");
    File b = File.createTempFile("c9x4-b", ".csv");
    a.deleteOnExit();
    b.deleteOnExit();
    Files.writeString(a.toPath(), "line one\nline two");
    Files.writeString(b.toPath(), "1,2");

    HtmlRequest req = new HtmlRequest();
    req.addFile(a.getPath());
    // A single file with no fields is posted as its raw bytes rather than as multipart.
    assertTrue(req.post(url + "echo").endsWith("\nline one\nline two\n"));

    req.clear();
    req.add("title", "two files");
    req.addFile(a.getPath());
    req.addFile(b.getPath());
    String response = req.post(url + "echo"); // the reader turns each CRLF into \n
    // Takes the boundary from the Content-Type line, where 9 is the length of "boundary=".
    String boundary = response.substring(response.indexOf("boundary=") + 9, response.indexOf('\n', response.indexOf("boundary=")));
    assertTrue(response.startsWith("POST /echo\nmultipart/form-data; boundary="));
    assertTrue(response.contains("--" + boundary + "\nContent-Disposition: form-data; name=\"title\"\n"
        + "Content-Type: text/plain; charset=UTF-8\n\ntwo files\n"));
    assertTrue(response.contains("name=\"file\"; filename=\"" + a.getName() + "\"\nContent-Type: text/plain\n"
        + "Content-Transfer-Encoding: binary\n\nline one\nline two\n"));
    assertTrue(response.contains("filename=\"" + b.getName() + "\""));
    // The last file's content is followed by the closing boundary, which ends in "--".
    assertTrue(response.endsWith("\n\n1,2\n--" + boundary + "--\n"));
  }

  @Test
  public void missingPageThrowsAndKeepsTheStatus() throws Exception {
    HtmlRequest req = new HtmlRequest();
    try {
      // The 404 surfaces as FileNotFoundException, but the status is still kept on the request.
      req.get(url + "missing");
      fail("404");
    } catch (FileNotFoundException expected) {
    }
    assertEquals(404, req.getResponseCode());
  }
}
