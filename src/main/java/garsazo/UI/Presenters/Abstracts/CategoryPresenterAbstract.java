/*
 * Presents category records to an ICategoryViewAbstract view in the same way that blogs are
 * presented. Each method reads its inputs from the view, calls a new CategoryProvider on a
 * connection opened for that call, and sends the result, an empty fallback or a writeError back to
 * the view. Reads use the ReadOnly connection type, while deletes, stores and file updates use the
 * plain constructor. Every connection that is opened is closed in a finally block, and no
 * exception escapes to the caller.
 */
package garsazo.UI.Presenters.Abstracts;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Web.WebObjects.IUploadContext;

import garsazo.BusinessObjects.Category;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.ICategoryViewAbstract;

public abstract class CategoryPresenterAbstract extends SharedPresenter
{
	/**
	 * Held with its category-specific interface type so that calls such as setCategory and
	 * storeCategoryComplete need no casts; set only in the constructor.
	 */
	private ICategoryViewAbstract view; 

	
	protected CategoryPresenterAbstract(ICategoryViewAbstract view) 
	{ 
		super(view); 
		this.view = view; 
	}

	
	/**
	  Delete the category that is set in the view
	*/
	public void dropCategory() 
	{
		iSqlConnection cn = new iSqlConnection(); 
		CategoryProvider p = new CategoryProvider(); 
		
		try 
		{ 
			p.dropCategory(cn, view.getCategory().getId());
			 
			// The pager reset and the completion callback run only after dropCategory returns; if
			// it throws, only writeError reaches the view.
			view.resetPager();
			
			view.dropCategoryComplete();
		} 
		catch (Exception e) 
		{ 
			view.writeError("dropCategory", e); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	  Delete the categories selected in the view
	*/
	public void dropCategories() 
	{
		int[] selectedCategories = view.getSelectedCategories(); 
		// With no categories selected the method returns at once, opening no connection and giving
		// the view no callback. On success the pager is reset, but no completion method is called.
		if (selectedCategories.length < 1) return; 
	 
		iSqlConnection cn = new iSqlConnection();
		CategoryProvider p = new CategoryProvider(); 
		
		try 
		{ 
			p.dropCategories(cn, selectedCategories); 
	 
			view.resetPager(); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("dropCategories", e); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Get a category, 0 if it is a new record
	*/
	public void getCategory() 
	{
		int categoryid = view.getCategory().getId(); 
	 
		// Ids below 1 mean an unsaved category, so a blank Category is set and the database is not
		// queried.
		if (categoryid < 1) 
		{ 
			view.setCategory(new Category()); 
		} 
		else 
		{ 
			Category rv; 
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
			CategoryProvider p = new CategoryProvider(); 
	 
			try 
			{ 
				rv = p.getCategory(cn, categoryid); 
				view.setCategory(rv); 
			} 
			catch (Exception e) 
			{ 
				view.writeError("getCategory", e); 
				// A failed read also replaces the view's category with a blank one, so the view
				// never keeps the previous record after an error.
				view.setCategory(new Category()); 
			} 
			finally 
			{ 
				cn.close(); 
			} 
		} 
	}


	/**
	 Load a category, 0 if it is a new record
	*/
	public void loadCategory() 
	{
		Category rv; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		CategoryProvider p = new CategoryProvider(); 
	 
		try 
		{ 
			// No id check is made here, unlike getCategory, so an id of 0 or below still reaches
			// the provider.
			rv = p.loadCategory(cn, view.getCategory().getId()); 
			view.setCategory(rv); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("loadCategory", e); 
			view.setCategory(new Category()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Load the default category
	*/
	public void loadDefaultCategory() 
	{
		Category rv; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		CategoryProvider p = new CategoryProvider(); 
	 
		try 
		{ 
			// The current category's id is passed to loadDefaultCategory; if that fails, the view
			// gets a blank Category.
			rv = p.loadDefaultCategory(cn, view.getCategory().getId()); 
			view.setCategory(rv); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("loadDefaultCategory", e); 
			view.setCategory(new Category()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Load a list of category
	*/
	@Override
	public void  loadCategories()
	{ 
		iList<Category> list; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		CategoryProvider p = new CategoryProvider(); 
	 
		try 
		{ 
			list = p.loadCategories(cn); 
			view.setCategories(list); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("loadCategories", e); 
			view.setCategories(new iList<Category>()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	  Load a set of category
	*/
	public void pageCategories() 
	{ 
		// Delegates with activeIndex 0 and searchFilter 0.
		pageCategories(0, 0); 
	} 


	/**
	  Load a set of category
	*/
	public void pageCategories(int activeIndex, int searchFilter) 
	{ 
		iList<Category> list; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		CategoryProvider p = new CategoryProvider(); 
	 
		try 
		{ 
			// The view's pager goes to the provider together with activeIndex and searchFilter; an
			// error replaces the view's list with an empty one.
			list = p.pageCategories(cn, view.getPager(), activeIndex, searchFilter); 
			view.setCategories(list); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("pageCategories", e); 
			view.setCategories(new iList<Category>()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	  Search for categories using the search dialog
	*/
	public void searchCategories() 
	{ 
		searchCategories(0, 0); 
	}


	/**
	 Search for categories using the search dialog
	*/
	public void searchCategories(int activeIndex, int searchFilter) 
	{ 
		iList<Category> list; 
		iPager pager = view.getPager(); 
	 
		// If the pager's search keyword is empty by Common.empty, the search is skipped: the view
		// gets a message and an empty list, and no connection is opened.
		if (Common.empty(pager.getSearchKeyword())) 
		{ 
			view.setMessage("Invalid Search Keyword"); 
			view.setCategories(new iList<Category>()); 
		} 
		else 
		{ 
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
			CategoryProvider p = new CategoryProvider(); 
	 
			try 
			{ 
				list = p.searchCategories(cn, pager, activeIndex, searchFilter); 
				view.setCategories(list); 
			} 
			catch (Exception e) 
			{ 
				view.writeError("searchCategories", e); 
				view.setCategories(new iList<Category>()); 
			} 
			finally 
			{ 
				cn.close(); 
			} 
		} 
	}


	/**
	 Store, create or update a category
	*/
	public void storeCategory() 
	{
		iSqlConnection cn = new iSqlConnection(); 
		CategoryProvider p = new CategoryProvider(); 
	 
		try 
		{ 
			Category category = view.getCategory(); 
			// Taken before storeCategory runs, so an id below 1 on the view's record marks the
			// save as new. Only new records reset the pager; both cases call storeCategoryComplete
			// with the flag.
			boolean isNew = category.getId() < 1; 
	 
			p.storeCategory(cn, category); 
	 
			if (isNew) view.resetPager(); 
	 
			view.storeCategoryComplete(isNew); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("storeCategory", e); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Upload a file from the view to the server's document path, this function
	 * can be used to upload a file attached to a category record or an image
	 * to be shown together with the category data.
	*/
	public void uploadFile() 
	{
		IUploadContext ctx = null; 
		iSqlConnection cn = null; 
	 
		try 
		{ 
			ctx = view.getUploadContext(); 
			// "image" (default false) picks image or attachment handling, and "fileid" gives the
			// category id, which is 0 when absent.
			boolean uploadingImage = ctx.getParameter("image", false); 
			int categoryID = ctx.getParameter("fileid", 0); 
			cn = new iSqlConnection();
			CategoryProvider pr = new CategoryProvider(); 
	 
			// Only the first uploaded file is saved. A formatted name such as logo.png gives the
			// stored path category/logo.png and a disk path of AppConfig.documentPath followed by
			// category/logo.png.
			String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0)); 
			// Preserve sub folder path before the file name 
			String dbFileName = "category/" + fileName; 
			String uploadedFile = AppConfig.documentPath + dbFileName; 
	 
			// Ensure that the upload folder exists 
			PlatForm.folderExists(AppConfig.documentPath + "category/", true); 
	 
			ctx.saveFile(0, uploadedFile); 
	 
			if (uploadingImage) 
			{ 
				// Unlike blog images, no image dimensions are read or stored; only the path is
				// recorded.
				pr.updateCategoryImage(cn, categoryID, dbFileName); 
			} 
			else 
			{ 
				pr.updateCategoryFile(cn, categoryID, dbFileName); 
			} 
	 
			view.uploadComplete(ctx); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("uploadFile", e); 
		} 
		finally 
		{ 
			// Both variables start as null, so the finally block can tell whether each was created
			// before a failure; the context is destroyed on both success and failure.
			if (cn != null) cn.close(); 
			if (ctx != null) ctx.destroy(); 
		} 
	}


	/**
	 * Removes a file from a category record
	 * @param isImage	true if deleting the category image
	*/
	public void dropFile(boolean isImage) 
	{
		int categoryID; 
		iSqlConnection cn = new iSqlConnection();
		CategoryProvider pr = new CategoryProvider(); 
	 
		try 
		{ 
			categoryID = view.getCategory().getId(); 
			if (isImage) 
			{ 
				// The current path is fetched first, because the update that follows clears it to
				// an empty string.
				String image = pr.loadCategoryImage(cn, categoryID); 
				pr.updateCategoryImage(cn, categoryID, ""); 
				// Committing before deleteFile means that if removing the file fails, the record
				// remains cleared and the error is passed to writeError.
				cn.commit(); 
				PlatForm.deleteFile(AppConfig.documentPath + image); 
				view.dropFileComplete(); 
			} 
			else 
			{ 
				String filename = pr.loadCategoryFile(cn, categoryID); 
				pr.updateCategoryFile(cn, categoryID, ""); 
				cn.commit(); 
				PlatForm.deleteFile(AppConfig.documentPath + filename); 
				view.dropFileComplete(); 
			} 
		} 
		catch (Exception e) 
		{ 
			view.writeError("dropFile", e); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}
}
