/*
 * Presenter logic for FAQ entries. Each public method reads its input from an IFaqViewAbstract,
 * opens a fresh iSqlConnection, calls a new FaqProvider and returns the result or a completion
 * signal to the view. Lookups open ReadOnly connections, while deletes, stores and file changes
 * use the default type. Failures go to view.writeError under the method's name, after which read
 * methods set an empty Faq or list. Connections are closed in finally.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Faq;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.FaqProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IFaqViewAbstract;

public abstract class FaqPresenterAbstract extends SharedPresenter {
	
	private IFaqViewAbstract view;
	
	protected FaqPresenterAbstract(IFaqViewAbstract view) {
		super(view);
		this.view = view;
	}
	
	public void dropFaq() {
		iSqlConnection cn = new iSqlConnection();
		FaqProvider p = new FaqProvider();
		try {
			p.dropFaq(cn, this.view.getFaq().getId());
			// The pager reset comes before dropFaqComplete, so the view reacts to a reset pager.
			this.view.resetPager();
			this.view.dropFaqComplete();
		} catch (Exception e) {
			this.view.writeError("dropFaq", e);
		} finally {
			cn.close();
		}
	}
	
	public void dropFaqs() {
		int [] selectedFaqs = this.view.getSelectedFaqs();
		// With nothing selected there is no connection, no delete and no pager reset.
		if (selectedFaqs.length<1)
			return;
		iSqlConnection cn = new iSqlConnection();
		FaqProvider p = new FaqProvider();
		try {
			p.dropFaqs(cn, selectedFaqs);
			this.view.resetPager();
		} catch (Exception e) {
			this.view.writeError("dropFaqs", e);
		} finally {
			cn.close();
		}
	}
	
	public void getFaq() {
		int faqid = this.view.getFaq().getId();
		// Ids below 1 stand for an unsaved FAQ, so a new Faq is set without querying.
		if (faqid<1) {
			this.view.setFaq(new Faq());
			return;
		}
		
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		FaqProvider p = new FaqProvider();
		try {
			Faq rv = p.getFaq(cn, faqid);
			this.view.setFaq(rv);
		} catch (Exception e) {
			this.view.writeError("getFaq", e);
			this.view.setFaq(new Faq());
		} finally {
			cn.close();
		}		
	}
	
	public void loadFaqs() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		FaqProvider p = new FaqProvider();
		try {
			iList<Faq> list = p.loadFaqs(cn);
			this.view.setFaqs(list);
		} catch (Exception e) {
			this.view.writeError("loadFaqs", e);
			this.view.setFaqs(new iList<Faq>());
		} finally {
			cn.close();
		}
	}
	
	public void loadFaq() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		FaqProvider p = new FaqProvider();
		try {
			// loadFaq and loadDefaultFaq pass the current id as it is. Unlike getFaq, they still
			// query the database when it is below 1.
			Faq rv = p.loadFaq(cn, this.view.getFaq().getId());
			this.view.setFaq(rv);
		} catch (Exception e) {
			this.view.writeError("loadFaq", e);
			this.view.setFaq(new Faq());
		} finally {
			cn.close();
		}
	}
	
	public void loadDefaultFaq() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		FaqProvider p = new FaqProvider();
		try {
			Faq rv = p.loadDefaultFaq(cn, this.view.getFaq().getId());
			this.view.setFaq(rv);
		} catch (Exception e) {
			this.view.writeError("loadDefaultFaq", e);
			this.view.setFaq(new Faq());
		} finally {
			cn.close();
		}		
	}
	
	public void pageFaqs() {
		// Pages with activeIndex 0 and searchFilter 0.
		this.pageFaqs(0,0);
	}
	
	public void pageFaqs(int activeIndex, int searchFilter) {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		FaqProvider p = new FaqProvider();
		try {
			iList<Faq> list = p.pageFaqs(cn, this.view.getPager(),activeIndex, searchFilter);
			this.view.setFaqs(list);
		} catch (Exception e) {
			this.view.writeError("pageFaqs", e);
			this.view.setFaqs(new iList<Faq>());
		} finally {
			cn.close();
		}		
	}
	
	public void searchFaqs() {
		this.searchFaqs(0,0);
	}
	
	public void searchFaqs(int activeIndex, int searchFilter) {
		iPager pager = this.view.getPager();
		// When Common.empty rejects the keyword, the view gets a message and an empty list instead
		// of a query.
		if (Common.empty(pager.getSearchKeyword())) {
			this.view.setMessage("Invalid Search Keyword");
			this.view.setFaqs(new iList<Faq>());
			return;
		}
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		FaqProvider p = new FaqProvider();
		try {
			iList<Faq> list = p.searchFaqs(cn, pager,activeIndex, searchFilter);
			this.view.setFaqs(list);
		} catch (Exception e) {
			this.view.writeError("searchFaqs", e);
			this.view.setFaqs(new iList<Faq>());
		} finally {
			cn.close();
		}		
	}

	public void storeFaq() {
		iSqlConnection cn = new iSqlConnection();
		FaqProvider p = new FaqProvider();
		try {
			Faq faq = this.view.getFaq();
			// Computed before storeFaq runs, so it reflects the id the view supplied; for example,
			// 0 means add. Only an add resets the pager.
			boolean addmode = faq.getId()<1;
			p.storeFaq(cn, faq);
			
			if (addmode) {
				this.view.resetPager();
			}
			
			this.view.storeFaqComplete(addmode);
		} catch (Exception e) {
			this.view.writeError("storeFaq", e);
		} finally {
			cn.close();
		}
	}

	public void uploadFile() {
		IUploadContext ctx = null;
		// Null starting values let finally skip closing or destroying anything that was never
		// created.
		iSqlConnection cn = null;
		try {
			ctx = this.view.getUploadContext();
			boolean uploadingImage = ctx.getParameter("image", false);
			int faqID = ctx.getParameter("fileid", 0);
			cn = new iSqlConnection();
			
			FaqProvider pr = new FaqProvider();
			String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0));
			// The database path stays relative to AppConfig.documentPath: with formatFileName
			// giving "q.png", faqID is set to "faq/q.png" and the file lands at documentPath +
			// "faq/q.png". Only upload index 0 is saved.
			String dbFileName = "faq/" + fileName;
			String uploadedFile = AppConfig.documentPath+dbFileName;
			
			PlatForm.folderExists(AppConfig.documentPath+"faq/", true);

			ctx.saveFile(0, uploadedFile);	
			
			if (uploadingImage) {
				pr.updateFaqImage(cn, faqID, dbFileName);
			} else {
				pr.updateFaqFile(cn, faqID, dbFileName);
			}
			
			// uploadComplete gets the context while it is still alive; destroy runs afterwards in
			// finally.
			this.view.uploadComplete(ctx);
		} catch (Exception e) {
			this.view.writeError("uploadFile", e);
		} finally {
			if (cn!=null)
				cn.close();
			if (ctx!=null)
				ctx.destroy();
		}		
	}

	public void dropFile(boolean isImage) {
		iSqlConnection cn = new iSqlConnection();
		FaqProvider pr = new FaqProvider();
		try {
			int faqID = this.view.getFaq().getId();
			if (isImage) {
				String image = pr.loadFaqImage(cn, faqID);
				pr.updateFaqImage(cn, faqID, "");
				// The database change is committed first, then the stored file is deleted. A
				// failing delete is reported while the FAQ already has an empty path.
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath+image);
				this.view.dropFileComplete();
			} else {
				String filename = pr.loadFaqFile(cn, faqID);
				pr.updateFaqFile(cn, faqID, "");
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath+filename);
				this.view.dropFileComplete();
			}
		} catch (Exception e) {
			this.view.writeError("dropFile", e);
		} finally {
			cn.close();
		}		
	}
	
}
