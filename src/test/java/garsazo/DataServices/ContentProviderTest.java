package garsazo.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Faq;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.DataServices.Providers.EmailOptionProvider;
import garsazo.DataServices.Providers.FaqProvider;
import garsazo.DataServices.Providers.SiteContentProvider;

import org.junit.Test;

/** The admin lists' paging and active filter (FAQs for all), and the caches of categories, email options and site pages. */
public class ContentProviderTest extends DatabaseTestBase {

    @Test
    public void adminListsPageAndLeaveOutTheInactiveRowsUnlessAskedFor() throws Exception {
        FaqProvider faqs = new FaqProvider();
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            Faq f = new Faq();
            f.setQuestion("How do I " + (i == 3 ? "leave" : "post") + " " + i + "?");
            f.setAnswer("Like this");
            f.setActive(i != 1);
            ids[i] = faqs.storeFaq(cn, f);
        }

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
    }

    @Test
    public void categoryCacheServesWhatItHolds() throws Exception {
        CategoryProvider categories = new CategoryProvider();
        Category news = new Category();
        news.setCategoryName("News");
        int id = categories.storeCategory(cn, news);
        assertEquals(1, categories.loadCategories(cn).size());

        cn.execute("insert into category(category_name) values('Sports')");
        assertEquals("served from the cache", 1, categories.loadCategories(cn).size());
        assertEquals(0, categories.loadCategory(cn, id + 5).getId());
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
    public void siteContentCacheServesWhatItHolds() throws Exception {
        SiteContentProvider pages = new SiteContentProvider();
        pages.loadSiteContent(cn, 2);
        cn.execute("update site_content set content = 'changed behind the cache' where site_contentid = 2");
        assertEquals("Send us your questions and comments.", pages.loadSiteContent(cn, 2).getContent());
        assertEquals(0, pages.loadSiteContent(cn, 3).getId());
    }
}
