/*
 * Presenter base for press records, following the same pattern as the member-prize presenter. Each
 * call opens its own connection (read-only for lookups), works through PressProvider, and sends
 * results or completion callbacks to the view, with writeError naming the method on failure. Reads
 * fall back to an empty Press or list. Uploads are saved under the press folder of
 * AppConfig.documentPath, and images also have their detected pixel width and height stored
 * alongside the relative path.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.MediaFile;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Press;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.PressProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IPressViewAbstract;

public abstract class PressPresenterAbstract extends SharedPresenter {
	/**
	 * Typed reference to the view also passed to the superclass, giving access to press-specific
	 * view methods.
	 */
	private IPressViewAbstract view;

	protected PressPresenterAbstract(IPressViewAbstract view) {
		super(view);
		this.view = view;
	}
	
	public void dropPress() {
		iSqlConnection cn = new iSqlConnection();
		PressProvider p = new PressProvider();
		try {
			p.dropPress(cn, view.getPress().getId());
			view.resetPager();
			view.dropPressComplete();
		}
		catch (Exception e) {
			view.writeError("dropPress", e);
		} 
		finally {
			cn.close();
		}
	}
	
	public void dropPresses() {
		int[] selectedPresses = view.getSelectedPresses();
		// With nothing selected the method returns without opening a connection or resetting the
		// pager.
		if (selectedPresses.length >= 1) {
			iSqlConnection cn = new iSqlConnection();
			PressProvider p = new PressProvider();
			try {
				p.dropPresses(cn, selectedPresses);
				view.resetPager();
			}
			catch (Exception e) {
				view.writeError("dropPresses", e);
			} 
			finally {
				cn.close();
			}	
		}
	}
	
	public void getPress() {
		int pressid = view.getPress().getId();
		// An id below 1 yields a fresh Press with no query; loadPress and loadDefaultPress pass
		// the id through unchecked.
		if (pressid < 1) {
			view.setPress(new Press());
		}
		else {
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
			PressProvider p = new PressProvider();
			try {
				Press rv = p.getPress(cn, pressid);
				view.setPress(rv);
			}
			catch (Exception e) {
				view.writeError("getPress", e);
				view.setPress(new Press());
			} 
			finally {
				cn.close();
			}
		}
	}
	
	public void loadPress() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		PressProvider p = new PressProvider();
		try {
			Press rv = p.loadPress(cn, view.getPress().getId());
			view.setPress(rv);
		}
		catch (Exception e) {
			view.writeError("loadPress", e);
			view.setPress(new Press());
		} 
		finally {
			cn.close();
		}
	}
	
	public void loadDefaultPress() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		PressProvider p = new PressProvider();
		try {
			Press rv = p.loadDefaultPress(cn, view.getPress().getId());
			view.setPress(rv);
		}
		catch (Exception e) {
			view.writeError("loadDefaultPress", e);
			view.setPress(new Press());
		} 
		finally {
			cn.close();
		}
	}
	
	public void loadPresses() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		PressProvider p = new PressProvider();
		try {
			iList<Press> list = p.loadPresses(cn);
			view.setPresses(list);
		}
		catch (Exception e) {
			view.writeError("loadPresses", e);
			view.setPresses(new iList<Press>());
		} 
		finally {
			cn.close();
		}			
	}
	
	/**
	 * Convenience overload that passes 0 for both activeIndex and searchFilter; searchPresses()
	 * does the same.
	 */
	public void pagePresses() {
		pagePresses(0, 0);
	}
	
	public void pagePresses(int activeIndex, int searchFilter) {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		PressProvider p = new PressProvider();
		try {
			iList<Press> list = p.pagePresses(cn, view.getPager(), activeIndex, searchFilter);
			view.setPresses(list);
		}
		catch (Exception e) {
			view.writeError("pagePresses", e);
			view.setPresses(new iList<Press>());
		} 
		finally {
			cn.close();
		}
	}
	
	public void searchPresses() {
		searchPresses(0, 0);
	}
	
	public void searchPresses(int activeIndex, int searchFilter) {
		iPager pager = view.getPager();
		// A blank search keyword sets a message and an empty list, and no connection is opened.
		if (Common.empty(pager.getSearchKeyword())) {
			view.setMessage("Invalid Search Keyword");
			view.setPresses(new iList<Press>());
		}
		else {
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
			PressProvider p = new PressProvider();
			try {
				iList<Press> list = p.searchPresses(cn, pager, activeIndex, searchFilter);
				view.setPresses(list);
			}
			catch (Exception e) {
				view.writeError("searchPresses", e);
				view.setPresses(new iList<Press>());
			} 
			finally {
				cn.close();
			}	
		}
	}
	
	public void storePress() {
		iSqlConnection cn = new iSqlConnection();
		PressProvider p = new PressProvider();
		try {
			Press press = view.getPress();
			// Captured before storePress runs: id 0 counts as an insert and resets the pager,
			// while an id of 1 or more is an update.
			boolean insert = (press.getId() < 1) ? true : false;

			p.storePress(cn, press);
			
			if (insert) view.resetPager();
			view.storePressComplete(insert);
		}
		catch (Exception e) {
			view.writeError("storePress", e);
		} 
		finally {
			cn.close();	
		}
	}
	
	public void uploadFile() {
		IUploadContext ctx = null;
		iSqlConnection cn 	= null;
		try {
			ctx = view.getUploadContext();
			boolean uploadingImage = ctx.getParameter("image", false);
			// Missing parameters default to a non-image upload and record id 0.
			int pressID = ctx.getParameter("fileid", 0);
			cn = new iSqlConnection();
			PressProvider	pr = new PressProvider();
			// Only the first uploaded file is used. A formatted name photo.jpg is saved at
			// documentPath plus press/photo.jpg, and press/photo.jpg is what the record keeps.
			String filename			= Format.formatFileName(ctx.getUploadedFiles().get(0));
			String dbFileName 		= "press/" + filename;
			String uploadedFile 	= AppConfig.documentPath  + dbFileName;
			PlatForm.folderExists(AppConfig.documentPath + "press/", true);
			ctx.saveFile(0, uploadedFile);
			if (uploadingImage) {
				// Dimensions are read from the file already saved to disk, so this must follow
				// saveFile; the detected width and height are stored together with the path.
				MediaFile mf = new MediaFile(uploadedFile);
				mf.loadOriginalImageSize();
				pr.updatePressImage(cn, pressID, dbFileName, mf.getDetectedWidth(), mf.getDetectedHeight());
			}
			else {
				pr.updatePressFile(cn, pressID, dbFileName);
			}
			view.uploadComplete(ctx);
		}
		catch (Exception e) {
			view.writeError("uploadFile", e);
		}
		finally {
			// Null checks cover failures before the connection or context was assigned; the
			// context is destroyed on every path.
			if (cn != null) cn.close();
			if (ctx != null) ctx.destroy();
		}
	}
	
	public void dropFile(boolean isImage) {
		iSqlConnection cn =	new iSqlConnection();
		PressProvider pr = new PressProvider();
		try {
			int	pressID	= view.getPress().getId();
			if (isImage) {
				// Reads the stored image path, then clears it and zeroes both dimensions, and
				// commits before deleting the file from disk.
				String image = pr.loadPressImage(cn, pressID);
				pr.updatePressImage(cn, pressID, "", 0, 0);
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + image);
				view.dropFileComplete();
			}
			else {
				String filename = pr.loadPressFile(cn, pressID);
				pr.updatePressFile(cn, pressID, "");
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + filename);
				view.dropFileComplete();
			}
		}
		catch (Exception e) {
			view.writeError("dropFile", e);
		}
		finally {
			cn.close();
		}
	}

}
