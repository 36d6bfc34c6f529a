/*
 * Drives each admin presenter through one scripted cycle, adminSet, using the page object from
 * PresenterTestBase as its view and the test database. The checks cover both what the presenter
 * hands the page and the rows and files it leaves behind. adminSet reaches the presenter's methods
 * by name through call, so the same script serves every row kind. The script stores two rows,
 * refuses an empty search and then searches, gets and loads the first row. It edits that row,
 * uploads a file for it and drops the file, then drops that row alone and the second row by
 * selection, ending at the table's starting count. The admin fixture sets a current member and the
 * admin-page flag first, and a last test checks the pick lists the admin forms fill.
 */
package garsazo.UI;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.Blog;
import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Contactus;
import garsazo.BusinessObjects.Faq;
import garsazo.BusinessObjects.Job;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberPrize;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.Prize;
import garsazo.BusinessObjects.Press;
import garsazo.BusinessObjects.SiteContent;
import garsazo.BusinessObjects.Story;
import garsazo.DataServices.Providers.MemberPrizeAddressProvider;
import garsazo.DataServices.Providers.PrizeProvider;
import garsazo.UI.Presenters.BadgePresenter;
import garsazo.UI.Presenters.BlogPresenter;
import garsazo.UI.Presenters.CategoryPresenter;
import garsazo.UI.Presenters.ContactusPresenter;
import garsazo.UI.Presenters.FaqPresenter;
import garsazo.UI.Presenters.JobPresenter;
import garsazo.UI.Presenters.MemberPrizePresenter;
import garsazo.UI.Presenters.MemberPresenter;
import garsazo.UI.Presenters.PressPresenter;
import garsazo.UI.Presenters.SiteContentPresenter;
import garsazo.UI.Presenters.StoryPresenter;
import garsazo.UI.Views.IBadgeView;
import garsazo.UI.Views.IBlogView;
import garsazo.UI.Views.ICategoryView;
import garsazo.UI.Views.IContactusView;
import garsazo.UI.Views.IFaqView;
import garsazo.UI.Views.IJobView;
import garsazo.UI.Views.IMemberPrizeView;
import garsazo.UI.Views.IMemberView;
import garsazo.UI.Views.IPressView;
import garsazo.UI.Views.ISiteContentView;
import garsazo.UI.Views.IStoryView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;

/**
 * The admin pages' set of each kind of row, through its presenter: store (new, then edited), keyword
 * search, get, load, list, page, file upload and drop, and drop (one, then the selected).
 */
public class AdminPresentersTest extends PresenterTestBase {
    /**
     * Both texts contain findme, the keyword most sets search by; the second row, made from Other,
     * lacks it, so a search finds one row.
     */
    private static final String TEXT = "Findme first", EDITED = "Findme edited";
    private Member ann;
    private int music;

    /**
     * The presenters here read the current member and the admin-page flag from the page, so both
     * are set before any test runs.
     */
    @Before
    public void admin() throws Exception {
        ann = member("Ann", "Lee");
        music = category("Music");
        page.in("getCurrentMember", ann).in("isAdminPage", true);
    }

    /**
     * Picks a public method by name and argument count only and invokes it, reflection unboxing
     * the Integer arguments; with several overloads of that count, whichever getMethods lists
     * first is used, and none throws NoSuchMethodException.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Counts all rows of the table; adminSet compares with the count taken when it starts, so rows
     * present before the script don't affect the checks.
     */
    private int count(String table) throws Exception {
        return cn.getReturn("select count(*) from " + table);
    }

    /**
     * True when any row in the list has the id, found by a linear scan.
     */
    private static boolean lists(iList<? extends IDomain> rows, int id) {
        for (IDomain row : rows) if (row.getId() == id) return true;
        return false;
    }

