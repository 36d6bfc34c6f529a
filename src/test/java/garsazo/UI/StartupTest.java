/*
 * Runs Startup.start and stop around a contact-form store. The test checks that start loads the
 * shipped settings, that the mail job waits in a queue while started, and that it runs at once
 * after the stop.
 */
package garsazo.UI;

import static org.junit.Assert.*;

import c9x4.Framework.FrameworkConfig;

import garsazo.BusinessObjects.Contactus;
import garsazo.Startup;
import garsazo.UI.Presenters.ContactusPresenter;
import garsazo.UI.Views.IContactusView;

import org.junit.Test;

/** The back end's start, as the web host calls it: the shipped settings, and the jobs' queue until the stop. */
public class StartupTest extends PresenterTestBase {

    @Test
    public void startReadsTheSettingsAndQueuesTheJobsUntilTheStop() throws Exception {
        Contactus form = new Contactus();
        form.setName("Pat");
        page.in("getContactus", form);
        ContactusPresenter presenter = new ContactusPresenter(page.as(IContactusView.class));
        Startup.start();
        try {
            // Right after start, the database, document path and environment are the shipped
            // values, which replace what configure wrote.
            assertEquals(FrameworkConfig.DatabaseTypes.MySql, FrameworkConfig.databaseType);
            assertEquals("garsazo", FrameworkConfig.databaseName);
            assertTrue(FrameworkConfig.documentPath.endsWith("/"));
            assertEquals(FrameworkConfig.ServerEnvironments.Local, FrameworkConfig.serverEnvironment);
            // Start overwrote the test settings, so the test database, mail host and environment
            // are set again before the store.
            FrameworkConfig.databaseName = DATABASE;
            FrameworkConfig.mailHost = "127.0.0.2";
            FrameworkConfig.setServerEnvironment(4);
            presenter.storeContactus();
            // With the queue running, the mail goes out later, so the test waits up to ten seconds
            // for one message.
            assertTrue(greenMail.waitForIncomingEmail(10000, 1));
            assertTrue(mails(STAFF).get(0).startsWith("Contact us: Pat"));
        } finally {
            // Stopping in finally ends the queue even when a check above fails.
            Startup.stop();
        }
        // Clears the id the form took on before storing it a second time.
        form.setId(0);
        presenter.storeContactus();
        // No wait is needed here, because the second mail was sent during storeContactus itself.
        assertEquals("after the stop a job runs at once", 2, mails(STAFF).size());
    }
}
