/*
 * Loads blogs joined with their category and author member through a single base query, and saves
 * blog fields through the SQL generator. The author's image columns are renamed in the query
 * because the blog has columns with the same names. customBuild then copies those renamed columns
 * onto the blog's member.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Blog;
import garsazo.DataServices.Providers.Abstracts.BlogProviderAbstract;

public class BlogProvider extends BlogProviderAbstract
{
	/**
	 * The member columns are aliased as mimage, mwidth, mheight and mgenderid so they do not clash
	 * with b.image and the blog's other image columns. customBuild reads them by these aliases.
	 */
	final String blog_sql = "select b.blogid, b.blog_date, c.categoryid, c.category_name, " +
			"b.title, b.image, b.image_width, b.image_height, b.blog_date, b.total_comments, b.youtube_url, b.content, m.memberid, " +
			"m.first_name, m.last_name, m.image as mimage, m.image_width as mwidth, m.image_height as mheight, m.genderid as mgenderid "+
			"from blog b, category c, member m "+
			"where b.categoryid = c.categoryid and b.memberid = m.memberid ";

	public BlogProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, Blog blog)
	{
		blog.getMember().setImage(r.get("mimage"));
		blog.getMember().setImageWidth(r.getInt("mwidth"));
		blog.getMember().setImageHeight(r.getInt("mheight"));
		blog.getMember().setGenderID(r.getInt("mgenderid"));
	}
	
	@Override
	public Blog loadBlog(iSqlConnection cn, int blogID) throws Exception
	{
		// The base query already ends with a where clause, so an "and" filter can be added
		// straight after it.
		String sql = blog_sql + " and b.blogID = " + blogID;
		return loadBlog(cn, sql);
	}

	@Override
	public iList<Blog> loadBlogs(iSqlConnection cn) throws Exception
	{
		// Returns the 8 newest blogs by date_entered.
		String sql = blog_sql + " order by b.date_entered desc limit 8";
		return loadBlogs(cn, sql);
	}
	
	@Override
	public int storeBlog(iSqlConnection cn, Blog blog) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("blog_date", blog.getBlogDate());
		gen.add("categoryid", blog.getCategory().getId());
		gen.add("title", blog.getTitle());
		gen.add("content", blog.getContent());
		gen.add("youtube_url", blog.getYoutubeUrl());
		gen.add("memberid", blog.getMember().getId());
		// Returns the id the blog already had; it is not read back from the database.
		cn.execute(gen.getExecuteStatement("blog", "blogid", blog.getId()));
		return blog.getId();
	}


}//--- class
