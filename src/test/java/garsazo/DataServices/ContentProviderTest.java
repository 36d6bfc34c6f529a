package garsazo.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;

import garsazo.BusinessObjects.Blog;
import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Contactus;
import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Faq;
import garsazo.BusinessObjects.Job;
import garsazo.BusinessObjects.Press;
import garsazo.BusinessObjects.SiteContent;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.BlogCommentProvider;
import garsazo.DataServices.Providers.BlogProvider;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.DataServices.Providers.ContactusProvider;
import garsazo.DataServices.Providers.EmailOptionProvider;
import garsazo.DataServices.Providers.FaqProvider;
import garsazo.DataServices.Providers.JobProvider;
import garsazo.DataServices.Providers.PressProvider;
import garsazo.DataServices.Providers.SiteContentProvider;

import org.junit.Test;

/** The site's own content (FAQs, jobs, press, contact messages, blog, categories, site pages, email options) as the admin and site pages keep it. */
public class ContentProviderTest extends DatabaseTestBase {

    @Test
    public void faqsStoreListPageSearchAndDrop() throws Exception {
        FaqProvider faqs = new FaqProvider();
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            Faq f = new Faq();
            f.setQuestion("How do I " + (i == 3 ? "leave" : "post") + " " + i + "?");
            f.setAnswer("Like this");
            f.setActive(i != 1);
            ids[i] = faqs.storeFaq(cn, f);
        }
        Faq edit = faqs.getFaq(cn, ids[0]);
        edit.setAnswer("Press the button");
        assertEquals(ids[0], faqs.storeFaq(cn, edit));
        assertEquals("Press the button", faqs.loadFaq(cn, ids[0]).getAnswer());
        assertEquals(3, faqs.loadFaqs(cn).size());

        iPager pager = pager(2, 2, "post");
        iList<Faq> page = faqs.pageFaqs(cn, pager, 0, 0);
        assertEquals(3, pager.getTotalRecords());
        assertEquals(1, page.size());
        assertEquals("ordered by question", ids[2], page.get(0).getId());
        faqs.pageFaqs(cn, pager, 2, 0);
        assertEquals(4, pager.getTotalRecords());
        iList<Faq> found = faqs.searchFaqs(cn, pager(1, 10, "POST"), 0, 0);
        assertEquals(2, found.size());
        assertEquals(ids[0], found.get(0).getId());
        faqs.searchFaqs(cn, pager, 2, 0);
        assertEquals(3, pager.getTotalRecords());

