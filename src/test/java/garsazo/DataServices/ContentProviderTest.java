/*
 * Checks FAQ paging and search, which leave out inactive rows, and the email option cache, using
 * the database connection `cn` from the base class.
 */
package garsazo.DataServices;

import static org.junit.Assert.*;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;

import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Faq;
import garsazo.DatabaseTestBase;
import garsazo.DataServices.Providers.EmailOptionProvider;
import garsazo.DataServices.Providers.FaqProvider;

import org.junit.Test;

/** The admin lists' paging and active filter (FAQs for all), and the caches (email options for all). */
public class ContentProviderTest extends DatabaseTestBase {

    @Test
    public void adminListsPageAndLeaveOutTheInactiveRows() throws Exception {
        FaqProvider faqs = new FaqProvider();
        // Four FAQs: only index 1 is inactive, and only index 3 asks about leaving instead of
        // posting.
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            Faq f = new Faq();
            f.setQuestion("How do I " + (i == 3 ? "leave" : "post") + " " + i + "?");
            f.setAnswer("Like this");
            f.setActive(i != 1);
            ids[i] = faqs.storeFaq(cn, f);
        }

        // The active questions sorted are "leave 3", "post 0", "post 2", so the second page of two
        // holds only "post 2"; the total counts all three active rows, not just those that match
        // "post".
        iPager pager = pager(2, 2, "post");
        iList<Faq> page = faqs.pageFaqs(cn, pager, 0, 0);
        assertEquals(3, pager.getTotalRecords());
        assertEquals(1, page.size());
        assertEquals("ordered by question", ids[2], page.get(0).getId());
        // Search matches "post" regardless of case and skips the inactive row, leaving "post 0"
        // and "post 2" in question order.
        iList<Faq> found = faqs.searchFaqs(cn, pager(1, 10, "POST"), 0, 0);
        assertEquals(2, found.size());
        assertEquals(ids[0], found.get(0).getId());
    }

    @Test
    public void emailOptionCacheServesTheSeededOptions() throws Exception {
        // The seeded data holds five active email options.
        EmailOptionProvider options = new EmailOptionProvider();
        assertEquals(5, options.loadEmailOptions(cn).size());
        // Changes the row in the database without going through the provider, so the cached list
        // is left as it was.
        cn.execute("update email_option set active = 0 where email_optionid = " + EmailOption.NEW_PRESS_PASS);
        assertEquals("served from the cache", 5, options.getEmailOptions(cn).size());

        EmailOption updates = options.loadEmailOption(cn, EmailOption.GARSAZO_UPDATES);
        updates.setOptionDescription("Monthly news");
        options.storeEmailOption(cn, updates);
        // After `storeEmailOption`, loading sees the row deactivated by SQL, so four of the five
        // remain.
        assertEquals(4, options.loadEmailOptions(cn).size());
        assertEquals("Monthly news", options.loadEmailOption(cn, EmailOption.GARSAZO_UPDATES).getOptionDescription());
    }
}
