/*
 * Connects a blog view to the blog and comment providers. Each method opens its own SQL
 * connection, reads its input from the view, calls a provider, and hands the results or a
 * completion signal back to the view. The connection is closed in finally whether the call
 * succeeds or fails. Errors are reported through the view's writeError instead of being thrown to
 * the caller.
 */
package garsazo.UI.Presenters;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Blog;
import garsazo.BusinessObjects.BlogComment;
import garsazo.DataServices.Providers.BlogCommentProvider;
import garsazo.DataServices.Providers.BlogProvider;
import garsazo.UI.Presenters.Abstracts.BlogPresenterAbstract;
import garsazo.UI.Views.IBlogView;

public class BlogPresenter extends BlogPresenterAbstract {

	private IBlogView view;
	public BlogPresenter(IBlogView view) { super(view); this.view = view; }
	
	public void loadBlogComments() {
		// Uses a read-only connection, unlike the two store methods, which use the default
		// constructor.
		iSqlConnection cn = new iSqlConnection(iSqlConnection.ConnectionType.ReadOnly);
		BlogCommentProvider p = new BlogCommentProvider();
		try {
			iList<BlogComment> list = p.loadBlogComments(cn, view.getBlog().getId());
			view.setBlogComments(list);
		} catch (Exception e) { 
			view.writeError("loadBlogComments",e);
			// On failure the view still receives an empty list, so it never gets stale or missing
			// comments from this call.
			view.setBlogComments(new iList<BlogComment>());
		} finally {
			cn.close();
		}
	}
	
	public void storeBlogComment() {
		iSqlConnection cn = new iSqlConnection();
		BlogCommentProvider p = new BlogCommentProvider();
		BlogProvider bp = new BlogProvider();
		try { 
			p.storeBlogComment(cn, view.getBlog().getId(), view.getCommentorName(), view.getCommentorEmail(), view.getCommentorComment());
			// Reloads the blog on the same connection after the comment is stored, so the view
			// holds the blog as it now stands in storage.
			Blog b = bp.loadBlog(cn, view.getBlog().getId());
			view.setBlog(b);
			view.storeBlogCommentComplete();
		} catch (Exception e) {
			view.writeError("storeBlogComment",e);
		} finally {
			cn.close();
		}
	}
	
	 
		@Override
		public void storeBlog()  {
			boolean needsReset = false;
			iSqlConnection cn = new iSqlConnection();
			BlogProvider p = new BlogProvider();
			try {
				Blog blog = view.getBlog(); 
				// An id below 1 marks an unsaved blog: id 0 gives true, which resets the pager and
				// is passed on to storeBlogComplete.
				needsReset = (blog.getId() < 1);
				// Before saving, the blog's member id is overwritten with the current member's id.
				blog.getMember().setId(view.getCurrentMember().getId());
				p.storeBlog(cn, blog); 
				if (needsReset) view.resetPager();
				view.storeBlogComplete(needsReset);
			} catch (Exception e) {
				view.writeError("storeBlog",e);
			} finally {
				cn.close();
			}
		}

	
}
