/*
 * Maps BlogComment objects to the blog_comment table, joined with blog for the blog name, for
 * reading, paging, searching, storing and deleting rows. Several public methods check the
 * inherited defaultProviderStatements flag and either build SQL text inline or call a named stored
 * procedure with the same key. Object reads pass their result to buildBlogComment or
 * buildBlogComments, which call build; build fills fields through buildObject and then gives the
 * row to the subclass hook customBuild. The load and page helpers close the result and commit the
 * connection in a finally block, so both happen even when building throws.
 */
package garsazo.DataServices.Providers.Abstracts;

import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.UI.ProviderBase;
import c9x4.Framework.UI.ProviderContext;

import garsazo.BusinessObjects.BlogComment;
import garsazo.DataServices.Providers.BlogProvider;

/**
 * BlogCommentProviderAbstract creates out of the box persistence functionality for BlogComment business objects,
 * either through default statements or through stored procedures.
 */
public abstract class BlogCommentProviderAbstract extends ProviderBase
{
  public void dropBlogComment(iSqlConnection cn, int blog_commentid) throws Exception
  {
    // defaultProviderStatements is not declared here, so it comes from ProviderBase; the true
    // branch builds SQL text and the false branch calls a stored procedure with one blog_commentid
    // parameter.
    if (defaultProviderStatements)
      cn.execute("delete from blog_comment where blog_commentid = " + blog_commentid);
    else
    {
      iParameters prm = new iParameters();
      prm.add("blog_commentid", blog_commentid);
      cn.executeProcedure("drop_blog_comment", prm);
    }
  }

  public void dropBlogComments(iSqlConnection cn, int[] deleted) throws Exception
  {
    // Does not check defaultProviderStatements, so it always runs a statement; Conversion.toString
    // supplies the text placed inside the in (...) list.
    cn.execute("delete from blog_comment where blog_commentid in (" + Conversion.toString(deleted) + ")");
  }

  public BlogComment getBlogComment(iSqlConnection cn, int blog_commentid) throws Exception
  {
    // The statement path selects every column of blog_comment only, without the blog join that
    // loadBlogComment uses.
    if (defaultProviderStatements)
      return loadBlogComment(cn, "select * from blog_comment bc where bc.blog_commentid = " + blog_commentid);
    
    // The context is created with the name get_blog_comment, but the shared helper asks it for a
    // procedure name with load_blog_comment passed in.
    ProviderContext ctx = new ProviderContext("get_blog_comment");
    ctx.add("blog_commentid", blog_commentid);
    return loadBlogComment(cn, ctx);
  }

  public iList<BlogComment> getBlogComments(iSqlConnection cn) throws Exception
  {
    // The statement path keeps only active comments that have a matching blog row, ordered by blog
    // name and then comment id (order index 0).
    if (defaultProviderStatements)
      return loadBlogComments(cn, "select bc.* from blog_comment bc, blog b where bc.active = 1 and bc.blogid = b.blogid order by " + getOrderBy(0));
    
    ProviderContext ctx = new ProviderContext("get_blog_comments");
    return loadBlogComments(cn, ctx);
  }
  
  public BlogComment loadBlogComment(iSqlConnection cn, int blog_commentid) throws Exception
  {
    if (defaultProviderStatements)
    {
      // The joined query adds b.blog_name for the current comment; the bc.blogid = b.blogid join
      // means a comment without a blog row yields no row.
      String statement = "select bc.blog_commentid, bc.blogid, b.blog_name, bc.name, bc.email, bc.comment, bc.active, bc.date_entered from blog_comment bc, blog b where bc.blog_commentid = " + blog_commentid + "  and bc.blogid = b.blogid";
      return loadBlogComment(cn, statement);
    }
    
    ProviderContext ctx = new ProviderContext("load_blog_comment");
    ctx.add("blog_commentid", blog_commentid);
    return loadBlogComment(cn, ctx);
  }
  
