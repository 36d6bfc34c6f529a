/*
 * Abstract data provider that reads, lists, pages, searches, stores and deletes rows of
 * story_comment_video over an iSqlConnection. Most public operations branch on the inherited
 * defaultProviderStatements flag: when it is true they build inline SQL, and when it is false they
 * call named stored procedures. Each read goes through a protected overload that gets an
 * iSqlResult and hands it to buildStoryCommentVideo or buildStoryCommentVideos, then closes the
 * result and commits in a finally block. Rows become objects through build, which fills the shared
 * columns via buildObject and then lets the subclass map more through customBuild. Paging and
 * searching send a count query and a row query with matching filters to pageRecords together with
 * the pager.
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

import garsazo.BusinessObjects.StoryCommentVideo;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryCommentProvider;
import garsazo.DataServices.Providers.StoryProvider;

/**
 * Subclasses only have to supply customBuild; all queries and mapping are inherited from here and
 * from ProviderBase.
 */
public abstract class StoryCommentVideoProviderAbstract 
	extends ProviderBase
{
	/**
	 * With defaultProviderStatements true the id goes straight into a delete statement; otherwise
	 * it is the single story_comment_videoid parameter of drop_story_comment_video.
	 */
	public void dropStoryCommentVideo(iSqlConnection cn, int story_comment_videoid)
		throws Exception
	{
		if (defaultProviderStatements)
			cn.execute("delete from story_comment_video where story_comment_videoid = " + story_comment_videoid);
		else
		{
			iParameters prm = new iParameters();
				prm.add("story_comment_videoid", story_comment_videoid);
			cn.executeProcedure("drop_story_comment_video", prm);
		}//end else
	}

	public void dropStoryCommentVideos(iSqlConnection cn, int[] deleted)
		throws Exception
	{
		// Ignores defaultProviderStatements and always deletes with one inline statement, placing
		// whatever Conversion.toString produces from the array inside the in (...) list.
		cn.execute("delete from story_comment_video where story_comment_videoid in (" + Conversion.toString(deleted) + ")");
	}

	public StoryCommentVideo getStoryCommentVideo(iSqlConnection cn, int story_comment_videoid)
		throws Exception
	{
		// The inline path reads scv.* from story_comment_video alone, with no join to story,
		// comment or member.
		if (defaultProviderStatements)
			return loadStoryCommentVideo(cn, "select * from story_comment_video scv where scv.story_comment_videoid = " + story_comment_videoid);
		else
		{
			ProviderContext ctx = new ProviderContext("get_story_comment_video");
				ctx.add("story_comment_videoid", story_comment_videoid);
			return loadStoryCommentVideo(cn, ctx);
		}//end else
	}

	public iList<StoryCommentVideo> getStoryCommentVideos(iSqlConnection cn)
		throws Exception
	{
		// Joining story is what makes s.story_name available to getOrderBy(0); only scv.* comes
		// back, limited to active = 1 rows.
		if (defaultProviderStatements)
			return loadStoryCommentVideos(cn, "select scv.* from story_comment_video scv, story s where scv.active = 1 and scv.storyid = s.storyid order by " + getOrderBy(0));
		else
		{
			ProviderContext ctx = new ProviderContext("get_story_comment_videos");
			return loadStoryCommentVideos(cn, ctx);
		}//end else
	}

	public StoryCommentVideo loadStoryCommentVideo(iSqlConnection cn, int story_comment_videoid)
		throws Exception
	{
		if (defaultProviderStatements)
		{
			// Inner joins on storyid, story_commentid and memberid put the story name, comment
			// name and member names beside the video's own columns; if any of those related rows
			// is absent, the query returns no row.
			String statement = "select scv.story_comment_videoid, scv.storyid, s.story_name, scv.story_commentid, sc.comment_name, scv.memberid, m.first_name, m.last_name, scv.video, scv.active, scv.date_entered " +
				"from story_comment_video scv, story s, story_comment sc, member m " +
				"where scv.story_comment_videoid = " + story_comment_videoid + " " +
				" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid";
			return loadStoryCommentVideo(cn, statement);
		}//end if
		else
		{
			ProviderContext ctx = new ProviderContext("load_story_comment_video");
				ctx.add("story_comment_videoid", story_comment_videoid);
			return loadStoryCommentVideo(cn, ctx);
		}//end else
	}

	/**
	 * Runs the same joined query, or the same load_story_comment_video procedure call, as
	 * loadStoryCommentVideo(cn, int).
	 */
	public StoryCommentVideo loadDefaultStoryCommentVideo(iSqlConnection cn, int story_comment_videoid)
		throws Exception
	{
		if (defaultProviderStatements)
		{
			String statement = "select scv.story_comment_videoid, scv.storyid, s.story_name, scv.story_commentid, sc.comment_name, scv.memberid, m.first_name, m.last_name, scv.video, scv.active, scv.date_entered " +
				"from story_comment_video scv, story s, story_comment sc, member m " +
				"where scv.story_comment_videoid = " + story_comment_videoid + " " +
				" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid";
			return loadStoryCommentVideo(cn, statement);
		}//end if
		else
		{
			ProviderContext ctx = new ProviderContext("load_story_comment_video");
				ctx.add("story_comment_videoid", story_comment_videoid);
			return loadStoryCommentVideo(cn, ctx);
		}//end else
	}

	/**
	 * Shared by the single-row inline reads: the finally block closes the result and calls
	 * cn.commit(true) whether buildStoryCommentVideo returns or throws, so callers never release
	 * the result themselves.
	 */
	protected StoryCommentVideo loadStoryCommentVideo(iSqlConnection cn, String statement)
		throws Exception
	{
		iSqlResult sr = null;
		try 
		{
			sr = cn.getResult(statement);
			return buildStoryCommentVideo(sr);
		}//end try 
		finally 
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}//end finally 
	}

	protected StoryCommentVideo loadStoryCommentVideo(iSqlConnection cn, ProviderContext ctx)
		throws Exception
	{
		iSqlResult sr = null;
		try 
		{
			// The procedure name comes from ctx.getProcedureName, given load_story_comment_video,
			// and ctx itself supplies the parameters.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_comment_video"), ctx);
			return buildStoryCommentVideo(sr);
		}//end try 
		finally 
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}//end finally 
	}

	public iList<StoryCommentVideo> loadStoryCommentVideos(iSqlConnection cn)
		throws Exception
	{
		if (defaultProviderStatements)
		{
			// Keeps only active = 1 rows, ordered by story name and then id through getOrderBy(0).
			String statement = "select scv.story_comment_videoid, scv.storyid, s.story_name, scv.story_commentid, sc.comment_name, scv.memberid, m.first_name, m.last_name " +
				"from story_comment_video scv, story s, story_comment sc, member m " +
				"where scv.active = 1 " +
				" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid order by " + getOrderBy(0);
			return loadStoryCommentVideos(cn, statement);
		}//end if
		else
		{
			ProviderContext ctx = new ProviderContext("load_story_comment_videos");
			return loadStoryCommentVideos(cn, ctx);
		}//end else
	}

	protected iList<StoryCommentVideo> loadStoryCommentVideos(iSqlConnection cn, String statement)
		throws Exception
	{
		iSqlResult sr = null;
		try 
		{
			// Same close-and-commit pattern as the single-row overloads, but every row of the
			// result is mapped into the list.
			sr = cn.getResult(statement);
			return buildStoryCommentVideos(sr);
		}//end try 
		finally 
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}//end finally 
	}

	protected iList<StoryCommentVideo> loadStoryCommentVideos(iSqlConnection cn, ProviderContext ctx)
		throws Exception
	{
		iSqlResult sr = null;
		try 
		{
			// Procedure name resolved through ctx as in the single-row overload, here given
			// load_story_comment_videos.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_comment_videos"), ctx);
			return buildStoryCommentVideos(sr);
		}//end try 
		finally 
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}//end finally 
	}

	public String loadStoryCommentVideoFile(iSqlConnection cn, int storyCommentVideoID)
		throws Exception
	{
		iSqlResult sr = null;
		try 
		{
			// Reads only the filename column and returns the first column of the result through
			// sr.get(0); closing and committing happen in finally as elsewhere.
			sr = cn.getResult("select filename from story_comment_video where story_comment_videoid = " + storyCommentVideoID);
			return sr.get(0);
		}//end try 
		finally 
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}//end finally 
	}

	public String loadStoryCommentVideoImage(iSqlConnection cn, int storyCommentVideoID)
		throws Exception
	{
		iSqlResult sr = null;
		try 
		{
			// Same shape as loadStoryCommentVideoFile, reading the image column instead.
			sr = cn.getResult("select image from story_comment_video where story_comment_videoid = " + storyCommentVideoID);
			return sr.get(0);
		}//end try 
		finally 
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}//end finally 
	}

	public void updateStoryCommentVideoFile(iSqlConnection cn, int story_comment_videoid, String file)
		throws Exception
	{
		// The file name is passed through Format.formatSQL before it is placed in the update; only
		// the filename column changes.
		cn.execute("update story_comment_video set filename = " + Format.formatSQL(file) + " where story_comment_videoid = " + story_comment_videoid);
	}

	public void updateStoryCommentVideoImage(iSqlConnection cn, int story_comment_videoid, String image)
		throws Exception
	{
		cn.execute("update story_comment_video set image = " + Format.formatSQL(image) + " where story_comment_videoid = " + story_comment_videoid);
	}

	public void updateStoryCommentVideoImage(iSqlConnection cn, int story_comment_videoid, String image, int width, int height)
		throws Exception
	{
		// Writes image, image_width and image_height in one statement so the three values change
		// together.
		cn.execute("update story_comment_video set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where story_comment_videoid = " + story_comment_videoid);
	}

	public iList<StoryCommentVideo> pageStoryCommentVideos(iSqlConnection cn, iPager pager)
		throws Exception
	{
		// Same as activeIndex 0 and searchFilter 0: buildActiveIndex(0) gives 1, so only active
		// rows from all stories are paged.
		return pageStoryCommentVideos(cn, pager, 0, 0);
	}

	public iList<StoryCommentVideo> pageStoryCommentVideos(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
		throws Exception
	{
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// Count and row statements get the same joins and filters so the total pageRecords
		// receives matches the rows it pages; scv.story_comment_videoid > 0 is the base condition
		// that every later clause extends with and.
		StringBuffer countStatement = new StringBuffer("select count(scv.story_comment_videoid) as total from story_comment_video scv, story s, story_comment sc, member m where scv.story_comment_videoid > 0 ");
			countStatement.append(" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid");
		// Example: activeIndex 2 gives -1, so no active clause is added and both active and
		// inactive rows are counted and listed.
		if (buildActiveIndex > -1)
			countStatement.append(" and scv.active = ").append(buildActiveIndex).append(" ");

		// A positive searchFilter is taken as a storyid, so 7 appends and scv.storyid = 7; zero or
		// a negative value leaves all stories in.
		if (searchFilter > 0)
			countStatement.append(" and scv.storyid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select scv.story_comment_videoid, scv.storyid, s.story_name, scv.story_commentid, sc.comment_name, scv.memberid, m.first_name, m.last_name from story_comment_video scv, story s, story_comment sc, member m where scv.story_comment_videoid > 0 ");
			statement.append(" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid");
		if (buildActiveIndex > -1)
			statement.append(" and scv.active = ").append(buildActiveIndex).append(" ");

		if (searchFilter > 0)
			statement.append(" and scv.storyid = ").append(searchFilter).append(" ");

		// Only the row statement is ordered; the count needs no order by.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageStoryCommentVideosByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	public iList<StoryCommentVideo> pageStoryCommentVideosByStatement(iSqlConnection cn, iPager pager)
		throws Exception
	{
		// Fixed to active = 1 with no story filter, mirroring loadStoryCommentVideos, but ordered
		// by the pager's chosen index.
		String countStatement = "select count(scv.story_comment_videoid) as total from story_comment_video scv, story s, story_comment sc, member m where scv.active = 1 " +
			" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid";
		String statement = "select scv.story_comment_videoid, scv.storyid, s.story_name, scv.story_commentid, sc.comment_name, scv.memberid, m.first_name, m.last_name from story_comment_video scv, story s, story_comment sc, member m where scv.active = 1 " +
			" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid order by " + getOrderBy(pager.getOrderBy());
		return pageStoryCommentVideosByStatement(cn, pager, countStatement, statement);
	}

	protected iList<StoryCommentVideo> pageStoryCommentVideosByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement)
		throws Exception
	{
		iSqlResult sr = null;
		try 
		{
			// pageRecords, inherited from ProviderBase, gets the pager and both statements; its
			// result is mapped to a list, then closed and committed in finally.
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildStoryCommentVideos(sr);
		}//end try 
		finally 
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}//end finally 
	}

	public iList<StoryCommentVideo> searchStoryCommentVideos(iSqlConnection cn, iPager pager)
		throws Exception
	{
		return searchStoryCommentVideos(cn, pager, 0, 0);
	}

	public iList<StoryCommentVideo> searchStoryCommentVideos(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
		throws Exception
	{
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The pager's keyword must not be null, since toLowerCase is called on it directly; it is
		// lowercased and trimmed before formatSQL, and lower(scv.video) is compared to it, so case
		// does not matter. Example: " Intro " becomes intro before formatting.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = new StringBuffer("select count(scv.story_comment_videoid) as total from story_comment_video scv, story s, story_comment sc, member m where scv.story_comment_videoid > 0 ");
		countStatement.append(" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid");
		// The like clause goes into both statements so the total counts only matching rows.
		countStatement.append(" and lower(").append("scv.video").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1)
			countStatement.append(" and scv.active = ").append(buildActiveIndex).append(" ");

		if (searchFilter > 0)
			countStatement.append(" and scv.storyid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select scv.story_comment_videoid, scv.storyid, s.story_name, scv.story_commentid, sc.comment_name, scv.memberid, m.first_name, m.last_name from story_comment_video scv, story s, story_comment sc, member m where scv.story_comment_videoid > 0 ");
			statement.append(" and scv.storyid = s.storyid and scv.story_commentid = sc.story_commentid and scv.memberid = m.memberid");
		statement.append(" and lower(").append("scv.video").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1)
			statement.append(" and scv.active = ").append(buildActiveIndex).append(" ");

		if (searchFilter > 0)
			statement.append(" and scv.storyid = ").append(searchFilter).append(" ");

		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageStoryCommentVideosByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	public int storeStoryCommentVideo(iSqlConnection cn, StoryCommentVideo storyCommentVideo)
		throws Exception
	{
		// Dispatches on defaultProviderStatements; both paths return the row id.
		return (defaultProviderStatements) ? storeStoryCommentVideoByStatement(cn, storyCommentVideo) : storeStoryCommentVideoByProcedure(cn, storyCommentVideo);
	}

	protected int storeStoryCommentVideoByStatement(iSqlConnection cn, StoryCommentVideo storyCommentVideo)
		throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
			// The story, story comment and member must be non-null, since getId is called on each
			// directly.
			gen.add("storyid", storyCommentVideo.getStory().getId());
			gen.add("story_commentid", storyCommentVideo.getStoryComment().getId());
			gen.add("memberid", storyCommentVideo.getMember().getId());
			gen.add("video", storyCommentVideo.getVideo(), 300);
			gen.add("active", storyCommentVideo.isActive());

		// An id below 1 marks a new row: insert, read last_insert_id() on the same connection and
		// write it back onto the object. Otherwise the generator builds a statement keyed on
		// story_comment_videoid with the current id.
		if (storyCommentVideo.getId() < 1)
		{
			cn.execute(gen.getInsertStatement("story_comment_video"));
			int id = cn.getReturn("select last_insert_id()");

			storyCommentVideo.setId(id);
		}//end if
		else
			cn.execute(gen.getExecuteStatement("story_comment_video", "story_comment_videoid", storyCommentVideo.getId()));

		return storyCommentVideo.getId();
	}

	protected int storeStoryCommentVideoByProcedure(iSqlConnection cn, StoryCommentVideo storyCommentVideo)
		throws Exception
	{
		iParameters prm = new iParameters();
			// The current id, 0 or less for a new object, is sent unchanged; the procedure's
			// integer result is returned but never set on storyCommentVideo, so callers must use
			// the return value.
			prm.add("story_comment_videoid", storyCommentVideo.getId());
			prm.add("storyid", storyCommentVideo.getStory().getId());
			prm.add("story_commentid", storyCommentVideo.getStoryComment().getId());
			prm.add("memberid", storyCommentVideo.getMember().getId());
			prm.add("video", storyCommentVideo.getVideo(), 300);
			prm.add("active", storyCommentVideo.isActive());

		return cn.executeProcedureReturnInteger("store_story_comment_video", prm);
	}

	protected StoryCommentVideo buildStoryCommentVideo(iSqlResult sr)
	{
		// Maps sr through build and then closes it; the load helpers close it again in their
		// finally blocks.
		StoryCommentVideo rv = build(sr);
		sr.close();
		return rv;
	}

	protected iList<StoryCommentVideo> buildStoryCommentVideos(iSqlResult sr)
	{
		// A null result yields an empty list rather than null; each row reached by sr.next() is
		// mapped with build.
		iList<StoryCommentVideo> list = new iList<StoryCommentVideo>();
		if (sr != null)
		{
			while (sr.next())
				list.add(build(sr));

			sr.close();
		}//end if

		return list;
	}

	protected StoryCommentVideo build(iSqlResult sr)
	{
		return build(sr, null);
	}

	protected StoryCommentVideo build(iSqlResult sr, StoryCommentVideo storyCommentVideo)
	{
		// buildObject runs first so the customBuild hook receives an object whose base columns are
		// already filled.
		storyCommentVideo = buildObject(sr, storyCommentVideo);
		customBuild(sr, storyCommentVideo);
		return storyCommentVideo;
	}

	public static StoryCommentVideo buildObject(iSqlResult sr)
	{
		return buildObject(sr, null);
	}

	public static StoryCommentVideo buildObject(iSqlResult sr, StoryCommentVideo storyCommentVideo)
	{
		// Passing an existing object fills it in place; null creates a new one.
		if (storyCommentVideo == null)
		{
			storyCommentVideo = new StoryCommentVideo();
		}//end if

		if (sr != null)
		{
			storyCommentVideo.setId(sr.getInt("story_comment_videoid"));
			// Other fields are read only when story_comment_videoid is at least 1; a lower id
			// leaves them untouched. The date is filled into the object returned by getDateEntered
			// rather than replaced.
			if (storyCommentVideo.getId() >= 1)
			{

				storyCommentVideo.setVideo(sr.get("video"));
				storyCommentVideo.setActive(sr.getBool("active"));
				sr.fillDate("date_entered", storyCommentVideo.getDateEntered());


				// The related story, comment and member are filled by their own providers'
				// buildKey methods, starting from the storyid, story_commentid and memberid
				// columns.
				StoryProvider.buildKey(sr, "storyid", storyCommentVideo.getStory());
				StoryCommentProvider.buildKey(sr, "story_commentid", storyCommentVideo.getStoryComment());
				MemberProvider.buildKey(sr, "memberid", storyCommentVideo.getMember());
			}//end if
		}//end if

		return storyCommentVideo;
	}

	public static void buildKey(iSqlResult sr, String key, StoryCommentVideo storyCommentVideo)
	{
		// Reads the id from the column named by key instead of story_comment_videoid, then fills
		// the rest; does nothing when sr is null.
		if (sr != null)
		{
			storyCommentVideo.setId(sr.getInt(key));
			buildKey(sr, storyCommentVideo);
		}//end if
	}

	public static void buildKey(iSqlResult sr, StoryCommentVideo storyCommentVideo)
	{
		// Expects the id to be set already. Unlike buildObject, it sets only the ids of the
		// related story, comment and member instead of delegating to their providers.
		if (storyCommentVideo.getId() >= 1)
		{

			storyCommentVideo.setVideo(sr.get("video"));
			storyCommentVideo.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", storyCommentVideo.getDateEntered());


			storyCommentVideo.getStory().setId(sr.getInt("storyid"));
			storyCommentVideo.getStoryComment().setId(sr.getInt("story_commentid"));
			storyCommentVideo.getMember().setId(sr.getInt("memberid"));
		}//end if
	}

	// maps the UI index to an active filter: 0 -> active = 1, 1 -> active = 0, 2 -> no filter (-1)
	protected int buildActiveIndex(int activeIndex)
	{
			// Any value other than 1 or 2, negatives included, stays 1. Example: activeIndex 5
			// still filters to active = 1.
			int i = 1;
		if (activeIndex == 1)
			i = 0;

		else if (activeIndex == 2)
			i = -1;

		return i;
	}

	protected String getOrderBy(int index)
	{
		String s = null;
		// Indices 0 to 2 sort by story name, comment name or member last name, each followed by
		// the id so ties keep a fixed order; any other index, such as 3, sorts by scv.video.
		switch (index)
		{
			case 0 : 
				s = "s.story_name, scv.story_comment_videoid";
				break;
			case 1 : 
				s = "sc.comment_name, scv.story_comment_videoid";
				break;
			case 2 : 
				s = "m.last_name, scv.story_comment_videoid";
				break;
			default : 
				s = "scv.video";
				break;
		}//end switch

		return s;
	}

	/**
	 * Subclass hook called by build after buildObject, for mapping extra columns from the same
	 * row.
	 */
	protected abstract void customBuild(iSqlResult sr, StoryCommentVideo storyCommentVideo);
}
