/*
 * Drives the contact-us view by loading the page's site content and saving submitted contact
 * messages. Each method opens and closes its own connection and reports errors through the view's
 * writeError. After a message is saved, a background job is queued with the message and the view's
 * nossl value.
 */
package garsazo.UI.Presenters;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.JobCenter.JobFactory;

import garsazo.BusinessObjects.Contactus;
import garsazo.BusinessObjects.SiteContent;
import garsazo.DataServices.Providers.ContactusProvider;
import garsazo.DataServices.Providers.SiteContentProvider;
import garsazo.Jobs.ContactUsJob;
import garsazo.UI.Presenters.Abstracts.ContactusPresenterAbstract;
import garsazo.UI.Views.IContactusView;

public class ContactusPresenter extends ContactusPresenterAbstract {

	private IContactusView view;
	public ContactusPresenter(IContactusView view) { super(view); this.view = view; }
	
	
	public void loadSiteContent() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		SiteContentProvider provider = new SiteContentProvider();
		try {
			// The fixed key 2 selects which site content record this page shows.
			SiteContent rv = provider.loadSiteContent(cn, 2);
			view.setSiteContent(rv);
		} catch (Exception e) {
			view.writeError("loadSiteContent",e);
			// Falls back to an empty SiteContent so the view always receives an object, even on
			// error.
			view.setSiteContent(new SiteContent());
		} finally { cn.close(); }
	
	
	
	}
	
	@Override public void storeContactus() {
		iSqlConnection cn = new iSqlConnection();
		ContactusProvider p = new ContactusProvider();
		try {
			Contactus contactus = view.getContactus();
			p.storeContactus(cn, contactus);
			view.resetPager();
			// The job is queued only after the message is stored; if storing throws, no job is
			// added and the view gets no completion call.
			JobFactory.addJob(new ContactUsJob(contactus, view.getNossl()));
			view.storeContactusComplete(true);
		} catch (Exception e) {
			view.writeError("storeContactus",e);
		} finally {
			cn.close();
		}
	}
	
	
	
	
}
