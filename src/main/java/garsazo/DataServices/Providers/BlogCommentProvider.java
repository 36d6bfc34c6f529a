/*
 * Reads comments on a blog and adds new ones. After each insert, the blog row's comment total is
 * updated too.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.BlogComment;
import garsazo.DataServices.Providers.Abstracts.BlogCommentProviderAbstract;

public class BlogCommentProvider extends BlogCommentProviderAbstract
{
	public BlogCommentProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, BlogComment blogComment) { }
	
	public iList<BlogComment> loadBlogComments(iSqlConnection cn, int blogID) throws Exception
	{
		// Newest comments come first.
		return loadBlogComments(cn, "select blog_commentID, name, email, comment, date_entered from blog_comment where blogID = " + blogID + " order by date_entered desc ");
	}

	public int storeBlogComment(iSqlConnection cn, int blogID, String name, String email, String comment) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("blogid", blogID);
		// The generator gets a limit of 100 for name and email and 500 for comment.
		gen.add("name", name, 100);
		gen.add("email", email, 100);
		gen.add("comment", comment, 500);
		cn.execute(gen.getInsertStatement("blog_comment"));
		// Recounts the comment rows instead of adding one, so total_comments always equals the
		// number of stored comments for that blog.
		cn.execute("update blog set total_comments = (select count(blog_commentid) from blog_comment where blogid = " + blogID + ") where blogid = " + blogID);
		// A single commit covers both the insert and the recount.
		cn.commit();
		return 0;
	}


}//--- class
