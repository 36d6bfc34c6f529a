/*
 * Drives the site's presenters against a view double and a database from PresenterTestBase.
 * page.in sets what a view getter returns, page.got reads back what the presenter passed to a view
 * setter, and page.called reports whether a view method was called. The tests cover the category
 * list and the searched category's name, storing and listing blog comments, the contact form
 * (saved and mailed to the staff), and the FAQ, job, press and tour-story lists.
 */
package garsazo.UI;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Web.WebObjects.WebSearch;

import garsazo.BusinessObjects.Blog;
import garsazo.BusinessObjects.BlogComment;
import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Contactus;
import garsazo.BusinessObjects.SiteContent;
import garsazo.BusinessObjects.Story;
import garsazo.DataServices.Providers.BlogCommentProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.UI.Presenters.BlogPresenter;
import garsazo.UI.Presenters.ContactusPresenter;
import garsazo.UI.Presenters.FaqPresenter;
import garsazo.UI.Presenters.SiteContentPresenter;
import garsazo.UI.Views.IBlogView;
import garsazo.UI.Views.IContactusView;
import garsazo.UI.Views.IFaqView;
import garsazo.UI.Views.ISiteContentView;

import org.junit.Test;

/** The site's pages: the shared category list and search label, blog comments, the contact page, the content pages. */
public class SitePresentersTest extends PresenterTestBase {

    @Test
    public void everyPageListsTheCategoriesAndNamesTheSearchedOne() throws Exception {
        int music = category("Music");
        category("Food");
        FaqPresenter presenter = new FaqPresenter(page.as(IFaqView.class));
        presenter.loadCategories();
        // Both inserted categories are listed, not only the one the search later names.
        assertEquals(2, page.<iList<Category>>got("setCategories").size());

        WebSearch search = new WebSearch();
        page.in("getWebSearch", search);
        presenter.loadSearchCategoryDisplay();
        // A WebSearch with no category set shows "All Categories". Once it holds Music's id, the
        // same call shows "Music".
        assertEquals("All Categories", page.got("setSearchCategoryDisplay"));
        search.setCategory(music);
        presenter.loadSearchCategoryDisplay();
        assertEquals("Music", page.got("setSearchCategoryDisplay"));
    }

    @Test
    public void blogCommentsAreStoredCountedAndListed() throws Exception {
        cn.execute("insert into blog(title, memberid, categoryid) values('News', " + member("Ann", "Lee").getId() + ", " + category("Music") + ")");
        Blog blog = new Blog();
        // The blog was inserted straight into an empty table, so it is expected to have id 1.
        blog.setId(1);
        page.in("getBlog", blog).in("getCommentorName", "Pat").in("getCommentorEmail", "pat@example.org")
                .in("getCommentorComment", "Nice post");
        BlogPresenter presenter = new BlogPresenter(page.as(IBlogView.class));
        presenter.storeBlogComment();
        assertTrue(page.called("storeBlogCommentComplete"));
        // After storing the comment, the presenter hands the blog back with its comment count
        // raised to 1.
        assertEquals(1, page.<Blog>got("setBlog").getTotalComments());
        presenter.loadBlogComments();
        BlogComment comment = page.<iList<BlogComment>>got("setBlogComments").get(0);
        assertEquals("Pat", comment.getName());
        assertEquals("Nice post", comment.getComment());

        // Stores the listed comment again through the provider with a new name. The presenter must
        // then list the new name first.
        comment.getBlog().setId(blog.getId());
        comment.setName("Pat Lee");
        new BlogCommentProvider().storeBlogComment(cn, comment);
        presenter.loadBlogComments();
        assertEquals("Pat Lee", page.<iList<BlogComment>>got("setBlogComments").get(0).getName());
    }

    @Test
    public void contactPageShowsItsTextAndMailsTheFormToTheStaff() throws Exception {
        ContactusPresenter presenter = new ContactusPresenter(page.as(IContactusView.class));
        presenter.loadSiteContent();
        assertEquals("Send us your questions and comments.", page.<SiteContent>got("setSiteContent").getContent());

        Contactus form = new Contactus();
        form.setName("Pat");
        form.setEmail("pat@example.org");
        // The angle brackets are here to check that the staff mail escapes them, as asserted
        // below.
        form.setComments("Where are the <tour> dates?");
        page.in("getContactus", form);
        presenter.storeContactus();
        // The presenter passes true to storeContactusComplete and also resets the pager.
        assertEquals(true, page.got("storeContactusComplete"));
        assertTrue(page.called("resetPager"));
        // The form is stored as a contactus row as well as mailed.
        assertEquals("Pat", cn.getValue("select name from contactus where email = 'pat@example.org'"));
        String mail = mails(STAFF).get(0);
        assertTrue(mail.startsWith("Contact us: Pat"));
        assertTrue(mail.contains("pat@example.org") && mail.contains("Where are the &lt;tour&gt; dates?"));
    }

    @Test
    public void contentPagesListFaqsJobsPressAndTheTourStories() throws Exception {
        cn.execute("insert into faq(question, answer) values('Who?', 'Us.')");
        cn.execute("insert into job(title) values('Editor')");
        cn.execute("insert into press(title) values('In the news')");
        SiteContentPresenter presenter = new SiteContentPresenter(page.as(ISiteContentView.class));
        presenter.loadFaqs();
        assertEquals("Who?", page.got("setFaqs").toString());
        presenter.loadJobs();
        assertEquals("Editor", page.got("setJobs").toString());
        presenter.loadPress();
        assertEquals("In the news", page.got("setPress").toString());

        // Each pair holds a presenter loader method and the tag it filters stories by.
        String[][] tours = {{"loadWarpedTourStories", "warped-tour"}, {"loadWillieNelsonStories", "willie-nelson-tour"},
                {"loadMayhemStories", "mayhem-tour"}, {"loadFocnStories", "feed-our-children-now"}, {"loadNammStories", "namm"},
                {"loadSum41Stories", "sum-41"}};
        int music = category("Music");
        for (String[] tour : tours) {
            // Each tour gets its own reporter and story in the same Music category. The member's
            // first name is the tag with its hyphens removed.
            int story = story(member(tour[1].replace("-", ""), "Fan"), music, "At " + tour[1]);
            new StoryProvider().addTags(cn, story, new String[] {tour[1]});
            // Calls the loader by name through reflection, so each name must be a public method
            // with no arguments.
            SiteContentPresenter.class.getMethod(tour[0]).invoke(presenter);
            iList<Story> stories = page.got("setStories");
            // Stories for the earlier tours are already in the same category, so exactly one
            // result proves that the loader filters by the tag and not by the category.
            assertEquals(tour[0], 1, stories.size());
            assertEquals(story, stories.get(0).getId());
        }
    }
}
