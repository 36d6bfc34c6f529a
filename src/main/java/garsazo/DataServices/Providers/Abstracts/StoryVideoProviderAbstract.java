/*
 * Reads and writes story_video rows, joining story and member so the results carry story_name and
 * member names. Most reads and stores branch on defaultProviderStatements: when it is true they
 * build inline SQL, and when it is false they call a named stored procedure through
 * ProviderContext or iParameters. Every row-loading path ends in buildStoryVideo or
 * buildStoryVideos, which run buildObject and then the subclass hook customBuild. Paging and
 * search build a count statement and a row statement with matching filters and hand both to
 * pageRecords. Each read that opens an iSqlResult closes it and calls cn.commit(true) in a finally
 * block.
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

import garsazo.BusinessObjects.StoryVideo;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;

/**
 * Subclasses must supply customBuild, which fills any further StoryVideo fields from the same
 * result row after the base columns are mapped.
 */
public abstract class StoryVideoProviderAbstract
  extends ProviderBase
{
  /**
   * Deletes a single row, either inline or through the drop_story_video procedure with
   * story_videoid as its only parameter.
   */
  public void dropStoryVideo(iSqlConnection cn, int story_videoid) throws Exception {
    if (defaultProviderStatements)
    {
      cn.execute("delete from story_video where story_videoid = " + story_videoid);
    }
    else
    {
      iParameters prm = new iParameters();
      prm.add("story_videoid", story_videoid);
      cn.executeProcedure("drop_story_video", prm);
    } 
  }
  
  /**
   * Ignores defaultProviderStatements and always runs an inline delete; there is no procedure path
   * for bulk removal.
   */
  public void dropStoryVideos(iSqlConnection cn, int[] deleted) throws Exception
  {
    cn.execute("delete from story_video where story_videoid in (" + 
        Conversion.toString(deleted) + ")");
  }

  
  /**
   * The inline statement reads story_video alone, with no story or member join, so the joined name
   * columns are absent from its result.
   */
  public StoryVideo getStoryVideo(iSqlConnection cn, int story_videoid) throws Exception {
    StoryVideo video;
    if (defaultProviderStatements) {
      video = loadStoryVideo(cn, "select * from story_video sv where sv.story_videoid = " + story_videoid);
    }
    else {
      
      ProviderContext ctx = new ProviderContext("get_story_video");
      ctx.add("story_videoid", story_videoid);
      video = loadStoryVideo(cn, ctx);
    } 
    return video;
  }

  
  /**
   * Joins story but not member, keeps only rows with active = 1, and sorts by getOrderBy(0), which
   * is story name then id.
   */
  public iList<StoryVideo> getStoryVideos(iSqlConnection cn) throws Exception {
    iList list;
    if (defaultProviderStatements) {
      list = loadStoryVideos(cn, "select sv.* from story_video sv, story s where sv.active = 1 and sv.storyid = s.storyid order by " + 
          getOrderBy(0));
    } else {
      
      ProviderContext ctx = new ProviderContext("get_story_videos");
      list = loadStoryVideos(cn, ctx);
    } 
    return list;
  }

  
  /**
   * Unlike getStoryVideo, the inline query joins story and member, so a video whose storyid or
   * memberid has no matching row yields no result row.
   */
  public StoryVideo loadStoryVideo(iSqlConnection cn, int story_videoid) throws Exception {
    StoryVideo video;
    if (defaultProviderStatements) {
      String statement = "select sv.story_videoid, sv.storyid, s.story_name, sv.memberid, m.first_name, m.last_name, sv.video, sv.active, sv.date_entered from story_video sv, story s, member m where sv.story_videoid = " + 
        
        story_videoid + "  and sv.storyid = s.storyid and sv.memberid = m.memberid";
      video = loadStoryVideo(cn, statement);
    }
    else {
      
      ProviderContext ctx = new ProviderContext("load_story_video");
      ctx.add("story_videoid", story_videoid);
      video = loadStoryVideo(cn, ctx);
    } 
    return video;
  }
  
  /**
   * Issues exactly the same statement and the same procedure name as loadStoryVideo(cn, int), so
   * both return the same object.
   */
  public StoryVideo loadDefaultStoryVideo(iSqlConnection cn, int story_videoid) throws Exception {
    StoryVideo video;
    if (defaultProviderStatements) {
      String statement = "select sv.story_videoid, sv.storyid, s.story_name, sv.memberid, m.first_name, m.last_name, sv.video, sv.active, sv.date_entered from story_video sv, story s, member m where sv.story_videoid = " + 
        
        story_videoid + "  and sv.storyid = s.storyid and sv.memberid = m.memberid";
      video = loadStoryVideo(cn, statement);
    }
    else {
      
      ProviderContext ctx = new ProviderContext("load_story_video");
      ctx.add("story_videoid", story_videoid);
      video = loadStoryVideo(cn, ctx);
    } 
    return video;
  }

  
  /**
   * The finally block closes the result and commits whether buildStoryVideo succeeds or throws.
   */
  protected StoryVideo loadStoryVideo(iSqlConnection cn, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult(statement);
      return buildStoryVideo(sr);
    } finally {
      
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    } 
  }

  
  /**
   * Passes "load_story_video" to ctx.getProcedureName and sends ctx itself as the procedure
   * parameters.
   */
  protected StoryVideo loadStoryVideo(iSqlConnection cn, ProviderContext ctx) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_video"), ctx);
      return buildStoryVideo(sr);
    } finally {
      
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    } 
  }
  
  /**
   * Returns active rows only, with the story and member joins, sorted by story name and then id.
   */
  public iList<StoryVideo> loadStoryVideos(iSqlConnection cn) throws Exception {
    iList<StoryVideo> list;
    if (defaultProviderStatements) {
      String statement = "select sv.story_videoid, sv.storyid, s.story_name, sv.memberid, m.first_name, m.last_name, sv.video, sv.active, sv.date_entered from story_video sv, story s, member m where sv.active = 1  and sv.storyid = s.storyid and sv.memberid = m.memberid order by " + 
        
        getOrderBy(0);
      list = loadStoryVideos(cn, statement);
    }
    else {
      
      ProviderContext ctx = new ProviderContext("load_story_videos");
      list = loadStoryVideos(cn, ctx);
    } 
    return list;
  }
  
  /**
   * Same close-and-commit pattern as the single-row loader, but maps every row of the result.
   */
  protected iList<StoryVideo> loadStoryVideos(iSqlConnection cn, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.getResult(statement);
      return buildStoryVideos(sr);
    } finally {
      
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    } 
  }

  
  /**
   * Passes "load_story_videos" to ctx.getProcedureName and sends ctx as the procedure parameters.
   */
  protected iList<StoryVideo> loadStoryVideos(iSqlConnection cn, ProviderContext ctx) throws Exception {
    iSqlResult sr = null;
    try {
      sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_videos"), ctx);
      return buildStoryVideos(sr);
    } finally {
      
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    } 
  }
  /**
   * The filename column is not mapped by buildObject, so it is fetched separately here and read as
   * the first column through sr.get(0).
   */
  public String loadStoryVideoFile(iSqlConnection cn, int storyVideoID)
    throws Exception  {
    iSqlResult sr = null;
    try {
      sr = cn.getResult("select filename from story_video where story_videoid = " + 
          storyVideoID);
      return sr.get(0);
    } finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    } 
  }

  /**
   * Reads the image column the same way, by position 0 of a single-column result.
   */
  public String loadStoryVideoImage(iSqlConnection cn, int storyVideoID) throws Exception
  {
    iSqlResult sr = null;
    try {
      sr = cn.getResult("select image from story_video where story_videoid = " + 
          storyVideoID);
      return sr.get(0);
    } finally {
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    } 
  }

  /**
   * The value goes through Format.formatSQL before it is concatenated, and no commit is issued
   * here.
   */
  public void updateStoryVideoFile(iSqlConnection cn, int story_videoid, String file)
      throws Exception
  {
    cn.execute("update story_video set filename = " + 
        Format.formatSQL(file) + " where story_videoid = " + story_videoid);
  }
  
  public void updateStoryVideoImage(iSqlConnection cn, int story_videoid, String image) throws Exception
  {
    cn.execute("update story_video set image = " + 
        Format.formatSQL(image) + " where story_videoid = " + story_videoid);
  }
  
  /**
   * Writes the image value together with its pixel width and height in a single update.
   */
  public void updateStoryVideoImage(iSqlConnection cn, int story_videoid, String image, int width, int height) throws Exception {
    cn.execute("update story_video set image = " + 
        Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + 
        height + " where story_videoid = " + story_videoid);
  }
  /**
   * Defaults of 0 and 0 mean active rows only (buildActiveIndex(0) returns 1) and no story filter.
   */
  public iList<StoryVideo> pageStoryVideos(iSqlConnection cn, iPager pager)
      throws Exception {
    return pageStoryVideos(cn, pager, 0, 0);
  }
  
  /**
   * The count and row statements get identical where clauses, so the total the pager receives
   * matches the rows it pages through.
   */
  public iList<StoryVideo> pageStoryVideos(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The always-true condition sv.story_videoid > 0 lets every later filter be appended starting
    // with " and".
    StringBuffer countStatement = new StringBuffer("select count(sv.story_videoid) as total from story_video sv, story s, member m where sv.story_videoid > 0 ");

    

    
    countStatement.append(" and").append(" sv.storyid = s.storyid and sv.memberid = m.memberid");

    
    // For example, activeIndex 2 maps to -1, so no active condition is added and both active and
    // inactive rows are counted.
    if (buildActiveIndex > -1) {
      countStatement.append(" and sv.active = ").append(buildActiveIndex).append(" ");
    }




    
    // searchFilter is matched against sv.storyid; zero or any negative value adds no story
    // condition.
    if (searchFilter > 0) {
      countStatement.append(" and sv.storyid = ").append(searchFilter).append(" ");
    }

    
    StringBuffer statement = new StringBuffer("select sv.story_videoid, sv.storyid, s.story_name, sv.memberid, m.first_name, m.last_name, sv.video, sv.active, sv.date_entered from story_video sv, story s, member m where sv.story_videoid > 0 ");

    

    

    
    statement.append(" and").append(" sv.storyid = s.storyid and sv.memberid = m.memberid");

    
    if (buildActiveIndex > -1) {
      statement.append(" and sv.active = ").append(buildActiveIndex).append(" ");
    }




    
    if (searchFilter > 0) {
      statement.append(" and sv.storyid = ").append(searchFilter).append(" ");
    }

    
    // pager.getOrderBy() is an index into getOrderBy; an index it does not list falls back to
    // sorting by sv.video.
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageStoryVideosByStatement(cn, pager, countStatement.toString(), statement.toString());
  }
  
  /**
   * Fixed filter of active rows only, with no story filter; only the sort order comes from the
   * pager.
   */
  public iList<StoryVideo> pageStoryVideosByStatement(iSqlConnection cn, iPager pager) throws Exception {
    String countStatement = "select count(sv.story_videoid) as total from story_video sv, story s, member m where sv.active = 1  and sv.storyid = s.storyid and sv.memberid = m.memberid";
    




    
    String statement = "select sv.story_videoid, sv.storyid, s.story_name, sv.memberid, m.first_name, m.last_name, sv.video, sv.active, sv.date_entered from story_video sv, story s, member m where sv.active = 1  and sv.storyid = s.storyid and sv.memberid = m.memberid order by " + 
      
      getOrderBy(pager.getOrderBy());
    return pageStoryVideosByStatement(cn, pager, countStatement, statement);
  }

  
  /**
   * pageRecords receives both the count and the row statement and returns the result to map; close
   * and commit follow in finally.
   */
  protected iList<StoryVideo> pageStoryVideosByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
    iSqlResult sr = null;
    try {
      sr = pageRecords(cn, pager, countStatement, statement);
      return buildStoryVideos(sr);
    } finally {
      
      if (sr != null) {
        sr.close();
      }
      cn.commit(true);
    } 
  }

  
  /**
   * Same defaults as pageStoryVideos: active rows only and no story filter.
   */
  public iList<StoryVideo> searchStoryVideos(iSqlConnection cn, iPager pager) throws Exception {
    return searchStoryVideos(cn, pager, 0, 0);
  }

  
  /**
   * Adds a case-insensitive substring match of the pager keyword against sv.video to both the
   * count and the row statement.
   */
  public iList<StoryVideo> searchStoryVideos(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
    int buildActiveIndex = buildActiveIndex(activeIndex);
    // The keyword is lowercased and trimmed, so " Intro " becomes like '%intro%'; a null keyword
    // throws NullPointerException here.
    String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
    
    StringBuffer countStatement = new StringBuffer("select count(sv.story_videoid) as total from story_video sv, story s, member m where sv.story_videoid > 0 ");

    

    
    countStatement.append(" and").append(" sv.storyid = s.storyid and sv.memberid = m.memberid");

    

    

    
    countStatement.append(" and lower(").append("sv.video").append(") like '%")
      .append(searchValue).append("%' ");
    if (buildActiveIndex > -1) {
      countStatement.append(" and sv.active = ").append(buildActiveIndex).append(" ");
    }





    
    if (searchFilter > 0) {
      countStatement.append(" and sv.storyid = ").append(searchFilter).append(" ");
    }

    
    StringBuffer statement = new StringBuffer("select sv.story_videoid, sv.storyid, s.story_name, sv.memberid, m.first_name, m.last_name, sv.video, sv.active, sv.date_entered from story_video sv, story s, member m where sv.story_videoid > 0 ");

    

    

    
    statement.append(" and").append(" sv.storyid = s.storyid and sv.memberid = m.memberid");

    

    
    statement.append(" and lower(").append("sv.video").append(") like '%")
      .append(searchValue).append("%' ");
    if (buildActiveIndex > -1) {
      statement.append(" and sv.active = ").append(buildActiveIndex).append(" ");
    }





    
    if (searchFilter > 0) {
      statement.append(" and sv.storyid = ").append(searchFilter).append(" ");
    }

    
    statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
    return pageStoryVideosByStatement(cn, pager, countStatement.toString(), statement.toString());
  }

  
  /**
   * Returns the stored row's id, choosing between the statement and procedure paths by
   * defaultProviderStatements.
   */
  public int storeStoryVideo(iSqlConnection cn, StoryVideo storyVideo) throws Exception {
    return defaultProviderStatements ? 
      storeStoryVideoByStatement(cn, storyVideo) : 
      storeStoryVideoByProcedure(cn, storyVideo);
  }
  
  /**
   * An id below 1 means a new row, so it inserts; otherwise it writes the existing row keyed on
   * story_videoid.
   */
  protected int storeStoryVideoByStatement(iSqlConnection cn, StoryVideo storyVideo) throws Exception {
    iSqlGenerator gen = cn.getGenerator();
    gen.add("storyid", storyVideo.getStory().getId());
    gen.add("memberid", storyVideo.getMember().getId());
    gen.add("video", storyVideo.getVideo(), 300);
    gen.add("active", storyVideo.isActive());
    if (storyVideo.getId() < 1) {
      cn.execute(gen.getInsertStatement("story_video"));
      // MySQL's last_insert_id() is per connection, so calling it on the same cn gives the id
      // generated by the insert just made, which is copied back onto the object.
      int id = cn.getReturn("select last_insert_id()");
      storyVideo.setId(id);
    } else {
      
      cn.execute(gen.getExecuteStatement("story_video", "story_videoid", storyVideo.getId()));
    } 
    return storyVideo.getId();
  }

  
  /**
   * Sends the current id, which is 0 for a new row, to store_story_video and returns the integer
   * the procedure gives back; unlike the statement path, it does not set the id on storyVideo.
   */
  protected int storeStoryVideoByProcedure(iSqlConnection cn, StoryVideo storyVideo) throws Exception {
    iParameters prm = new iParameters();
    prm.add("story_videoid", storyVideo.getId());
    prm.add("storyid", storyVideo.getStory().getId());
    prm.add("memberid", storyVideo.getMember().getId());
    prm.add("video", storyVideo.getVideo(), 300);
    prm.add("active", storyVideo.isActive());
    return cn.executeProcedureReturnInteger("store_story_video", prm);
  }

  
  /**
   * Called once for every object produced by build, after the base columns are mapped.
   */
  protected abstract void customBuild(iSqlResult sr, StoryVideo storyVideo);
  
  /**
   * Calls build without sr.next(), so it maps whatever row the result is positioned on, then
   * closes the result itself.
   */
  protected StoryVideo buildStoryVideo(iSqlResult sr) {
    StoryVideo rv = build(sr);
    sr.close();
    return rv;
  }

  
  /**
   * A null result gives an empty list; otherwise one object is built per row returned by
   * sr.next().
   */
  protected iList<StoryVideo> buildStoryVideos(iSqlResult sr) {
    iList<StoryVideo> list = new iList();
    if (sr != null) {
      while (sr.next())
        list.add(build(sr)); 
      sr.close();
    } 
    return list;
  }

  
  protected StoryVideo build(iSqlResult sr) {
    return build(sr, null);
  }
  
  /**
   * When storyVideo is non-null its fields are filled in place; when it is null, buildObject
   * creates a new one.
   */
  protected StoryVideo build(iSqlResult sr, StoryVideo storyVideo) {
    StoryVideo video = buildObject(sr, storyVideo);
    customBuild(sr, video);
    return video;
  }

  
  public static StoryVideo buildObject(iSqlResult sr) {
    return buildObject(sr, null);
  }
  
  /**
   * Only the id is set unless it is 1 or more; a row with id 0 leaves the remaining fields at
   * their defaults.
   */
  public static StoryVideo buildObject(iSqlResult sr, StoryVideo storyVideo) {
    if (storyVideo == null) {
      storyVideo = new StoryVideo();
    }
    if (sr != null) {
      storyVideo.setId(sr.getInt("story_videoid"));
      if (storyVideo.getId() >= 1) {
        storyVideo.setVideo(sr.get("video"));
        storyVideo.setActive(sr.getBool("active"));
        // Fills the existing date object returned by getDateEntered rather than replacing it.
        sr.fillDate("date_entered", storyVideo.getDateEntered());
        // Story and member are filled by their providers' buildKey from the storyid and memberid
        // columns.
        StoryProvider.buildKey(sr, "storyid", storyVideo.getStory());
        MemberProvider.buildKey(sr, "memberid", storyVideo.getMember());
      } 
    } 
    return storyVideo;
  }
  
  /**
   * Reads the id from the caller-named column, while the other fields still come from the fixed
   * column names.
   */
  public static void buildKey(iSqlResult sr, String key, StoryVideo storyVideo) {
    if (sr != null) {
      storyVideo.setId(sr.getInt(key));
      buildKey(sr, storyVideo);
    } 
  }

  
  /**
   * Unlike buildObject, this only sets the story and member ids and does not call their providers'
   * buildKey.
   */
  public static void buildKey(iSqlResult sr, StoryVideo storyVideo) {
    if (storyVideo.getId() >= 1) {
      storyVideo.setVideo(sr.get("video"));
      storyVideo.setActive(sr.getBool("active"));
      sr.fillDate("date_entered", storyVideo.getDateEntered());






      
      storyVideo.getStory().setId(sr.getInt("storyid"));

      
      storyVideo.getMember().setId(sr.getInt("memberid"));
    } 
  }
  
  // Maps the active filter choice to the sv.active value to match; -1 means no active filter.
  protected int buildActiveIndex(int activeIndex) {
    // Any value other than 1 or 2 keeps the default of 1: for example, 0 selects active rows, 1
    // selects inactive rows (0), and 2 selects all rows (-1).
    int buildActiveIndex = 1;
    if (activeIndex == 1) {
      buildActiveIndex = 0;
    }
    else if (activeIndex == 2) {
      
      buildActiveIndex = -1;
    } 
    return buildActiveIndex;
  }
  
  /**
   * Index 0 sorts by story name and index 1 by member last name, each with sv.story_videoid as a
   * tie-breaker; index 2 and any unlisted index sort by sv.video.
   */
  protected String getOrderBy(int index) {
    String orderBy;
    switch (index) {
      case 0:
        orderBy = "s.story_name, sv.story_videoid";
        break;
      
      case 1:
        orderBy = "m.last_name, sv.story_videoid";
        break;
      
      case 2:
        orderBy = "sv.video";
        break;
      default:
        orderBy = "sv.video";
        break;
    } 
    return orderBy;
  }
}