    /**
     * Runs the admin set of X (plural Xs) through the presenter: make builds a row showing the text, which
     * text reads back from a loaded row; keyword finds the first row made; files go to folder/ under the
     * document path and to the table's image column.
     */
    private <X extends AbstractDomain> void adminSet(String x, String xs, Class<?> presenterType, Class<?> viewType, String table,
            String folder, Function<String, X> make, Function<X, String> text, Function<X, String> keyword) throws Exception {
        // Builds the presenter through its constructor that takes the view interface, passing the
        // page typed as that view.
        Object presenter = presenterType.getConstructor(viewType).newInstance(page.as(viewType));
        // Baseline count: the script adds two rows and later removes both, so the table must end
        // at this number.
        int rows = count(table);
        X first = make.apply(TEXT);
        page.in("get" + x, first);
        call(presenter, "store" + x);
        // A new row's store reports true, and the pager must be reset after it.
        assertEquals(true, page.got("store" + x + "Complete"));
        assertTrue(page.called("resetPager"));
        page.in("get" + x, make.apply("Other"));
        call(presenter, "store" + x);
        // The second row's id is read as the table's largest id right after its insert.
        int other = cn.getReturn("select max(" + table + "id) from " + table);

        // The pager's keyword is still empty here, so the search must be refused with the message.
        call(presenter, "search" + xs, 2, 0);
        assertEquals("Invalid Search Keyword", page.got("setMessage"));
        // With the first row's keyword, exactly one match is expected.
        page.pager().setSearchKeyword(keyword.apply(first));
        call(presenter, "search" + xs, 2, 0);
        iList<X> found = page.got("set" + xs);
        assertEquals(1, found.size());
        int id = found.get(0).getId();
        // A row made from the empty text serves only to carry the id; for member prizes the empty
        // text also keeps a buyer from being created.
        X byId = make.apply("");
        byId.setId(id);
        page.in("get" + x, byId);
        call(presenter, "get" + x);
        assertEquals(id, page.<X>got("set" + x).getId());
        // get, loadDefault and load each take the id from the page's row and must answer that same
        // row.
        call(presenter, "loadDefault" + x);
        assertEquals(id, page.<X>got("set" + x).getId());
        call(presenter, "load" + x);
        assertEquals(TEXT, text.apply(page.got("set" + x)));

        X edited = make.apply(EDITED);
        edited.setId(id);
        page.in("get" + x, edited);
        // Recorded calls are forgotten so the storeXComplete value read below comes from this
        // store and not the first two.
        page.forget();
        call(presenter, "store" + x);
        // On an edit the flag is false for every presenter but the contact one, which passes true;
        // either way the table must hold only the two added rows, rows + 2.
        assertEquals("the contact form's store takes each message as new", presenter instanceof ContactusPresenter,
                page.got("store" + x + "Complete"));
        assertEquals(rows + 2, count(table));
        page.in("get" + x, byId);
        call(presenter, "load" + x);
        assertEquals(EDITED, text.apply(page.got("set" + x)));
        call(presenter, "load" + xs);
        assertTrue(lists(page.got("set" + xs), id));
        call(presenter, "page" + xs, 2, 0);
        // Paging counts the whole table, so total records is the baseline plus the two rows.
        assertEquals(rows + 2, page.pager().getTotalRecords());

        // A 40 by 30 Pic.png is uploaded for the first row; it must land as folder/pic.png, name
        // lower-cased, both on disk under the document root and in the row's image column.
        TestUpload upload = new TestUpload(picture("Pic.png", 40, 30), true, id);
        page.in("getUploadContext", upload);
        call(presenter, "uploadFile");
        assertTrue(page.called("uploadComplete"));
        // The presenter must destroy the upload context once the upload is handled.
        assertTrue(upload.destroyed);
        String image = "select image from " + table + " where " + table + "id = " + id;
        assertEquals(folder + "/pic.png", cn.getValue(image));
        File file = new File(documents.getRoot(), folder + "/pic.png");
        assertTrue(file.exists());
        // Reloading after the upload checks that writing the image column left the edited text as
        // it was.
        call(presenter, "load" + x);
        assertEquals(EDITED, text.apply(page.got("set" + x)));
        // dropFile with true must blank the image column and delete the file.
        call(presenter, "dropFile", true);
        assertTrue(page.called("dropFileComplete"));
        assertEquals("", cn.getValue(image));
        assertFalse(file.exists());

        // Dropping the row on the page leaves the baseline plus one, and the list must no longer
        // show it.
        call(presenter, "drop" + x);
        assertTrue(page.called("drop" + x + "Complete"));
        assertEquals(rows + 1, count(table));
        call(presenter, "load" + xs);
        assertFalse(lists(page.got("set" + xs), id));
        // The selected-ids drop removes the Other row, returning the table to its starting count.
        page.in("getSelected" + xs, new int[] {other});
        call(presenter, "drop" + xs);
        assertEquals(rows, count(table));
        call(presenter, "load" + xs);
        assertFalse(lists(page.got("set" + xs), other));
    }

