/*
 * Connects a badge view to BadgeProvider. Each public method reads an id, a selection, the pager
 * or upload data from the view and opens its own iSqlConnection. It then calls one or two provider
 * operations and hands the result, or a completion callback, back to the view. Reads use a
 * ReadOnly connection and writes use the default one. Every method reports failures through
 * view.writeError, and the load and search methods then give the view an empty Badge or an empty
 * list. Each connection is closed in a finally block.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Badge;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.BadgeProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IBadgeViewAbstract;

abstract public class BadgePresenterAbstract extends SharedPresenter
{
	/**
	 * Kept with its badge-specific type next to the reference passed to super, so badge calls such
	 * as getBadge or resetPager need no cast.
	 */
	private IBadgeViewAbstract view;
	
	protected BadgePresenterAbstract(IBadgeViewAbstract view)
	{
		super(view);
		this.view = view;
	}
	
	/**
	 * Deletes the badge whose id the view currently holds; the pager reset and dropBadgeComplete
	 * run only if the delete did not throw.
	 */
	public void dropBadge()
	{
		iSqlConnection cn = new iSqlConnection();
		BadgeProvider p = new BadgeProvider();
		
		try
		{
			p.dropBadge(cn, this.view.getBadge().getId());
			this.view.resetPager();
			this.view.dropBadgeComplete();
		}
		catch(Exception e)
		{
			this.view.writeError("dropBadge", e);
		}
		finally
		{
			cn.close();
		}
	}
	
	public void dropBadges()
	{
		int[] selectedBadges = this.view.getSelectedBadges();
		
		// An empty selection returns before any connection is opened, and nothing is reported to
		// the view; unlike dropBadge, a successful bulk delete has no completion callback.
		if(selectedBadges.length < 1)
			return;
		
		iSqlConnection cn = new iSqlConnection();
		BadgeProvider p = new BadgeProvider();
		
		try
		{
			p.dropBadges(cn, selectedBadges);
			this.view.resetPager();
		}
		catch(Exception e)
		{
			this.view.writeError("dropBadges", e);
		}
		finally
		{
			cn.close();
		}
	}
	
	public void getBadge()
	{
		int badgeid = this.view.getBadge().getId();

		// An id below 1 (0 or negative) marks an unsaved badge, so the view gets a blank Badge
		// without touching the database.
		if(badgeid < 1)
			this.view.setBadge(new Badge());
		else
		{
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
			BadgeProvider p = new BadgeProvider();
			
			try
			{
				Badge loaded = p.getBadge(cn, badgeid);
				
				this.view.setBadge(loaded);
			}
			catch(Exception e)
			{
				this.view.writeError("getBadge", e);
				this.view.setBadge(new Badge());
			}
			finally
			{
				cn.close();
			}
		}
	}
	
	/**
	 * Unlike getBadge there is no id check here, so an id of 0 is passed straight to the provider.
	 */
	public void loadBadge()
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		BadgeProvider p = new BadgeProvider();
		
		try
		{
			Badge loaded = p.loadBadge(cn, this.view.getBadge().getId());
			
			this.view.setBadge(loaded);
		}
		catch(Exception e)
		{
			this.view.writeError("loadBadge", e);
			this.view.setBadge(new Badge());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void loadDefaultBadge()
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		BadgeProvider p = new BadgeProvider();
		
		try
		{
			Badge loaded = p.loadDefaultBadge(cn, this.view.getBadge().getId());
			
			this.view.setBadge(loaded);
		}
		catch(Exception e)
		{
			this.view.writeError("loadDefaultBadge", e);
			this.view.setBadge(new Badge());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void loadBadges()
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		BadgeProvider p = new BadgeProvider();
		
		try
		{
			iList<Badge> list = p.loadBadges(cn);
			
			this.view.setBadges(list);
		}
		catch(Exception e)
		{
			this.view.writeError("loadBadges", e);
			this.view.setBadges(new iList<Badge>());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void pageBadges()
	{
		// Delegates with activeIndex and searchFilter both 0; the provider decides what 0 selects.
		pageBadges(0, 0);
	}
	
	public void pageBadges(int activeIndex, int searchFilter)
	{
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		BadgeProvider p = new BadgeProvider();
		
		try
		{
			iList<Badge> list = p.pageBadges(cn, this.view.getPager(), activeIndex, searchFilter);
			
			this.view.setBadges(list);
		}
		catch(Exception e)
		{
			this.view.writeError("pageBadges", e);
			this.view.setBadges(new iList<Badge>());
		}
		finally
		{
			cn.close();
		}
	}
	
	public void searchBadges()
	{
		searchBadges(0, 0);
	}
	
	public void searchBadges(int activeIndex, int searchFilter)
	{
		iPager pager = this.view.getPager();
		
		// A blank keyword short-circuits: the view gets a message and an empty list, and no query
		// is run.
		if(Common.empty(pager.getSearchKeyword()))
		{
			this.view.setMessage("Invalid Search Keyword");
			this.view.setBadges(new iList<Badge>());
		}
		else
		{
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
			BadgeProvider p = new BadgeProvider();
			
			try
			{
				iList<Badge> list = p.searchBadges(cn, pager, activeIndex, searchFilter);
				
				this.view.setBadges(list);
			}
			catch(Exception e)
			{
				this.view.writeError("searchBadges", e);
				this.view.setBadges(new iList<Badge>());
			}
			finally
			{
				cn.close();
			}
		}
	}
	
	public void storeBadge()
	{
		iSqlConnection cn = new iSqlConnection();
		BadgeProvider p = new BadgeProvider();
		
		boolean isNew = true;
		
		try
		{
			Badge badge = this.view.getBadge();

			// Whether this is an insert is decided before storeBadge runs. Example: id 0 gives
			// isNew true, so the pager is reset and storeBadgeComplete(true) is called; id 12
			// gives isNew false and leaves the pager alone.
			if(badge.getId() >= 1)
				isNew = false;

			p.storeBadge(cn, badge);
			
			if(isNew)
				this.view.resetPager();
			
			this.view.storeBadgeComplete(isNew);
		}
		catch(Exception e)
		{
			this.view.writeError("storeBadge", e);
		}
		finally
		{
			cn.close();
		}
	}
	
	public void uploadFile()
	{
		// Declared outside the try so the finally block can destroy it even when a later step
		// throws.
		IUploadContext ctx = null;
		{
			iSqlConnection cn = null;
			try
			{
				ctx = this.view.getUploadContext();
				// "image" chooses whether the badge's image column or its file column is updated.
				// "fileid" supplies the badge id and defaults to 0.
				boolean uploadingImage = ctx.getParameter("image", false);
				int badgeID = ctx.getParameter("fileid", 0);
				cn = new iSqlConnection();
				BadgeProvider pr = new BadgeProvider();
				// Only the first uploaded file is used. Example: a formatted name logo.png is
				// stored in the database as badge/logo.png and written to documentPath +
				// badge/logo.png.
				String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0));
				String dbFileName = "badge/" + fileName;
				String uploadedFile = AppConfig.documentPath + dbFileName;

				PlatForm.folderExists(AppConfig.documentPath + "badge/", true);
				ctx.saveFile(0, uploadedFile);
				
				if(uploadingImage)
					pr.updateBadgeImage(cn, badgeID, dbFileName);
				else
					pr.updateBadgeFile(cn, badgeID, dbFileName);
				
				this.view.uploadComplete(ctx);
			}
			catch(Exception ex)
			{
				this.view.writeError("uploadFile", ex);
			}
			finally
			{
				// cn is still null if getUploadContext or a parameter read threw, so the close is
				// guarded.
				if(cn != null)
					cn.close();
				
				if(ctx != null)
					ctx.destroy();
			}
		}
	}

	/**
	 * Reads the stored relative path, clears the column and commits before the file on disk is
	 * deleted. If the delete were attempted first and the database update failed, the record would
	 * still point at a missing file.
	 */
	public void dropFile(boolean isImage)
	{
		iSqlConnection cn = new iSqlConnection();
		BadgeProvider pr = new BadgeProvider();
		
		try
		{
			int badgeID = this.view.getBadge().getId();
			
			if(isImage)
			{
				String image = pr.loadBadgeImage(cn, badgeID);
				pr.updateBadgeImage(cn, badgeID, "");
				cn.commit();
				// The path is rebuilt as documentPath plus the stored value, matching the layout
				// uploadFile writes.
				PlatForm.deleteFile(AppConfig.documentPath + image);
				this.view.dropFileComplete();
			}
			else
			{
				String filename = pr.loadBadgeFile(cn, badgeID);
				pr.updateBadgeFile(cn, badgeID, "");
				cn.commit();
				PlatForm.deleteFile(AppConfig.documentPath + filename);
				this.view.dropFileComplete();
			}
		}
		catch(Exception e)
		{
			this.view.writeError("dropFile", e);
		}
		finally
		{
			cn.close();
		}
	}
}