        faqs.dropFaq(cn, ids[0]);
        faqs.dropFaqs(cn, new int[] {ids[1]});
        faqs.pageFaqs(cn, pager, 2, 0);
        assertEquals(2, pager.getTotalRecords());
    }

    @Test
    public void jobsKeepTheirDate() throws Exception {
        JobProvider jobs = new JobProvider();
        Job j = new Job();
        j.setTitle("Editor");
        j.setDescription("Edit stories");
        DateFunctions.copyDate("2024-03-01", j.getJobDate());
        int id = jobs.storeJob(cn, j);
        Job loaded = jobs.loadDefaultJob(cn, id);
        assertEquals("Editor", loaded.getTitle());
        assertEquals(3, loaded.getJobDate().getMonth());

        iPager pager = pager(1, 10, "edit");
        assertEquals(id, jobs.searchJobs(cn, pager, 0, 0).get(0).getId());
        assertEquals(1, pager.getTotalRecords());
        jobs.dropJob(cn, id);
        jobs.pageJobs(cn, pager, 2, 0);
        assertEquals(0, pager.getTotalRecords());
    }

    @Test
    public void pressWithItsImage() throws Exception {
        PressProvider press = new PressProvider();
        Press p = new Press();
        p.setTitle("Garsazo in the news");
        p.setWebsiteUrl("http://news.example.org");
        int id = press.storePress(cn, p);
        press.updatePressImage(cn, id, "press/1.png", 120, 80);
        assertEquals("press/1.png", press.loadPressImage(cn, id));

        Press listed = press.loadPresses(cn).get(0);
        assertEquals("http://news.example.org", listed.getWebsiteUrl());
        assertEquals(120, listed.getImageWidth());
        iPager pager = pager(1, 10, "news");
        assertEquals(id, press.searchPresses(cn, pager, 0, 0).get(0).getId());
        press.dropPress(cn, id);
        assertEquals(0, press.loadPresses(cn).size());
    }

    @Test
    public void contactMessagesAreKept() throws Exception {
        ContactusProvider contacts = new ContactusProvider();
        Contactus c = new Contactus();
        c.setName("Visitor");
        c.setEmail("visitor@example.org");
        c.setComments("Nice site");
        int id = contacts.storeContactus(cn, c);
        assertEquals("Nice site", contacts.getContactus(cn, id).getComments());
        iPager pager = pager(1, 10, "visit");
        assertEquals(id, contacts.searchContactuses(cn, pager, 0, 0).get(0).getId());
        contacts.dropContactuses(cn, new int[] {id});
        contacts.pageContactuses(cn, pager, 2, 0);
        assertEquals(0, pager.getTotalRecords());
    }

    @Test
    public void blogWithCommentsAndImage() throws Exception {
        cn.execute("insert into category(category_name) values('Updates')");
        cn.execute("insert into member(first_name, last_name, email) values('Ed', 'Itor', 'ed@example.org')");
        BlogProvider blogs = new BlogProvider();
        Blog b = new Blog();
        b.setTitle("Launch");
        b.setContent("We are live");
        b.getCategory().setId(1);
        b.getMember().setId(1);
        blogs.storeBlog(cn, b);
        Blog listed = blogs.loadBlogs(cn).get(0);
        assertEquals("Launch", listed.getTitle());
        assertEquals("Ed", listed.getMember().getFirstName());
        assertEquals("Updates", listed.getCategory().getCategoryName());

        int id = listed.getId();
        BlogCommentProvider comments = new BlogCommentProvider();
        comments.storeBlogComment(cn, id, "Reader", "reader@example.org", "Congrats");
        assertEquals("Congrats", comments.loadBlogComments(cn, id).get(0).getComment());
        assertEquals(1, blogs.loadBlog(cn, id).getTotalComments());

        blogs.updateBlogImage(cn, id, "blog/1.png", 300, 200);
        assertEquals(200, blogs.loadBlog(cn, id).getImageHeight());
        iPager pager = pager(1, 10, "laun");
        assertEquals(id, blogs.searchBlogs(cn, pager, 0, 0).get(0).getId());
        blogs.dropBlog(cn, id);
        blogs.pageBlogs(cn, pager, 2, 0);
        assertEquals(0, pager.getTotalRecords());
    }

    @Test
    public void categoryCacheServesUntilACategoryIsStored() throws Exception {
        CategoryProvider categories = new CategoryProvider();
        Category news = new Category();
        news.setCategoryName("News");
        int id = categories.storeCategory(cn, news);
        assertEquals(1, categories.loadCategories(cn).size());

        cn.execute("insert into category(category_name) values('Sports')");
        assertEquals("served from the cache", 1, categories.loadCategories(cn).size());
        assertEquals("News", categories.loadCategory(cn, id).getCategoryName());
        assertEquals(0, categories.loadCategory(cn, id + 5).getId());

        Category weather = new Category();
        weather.setCategoryName("Weather");
        categories.storeCategory(cn, weather);
        assertEquals(3, categories.getCategories(cn).size());
        iPager pager = pager(1, 10, "sport");
        assertEquals("Sports", categories.searchCategories(cn, pager, 0, 0).get(0).getCategoryName());
        categories.pageCategories(cn, pager, 0, 0);
        assertEquals(3, pager.getTotalRecords());
    }

    @Test
    public void emailOptionCacheServesTheSeededOptions() throws Exception {
        EmailOptionProvider options = new EmailOptionProvider();
        assertEquals(5, options.loadEmailOptions(cn).size());
        cn.execute("update email_option set active = 0 where email_optionid = " + EmailOption.NEW_PRESS_PASS);
        assertEquals("served from the cache", 5, options.getEmailOptions(cn).size());

        EmailOption updates = options.loadEmailOption(cn, EmailOption.GARSAZO_UPDATES);
        updates.setOptionDescription("Monthly news");
        options.storeEmailOption(cn, updates);
        assertEquals(4, options.loadEmailOptions(cn).size());
        assertEquals("Monthly news", options.loadEmailOption(cn, EmailOption.GARSAZO_UPDATES).getOptionDescription());
    }

    @Test
    public void siteContentCacheServesTheContactPage() throws Exception {
        SiteContentProvider pages = new SiteContentProvider();
        SiteContent contact = pages.loadSiteContent(cn, 2);
        assertEquals("Contact Us", contact.getPagename());
        cn.execute("update site_content set content = 'changed behind the cache' where site_contentid = 2");
        assertEquals("Send us your questions and comments.", pages.loadSiteContent(cn, 2).getContent());

        contact.setContent("Write to us");
        pages.storeSiteContent(cn, contact);
        assertEquals("Write to us", pages.loadSiteContent(cn, 2).getContent());
        assertEquals(0, pages.loadSiteContent(cn, 3).getId());
        iPager pager = pager(1, 10, "contact");
        assertEquals(2, pages.searchSiteContents(cn, pager, 0, 0).get(0).getId());
        pages.pageSiteContents(cn, pager, 2, 0);
        assertEquals(1, pager.getTotalRecords());
    }
}