    @Test
    public void badges() throws Exception {
        adminSet("Badge", "Badges", BadgePresenter.class, IBadgeView.class, "badge", "badge", t -> {
            Badge b = new Badge();
            b.setBadgeName(t);
            b.setDescription(t + " badge");
            return b;
        }, Badge::getBadgeName, b -> "findme");
    }

    @Test
    public void blogs() throws Exception {
        adminSet("Blog", "Blogs", BlogPresenter.class, IBlogView.class, "blog", "blog", t -> {
            Blog b = new Blog();
            b.setTitle(t);
            b.setContent(t + " news");
            b.getCategory().setId(music);
            return b;
        }, Blog::getTitle, b -> "findme");
    }

    @Test
    public void categories() throws Exception {
        adminSet("Category", "Categories", CategoryPresenter.class, ICategoryView.class, "category", "category", t -> {
            Category c = new Category();
            c.setCategoryName(t);
            return c;
        }, Category::getCategoryName, c -> "findme");
    }

    @Test
    public void contactMessages() throws Exception {
        adminSet("Contactus", "Contactuses", ContactusPresenter.class, IContactusView.class, "contactus", "contactus", t -> {
            Contactus c = new Contactus();
            c.setName(t);
            c.setEmail("pat@example.org");
            c.setComments("Hello");
            return c;
        }, Contactus::getName, c -> "findme");
    }

    @Test
    public void faqs() throws Exception {
        adminSet("Faq", "Faqs", FaqPresenter.class, IFaqView.class, "faq", "faq", t -> {
            Faq f = new Faq();
            f.setQuestion(t);
            f.setAnswer("Yes");
            return f;
        }, Faq::getQuestion, f -> "findme");
    }

    @Test
    public void jobs() throws Exception {
        adminSet("Job", "Jobs", JobPresenter.class, IJobView.class, "job", "job", t -> {
            Job j = new Job();
            j.setTitle(t);
            j.setDescription("Write");
            j.getJobDate().month = 1;
            j.getJobDate().day = 1;
            j.getJobDate().year = t.equals("Other") ? 2031 : 2030;
            return j;
        }, Job::getTitle, j -> "findme");
    }

    @Test
    public void members() throws Exception {
        adminSet("Member", "Members", MemberPresenter.class, IMemberView.class, "member", "member", t -> {
            Member m = new Member();
            m.setFirstName(t);
            m.setLastName("Admin");
            m.setEmail(t.replace(" ", "") + "@example.org");
            return m;
        }, Member::getFirstName, m -> "findme");
    }

