/*
 * Loads the site's content lists, FAQs, jobs, press items and several story sets, and hands each
 * to the view. Every method opens a read-only connection, asks a provider for the list, passes it
 * to the matching view setter and closes the connection in finally. On an exception the method
 * name goes to writeError and the setter receives an empty list.
 */
package garsazo.UI.Presenters;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection.ConnectionType;

import garsazo.BusinessObjects.Faq;
import garsazo.BusinessObjects.Job;
import garsazo.BusinessObjects.Press;
import garsazo.BusinessObjects.Story;
import garsazo.DataServices.Providers.FaqProvider;
import garsazo.DataServices.Providers.JobProvider;
import garsazo.DataServices.Providers.PressProvider;
import garsazo.DataServices.Providers.StoryProvider;
import garsazo.UI.Presenters.Abstracts.SiteContentPresenterAbstract;
import garsazo.UI.Views.ISiteContentView;

public class SiteContentPresenter extends SiteContentPresenterAbstract {
	private ISiteContentView view;
    public SiteContentPresenter(ISiteContentView view) {
        super(view);
        
        this.view = view;
    }
	/**
	 * The view receives the provider's FAQ list, or an empty list if loading fails.
	 */
	public void loadFaqs() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		FaqProvider p = new FaqProvider();
    	try {
			iList<Faq> list = p.loadFaqs(cn);
			view.setFaqs(list);
		} catch (Exception x) {
			view.writeError("loadFaqs", x);
			view.setFaqs(new iList<Faq>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * A failure while loading jobs leaves the view with an empty job list.
	 */
	public void loadJobs() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		JobProvider p = new JobProvider();
    	try {
			iList<Job> list = p.loadJobs(cn);
			view.setJobs(list);
		} catch (Exception x) {
			view.writeError("loadJobs", x);
			view.setJobs(new iList<Job>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * Calls the provider's loadPresses and passes the result to setPress.
	 */
	public void loadPress() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		PressProvider p = new PressProvider();
    	try {
			iList<Press> list = p.loadPresses(cn);
			view.setPress(list);
		} catch (Exception x) {
			view.writeError("loadPress", x);
			view.setPress(new iList<Press>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * Each story loader below differs only in the StoryProvider method it calls; all of them feed
	 * the one setStories setter.
	 */
	public void loadWarpedTourStories() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
    	try {
			iList<Story> list = p.loadWarpedTourStories(cn);
			view.setStories(list);
		} catch (Exception x) {
			view.writeError("loadWarpedTourStories", x);
			view.setStories(new iList<Story>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * A failure here still calls setStories, with an empty story list.
	 */
	public void loadWillieNelsonStories() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
    	try {
			iList<Story> list = p.loadWillieNelsonStories(cn);
			view.setStories(list);
		} catch (Exception x) {
			view.writeError("loadWillieNelsonStories", x);
			view.setStories(new iList<Story>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * A new StoryProvider and connection are created per call; none is shared between loaders.
	 */
	public void loadMayhemStories() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
    	try {
			iList<Story> list = p.loadMayhemStories(cn);
			view.setStories(list);
		} catch (Exception x) {
			view.writeError("loadMayhemStories", x);
			view.setStories(new iList<Story>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * Errors are logged under this method's own name, telling this story set apart from the
	 * others.
	 */
	public void loadFocnStories() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
    	try {
			iList<Story> list = p.loadFocnStories(cn);
			view.setStories(list);
		} catch (Exception x) {
			view.writeError("loadFocnStories", x);
			view.setStories(new iList<Story>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * Like the other story loaders, the connection is closed whether the load succeeds or fails.
	 */
	public void loadNammStories() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
    	try {
			iList<Story> list = p.loadNammStories(cn);
			view.setStories(list);
		} catch (Exception x) {
			view.writeError("loadNammStories", x);
			view.setStories(new iList<Story>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * Last story loader; its result replaces nothing itself, it only hands the list to setStories.
	 */
	public void loadSum41Stories() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		StoryProvider p = new StoryProvider();
    	try {
			iList<Story> list = p.loadSum41Stories(cn);
			view.setStories(list);
		} catch (Exception x) {
			view.writeError("loadSum41Stories", x);
			view.setStories(new iList<Story>());
		} finally {
			cn.close();
		}
	}
}
