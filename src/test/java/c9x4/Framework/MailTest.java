/*
 * Sends mail through iMail and FrameworkServices into a GreenMail SMTP server running in the test
 * JVM, then checks what arrives. The server starts once for the class. Before each test its
 * mailboxes are emptied and the static FrameworkConfig mail settings and environment are set;
 * after each test they are reset. The environment picks the route: local mail is only logged, Dev
 * and QA mail goes to the internal list with a prefixed subject, and production mail reaches the
 * customer.
 */
package c9x4.Framework;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iMail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** iMail and FrameworkServices' mail against GreenMail on FrameworkConfig.mailHost (127.0.0.1), port 25. */
public class MailTest {

  private static GreenMail smtp;

  @BeforeClass
  public static void startSmtp() {
    // The framework sends to port 25 on FrameworkConfig.mailHost, so GreenMail listens there.
    smtp = new GreenMail(new ServerSetup(25, FrameworkConfig.mailHost, ServerSetup.PROTOCOL_SMTP));
    smtp.start();
  }

  @AfterClass
  public static void stopSmtp() {
    smtp.stop();
  }

  @Before
  public void configure() throws Exception {
    smtp.purgeEmailFromAllMailboxes();
    FrameworkConfig.serverEnvironment = FrameworkConfig.ServerEnvironments.Dev;
    FrameworkConfig.mailFrom = "site@c9x4.test";
    FrameworkConfig.mailFromName = "Site";
    FrameworkConfig.mailBcc = new String[] {"team@c9x4.test"};
    FrameworkConfig.mailErrors = new String[] {"errors@c9x4.test"};
  }

  @After
  public void resetConfig() {
    // Environment 1 is the local one, where mail is only logged; nulling the addresses keeps one
    // test's settings out of the next.
    FrameworkConfig.setServerEnvironment(1);
    FrameworkConfig.mailFrom = FrameworkConfig.mailFromName = null;
    FrameworkConfig.mailBcc = FrameworkConfig.mailErrors = null;
  }

  private MimeMessage[] received(int count) {
    // Waits up to 5 seconds for count messages, then insists on exactly that many, so an extra
    // copy fails the test too.
    assertTrue(smtp.waitForIncomingEmail(5000, count));
    MimeMessage[] messages = smtp.getReceivedMessages();
    assertEquals(count, messages.length);
    return messages;
  }

  private static String address(Address a) {
    return ((InternetAddress) a).getAddress();
  }

  @Test
  public void iMailSendsToEachRecipientWithAnAttachment() throws Exception {
    File file = File.createTempFile("c9x4-invoice", ".txt");
    file.deleteOnExit();
    Files.writeString(file.toPath(), "total 12");
    iMail m = new iMail();
    m.addTo("ann@c9x4.test", "Ann");
    m.addCc("bob@c9x4.test");
    m.addBcc("cy@c9x4.test");
    m.setHtmlFormat(false);
    m.setAttachment(file.getPath());
    m.send("shop@c9x4.test", "Shop", "Invoice", "See the file.");

    // GreenMail stores one copy per recipient, so To, Cc and Bcc give three messages with the same
    // headers, and the first one is checked.
    MimeMessage msg = received(3)[0];
    assertEquals("Invoice", msg.getSubject());
    assertEquals("Shop <shop@c9x4.test>", msg.getFrom()[0].toString());
    assertEquals("Ann <ann@c9x4.test>", msg.getRecipients(RecipientType.TO)[0].toString());
    assertEquals("bob@c9x4.test", address(msg.getRecipients(RecipientType.CC)[0]));
    // The Bcc recipient is delivered to but named in no header.
    assertNull(msg.getHeader("Bcc"));
    // The attachment makes the content multipart: part 0 is the plain text body and part 1 is the
    // file.
    Multipart parts = (Multipart) msg.getContent();
    assertEquals("See the file.", parts.getBodyPart(0).getContent());
    assertEquals("total 12", GreenMailUtil.getBody(parts.getBodyPart(1)));
  }

