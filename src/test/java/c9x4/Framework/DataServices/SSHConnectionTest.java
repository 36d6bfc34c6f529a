/*
 * Checks SSHConnection against a real local sshd: password and key logins, running commands and
 * reading their output, writing and deleting remote files, downloading over HTTP into the remote
 * home folder, and refusing a wrong password or an unknown host key. JUnit 4 creates a fresh
 * instance for each test, so every test has its own connection, and the @After method closes it
 * even when the login failed.
 */
package c9x4.Framework.DataServices;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * SSHConnection against Debian's sshd that .ci/run starts on 127.0.0.1:22, with its test user c9x4ssh
 * (password c9x4ssh) and that user's PEM key; its key is in root's known_hosts.
 */
public class SSHConnectionTest {

  private static final String HOST = "127.0.0.1";
  private static final String USER = "c9x4ssh";
  private static final String KEY = "/home/c9x4ssh/.ssh/id_rsa";
  /**
   * The JVM's process id goes into the remote file names, so two test runs on one machine don't
   * touch each other's files.
   */
  private static final long PID = ProcessHandle.current().pid();

  private final SSHConnection cn = new SSHConnection();

  @After
  public void close() {
    cn.close();
  }

  @Test
  public void passwordLoginRunsCommandsAndWritesFiles() throws Exception {
    cn.connect(HOST, USER, "c9x4ssh");
    // execute puts an empty line after each output line, so "whoami" gives the user name followed
    // by two newlines, and the two-line printf gives four.
    assertEquals(USER + "\n\n", cn.execute("whoami"));
    assertEquals("a\n\nb\n\n", cn.execute("printf 'a\\nb\\n'"));
    // hostname() must match uname -n exactly, trailing newlines included.
    assertEquals(cn.execute("uname -n"), cn.hostname());
    assertTrue(cn.uptime().contains("load average"));
    assertTrue(cn.freeDiskspace().startsWith("Filesystem"));
    assertTrue(cn.freeMemory().contains("Mem:"));

    // The name contains spaces and an apostrophe, so writeFile and delete must quote the path for
    // the remote shell.
    String file = "/tmp/c9x4 ssh's note " + PID + ".txt";
    cn.writeFile(file, "first line");
    // A second write replaces the content; it does not append to it.
    cn.writeFile(file, "it's replaced");
    assertEquals("it's replaced\n\n", cn.execute("cat \"" + file + "\""));
    // writeFile is expected to leave the file readable, writable and executable by everyone.
    assertEquals("-rwxrwxrwx\n\n", cn.execute("stat -c %A \"" + file + "\""));
    cn.delete(file);
    assertEquals("gone\n\n", cn.execute("test -e \"" + file + "\" || echo gone"));
  }

  @Test
  public void keyLoginDownloadsIntoTheHomeFolder() throws Exception {
    // Port 0 lets the system choose a free port, which getAddress().getPort() reads back when the
    // URL is built.
    HttpServer server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
    String report = "report-" + PID + ".txt";
    server.createContext("/" + report, exchange -> {
      byte[] out = "report body".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, out.length);
      exchange.getResponseBody().write(out);
      exchange.close();
    });
    server.start();
    try {
      cn.connectWithKey(HOST, KEY, USER);
      cn.downloadFile("http://" + HOST + ":" + server.getAddress().getPort() + "/" + report);
      // The bare file name resolves in the login user's home folder, where downloadFile is
      // expected to save the file.
      assertEquals("report body\n\n", cn.execute("cat " + report));
      cn.delete(report);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void wrongPasswordOrNoConnectionIsRefused() throws Exception {
    try {
      cn.connect(HOST, USER, "wrong");
      fail("wrong password");
    } catch (Exception e) {
      assertEquals("authenticateWithPassword: Invalid Authentication", e.getMessage());
    }
    // The failed login must leave the connection closed, so the next call fails with "No
    // Connection" and not with a socket error.
    try {
      cn.execute("whoami");
      fail("closed after the failed login");
    } catch (Exception e) {
      assertEquals("No Connection", e.getMessage());
    }
  }

  @Test
  public void aHostNotInKnownHostsIsRefused() throws Exception {
    String home = System.getProperty("user.home");
    File knownHosts = new File(Files.createTempDirectory("ssh-home").toFile(), ".ssh/known_hosts");
    knownHosts.getParentFile().mkdirs();
    knownHosts.createNewFile();
    // An empty known_hosts under a temporary user.home means the server's key matches no entry,
    // and the connection is expected to be refused.
    System.setProperty("user.home", knownHosts.getParentFile().getParent());
    try {
      cn.connect(HOST, USER, "c9x4ssh");
      fail("unknown host key");
    } catch (IOException e) {
      // The verifier's message sits two causes down from the IOException that connect throws.
      assertEquals("The server hostkey was not accepted by the verifier callback", e.getCause().getCause().getMessage());
    } finally {
      // user.home is restored even when the test fails, so later tests read the real known_hosts
      // again.
      System.setProperty("user.home", home);
    }
  }
}
