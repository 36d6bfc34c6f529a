/*
 * Reads and writes blog rows for a subclass that supplies customBuild. Most operations check the
 * inherited defaultProviderStatements flag and either build SQL text against the blog and category
 * tables or call a named stored procedure. Rows then pass through buildBlog or buildBlogs, which
 * map them with buildObject and then the customBuild hook. Read paths close the result and call
 * commit(true) in a finally block, so this happens even when the query or mapping throws. Paging
 * and search build a count query and a row query with the same filters and pass both to the
 * inherited pageRecords.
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

import garsazo.BusinessObjects.Blog;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Subclasses only have to implement customBuild; every row mapped through build reaches it after
 * the standard columns are set.
 */
public abstract class BlogProviderAbstract extends ProviderBase {

  /**
   * With statements on, the row is deleted directly; otherwise the drop_blog procedure gets the id
   * as its only parameter.
   */
  public void dropBlog(iSqlConnection cn, int blogid) throws Exception {
    if (defaultProviderStatements) {
      cn.execute("delete from blog where blogid = " + blogid);
    } else {
      iParameters prm = new iParameters();
      prm.add("blogid", blogid);
      cn.executeProcedure("drop_blog", prm);
    }
  }

  /**
   * Always uses inline SQL, whatever defaultProviderStatements is set to; Conversion.toString
   * supplies the contents of the in (...) list.
   */
  public void dropBlogs(iSqlConnection cn, int[] deleted) throws Exception {
    cn.execute("delete from blog where blogid in (" + Conversion.toString(deleted) + ")");
  }

  /**
   * The statement form selects only from blog, with no join to category, so category_name is not
   * in the row.
   */
  public Blog getBlog(iSqlConnection cn, int blogid) throws Exception {
    Blog blog;
    if (defaultProviderStatements) {
      blog = loadBlog(cn, "select * from blog b where b.blogid = " + blogid);
    } else {
      ProviderContext ctx = new ProviderContext("get_blog");
      ctx.add("blogid", blogid);
      blog = loadBlog(cn, ctx);
    }
    return blog;
  }

  /**
   * Only rows with active = 1 are returned; getOrderBy(0) sorts them by b.blog_date.
   */
  public iList<Blog> getBlogs(iSqlConnection cn) throws Exception {
    iList list;
    if (defaultProviderStatements) {
      list = loadBlogs(cn, "select * from blog b where b.active = 1 order by " + getOrderBy(0));
    } else {
      ProviderContext ctx = new ProviderContext("get_blogs");
      list = loadBlogs(cn, ctx);
    }
    return list;
  }

  /**
   * Joins category to get category_name, so a blog whose categoryid has no category row yields no
   * row. It also reads content, youtube_url and total_comments, which the list queries leave out.
   */
  public Blog loadBlog(iSqlConnection cn, int blogid) throws Exception {
    Blog blog;
    if (defaultProviderStatements) {
      String statement = "select b.blogid, b.blog_date, b.categoryid, c.category_name, b.title, b.image, b.image_width, b.image_height, b.youtube_url, b.content, b.total_comments from blog b, category c where b.blogid = " + blogid + "  and b.categoryid = c.categoryid";
      blog = loadBlog(cn, statement);
    } else {
      ProviderContext ctx = new ProviderContext("load_blog");
      ctx.add("blogid", blogid);
      blog = loadBlog(cn, ctx);
    }
    return blog;
  }

  /**
   * Issues the same statement, or the same load_blog procedure, as loadBlog(iSqlConnection, int).
   */
  public Blog loadDefaultBlog(iSqlConnection cn, int blogid) throws Exception {
    Blog blog;
    if (defaultProviderStatements) {
      String statement = "select b.blogid, b.blog_date, b.categoryid, c.category_name, b.title, b.image, b.image_width, b.image_height, b.youtube_url, b.content, b.total_comments from blog b, category c where b.blogid = " + blogid + "  and b.categoryid = c.categoryid";
      blog = loadBlog(cn, statement);
    } else {
      ProviderContext ctx = new ProviderContext("load_blog");
      ctx.add("blogid", blogid);
      blog = loadBlog(cn, ctx);
    }
    return blog;
  }