  @Test
  public void frameworkMailGoesToTheInternalListOutsideProduction() throws Exception {
    // In Dev the message goes only to the mailBcc list, not to the customer, with "Dev: " before
    // the subject and HTML content.
    FrameworkServices.sendMail("ann@c9x4.test", "Order", "<b>paid</b>");
    MimeMessage msg = received(1)[0];
    assertEquals("Dev: Order", msg.getSubject());
    assertEquals("Site <site@c9x4.test>", msg.getFrom()[0].toString());
    assertEquals("team@c9x4.test", address(msg.getAllRecipients()[0]));
    assertEquals("<b>paid</b>", GreenMailUtil.getBody(msg));
    assertTrue(msg.getContentType().startsWith("text/html"));

    smtp.purgeEmailFromAllMailboxes();
    // Environment 3 prefixes "QA: ", and internal mail also goes to the list.
    FrameworkConfig.setServerEnvironment(3);
    FrameworkServices.sendMailInternal("Nightly", "done");
    msg = received(1)[0];
    assertEquals("QA: Nightly", msg.getSubject());
    assertEquals("team@c9x4.test", address(msg.getAllRecipients()[0]));
  }

  @Test
  public void productionMailGoesToTheCustomerWithTheListInBcc() throws Exception {
    // Environment 4 is production: the customer and the list each get a copy, two in all, with the
    // subject unchanged and only the customer named in the headers.
    FrameworkConfig.setServerEnvironment(4);
    FrameworkServices.sendMail("ann@c9x4.test", "Order", "paid");
    MimeMessage[] both = received(2);
    assertEquals("Order", both[0].getSubject());
    assertEquals("ann@c9x4.test", address(both[0].getRecipients(RecipientType.TO)[0]));
    assertEquals(1, both[0].getAllRecipients().length);

    smtp.purgeEmailFromAllMailboxes();
    // sendMailNoBcc leaves the list out, so one message arrives.
    FrameworkServices.sendMailNoBcc("ann@c9x4.test", "Receipt", "thanks");
    assertEquals("ann@c9x4.test", address(received(1)[0].getAllRecipients()[0]));
  }

  @Test
  public void reportedErrorsMailTheFilledErrorPage() throws Exception {
    // The extra arguments are a location, a related id and a note; the HTML body lists them with
    // <br> breaks next to the exception message and a stack frame of this test.
    FrameworkServices.reportError(new IllegalStateException("card declined"), MailTest.class, "checkout", 42, "while paying");
    MimeMessage msg = received(1)[0];
    assertEquals("Dev: Reported Error", msg.getSubject());
    assertEquals("errors@c9x4.test", address(msg.getAllRecipients()[0]));
    String body = GreenMailUtil.getBody(msg);
    assertTrue(body, body.contains("Class: c9x4.Framework.MailTest<br>Location: checkout<br>Related Id: 42"));
    assertTrue(body, body.contains("while paying"));
    assertTrue(body, body.contains("card declined"));
    assertTrue(body, body.contains("at c9x4.Framework.MailTest.reportedErrorsMailTheFilledErrorPage"));
    // No --word-- marker may be left over in the body.
    assertFalse(body, body.matches("(?s).*--[a-z]+--.*"));
  }

  @Test
  public void localMailIsOnlyLoggedAndMissingSettingsAreRefused() throws Exception {
    FrameworkConfig.setServerEnvironment(1);
    FrameworkServices.sendMail("ann@c9x4.test", "Order", "paid");
    FrameworkServices.reportError(new Exception("x"), MailTest.class, "local");
    // In the local environment nothing is sent, which a short 300 ms wait confirms.
    assertFalse(smtp.waitForIncomingEmail(300, 1));

    FrameworkConfig.setServerEnvironment(2);
    // Without mailBcc, internal mail has nowhere to go and throws; iMail refuses a send with no
    // recipient, and with mailFrom cleared it refuses one with a recipient as well.
    FrameworkConfig.mailBcc = null;
    try {
      FrameworkServices.sendMailInternal("Nightly", "done");
      fail("no internal list");
    } catch (Exception e) {
      assertEquals("Attempting to send internal mail with no BCC", e.getMessage());
    }
    iMail m = new iMail();
    try {
      m.send("shop@c9x4.test", "s", "b");
      fail("no recipient");
    } catch (Exception e) {
      assertEquals("send: No Recipients Added", e.getMessage());
    }
    FrameworkConfig.mailFrom = null;
    m.addTo("ann@c9x4.test");
    try {
      m.send("shop@c9x4.test", "s", "b");
      fail("no mailFrom");
    } catch (Exception e) {
      assertEquals("send: No From Address Specified", e.getMessage());
    }
  }
}
