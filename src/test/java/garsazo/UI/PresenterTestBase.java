/*
 * Sets up what every presenter test shares: static framework settings written before each test,
 * with the environment value put back after it. A GreenMail server receives the mails and a fresh
 * temporary folder serves as the document path. One TestView is handed by subclasses to their
 * presenters. Helpers register members, create categories and active stories, read delivered mails
 * back and write test images. FrameworkConfig's fields are static, so each test runs with the
 * values configure writes rather than whatever an earlier test left behind.
 */
package garsazo.UI;

import c9x4.Framework.FrameworkConfig;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the presenter tests: the web layer's settings after the start, as in production (each mail to
 * its member, pictures through ImageMagick), a document folder of the test's own, and GreenMail receiving
 * the mails on 127.0.0.2:25. The jobs run as they are queued (no queue is started).
 */
public abstract class PresenterTestBase extends DatabaseTestBase {
    /**
     * Every mail is blind-copied to this address, so tests read staff mail from its inbox.
     */
    protected static final String STAFF = "staff@garsazo.example";

    /**
     * Starts the SMTP receiver around each test; mails() reads from its inboxes.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(new ServerSetup(25, "127.0.0.2", "smtp"));

    /**
     * A new empty folder for each test, used as the document path and by picture().
     */
    @Rule
    public final TemporaryFolder documents = new TemporaryFolder();

    protected final TestView page = new TestView();

    @Before
    public void configure() {
        FrameworkConfig.documentPath = documents.getRoot() + "/";
        FrameworkConfig.imageMagick = "/usr/bin/convert";
        FrameworkConfig.mailHost = "127.0.0.2";
        FrameworkConfig.mailFrom = "noreply@garsazo.example";
        FrameworkConfig.mailFromName = "Garsazo";
        FrameworkConfig.mailBcc = new String[] {STAFF};
        FrameworkConfig.setServerEnvironment(4);
    }

    @After
    public void local() {
        // Puts the static environment setting back so it does not carry into the next test.
        FrameworkConfig.setServerEnvironment(1);
    }

    /** A registered member, password "pw", email first@example.org. */
    protected Member member(String first, String last) throws Exception {
        Member m = new Member();
        m.setFirstName(first);
        m.setLastName(last);
        // The email is the lower-cased first name at a fixed domain, so "Ann" yields the address
        // the prize and story tests read. Two members with the same first name would share an
        // email.
        m.setEmail(first.toLowerCase() + "@example.org");
        m.setPassword("pw");
        m.setId(new MemberProvider().register(cn, m));
        // Blanks the password on the returned object once registration has used it.
        m.setPassword("");
        return m;
    }

    protected int category(String name) throws Exception {
        Category c = new Category();
        c.setCategoryName(name);
        return new CategoryProvider().storeCategory(cn, c);
    }

    /** An active story at the point. */
    protected int story(Member author, int categoryID, String title, String country, String state, double latitude,
            double longitude) throws Exception {
        Story s = new Story();
        s.getMember().setId(author.getId());
        s.getCategory().setId(categoryID);
        s.setTitle(title);
        s.setContent(title + ", as it happened");
        s.setCountry(country);
        s.setState(state);
        s.setLatitude(latitude);
        s.setLongitude(longitude);
        StoryProvider p = new StoryProvider();
        int id = p.storeStory(cn, s);
        // Activation follows the store; StoryPresenterTest relies on a story left unactivated
        // being skipped by searches.
        p.activateStory(cn, id);
        return id;
    }

    protected int story(Member author, int categoryID, String title) throws Exception {
        // Defaults to US and TX at the point that the search tests place their other stories
        // around.
        return story(author, categoryID, title, "US", "TX", 30.27, -97.74);
    }

    /** Subject and text of each mail delivered to the address. */
    protected List<String> mails(String address) throws Exception {
        List<String> texts = new ArrayList<>();
        GreenMailUser user = greenMail.getUserManager().getUserByEmail(address);
        // An address that received nothing has no GreenMail user, so the result is an empty list.
        if (user != null) {
            for (StoredMessage m : greenMail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
                // Each entry is the subject, a newline, then the body, which lets tests check the
                // subject with startsWith.
                texts.add(m.getMimeMessage().getSubject() + "\n" + GreenMailUtil.getBody(m.getMimeMessage()));
            }
        }
        return texts;
    }

    /** A PNG picture of the size in the temporary folder. */
    protected Path picture(String name, int width, int height) throws Exception {
        // A new subfolder for each call keeps two pictures with the same name from overwriting one
        // another.
        Path file = documents.newFolder().toPath().resolve(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        return file;
    }
}
