/*
 * Runs the contact page once without a web server: main starts the back end, hands a
 * ContactusPresenter an Example acting as its view, and asks it to load the site content. The
 * presenter reports back through setSiteContent, writeError and setMessage, which print to
 * standard output. The other view methods return empty objects or do nothing.
 */
package garsazo;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Web.WebObjects.IUploadContext;
import c9x4.Web.WebObjects.WebSearch;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Contactus;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.SiteContent;
import garsazo.UI.Presenters.ContactusPresenter;
import garsazo.UI.Views.IContactusView;

/**
 * The web host's part, and no more: it starts the back end, shows the contact page through a view of its
 * own and prints what the view receives, then stops the back end.
 */
public class Example implements IContactusView {

	public static void main(String[] args) throws Exception {
		Startup.start();
		try {
			new ContactusPresenter(new Example()).loadSiteContent();
		} finally {
			Startup.stop();
		}
	}

	public void setSiteContent(SiteContent siteContent) {
		System.out.println("contact page: " + siteContent.getContent());
	}

	public void writeError(String location, Exception e) {
		System.out.println("error in " + location + ": " + e);
	}

	public void setMessage(String message) {
		System.out.println("message: " + message);
	}

	// what this page does not use

	public Contactus getContactus() { return new Contactus(); }
	/**
	 * Each getter hands out a new object per call, so anything the presenter sets on one is lost.
	 */
	public SiteContent getSiteContent() { return new SiteContent(); }
	public void setContactus(Contactus contactus) { }
	public int[] getSelectedContactuses() { return new int[0]; }
	public void setContactuses(iList<Contactus> contactuses) { }
	public void storeContactusComplete(boolean isNew) { }
	public void dropContactusComplete() { }
	public Member getCurrentMember() { return new Member(); }
	public void setCategories(iList<Category> categories) { }
	public void setSearchCategoryDisplay(String display) { }
	public iPager getPager() { return new iPager(); }
	public void resetPager() { }
	public IUploadContext getUploadContext() { return null; }
	public void uploadComplete(IUploadContext ctx) { }
	public void dropFileComplete() { }
	public WebSearch getWebSearch() { return new WebSearch(); }
	public String getNossl() { return "http://localhost"; }
	public boolean isAdminPage() { return false; }
}