  protected Blog loadBlog(iSqlConnection cn, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult(statement);
      return buildBlog(sr);
    }
    finally {
      if (sr != null) {
        sr.close();
      }
      // Runs after the result is closed, on success and on failure alike.
      cn.commit(true);
    }
  }

  protected Blog loadBlog(iSqlConnection cn, ProviderContext ctx) throws Exception {
    iSqlResult sr = null;
    try {
      // The procedure name comes from ctx.getProcedureName with "load_blog" passed in, so contexts
      // built by getBlog and loadBlog both go through this call.
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_blog"), ctx);
      return buildBlog(sr);
    }
    finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    }
  }

  /**
   * The list columns stop at image_height, so content, youtube_url and total_comments are not
   * selected here.
   */
  public iList<Blog> loadBlogs(iSqlConnection cn) throws Exception {
    iList<Blog> list;
    if (defaultProviderStatements) {
      String statement = "select b.blogid, b.blog_date, b.categoryid, c.category_name, b.title, b.image, b.image_width, b.image_height from blog b, category c where b.active = 1  and b.categoryid = c.categoryid order by " + getOrderBy(0);
      list = loadBlogs(cn, statement);
    } else {
      ProviderContext ctx = new ProviderContext("load_blogs");
      list = loadBlogs(cn, ctx);
    }
    return list;
  }

  protected iList<Blog> loadBlogs(iSqlConnection cn, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult(statement);
      return buildBlogs(sr);
    }
    finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    }
  }

  protected iList<Blog> loadBlogs(iSqlConnection cn, ProviderContext ctx) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_blogs"), ctx);
      return buildBlogs(sr);
    }
    finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    }
  }

  public String loadBlogFile(iSqlConnection cn, int blogID) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult("select filename from blog where blogid = " + blogID);
      // Reads the first column of the result, which is the only column selected.
      return sr.get(0);
    }
    finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    }
  }

  public String loadBlogImage(iSqlConnection cn, int blogID) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult("select image from blog where blogid = " + blogID);
      return sr.get(0);
    }
    finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    }
  }

  public void updateBlogFile(iSqlConnection cn, int blogid, String file) throws Exception {
    // Only filename changes; storeBlog never writes filename or image, so files and images are
    // saved through these update methods.
    cn.execute("update blog set filename = " + Format.formatSQL(file) + " where blogid = " + blogid);
  }

  public void updateBlogImage(iSqlConnection cn, int blogid, String image) throws Exception {
    cn.execute("update blog set image = " + Format.formatSQL(image) + " where blogid = " + blogid);
  }

  /**
   * Writes the image name and its dimensions in a single update, so the three columns stay
   * consistent.
   */
  public void updateBlogImage(iSqlConnection cn, int blogid, String image, int width, int height) throws Exception {
    cn.execute("update blog set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where blogid = " + blogid);
  }

  public iList<Blog> pageBlogs(iSqlConnection cn, iPager pager) throws Exception {
    // Passing 0 and 0 means active rows only (buildActiveIndex(0) is 1) and no category filter.
    return pageBlogs(cn, pager, 0, 0);
  }

  public iList<Blog> pageBlogs(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
    // Example: activeIndex 2 gives -1, so the active clause is skipped and both active and
    // inactive rows are counted and listed.
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The count and row statements must carry identical where clauses; otherwise the pager total
    // would not match the rows it pages over.
    StringBuffer countStatement = new StringBuffer("select count(b.blogid) as total from blog b, category c where b.blogid > 0  and b.categoryid = c.categoryid");
    if (buildActiveIndex > -1) {
      countStatement.append(" and b.active = ").append(buildActiveIndex).append(" ");
    }
    // A searchFilter of 0 or below means all categories; a positive value is matched against
    // b.categoryid.
    if (searchFilter > 0) {
      countStatement.append(" and b.categoryid = ").append(searchFilter).append(" ");
    }
    StringBuffer statement = new StringBuffer("select b.blogid, b.blog_date, b.categoryid, c.category_name, b.title, b.image, b.image_width, b.image_height from blog b, category c where b.blogid > 0  and b.categoryid = c.categoryid");
    if (buildActiveIndex > -1) {
      statement.append(" and b.active = ").append(buildActiveIndex).append(" ");
    }
    if (searchFilter > 0) {
      statement.append(" and b.categoryid = ").append(searchFilter).append(" ");
    }
    // Only the row statement is ordered; the pager's order index is mapped to columns by
    // getOrderBy.
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageBlogsByStatement(cn, pager, countStatement.toString(), statement.toString());
  }

  public iList<Blog> pageBlogsByStatement(iSqlConnection cn, iPager pager) throws Exception {
    // This fixed pair always filters on active = 1 and never on category.
    String countStatement = "select count(b.blogid) as total from blog b, category c where b.active = 1  and b.categoryid = c.categoryid";
    String statement = "select b.blogid, b.blog_date, b.categoryid, c.category_name, b.title, b.image, b.image_width, b.image_height from blog b, category c where b.active = 1  and b.categoryid = c.categoryid order by " + getOrderBy(pager.getOrderBy());
    return pageBlogsByStatement(cn, pager, countStatement, statement);
  }

  protected iList<Blog> pageBlogsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      // pageRecords receives the pager together with both statements and returns the result that
      // is mapped into the page of blogs.
      sr = pageRecords(cn, pager, countStatement, statement);
      return buildBlogs(sr);
    }
    finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    }
  }

  public iList<Blog> searchBlogs(iSqlConnection cn, iPager pager) throws Exception {
    return searchBlogs(cn, pager, 0, 0);
  }

  public iList<Blog> searchBlogs(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The keyword is trimmed and lowercased before escaping, and the title is lowercased in SQL,
    // so the match ignores case. A null keyword throws NullPointerException here.
    String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
    StringBuffer countStatement = new StringBuffer("select count(b.blogid) as total from blog b, category c where b.blogid > 0  and b.categoryid = c.categoryid");
    // Wrapping the value in % makes it a substring match anywhere in the title, for example "java"
    // matches "Learning Java Fast".
    countStatement.append(" and lower(").append("b.title").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1) {
      countStatement.append(" and b.active = ").append(buildActiveIndex).append(" ");
    }
    if (searchFilter > 0) {
      countStatement.append(" and b.categoryid = ").append(searchFilter).append(" ");
    }
    StringBuffer statement = new StringBuffer("select b.blogid, b.blog_date, b.categoryid, c.category_name, b.title, b.image, b.image_width, b.image_height from blog b, category c where b.blogid > 0  and b.categoryid = c.categoryid");
    statement.append(" and lower(").append("b.title").append(") like '%").append(searchValue).append("%' ");
    if (buildActiveIndex > -1) {
      statement.append(" and b.active = ").append(buildActiveIndex).append(" ");
    }
    if (searchFilter > 0) {
      statement.append(" and b.categoryid = ").append(searchFilter).append(" ");
    }
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageBlogsByStatement(cn, pager, countStatement.toString(), statement.toString());
  }

  public int storeBlog(iSqlConnection cn, Blog blog) throws Exception {
    // Returns the blog's id after the save, taken from whichever path the flag selects.
    return defaultProviderStatements ? storeBlogByStatement(cn, blog) : storeBlogByProcedure(cn, blog);
  }

  protected int storeBlogByStatement(iSqlConnection cn, Blog blog) throws Exception {
    iSqlGenerator gen = cn.getGenerator();
    gen.add("blog_date", blog.getBlogDate());
    gen.add("categoryid", blog.getCategory().getId());
    // Only date, category, title, content and youtube_url are written; the third argument passes a
    // length of 100 for title and 300 for youtube_url.
    gen.add("title", blog.getTitle(), 100);
    gen.add("content", blog.getContent());
    gen.add("youtube_url", blog.getYoutubeUrl(), 300);
    // An id below 1 marks a new blog, which is inserted; any other id updates the row with that
    // blogid.
    if (blog.getId() < 1) {
      cn.execute(gen.getInsertStatement("blog"));
      // last_insert_id() is read on the same connection right after the insert, then written back
      // into the blog so later calls see the new id.
      int id = cn.getReturn("select last_insert_id()");
      blog.setId(id);
    } else {
      cn.execute(gen.getExecuteStatement("blog", "blogid", blog.getId()));
    }
    return blog.getId();
  }

  protected int storeBlogByProcedure(iSqlConnection cn, Blog blog) throws Exception {
    iParameters prm = new iParameters();
    prm.add("blogid", blog.getId());
    prm.add("blog_date", blog.getBlogDate());
    prm.add("categoryid", blog.getCategory().getId());
    prm.add("title", blog.getTitle(), 100);
    prm.add("content", blog.getContent());
    prm.add("youtube_url", blog.getYoutubeUrl(), 300);
    // The procedure gets blogid even for a new blog (0 or below). Its integer result is returned,
    // but it is not written back into the blog, so callers should use the return value.
    return cn.executeProcedureReturnInteger("store_blog", prm);
  }

  protected Blog buildBlog(iSqlResult sr) {
    Blog rv = build(sr);
    // buildBlog closes the result itself, before the caller's finally block closes it again.
    sr.close();
    return rv;
  }

  protected iList<Blog> buildBlogs(iSqlResult sr) {
    iList<Blog> list = new iList();
    // A null result yields an empty list rather than an exception; otherwise each row from next()
    // becomes one Blog.
    if (sr != null) {
      while (sr.next()) {
        list.add(build(sr));
      }
      sr.close();
    }
    return list;
  }

  protected Blog build(iSqlResult sr) {
    return build(sr, null);
  }

  protected Blog build(iSqlResult sr, Blog blog) {
    // Standard columns are mapped first, so customBuild can read and override them for
    // subclass-specific columns.
    blog = buildObject(sr, blog);
    customBuild(sr, blog);
    return blog;
  }

  public static Blog buildObject(iSqlResult sr) {
    return buildObject(sr, null);
  }

  public static Blog buildObject(iSqlResult sr, Blog blog) {
    // With no blog passed in, a new one is created, so callers may either reuse an instance or get
    // a fresh one.
    if (blog == null) {
      blog = new Blog();
    }
    if (sr != null) {
      blog.setId(sr.getInt("blogid"));
      // Fields are read only for ids of 1 or more; a row with blogid 0 yields a Blog carrying just
      // that id.
      if (blog.getId() >= 1) {
        blog.setTitle(sr.get("title"));
        blog.setContent(sr.get("content"));
        blog.setImage(sr.get("image"));
        blog.setImageWidth(sr.getInt("image_width"));
        blog.setImageHeight(sr.getInt("image_height"));
        blog.setYoutubeUrl(sr.get("youtube_url"));
        blog.setActive(sr.getBool("active"));
        blog.setTotalComments(sr.getInt("total_comments"));
        // fillDate receives the Date objects held by the blog, so the dates are filled into those
        // objects rather than replaced by setters.
        sr.fillDate("blog_date", blog.getBlogDate());
        sr.fillDate("date_entered", blog.getDateEntered());
        // Category and member are filled by their providers from the categoryid and memberid
        // columns.
        CategoryProvider.buildKey(sr, "categoryid", blog.getCategory());
        MemberProvider.buildKey(sr, "memberid", blog.getMember());
      }
    }
    return blog;
  }

  public static void buildKey(iSqlResult sr, String key, Blog blog) {
    if (sr != null) {
      // Reads the id from the named column, then fills the rest with the two-argument buildKey.
      blog.setId(sr.getInt(key));
      buildKey(sr, blog);
    }
  }

  public static void buildKey(iSqlResult sr, Blog blog) {
    // Uses whatever id the blog already holds and does not check sr for null; category and member
    // get only their ids, not their other fields.
    if (blog.getId() >= 1) {
      blog.setTitle(sr.get("title"));
      blog.setContent(sr.get("content"));
      blog.setImage(sr.get("image"));
      blog.setImageWidth(sr.getInt("image_width"));
      blog.setImageHeight(sr.getInt("image_height"));
      blog.setYoutubeUrl(sr.get("youtube_url"));
      blog.setActive(sr.getBool("active"));
      blog.setTotalComments(sr.getInt("total_comments"));
      sr.fillDate("blog_date", blog.getBlogDate());
      sr.fillDate("date_entered", blog.getDateEntered());
      blog.getCategory().setId(sr.getInt("categoryid"));
      blog.getMember().setId(sr.getInt("memberid"));
    }
  }

  // Maps the active filter to the b.active value to match; -1 means no filter.
  protected int buildActiveIndex(int activeIndex) {
    // Example: 0 or any value other than 1 and 2 gives 1 (active only), 1 gives 0 (inactive only),
    // and 2 gives -1 (no filter).
    int i = 1;
    if (activeIndex == 1) {
      i = 0;
    } else if (activeIndex == 2) {
      i = -1;
    }
    return i;
  }

  protected String getOrderBy(int index) {
    String s;
    // Indexes 0 to 3 select specific columns in ascending order; any other index, including
    // negatives, falls back to b.title.
    switch (index) {
      case 0: s = "b.blog_date"; break;
      case 1: s = "c.category_name, b.blogid"; break;
      case 2: s = "b.title"; break;
      case 3: s = "b.image"; break;
      default: s = "b.title"; break;
    }
    return s;
  }

  /**
   * Called by build after buildObject on every mapped row; it receives the same result row and the
   * already populated blog.
   */
  protected abstract void customBuild(iSqlResult sr, Blog blog);

}
