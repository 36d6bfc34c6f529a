/*
 * Reads, pages, stores and activates story comments, joining story_comment to member so each
 * comment carries its author's fields. New comments are inserted inactive and reach the
 * active-only loads only after activateStoryComment, which also has StoryProvider refresh the
 * story's comment count and json. Regular comments and eyewitness accounts share one table and are
 * split by the eyewitness column, and every paging query here excludes eyewitness rows. All paging
 * runs through pageStoryCommentsByStatement, which closes the result and commits even when
 * building fails.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.StoryComment;
import garsazo.DataServices.Providers.Abstracts.StoryCommentProviderAbstract;

public class StoryCommentProvider extends StoryCommentProviderAbstract {
	/**
	 * Base select for per-story loads. It already filters active = 1 and ends with a space, so
	 * callers append "and ..." clauses.
	 */
	private static final String comment_sql = "select " +
			"s.story_commentid, s.comment, s.eyewitness, s.date_entered, " +
			"m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image " +
            "from story_comment s, member m " +
            "where s.memberid = m.memberid and s.active = 1 ";

	@Override
	protected void customBuild(iSqlResult r, StoryComment storyComment) {
		// Copies the eyewitness flag from the row, and is skipped when either the result or the
		// comment is null.
		if(storyComment!=null && r!=null) storyComment.setEyewitness((r.getBool("eyewitness")));
	}

	/**
	 * Sets active to 1 and then updates the parent story's comment count followed by its json. The
	 * comment's story must be set, because its id is read for both follow-up calls.
	 */
	public void activateStoryComment(iSqlConnection cn, StoryComment comment) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		gen.add("active",1);		
		cn.execute(gen.getUpdateStatement("story_comment", "story_commentID", comment.getId()));
		try {
			StoryProvider p = new StoryProvider();
			p.updateStoryCommentCount(cn, comment.getStory().getId());
			p.updateStoryJson(cn, comment.getStory().getId(), "");
		} catch(Throwable t) {
			throw t;
		}
	}
	
	public iList<StoryComment> loadStoryComments(iSqlConnection cn, int storyID) throws Exception {
		StringBuffer sql_statement = new StringBuffer().append(comment_sql);
		sql_statement.append("and s.storyid = ").append(storyID);
		// Eyewitness rows are left out here and returned by loadStoryEyewitnesses instead. Regular
		// comments come newest first, while eyewitness accounts come oldest first.
		sql_statement.append(" and s.eyewitness <> 1");
		sql_statement.append(" order by s.date_entered desc");
		return loadStoryComments(cn,sql_statement.toString());
	}


	public iList<StoryComment> loadStoryEyewitnesses(iSqlConnection cn, int storyID) throws Exception {
		StringBuffer sql_statement = new StringBuffer().append(comment_sql);
		sql_statement.append("and s.storyid = ").append(storyID);
		sql_statement.append(" and s.eyewitness = 1");
		sql_statement.append(" order by s.date_entered asc");
		return loadStoryComments(cn,sql_statement.toString());
	}
	
	@Override
	public int storeStoryComment(iSqlConnection cn, StoryComment comment) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		gen.add("storyid", comment.getStory().getId());
		gen.add("memberid", comment.getMember().getId());
		gen.add("comment", comment.getComment());
		gen.add("eyewitness", comment.isEyewitness());
		// Stored inactive, so the active-only loads skip it until activateStoryComment runs.
		gen.add("active",0);
		cn.execute(gen.getInsertStatement("story_comment"));
		// last_insert_id() on the same connection returns the id generated by the insert just
		// executed.
		return cn.getReturn("select last_insert_id()");
	}

	@Override
	public iList<StoryComment> pageStoryComments(iSqlConnection cn, iPager pager) throws Exception {
		// Both shorter overloads pass activeIndex 0, and this one also passes searchFilter 0,
		// meaning no story filter. What activeIndex 0 becomes is decided by buildActiveIndex.
		return pageStoryComments(cn,pager,0,0);
	}
	public iList<StoryComment> pageStoryComments(iSqlConnection cn, iPager pager, int searchFilter) throws Exception {
		return pageStoryComments(cn,pager,0,searchFilter);
	}
	
	@Override
	public iList<StoryComment> pageStoryComments(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		// A negative result from buildActiveIndex adds no active filter, so comments of every
		// active state are paged.
		int buildActiveIndex = buildActiveIndex(activeIndex);
		StringBuffer countStatement = new StringBuffer("select " + 
				"count(sc.story_commentid) as total " +
				"from story_comment sc, story s, member m " + 
				"where sc.story_commentid > 0 " + 
		" and sc.storyid = s.storyid" + 
		" and sc.memberid = m.memberid" +
				" and sc.eyewitness = 0");
		// Identical filters go onto both statements so the pager total matches the rows. A
		// positive searchFilter limits results to that story id, and 0 or below includes all
		// stories.
		if(buildActiveIndex>-1) countStatement.append(" and sc.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter>0)      countStatement.append(" and sc.storyid = ").append(searchFilter).append(" ");
		// Selects sc.* plus member image and name columns over the same joins as the count query.
		StringBuffer statement = new StringBuffer("select sc.*, " + 
				"m.image, m.image_width, m.image_height, " + 
				"m.memberid, m.first_name, m.last_name " + 
				"from story_comment sc, story s, member m " + 
				"where sc.story_commentid > 0 " + 
		" and sc.storyid = s.storyid" + 
		" and sc.memberid = m.memberid and sc.eyewitness = 0");
		if(buildActiveIndex>-1) statement.append(" and sc.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter>0)      statement.append(" and sc.storyid = ").append(searchFilter).append(" ");
		statement.append(" order by sc.date_entered desc");
		return pageStoryCommentsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	@Override
	public iList<StoryComment> pageStoryCommentsByStatement(iSqlConnection cn, iPager pager) throws Exception {
		// Fixed variant with no filter arguments, limited to active, non-eyewitness comments.
		// Unlike the filtered variant, its row query selects no m.image column.
		String countStatement = "select count(sc.story_commentid) as total " + 
				"from story_comment sc, story s, member m " + 
				"where sc.active = 1 " + 
		" and sc.storyid = s.storyid" + 
		" and sc.memberid = m.memberid and sc.eyewitness = 0";
		
		String statement = "select sc.*, m.memberid, m.image_width, m.image_height, m.first_name, m.last_name " + 
				"from story_comment sc, story s, member m " + 
				"where sc.active = 1 " + 
		" and sc.storyid = s.storyid" + 
		" and sc.memberid = m.memberid" + 
		" and sc.eyewitness = 0" + 
		" order by sc.date_entered desc";
		
		return pageStoryCommentsByStatement(cn,pager,countStatement,statement);
	}

	@Override
	protected iList<StoryComment> pageStoryCommentsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		iSqlResult sr = null;
		try	{
			// pageRecords receives both statements with the pager, and the resulting rows are
			// built into StoryComment objects.
			sr = pageRecords(cn,pager,countStatement,statement);
			return buildStoryComments(sr);
		} finally {
			if(sr!=null) sr.close();
			cn.commit(true);
		}
	}

}
