/*
 * Presents category records to an ICategoryViewAbstract view. Each public method reads what it
 * needs from the view (the current category, selected ids, the pager or the upload context), calls
 * a new CategoryProvider on a connection opened for that call, and writes the result or an error
 * back to the view. Reads open the connection with the ReadOnly type, while deletes, stores and
 * file changes use the plain constructor. Every connection that is opened is closed in a finally
 * block. Failures go to view.writeError, tagged with the method name, and are not rethrown, so
 * callers learn outcomes only through the view's callbacks.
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

import garsazo.BusinessObjects.Blog;
import garsazo.BusinessObjects.Category;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.BlogProvider;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.UI.Shared.SharedPresenter;
import garsazo.UI.Views.Abstracts.IBlogViewAbstract;

public abstract class BlogPresenterAbstract extends SharedPresenter
{
	/**
	 * Held with its blog-specific interface type so that calls such as setBlog, getSelectedBlogs
	 * and dropBlogComplete need no casts; set once in the constructor and never reassigned.
	 */
	private IBlogViewAbstract view; 

	
	protected BlogPresenterAbstract(IBlogViewAbstract view) 
	{ 
		super(view); 
		this.view = view; 
	}

	
	/**
	  Delete the blog that is set in the view
	*/
	public void dropBlog() 
	{
		iSqlConnection cn = new iSqlConnection(); 
		BlogProvider p = new BlogProvider(); 
		
		try 
		{ 
			p.dropBlog(cn, view.getBlog().getId());
			 
			// resetPager and dropBlogComplete run only after the provider call returns; if it
			// throws, the view receives writeError and neither callback fires.
			view.resetPager();
			
			view.dropBlogComplete();
		} 
		catch (Exception e) 
		{ 
			view.writeError("dropBlog", e); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	  Delete the blogs selected in the view
	*/
	public void dropBlogs() 
	{
		int[] selectedBlogs = view.getSelectedBlogs(); 
		// An empty selection returns before any connection is opened, so nothing is deleted and
		// the view gets no callback. On success only the pager is reset; unlike dropBlog there is
		// no completion callback.
		if (selectedBlogs.length < 1) return; 
	 
		iSqlConnection cn = new iSqlConnection();
		BlogProvider p = new BlogProvider(); 
		
		try 
		{ 
			p.dropBlogs(cn, selectedBlogs); 
	 
			view.resetPager(); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("dropBlogs", e); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Get a blog, 0 if it is a new record
	*/
	public void getBlog() 
	{
		int blogid = view.getBlog().getId(); 
	 
		// Any id below 1, such as 0 or -1, marks an unsaved record, so the view gets a blank Blog
		// without touching the database.
		if (blogid < 1) 
		{ 
			view.setBlog(new Blog()); 
		} 
		else 
		{ 
			Blog rv; 
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
			BlogProvider p = new BlogProvider(); 
	 
			try 
			{ 
				rv = p.getBlog(cn, blogid); 
				view.setBlog(rv); 
			} 
			catch (Exception e) 
			{ 
				view.writeError("getBlog", e); 
				// After a failed read the view holds a blank Blog, not the record it had before
				// the call.
				view.setBlog(new Blog()); 
			} 
			finally 
			{ 
				cn.close(); 
			} 
		} 
	}


	/**
	 Load a blog, 0 if it is a new record
	*/
	public void loadBlog() 
	{
		Blog rv; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		BlogProvider p = new BlogProvider(); 
	 
		try 
		{ 
			// Unlike getBlog there is no id check here, so ids of 0 or below are passed straight
			// to the provider.
			rv = p.loadBlog(cn, view.getBlog().getId()); 
			view.setBlog(rv); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("loadBlog", e); 
			view.setBlog(new Blog()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Load the default blog
	*/
	public void loadDefaultBlog() 
	{
		Blog rv; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		BlogProvider p = new BlogProvider(); 
	 
		try 
		{ 
			// The current blog's id is passed to the provider's loadDefaultBlog; any failure
			// leaves the view with a blank Blog.
			rv = p.loadDefaultBlog(cn, view.getBlog().getId()); 
			view.setBlog(rv); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("loadDefaultBlog", e); 
			view.setBlog(new Blog()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Load a list of blog
	*/
	public void loadBlogs()
	{ 
		iList<Blog> list; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		BlogProvider p = new BlogProvider(); 
	 
		try 
		{ 
			list = p.loadBlogs(cn); 
			view.setBlogs(list); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("loadBlogs", e); 
			view.setBlogs(new iList<Blog>()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	  Load a set of blog
	*/
	public void pageBlogs() 
	{ 
		// The no-argument form pages with activeIndex and searchFilter both set to 0.
		pageBlogs(0, 0); 
	} 


	/**
	  Load a set of blog
	*/
	public void pageBlogs(int activeIndex, int searchFilter) 
	{ 
		iList<Blog> list; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		BlogProvider p = new BlogProvider(); 
	 
		try 
		{ 
			// The view's pager is passed to the provider along with activeIndex and searchFilter;
			// on failure an empty list replaces whatever list the view held.
			list = p.pageBlogs(cn, view.getPager(), activeIndex, searchFilter); 
			view.setBlogs(list); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("pageBlogs", e); 
			view.setBlogs(new iList<Blog>()); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	  Search for blogs using the search dialog
	*/
	public void searchBlogs() 
	{ 
		searchBlogs(0, 0); 
	}


	/**
	 Search for blogs using the search dialog
	*/
	public void searchBlogs(int activeIndex, int searchFilter) 
	{ 
		iList<Blog> list; 
		iPager pager = view.getPager(); 
	 
		// When Common.empty reports the pager's keyword as empty, the view gets a message and an
		// empty list, and no connection is opened.
		if (Common.empty(pager.getSearchKeyword())) 
		{ 
			view.setMessage("Invalid Search Keyword"); 
			view.setBlogs(new iList<Blog>()); 
		} 
		else 
		{ 
			iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
			BlogProvider p = new BlogProvider(); 
	 
			try 
			{ 
				list = p.searchBlogs(cn, pager, activeIndex, searchFilter); 
				view.setBlogs(list); 
			} 
			catch (Exception e) 
			{ 
				view.writeError("searchBlogs", e); 
				view.setBlogs(new iList<Blog>()); 
			} 
			finally 
			{ 
				cn.close(); 
			} 
		} 
	}


	/**
	 Store, create or update a blog
	*/
	public void storeBlog() 
	{
		iSqlConnection cn = new iSqlConnection(); 
		BlogProvider p = new BlogProvider(); 
	 
		try 
		{ 
			Blog blog = view.getBlog(); 
			// The flag is taken before storeBlog runs, so it reflects the id the view supplied:
			// below 1 counts as new. Only new blogs reset the pager, and storeBlogComplete
			// receives the same flag.
			boolean isNew = blog.getId() < 1; 
	 
			p.storeBlog(cn, blog); 
	 
			if (isNew) view.resetPager(); 
	 
			view.storeBlogComplete(isNew); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("storeBlog", e); 
		} 
		finally 
		{ 
			cn.close(); 
		} 
	}


	/**
	 Upload a file from the view to the server's document path, this function
	 * can be used to upload a file attached to a blog record or an image
	 * to be shown together with the blog data.
	*/
	public void uploadFile() 
	{
		IUploadContext ctx = null; 
		iSqlConnection cn = null; 
	 
		try 
		{ 
			ctx = view.getUploadContext(); 
			// The request's "image" parameter (default false) selects image or attachment
			// handling. "fileid" names the blog to update and is 0 when absent.
			boolean uploadingImage = ctx.getParameter("image", false); 
			int blogID = ctx.getParameter("fileid", 0); 
			cn = new iSqlConnection();
			BlogProvider pr = new BlogProvider(); 
	 
			// Only the first uploaded file is used. A formatted name such as photo.jpg becomes
			// dbFileName blog/photo.jpg, which is the path stored in the record, and is saved on
			// disk at AppConfig.documentPath followed by blog/photo.jpg.
			String fileName = Format.formatFileName(ctx.getUploadedFiles().get(0)); 
			// Preserve sub folder path before the file name 
			String dbFileName = "blog/" + fileName; 
			String uploadedFile = AppConfig.documentPath + dbFileName; 
	 
			// Ensure that the upload folder exists 
			PlatForm.folderExists(AppConfig.documentPath + "blog/", true); 
	 
			ctx.saveFile(0, uploadedFile); 
	 
			if (uploadingImage) 
			{ 
				// For images, the saved file is read back to detect its width and height, and both
				// are stored together with the path.
				MediaFile mf = new MediaFile(uploadedFile); 
				mf.loadOriginalImageSize(); 
				pr.updateBlogImage(cn, blogID, dbFileName, mf.getDetectedWidth(), mf.getDetectedHeight()); 
			} 
			else 
			{ 
				pr.updateBlogFile(cn, blogID, dbFileName); 
			} 
	 
			view.uploadComplete(ctx); 
		} 
		catch (Exception e) 
		{ 
			view.writeError("uploadFile", e); 
		} 
		finally 
		{ 
			// Both resources start as null, so cleanup still works when getUploadContext or any
			// later step throws; the upload context is destroyed whether the save succeeded or
			// not.
			if (cn != null) cn.close(); 
			if (ctx != null) ctx.destroy(); 
		} 
	}


	/**
	 * Removes a file from a blog record
	 * @param isImage	true if deleting the blog image
	*/
	public void dropFile(boolean isImage) 
	{
		int blogID; 
		iSqlConnection cn = new iSqlConnection();
		BlogProvider pr = new BlogProvider(); 
	 
		try 
		{ 
			blogID = view.getBlog().getId(); 
			if (isImage) 
			{ 
				// The stored path is read before the record is cleared, because after the update
				// the record no longer holds it.
				String image = pr.loadBlogImage(cn, blogID); 
				// Clearing an image also sets the stored width and height to 0.
				pr.updateBlogImage(cn, blogID, "", 0, 0); 
				// The cleared record is committed before the file is removed from disk, so if
				// deleteFile then fails the record stays cleared and the error goes to writeError.
				cn.commit(); 
				PlatForm.deleteFile(AppConfig.documentPath + image); 
				view.dropFileComplete(); 
			} 
			else 
			{ 
				String filename = pr.loadBlogFile(cn, blogID); 
				pr.updateBlogFile(cn, blogID, ""); 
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


	/**
	 Load a list of categories
	*/
	@Override
	public void  loadCategories()
	{ 
		// Overrides the shared presenter's loadCategories so the blog view's category list is
		// filled from CategoryProvider.getCategories; on failure the view gets an empty list.
		iList<Category> list; 
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly); 
		CategoryProvider p = new CategoryProvider(); 
	 
		try 
		{ 
			list = p.getCategories(cn); 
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
}
