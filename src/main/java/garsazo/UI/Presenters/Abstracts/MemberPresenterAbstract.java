/*
 * Connects a member view to MemberProvider, plus DeviceProvider for the signup device list. Each
 * public method reads its input from the view, opens its own iSqlConnection (read-only for
 * queries), calls one provider method and passes the result or a completion callback back to the
 * view, closing the connection in finally. Exceptions go to view.writeError with the method name,
 * and load paths then set an empty Member or list. Uploads store a path relative to
 * AppConfig.documentPath on the member row, and image uploads also store the pixel size read from
 * the saved file.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.MediaFile;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection.ConnectionType;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Device;
import garsazo.BusinessObjects.Member;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.DeviceProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IMemberViewAbstract;

public abstract class MemberPresenterAbstract extends SharedPresenter {

	/**
	 * Held as the member-specific view type, besides the reference given to SharedPresenter, so
	 * member callbacks such as setMembers, setSignupDevices and resetPager can be called.
	 */
	private IMemberViewAbstract view;


	protected MemberPresenterAbstract(IMemberViewAbstract view) {
		super(view);
		this.view = view;
	}

	
	/**
	 * On failure neither resetPager nor dropMemberComplete runs; the view only receives
	 * writeError.
	 */
	public void dropMember() {
		iSqlConnection cn = new iSqlConnection();
		MemberProvider p = new MemberProvider();
		try {
			p.dropMember(cn, this.view.getMember().getId());
			this.view.resetPager();
			this.view.dropMemberComplete();
		} catch (Exception e) {
			this.view.writeError("dropMember", e);
		} finally {
			cn.close();
		}
	}

	public void dropMembers() {
		int[] selectedMembers = this.view.getSelectedMembers();
		// An empty selection returns without opening a connection, resetting the pager or calling
		// back the view.
		if (selectedMembers.length >= 1) {
			iSqlConnection cn = new iSqlConnection();
			MemberProvider p = new MemberProvider();
			try {
				p.dropMembers(cn, selectedMembers);
				this.view.resetPager();
			} catch (Exception e) {
				this.view.writeError("dropMembers", e);
			} finally {
				cn.close();
			}
		}
	}

	public void getMember() {
		int memberid = this.view.getMember().getId();
		// An id below 1 marks an unsaved member, so a blank Member is set with no query; for
		// example id 0 opens no connection.
		if (memberid < 1) {
			this.view.setMember(new Member());
		} else {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		MemberProvider p = new MemberProvider();
		try {
			Member rv = p.getMember(cn, memberid);
			this.view.setMember(rv);
		} catch (Exception e) {
			this.view.writeError("getMember", e);
			this.view.setMember(new Member());
		} finally {
			cn.close();
		}
		}
	}
	/**
	 * Unlike getMember there is no id check: the provider is queried even for an id below 1, and
	 * any exception falls back to a blank Member.
	 */
	public void loadMember() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		MemberProvider p = new MemberProvider();
		try {
			Member rv = p.loadMember(cn, this.view.getMember().getId());
			this.view.setMember(rv);
		} catch (Exception e) {
			this.view.writeError("loadMember", e);
			this.view.setMember(new Member());
		} finally {
			cn.close();
		}
	}
	public void loadDefaultMember() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		MemberProvider p = new MemberProvider();
		try {
			Member rv = p.loadDefaultMember(cn, this.view.getMember().getId());
			this.view.setMember(rv);
		} catch (Exception e) {
			this.view.writeError("loadDefaultMember", e);
			this.view.setMember(new Member());
		} finally {
			cn.close();
		}
	}


	public void loadMembers() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		MemberProvider p = new MemberProvider();
		try {
			iList<Member> list = p.loadMembers(cn);
			this.view.setMembers(list);
		} catch (Exception e) {
			this.view.writeError("loadMembers", e);
			this.view.setMembers(new iList<Member>());
		} finally {
			cn.close();
		}
	}

	public void pageMembers() {
// Pages with activeIndex 0 and searchFilter 0; the paging state itself comes from the view's
// pager.
pageMembers(0, 0);
	}

	public void pageMembers(int activeIndex, int searchFilter) {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		MemberProvider p = new MemberProvider();
		try {
			iList<Member> list = p.pageMembers(cn, this.view.getPager(), activeIndex, searchFilter);
			this.view.setMembers(list);
		} catch (Exception e) {
			this.view.writeError("pageMembers", e);
			this.view.setMembers(new iList<Member>());
		} finally {
			cn.close();
		}
	}

	public void searchMembers() {
		searchMembers(0, 0);
	}

	public void searchMembers(int activeIndex, int searchFilter) {
		iPager pager = this.view.getPager();
		// A keyword that Common.empty rejects yields a message and an empty list without querying,
		// so the view still gets a list to render.
		if (Common.empty(pager.getSearchKeyword())) {
			this.view.setMessage("Invalid Search Keyword");
			this.view.setMembers(new iList<Member>());
		} else {
			iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
			MemberProvider p = new MemberProvider();
			try {
				iList<Member> list = p.searchMembers(cn, pager, activeIndex, searchFilter);
				this.view.setMembers(list);
			} catch (Exception e) {
				this.view.writeError("searchMembers", e);
				this.view.setMembers(new iList<Member>());
			} finally {
				cn.close();
			}
		}
	}

	public void storeMember() {
		boolean flagCreate = true;
		iSqlConnection cn = new iSqlConnection();
		MemberProvider p = new MemberProvider();
		try {
			Member member = this.view.getMember();
			// Captured before storeMember runs, so it reflects whether the member arrived unsaved
			// (id below 1); only creations reset the pager.
			flagCreate = (member.getId() < 1);
			p.storeMember(cn, member);
			if (flagCreate) {
				this.view.resetPager();
			}
			this.view.storeMemberComplete(flagCreate);
		} catch (Exception e) {
			this.view.writeError("storeMember", e);
		} finally {
			cn.close();
		}
	}


	// FILE UPLOAD
	public void uploadFile() {
		// Both start null so the finally block can tell which of them was reached before a
		// failure.
		IUploadContext ctx = null;
		iSqlConnection cn = null;
		try {
			ctx = this.view.getUploadContext();
			// "image" picks which column is updated and "fileid" names the member row; absent
			// values default to false and 0.
			boolean uploadingImage = ctx.getParameter("image", false);
			int memberID = ctx.getParameter("fileid", 0);
			cn = new iSqlConnection();
			MemberProvider pr = new MemberProvider();
			// Only the first uploaded file is handled: a formatted name N is stored as "member/N"
			// and written to AppConfig.documentPath + "member/N".
			String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0));
			String dbFileName = "member/" + fileName;
			String uploadedFile = AppConfig.documentPath + dbFileName;
			PlatForm.folderExists(AppConfig.documentPath + "member/", true);
			ctx.saveFile(0, uploadedFile);
			if (uploadingImage) {
				// The saved file is read back from its full path to get its original size, so any
				// exception here reaches writeError after the file is already on disk.
				MediaFile mf = new MediaFile(uploadedFile);
				mf.loadOriginalImageSize();
				pr.updateMemberImage(cn, memberID, dbFileName, mf.getDetectedWidth(), mf.getDetectedHeight());				
			} else {
				pr.updateMemberFile(cn, memberID, dbFileName);
			}			
			this.view.uploadComplete(ctx);
		} catch (Exception e) {
			this.view.writeError("uploadFile", e);
		} finally {
			if (cn != null){
				cn.close();
			}
			// The context is destroyed whether or not saving or the update succeeded.
			if (ctx != null) {
				ctx.destroy();
			}
		}
	}

	public void dropFile(boolean isImage) {
		iSqlConnection cn = new iSqlConnection();
		MemberProvider pr = new MemberProvider();
		try {
			int memberID = this.view.getMember().getId();
			if (isImage) {
				String image = pr.loadMemberImage(cn, memberID);				
				// Clearing an image also zeroes its stored width and height, keeping them
				// consistent with the empty path.
				pr.updateMemberImage(cn, memberID, "", 0, 0);
				// The cleared column is committed before the disk file is deleted, so a failure in
				// deleteFile or the callback still leaves the row without its file reference.
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + image);
				this.view.dropFileComplete();				
			} else {				
				String filename = pr.loadMemberFile(cn, memberID);
				pr.updateMemberFile(cn, memberID, "");
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + filename);
				this.view.dropFileComplete();
			}				
		} catch (Exception e) {
			this.view.writeError("dropFile", e);
		} finally {
			cn.close();
		}
	}

	// Signup Dropdowns
	public void loadSignupDevices() {
		// Fills the signup device list from DeviceProvider; on failure the view gets an empty
		// list.
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		DeviceProvider p = new DeviceProvider();
		try {
			iList<Device> list = p.getDevices(cn);
			this.view.setSignupDevices(list);
		} catch (Exception e) {
			this.view.writeError("loadSignupDevices", e);
			this.view.setSignupDevices(new iList<Device>());
		} finally {
			cn.close();
		}
	}
}