    @Test
    public void memberPrizes() throws Exception {
        adminSet("MemberPrize", "MemberPrizes", MemberPrizePresenter.class, IMemberPrizeView.class, "member_prize", "memberPrize", t -> {
            // Each row stores its own prize titled with the text, a buyer named from the text and
            // an empty address; the providers throw checked exceptions, which a Function cannot,
            // so they are rethrown unchecked.
            try {
                Prize prize = new Prize();
                prize.setTitle(t);
                MemberPrize mp = new MemberPrize();
                mp.getPrize().setId(new PrizeProvider().storePrize(cn, prize));
                // The empty text gives member id 0, so no buyer is created for the id-only row.
                mp.getMember().setId(t.isEmpty() ? 0 : member(t.replace(" ", ""), "Buyer").getId());
                mp.getMemberPrizeAddress().setId(new MemberPrizeAddressProvider().storeMemberPrizeAddress(cn, new MemberPrizeAddress()));
                return mp;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, mp -> mp.getPrize().getTitle(), mp -> "" + mp.getMember().getId());
        // Paging is also run with orderBy 1 and then 2 over the rows adminSet leaves.
        for (int by = 1; by <= 2; by++) {
            page.pager().setOrderBy(by);
            new MemberPrizePresenter(page.as(IMemberPrizeView.class)).pageMemberPrizes(2, 0);
            assertFalse("sorted by prize, then by address", page.called("writeError"));
        }
    }

    @Test
    public void press() throws Exception {
        adminSet("Press", "Presses", PressPresenter.class, IPressView.class, "press", "press", t -> {
            Press p = new Press();
            p.setTitle(t);
            return p;
        }, Press::getTitle, p -> "findme");
    }

    @Test
    public void siteContents() throws Exception {
        adminSet("SiteContent", "SiteContents", SiteContentPresenter.class, ISiteContentView.class, "site_content", "siteContent",
                t -> {
                    SiteContent c = new SiteContent();
                    // Page name and content both take the text; the content is what gets read
                    // back.
                    c.setPagename(t);
                    c.setContent(t);
                    return c;
                }, SiteContent::getContent, c -> "findme");
    }

    @Test
    public void stories() throws Exception {
        adminSet("Story", "Stories", StoryPresenter.class, IStoryView.class, "story", "story", t -> {
            Story s = new Story();
            s.setTitle(t);
            s.setContent(t + ", as it happened");
            s.getMember().setId(ann.getId());
            s.getCategory().setId(music);
            return s;
        }, Story::getTitle, s -> "findme");
    }

    @Test
    public void adminFormsPickFromCategoriesMembersPrizesAddressesAndDevices() throws Exception {
        // With ann and Music from the fixture, this address and the prize Cap make each pick list
        // below hold exactly one entry.
        new MemberPrizeAddressProvider().storeMemberPrizeAddress(cn, new MemberPrizeAddress());
        Prize cap = new Prize();
        cap.setTitle("Cap");
        new PrizeProvider().storePrize(cn, cap);
        new BlogPresenter(page.as(IBlogView.class)).loadCategories();
        // The list's text is compared, which for the one category is just Music.
        assertEquals("Music", page.got("setCategories").toString());
        StoryPresenter stories = new StoryPresenter(page.as(IStoryView.class));
        stories.loadCategories();
        assertEquals("Music", page.got("setCategories").toString());
        stories.loadMembers();
        assertEquals(1, page.<iList<Member>>got("setMembers").size());
        MemberPrizePresenter prizes = new MemberPrizePresenter(page.as(IMemberPrizeView.class));
        prizes.loadMembers();
        assertEquals(1, page.<iList<Member>>got("setMembers").size());
        prizes.loadPrizes();
        assertEquals("Cap", page.got("setPrizes").toString());
        prizes.loadMemberPrizeAddresses();
        assertEquals(1, page.<iList<MemberPrizeAddress>>got("setMemberPrizeAddresses").size());
        new MemberPresenter(page.as(IMemberView.class)).loadSignupDevices();
        // No signup devices are made by this test, yet three are expected.
        assertEquals(3, page.<iList<?>>got("setSignupDevices").size());
    }
}