  public BlogComment loadDefaultBlogComment(iSqlConnection cn, int blog_commentid) throws Exception
  {
    // Runs the same statement and the same procedure context as loadBlogComment(cn, int).
    if (defaultProviderStatements)
    {
      String statement = "select bc.blog_commentid, bc.blogid, b.blog_name, bc.name, bc.email, bc.comment, bc.active, bc.date_entered from blog_comment bc, blog b where bc.blog_commentid = " + blog_commentid + "  and bc.blogid = b.blogid";
      return loadBlogComment(cn, statement);
    }
    
    ProviderContext ctx = new ProviderContext("load_blog_comment");
    ctx.add("blog_commentid", blog_commentid);
    return loadBlogComment(cn, ctx);
  }
  
  protected BlogComment loadBlogComment(iSqlConnection cn, String statement) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // The finally block below closes the result and commits with true whether building succeeds
      // or throws.
      sr = cn.getResult(statement);
      return buildBlogComment(sr);
    }
    finally
    {
      if (sr != null)
        sr.close();
      cn.commit(true);
    }
  }
  
  protected BlogComment loadBlogComment(iSqlConnection cn, ProviderContext ctx) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // Shared procedure path for single loads; every context reaching here calls getProcedureName
      // with load_blog_comment.
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_blog_comment"), ctx);
      return buildBlogComment(sr);
    }
    finally
    {
      if (sr != null)
        sr.close();
      cn.commit(true);
    }
  }

  public iList<BlogComment> loadBlogComments(iSqlConnection cn) throws Exception
  {
    if (defaultProviderStatements)
    {
      // The list statement selects only id, blog id, blog name, name and email; these are the
      // columns the list rows are built from.
      String statement = "select bc.blog_commentid, bc.blogid, b.blog_name, bc.name, bc.email from blog_comment bc, blog b where bc.active = 1  and bc.blogid = b.blogid order by " + getOrderBy(0);
      return loadBlogComments(cn, statement);
    }
    
    ProviderContext ctx = new ProviderContext("load_blog_comments");
    return loadBlogComments(cn, ctx);
  }
  
  protected iList<BlogComment> loadBlogComments(iSqlConnection cn, String statement) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      sr = cn.getResult(statement);
      return buildBlogComments(sr);
    }
    finally
    {
      if (sr != null)
        sr.close();
      cn.commit(true);
    }
  }
  
  protected iList<BlogComment> loadBlogComments(iSqlConnection cn, ProviderContext ctx) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // Shared procedure path for lists; the context's own name and load_blog_comments are both
      // available to getProcedureName.
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_blog_comments"), ctx);
      return buildBlogComments(sr);
    }
    finally
    {
      if (sr != null)
        sr.close();
      cn.commit(true);
    }
  }

  public String loadBlogCommentFile(iSqlConnection cn, int blogCommentID) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // Reads the name column of one comment and returns the first column of the result through
      // sr.get(0).
      sr = cn.getResult("select name from blog_comment where blog_commentid = " + blogCommentID);
      return sr.get(0);
    }
    finally { if (sr != null) sr.close(); cn.commit(true); }
  }
  
  public String loadBlogCommentImage(iSqlConnection cn, int blogCommentID) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      sr = cn.getResult("select name from blog_comment where blog_commentid = " + blogCommentID);
      return sr.get(0);
    }
    finally { if (sr != null) sr.close(); cn.commit(true); }
  }
  
  public void updateBlogCommentFile(iSqlConnection cn, int blog_commentid, String file) throws Exception
  {
    // Writes the file text into the name column, quoted through Format.formatSQL.
    cn.execute("update blog_comment set name = " + Format.formatSQL(file) + " where blog_commentid = " + blog_commentid);
  }
  
  public void updateBlogCommentImage(iSqlConnection cn, int blog_commentid, String image) throws Exception
  {
    cn.execute("update blog_comment set name = " + Format.formatSQL(image) + " where blog_commentid = " + blog_commentid);
  }
  
  public void updateBlogCommentImage(iSqlConnection cn, int blog_commentid, String image, int width, int height) throws Exception
  {
    // Besides name, this overload also writes image_width and image_height in the same update.
    cn.execute("update blog_comment set name = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where blog_commentid = " + blog_commentid);
  }
  
  public iList<BlogComment> pageBlogComments(iSqlConnection cn, iPager pager) throws Exception
  {
    // Order index 0 for activeIndex gives active = 1, and searchFilter 0 adds no blog filter, so
    // this pages active comments of every blog.
    return pageBlogComments(cn, pager, 0, 0);
  }
  
  public iList<BlogComment> pageBlogComments(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
  {
	// The translated value is 1, 0 or -1; -1 means the active clause is left out. For example,
	// activeIndex 2 gives -1, so both inactive and active comments are counted and listed.
	int buildActiveIndex = buildActiveIndex(activeIndex);
    // The count and the page query get the same where clauses, so the total the pager sees matches
    // the rows it pages through; bc.blog_commentid > 0 gives a base condition that every later "
    // and ..." can follow.
    StringBuffer countStatement = new StringBuffer("select count(bc.blog_commentid) as total from blog_comment bc, blog b where bc.blog_commentid > 0  and bc.blogid = b.blogid");
    if (buildActiveIndex > -1)
      countStatement.append(" and bc.active = ").append(buildActiveIndex).append(" ");
    // A positive searchFilter is taken as a blog id and limits both queries to that blog; 0 or a
    // negative value adds no filter.
    if (searchFilter > 0)
    	countStatement.append(" and bc.blogid = ").append(searchFilter).append(" ");
    
    StringBuffer statement = new StringBuffer("select bc.blog_commentid, bc.blogid, b.blog_name, bc.name, bc.email from blog_comment bc, blog b where bc.blog_commentid > 0  and bc.blogid = b.blogid");
    if (buildActiveIndex > -1)
      statement.append(" and bc.active = ").append(buildActiveIndex).append(" ");
	if (searchFilter > 0)
	  statement.append(" and bc.blogid = ").append(searchFilter).append(" ");
	
    // The pager's order index goes through getOrderBy, so an unknown index sorts by name.
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageBlogCommentsByStatement(cn, pager, countStatement.toString(), statement.toString());
  }
  
  public iList<BlogComment> pageBlogCommentsByStatement(iSqlConnection cn, iPager pager) throws Exception
  {
    // Pages only active comments with a blog row, using fixed count and page statements with no
    // search or blog filter.
    String countStatement = "select count(bc.blog_commentid) as total from blog_comment bc, blog b where bc.active = 1  and bc.blogid = b.blogid";
    String statement = "select bc.blog_commentid, bc.blogid, b.blog_name, bc.name, bc.email from blog_comment bc, blog b where bc.active = 1  and bc.blogid = b.blogid order by " + getOrderBy(pager.getOrderBy());
    return pageBlogCommentsByStatement(cn, pager, countStatement, statement);
  }
  
  protected iList<BlogComment> pageBlogCommentsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception
  {
    iSqlResult sr = null;
    try
    {
      // pageRecords from ProviderBase receives both the count statement and the page statement and
      // returns the result for the current page.
      sr = pageRecords(cn, pager, countStatement, statement);
      return buildBlogComments(sr);
    }
    finally
    {
      if (sr != null)
        sr.close();
      cn.commit(true);
    } 
  }
  
  public iList<BlogComment> searchBlogComments(iSqlConnection cn, iPager pager) throws Exception
  {
    return searchBlogComments(cn, pager, 0, 0);
  }
  
  public iList<BlogComment> searchBlogComments(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
  {
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The keyword is lowercased and trimmed before going through Format.formatSQL with false; for
    // example " Ann " becomes ann, matched as like '%ann%' against lower(bc.name), which gives a
    // case-insensitive substring match on the commenter name.
    String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
    StringBuffer countStatement = new StringBuffer("select count(bc.blog_commentid) as total from blog_comment bc, blog b where bc.blog_commentid > 0  and bc.blogid = b.blogid");
    countStatement.append(" and lower(").append("bc.name").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1)
	  countStatement.append(" and bc.active = ").append(buildActiveIndex).append(" ");
    if (searchFilter > 0)
 	  countStatement.append(" and bc.blogid = ").append(searchFilter).append(" ");
    
    StringBuffer statement = new StringBuffer("select bc.blog_commentid, bc.blogid, b.blog_name, bc.name, bc.email from blog_comment bc, blog b where bc.blog_commentid > 0  and bc.blogid = b.blogid");
	statement.append(" and lower(").append("bc.name").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1)
      statement.append(" and bc.active = ").append(buildActiveIndex).append(" ");
    if (searchFilter > 0)
	  statement.append(" and bc.blogid = ").append(searchFilter).append(" ");
    
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageBlogCommentsByStatement(cn, pager, countStatement.toString(), statement.toString());
  }
  
  public int storeBlogComment(iSqlConnection cn, BlogComment blogComment) throws Exception
  {
    // Picks the inline statement path or the procedure path by the same inherited flag as the read
    // methods.
    return defaultProviderStatements ? storeBlogCommentByStatement(cn, blogComment) : storeBlogCommentByProcedure(cn, blogComment);
  }
  
  /**
   * Inserts/Updates a BlogComment in table blog_comment.
   * @param cn - Connection
   * @param blogComment - BlogComment to store
   * @return Stored BlogComment.blog_commentid
   * @throws Exception
   */
  protected int storeBlogCommentByStatement(iSqlConnection cn, BlogComment blogComment) throws Exception
  {
    // Each column value is added to the generator; name, email and comment also get a length
    // argument of 100, 100 and 500.
    iSqlGenerator gen = cn.getGenerator();
    gen.add("blogid", blogComment.getBlog().getId());
    gen.add("name", blogComment.getName(), 100);
    gen.add("email", blogComment.getEmail(), 100);
    gen.add("comment", blogComment.getComment(), 500);
    gen.add("active", blogComment.isActive());
    // An id below 1 marks a new comment: insert, then read last_insert_id() on the same connection
    // and write it back onto the object; the id query must follow the insert on that connection.
    if (blogComment.getId() < 1)
    {
      cn.execute(gen.getInsertStatement("blog_comment"));
      int id = cn.getReturn("select last_insert_id()");
      blogComment.setId(id);
    }
    else
      cn.execute(gen.getExecuteStatement("blog_comment", "blog_commentid", blogComment.getId()));

    return blogComment.getId();
  }
  
  /**
   * Inserts/Updates a BlogComment through a stored procedure.
   * @param cn - Connection
   * @param blogComment - BlogComment to store/update.
   * @return Resulting blog_commentid
   * @throws Exception
   */
  protected int storeBlogCommentByProcedure(iSqlConnection cn, BlogComment blogComment) throws Exception
  {
    iParameters prm = new iParameters();
    // The current id goes to the procedure, so the same procedure handles both new and existing
    // comments; the returned integer goes to the caller and blogComment itself is not changed
    // here.
    prm.add("blog_commentid", blogComment.getId());
    prm.add("blogid", blogComment.getBlog().getId());
    prm.add("name", blogComment.getName(), 100);
    prm.add("email", blogComment.getEmail(), 100);
    prm.add("comment", blogComment.getComment(), 500);
    prm.add("active", blogComment.isActive());
    return cn.executeProcedureReturnInteger("store_blog_comment", prm);
  }
  
  protected BlogComment buildBlogComment(iSqlResult sr)
  {
    // Builds from the result as it stands, without calling sr.next().
    BlogComment rv = build(sr);
    sr.close();
    return rv;
  }
  
  protected iList<BlogComment> buildBlogComments(iSqlResult sr)
  {
    iList<BlogComment> list = new iList<BlogComment>();
    // A null result yields an empty list, not null; otherwise each row from sr.next() is built and
    // added in result order.
    if (sr != null)
    {
      while (sr.next())
        list.add(build(sr));
      sr.close();
    }
    return list;
  }
  
  protected BlogComment build(iSqlResult sr)
  {
    return build(sr, null);
  }
  
  protected BlogComment build(iSqlResult sr, BlogComment blogComment)
  {
    // buildObject fills the standard columns first, and customBuild then sees the same row and the
    // object that is already filled.
    BlogComment obj = buildObject(sr, blogComment);
    customBuild(sr, obj);
    return obj;
  }

  public static BlogComment buildObject(iSqlResult sr) { return buildObject(sr, null); }
    
  public static BlogComment buildObject(iSqlResult sr, BlogComment blogComment)
  {
    // Passing null creates a fresh BlogComment, so callers can either refill an existing object or
    // get a new one.
    if (blogComment == null)
      blogComment = new BlogComment();
    
    if (sr != null)
    {
      blogComment.setId(sr.getInt("blog_commentid"));
      // An id below 1 (for example 0 when no row matched) leaves every other field at its default
      // and the blog untouched.
      if (blogComment.getId() >= 1)
      {
	    blogComment.setName(sr.get("name"));
	    blogComment.setEmail(sr.get("email"));
	    blogComment.setComment(sr.get("comment"));
	    blogComment.setActive(sr.getBool("active"));
	    sr.fillDate("date_entered", blogComment.getDateEntered());
	
	    // BlogProvider.buildKey fills the comment's blog from the blogid column of the same row.
	    BlogProvider.buildKey(sr, "blogid", blogComment.getBlog());
      }
    }
    
    return blogComment;
  }
  
  public static void buildKey(iSqlResult sr, String key, BlogComment blogComment)
  {
    if (sr != null)
    {
      // Reads the comment id from the column named by key, so a joined query can expose it under
      // another alias.
      blogComment.setId(sr.getInt(key));
      buildKey(sr, blogComment);
    }
  }
  
  public static void buildKey(iSqlResult sr, BlogComment blogComment)
  {
    if (blogComment.getId() >= 1)
    {
      blogComment.setName(sr.get("name"));
	  blogComment.setEmail(sr.get("email"));
	  blogComment.setComment(sr.get("comment"));
	  blogComment.setActive(sr.getBool("active"));
	  sr.fillDate("date_entered", blogComment.getDateEntered());
	
	  // Unlike buildObject, only the blog id is set here; the rest of the blog is left as it was.
	  blogComment.getBlog().setId(sr.getInt("blogid"));
    }
  }
  
  /**
   * Override this method to fill any customized attributes.
   * @param sr - SqlResult
   * @param blogComment - BlogComment to implement.
   */
  protected abstract void customBuild(iSqlResult sr, BlogComment blogComment);

  /**
   * Maps UI choices to active values: 1 gives 0 (inactive only), 2 gives -1 (no filter), and 0 or
   * any other value gives 1 (active only).
   */
  protected int buildActiveIndex(int activeIndex)
  {
    int i = 1;
    if (activeIndex == 1)
      i = 0;
    else if (activeIndex == 2)
      i = -1;
    return i;
  }
  
  /**
   * Index 0 sorts by blog name, then comment id, so comments of one blog stay together; 1 sorts by
   * name, 2 by email, and any other index falls back to name.
   */
  protected String getOrderBy(int index)
  {
    String s;
    switch (index)
    {
      case 0: s = "b.blog_name, bc.blog_commentid"; break;
      case 1: s = "bc.name"; break;
      case 2: s = "bc.email"; break;
      default: s = "bc.name"; break;
    }
    return s;
  }
}
