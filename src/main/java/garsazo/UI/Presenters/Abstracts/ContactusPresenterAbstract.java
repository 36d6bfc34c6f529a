/*
 * Presenter logic for a view's contact-us records. Each public method takes its input from the
 * view (the current record id, the selected ids, the pager or the upload context), opens its own
 * iSqlConnection, hands the database work to a new ContactusProvider and passes the result or a
 * completion callback back to the view. Reads use a ReadOnly connection; deletes, stores and file
 * updates use the default connection type. Any exception is reported through view.writeError,
 * tagged with the method name, and read methods then give the view an empty Contactus or list.
 * Each connection is closed in a finally block.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Contactus;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.ContactusProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IContactusViewAbstract;

public abstract class ContactusPresenterAbstract extends SharedPresenter {
	
	/**
	 * The view is kept here as its contact-us interface type, besides being passed to the
	 * SharedPresenter constructor, so the record-specific callbacks can be called.
	 */
	private IContactusViewAbstract view;
	
	protected ContactusPresenterAbstract(IContactusViewAbstract view) {
		super(view);
		this.view = view;
	}
	
	public void dropContactus() {
		iSqlConnection cn = new iSqlConnection();
		ContactusProvider p = new ContactusProvider();
		try {
			p.dropContactus(cn, this.view.getContactus().getId());
			// The pager is reset before the completion callback, so the view's handler already
			// sees the reset pager.
			this.view.resetPager();
			this.view.dropContactusComplete();
		} catch (Exception e) {
			this.view.writeError("dropContactus", e);
		} finally {
			cn.close();
		}
	}
	
	public void dropContactuses() {
		int [] selectedContactuses = this.view.getSelectedContactuses();
		// An empty selection returns before any connection is opened, so nothing is deleted and
		// the pager is not reset.
		if (selectedContactuses.length<1)
			return;
		iSqlConnection cn = new iSqlConnection();
		ContactusProvider p = new ContactusProvider();
		try {
			p.dropContactuses(cn, selectedContactuses);
			this.view.resetPager();
		} catch (Exception e) {
			this.view.writeError("dropContactuses", e);
		} finally {
			cn.close();
		}
	}
	
	public void getContactus() {
		int contactusid = this.view.getContactus().getId();
		// An id below 1 means no stored record, so a blank Contactus is handed to the view without
		// a database call.
		if (contactusid<1) {
			this.view.setContactus(new Contactus());
			return;
		}
		
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		ContactusProvider p = new ContactusProvider();
		try {
			Contactus rv = p.getContactus(cn, contactusid);
			this.view.setContactus(rv);
		} catch (Exception e) {
			this.view.writeError("getContactus", e);
			this.view.setContactus(new Contactus());
		} finally {
			cn.close();
		}		
	}
	
	public void loadContactuses() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		ContactusProvider p = new ContactusProvider();
		try {
			iList<Contactus> list = p.loadContactuses(cn);
			this.view.setContactuses(list);
		} catch (Exception e) {
			this.view.writeError("loadContactuses", e);
			this.view.setContactuses(new iList<Contactus>());
		} finally {
			cn.close();
		}
	}
	
	public void loadContactus() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		ContactusProvider p = new ContactusProvider();
		try {
			Contactus rv = p.loadContactus(cn, this.view.getContactus().getId());
			this.view.setContactus(rv);
		} catch (Exception e) {
			this.view.writeError("loadContactus", e);
			this.view.setContactus(new Contactus());
		} finally {
			cn.close();
		}
	}
	
	public void loadDefaultContactus() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		ContactusProvider p = new ContactusProvider();
		try {
			Contactus rv = p.loadDefaultContactus(cn, this.view.getContactus().getId());
			this.view.setContactus(rv);
		} catch (Exception e) {
			this.view.writeError("loadDefaultContactus", e);
			this.view.setContactus(new Contactus());
		} finally {
			cn.close();
		}		
	}
	
	public void pageContactuses() {
		// Pages with activeIndex and searchFilter both 0.
		this.pageContactuses(0,0);
	}
	
	public void pageContactuses(int activeIndex, int searchFilter) {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		ContactusProvider p = new ContactusProvider();
		try {
			iList<Contactus> list = p.pageContactuses(cn, this.view.getPager(),activeIndex, searchFilter);
			this.view.setContactuses(list);
		} catch (Exception e) {
			this.view.writeError("pageContactuses", e);
			this.view.setContactuses(new iList<Contactus>());
		} finally {
			cn.close();
		}		
	}
	
	public void searchContactuses() {
		this.searchContactuses(0,0);
	}
	
	public void searchContactuses(int activeIndex, int searchFilter) {
		iPager pager = this.view.getPager();
		// A keyword that Common.empty rejects shows a message and an empty list, and no query is
		// run.
		if (Common.empty(pager.getSearchKeyword())) {
			this.view.setMessage("Invalid Search Keyword");
			this.view.setContactuses(new iList<Contactus>());
			return;
		}
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		ContactusProvider p = new ContactusProvider();
		try {
			iList<Contactus> list = p.searchContactuses(cn, pager,activeIndex, searchFilter);
			this.view.setContactuses(list);
		} catch (Exception e) {
			this.view.writeError("searchContactuses", e);
			this.view.setContactuses(new iList<Contactus>());
		} finally {
			cn.close();
		}		
	}

	public void storeContactus() {
		iSqlConnection cn = new iSqlConnection();
		ContactusProvider p = new ContactusProvider();
		try {
			Contactus contactus = this.view.getContactus();
			// Add mode is decided from the id before the provider call: id 0 gives true, id 12
			// gives false. Only an added record resets the pager.
			boolean addmode = contactus.getId()<1;
			p.storeContactus(cn, contactus);
			
			if (addmode) {
				this.view.resetPager();
			}
			
			this.view.storeContactusComplete(addmode);
		} catch (Exception e) {
			this.view.writeError("storeContactus", e);
		} finally {
			cn.close();
		}
	}

	public void uploadFile() {
		// Both start as null so the finally block closes or destroys only what was actually
		// obtained, for example when getUploadContext throws.
		IUploadContext ctx = null;
		iSqlConnection cn = null;
		try {
			ctx = this.view.getUploadContext();
			// Missing parameters fall back to false (a file rather than an image) and to id 0.
			boolean uploadingImage = ctx.getParameter("image", false);
			int contactusID = ctx.getParameter("fileid", 0);
			cn = new iSqlConnection();
			
			ContactusProvider pr = new ContactusProvider();
			// Only the first uploaded file is used. The record stores a path relative to
			// AppConfig.documentPath: if formatFileName returns "a.pdf", the record gets
			// "contactus/a.pdf" and the file is written to documentPath + "contactus/a.pdf".
			String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0));
			String dbFileName = "contactus/" + fileName;
			String uploadedFile = AppConfig.documentPath+dbFileName;
			
			// The target folder is checked, with the flag set, before saveFile writes into it.
			PlatForm.folderExists(AppConfig.documentPath+"contactus/", true);

			ctx.saveFile(0, uploadedFile);	
			
			if (uploadingImage) {
				pr.updateContactusImage(cn, contactusID, dbFileName);
			} else {
				pr.updateContactusFile(cn, contactusID, dbFileName);
			}
			
			// The view receives the context before the finally block destroys it.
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
		ContactusProvider pr = new ContactusProvider();
		try {
			int contactusID = this.view.getContactus().getId();
			if (isImage) {
				String image = pr.loadContactusImage(cn, contactusID);
				pr.updateContactusImage(cn, contactusID, "");
				// The cleared path is committed before the file is deleted from disk. If the
				// delete then fails, the record is already cleared and the failure only reaches
				// writeError. The image and file branches differ only in which value they read and
				// clear.
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath+image);
				this.view.dropFileComplete();
			} else {
				String filename = pr.loadContactusFile(cn, contactusID);
				pr.updateContactusFile(cn, contactusID, "");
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
