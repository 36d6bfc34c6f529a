/*
 * Presenter base that turns member-prize view requests into provider calls. Each public method
 * opens its own connection (read-only for lookups, the default kind for writes), hands the work to
 * a provider, and passes the result or a completion callback back to the view. The connection is
 * closed in finally. Failures go to view.writeError with the method's name, and reads then give
 * the view an empty object or list. Besides prize records, it loads member, prize and address
 * lookup lists, and stores uploaded files under AppConfig.documentPath while the record keeps only
 * the relative path.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberPrize;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.Prize;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.MemberPrizeAddressProvider;
import garsazo.DataServices.Providers.MemberPrizeProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.PrizeProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IMemberPrizeViewAbstract;

public abstract class MemberPrizePresenterAbstract extends SharedPresenter {
	/**
	 * Typed reference to the same view given to the superclass, so member-prize calls such as
	 * getMemberPrize and setMembers can be made on it.
	 */
	private IMemberPrizeViewAbstract view;

	protected MemberPrizePresenterAbstract(IMemberPrizeViewAbstract view) {
		super(view);
		this.view = view;
	}
	
	/**
	 * Deletes the record whose id the view currently holds. resetPager runs before
	 * dropMemberPrizeComplete; on failure neither runs and only the error is written.
	 */
	public void dropMemberPrize() {
		iSqlConnection cn = new iSqlConnection();
		MemberPrizeProvider p = new MemberPrizeProvider();
		try {
			p.dropMemberPrize(cn, view.getMemberPrize().getId());
			view.resetPager();
			view.dropMemberPrizeComplete();
		}
		catch (Exception e) {
			view.writeError("dropMemberPrize", e);
		} 
		finally {
			cn.close();
		}
	}
	
	public void dropMemberPrizes() {
		int[] selectedMemberPrizes = view.getSelectedMemberPrizes();
		// An empty selection does nothing at all: no connection is opened, the pager is not reset
		// and no message is shown.
		if (selectedMemberPrizes.length >= 1) {
			iSqlConnection cn = new iSqlConnection();
			MemberPrizeProvider p = new MemberPrizeProvider();
			try {
				p.dropMemberPrizes(cn, selectedMemberPrizes);
				view.resetPager();
			}
			catch (Exception e) {
				view.writeError("dropMemberPrizes", e);
			} 
			finally {
				cn.close();
			}	
		}
	}
	
	public void getMemberPrize() {
		int member_prizeid = view.getMemberPrize().getId();
		// Ids below 1 mean there is no stored record. For example, id 0 gives the view a fresh
		// MemberPrize without touching the database; loadMemberPrize has no such check.
		if (member_prizeid < 1) {
			view.setMemberPrize(new MemberPrize());
		}
		else {
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
			MemberPrizeProvider p = new MemberPrizeProvider();
			try {
				MemberPrize rv = p.getMemberPrize(cn, member_prizeid);
				view.setMemberPrize(rv);
			}
			catch (Exception e) {
				// The error is written first, then an empty MemberPrize replaces whatever the view
				// held.
				view.writeError("getMemberPrize", e);
				view.setMemberPrize(new MemberPrize());
			} 
			finally {
				cn.close();
			}
		}
	}
	
	/**
	 * Unlike getMemberPrize, this passes the view's id to the provider whatever its value,
	 * including 0 or a negative number.
	 */
	public void loadMemberPrize() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		MemberPrizeProvider p = new MemberPrizeProvider();
		try {
			MemberPrize rv = p.loadMemberPrize(cn, view.getMemberPrize().getId());
			view.setMemberPrize(rv);
		}
		catch (Exception e) {
			view.writeError("loadMemberPrize", e);
			view.setMemberPrize(new MemberPrize());
		} 
		finally {
			cn.close();
		}
	}
	
	public void loadDefaultMemberPrize() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		MemberPrizeProvider p = new MemberPrizeProvider();
		try {
			MemberPrize rv = p.loadDefaultMemberPrize(cn, view.getMemberPrize().getId());
			view.setMemberPrize(rv);
		}
		catch (Exception e) {
			view.writeError("loadDefaultMemberPrize", e);
			view.setMemberPrize(new MemberPrize());
		} 
		finally {
			cn.close();
		}
	}
	
	public void loadMemberPrizes() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		MemberPrizeProvider p = new MemberPrizeProvider();
		try {
			iList<MemberPrize> list = p.loadMemberPrizes(cn);
			view.setMemberPrizes(list);
		}
		catch (Exception e) {
			view.writeError("loadMemberPrizes", e);
			view.setMemberPrizes(new iList<MemberPrize>());
		} 
		finally {
			cn.close();
		}			
	}
	
	public void pageMemberPrizes() {
		pageMemberPrizes(0, 0);
	}
	
	public void pageMemberPrizes(int activeIndex, int searchFilter) {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		MemberPrizeProvider p = new MemberPrizeProvider();
		try {
			iList<MemberPrize> list = p.pageMemberPrizes(cn, view.getPager(), activeIndex, searchFilter);
			view.setMemberPrizes(list);
		}
		catch (Exception e) {
			view.writeError("pageMemberPrizes", e);
			view.setMemberPrizes(new iList<MemberPrize>());
		} 
		finally {
			cn.close();
		}
	}
	
	public void searchMemberPrizes() {
		searchMemberPrizes(0, 0);
	}
	
	public void searchMemberPrizes(int activeIndex, int searchFilter) {
		iPager pager = view.getPager();
		// A blank keyword is rejected before any connection is opened: the view gets a message and
		// an empty list.
		if (Common.empty(pager.getSearchKeyword())) {
			view.setMessage("Invalid Search Keyword");
			view.setMemberPrizes(new iList<MemberPrize>());
		}
		else {
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
			MemberPrizeProvider p = new MemberPrizeProvider();
			try {
				iList<MemberPrize> list = p.searchMemberPrizes(cn, pager, activeIndex, searchFilter);
				view.setMemberPrizes(list);
			}
			catch (Exception e) {
				view.writeError("searchMemberPrizes", e);
				view.setMemberPrizes(new iList<MemberPrize>());
			} 
			finally {
				cn.close();
			}	
		}
	}
	
	public void storeMemberPrize() {
		iSqlConnection cn = new iSqlConnection();
		MemberPrizeProvider p = new MemberPrizeProvider();
		try {
			MemberPrize memberPrize = view.getMemberPrize();
			// Decided from the id before storeMemberPrize runs, so it reflects what the view sent.
			// Id 0 gives insert true and a pager reset; id 12 is an update and leaves the pager as
			// it is.
			boolean insert = (memberPrize.getId() < 1) ? true : false;

			p.storeMemberPrize(cn, memberPrize);
			
			if (insert) view.resetPager();
			view.storeMemberPrizeComplete(insert);
		}
		catch (Exception e) {
			view.writeError("storeMemberPrize", e);
		} 
		finally {
			cn.close();	
		}
	}
	
	public void uploadFile() {
		IUploadContext ctx = null;
		iSqlConnection cn 	= null;
		try {
			// Upload settings come from request parameters: image defaults to false and fileid to
			// 0 when absent, so a missing fileid updates record id 0.
			ctx = view.getUploadContext();
			boolean uploadingImage = ctx.getParameter("image", false);
			int memberPrizeID = ctx.getParameter("fileid", 0);
			cn = new iSqlConnection();
			MemberPrizeProvider	pr = new MemberPrizeProvider();
			// Only the first uploaded file is handled. The relative path goes into the record, and
			// documentPath is prefixed for the disk location; a formatted name report.pdf is
			// stored as memberPrize/report.pdf.
			String filename			= Format.formatFileName(ctx.getUploadedFiles().get(0));
			String dbFileName 		= "memberPrize/" + filename;
			String uploadedFile 	= AppConfig.documentPath  + dbFileName;
			// Called with true as its second argument on the folder that saveFile writes into on
			// the next line.
			PlatForm.folderExists(AppConfig.documentPath + "memberPrize/", true);
			ctx.saveFile(0, uploadedFile);
			if (uploadingImage) {
				pr.updateMemberPrizeImage(cn, memberPrizeID, dbFileName);
			}
			else {
				pr.updateMemberPrizeFile(cn, memberPrizeID, dbFileName);
			}
			view.uploadComplete(ctx);
		}
		catch (Exception e) {
			view.writeError("uploadFile", e);
		}
		finally {
			// Either may still be null if getUploadContext or the parameter reads throw, hence the
			// checks. The upload context is destroyed whether or not saving succeeded.
			if (cn != null) cn.close();
			if (ctx != null) ctx.destroy();
		}
	}
	
	public void dropFile(boolean isImage) {
		iSqlConnection cn =	new iSqlConnection();
		MemberPrizeProvider pr = new MemberPrizeProvider();
		try {
			int	memberPrizeID	= view.getMemberPrize().getId();
			if (isImage) {
				// The stored path is read before it is cleared to an empty string, and the change
				// is committed before the file is deleted. The record therefore no longer names
				// the file by the time it is removed from disk.
				String image = pr.loadMemberPrizeImage(cn, memberPrizeID);
				pr.updateMemberPrizeImage(cn, memberPrizeID, "");
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + image);
				view.dropFileComplete();
			}
			else {
				String filename = pr.loadMemberPrizeFile(cn, memberPrizeID);
				pr.updateMemberPrizeFile(cn, memberPrizeID, "");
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

	/**
	 * This loader and the two after it fill the view's lookup lists for members, prizes and
	 * addresses, each falling back to an empty list on error.
	 */
	public void loadMembers() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		MemberProvider p = new MemberProvider();
		try {
			iList<Member> list = p.getMembers(cn);
			view.setMembers(list);
		}
		catch (Exception e) {
			view.writeError("loadMembers", e);
			view.setMembers(new iList<Member>());
		} 
		finally {
			cn.close();
		}
	}
	
	public void loadPrizes() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		PrizeProvider p = new PrizeProvider();
		try {
			iList<Prize> list = p.getPrizes(cn);
			view.setPrizes(list);
		}
		catch (Exception e) {
			view.writeError("loadPrizes", e);
			view.setPrizes(new iList<Prize>());
		} 
		finally {
			cn.close();
		}
	}
	
	public void loadMemberPrizeAddresses() {
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		MemberPrizeAddressProvider p = new MemberPrizeAddressProvider();
		try {
			iList<MemberPrizeAddress> list = p.getMemberPrizeAddresses(cn);
			view.setMemberPrizeAddresses(list);
		}
		catch (Exception e) {
			view.writeError("loadMemberPrizeAddresses", e);
			view.setMemberPrizeAddresses(new iList<MemberPrizeAddress>());
		} 
		finally {
			cn.close();
		}
	}
	
}
