/*
 * Reads, pages, searches, stores and deletes rows of the story_comment table over an
 * iSqlConnection, turning result rows into StoryComment objects. Most reads and the single-row
 * store choose between inline SQL and a named stored procedure by the inherited
 * defaultProviderStatements flag. Results then pass through buildStoryComment or
 * buildStoryComments, which map each row with buildObject and then the subclass hook customBuild.
 * Read helpers close the result and call cn.commit(true) in a finally block. Paging and search
 * build a count query and a row query with identical where clauses and hand both to the inherited
 * pageRecords.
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

import garsazo.BusinessObjects.StoryComment;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.StoryProvider;

/**
 * Subclasses must supply customBuild, which every row built by build passes through after the
 * standard columns are copied.
 */
public abstract class StoryCommentProviderAbstract extends ProviderBase {
	/**
	 * With inline statements the id is concatenated into a delete; otherwise the
	 * drop_story_comment procedure receives it as its only parameter.
	 */
	public void dropStoryComment(iSqlConnection cn, int story_commentid) throws Exception {
		if (defaultProviderStatements)
			cn.execute("delete from story_comment where story_commentid = " + story_commentid);
		else {
			iParameters prm = new iParameters();
			prm.add("story_commentid", story_commentid);
			cn.executeProcedure("drop_story_comment", prm);
		}
	}
	
	/**
	 * Always runs an inline delete, whatever defaultProviderStatements says; the in list is
	 * whatever text Conversion.toString produces for the id array.
	 */
	public void dropStoryComments(iSqlConnection cn, int[] deleted) throws Exception {
		cn.execute("delete from story_comment where story_commentid in (" + Conversion.toString(deleted)  + ")");
	}
	
	/**
	 * The inline query reads story_comment columns only, without joining story or member, so
	 * story_name and member names are not in this result.
	 */
	public StoryComment getStoryComment(iSqlConnection cn, int story_commentid) throws Exception {
		StoryComment rv = null;
		if (defaultProviderStatements)
			rv = loadStoryComment(cn, "select * from story_comment sc where sc.story_commentid = " + story_commentid);
		else {
			ProviderContext ctx = new ProviderContext("get_story_comment");
			ctx.add("story_commentid", story_commentid);
			rv = loadStoryComment(cn, ctx);
		}
		return rv;
	}
	
	/**
	 * Story is joined so the rows can be ordered by getOrderBy(0), story name then comment id;
	 * only rows with active = 1 are returned.
	 */
	public iList<StoryComment> getStoryComments(iSqlConnection cn) throws Exception {
		iList<StoryComment> rv = null;
		if (defaultProviderStatements)
			rv = loadStoryComments(cn, "select sc.* from story_comment sc, story s where sc.active = 1 and sc.storyid = s.storyid order by " + getOrderBy(0));
		else {
			ProviderContext ctx = new ProviderContext("get_story_comments");
			rv = loadStoryComments(cn, ctx);
		}
		return rv;
	}

	/**
	 * Inner joins to story and member add their names, so a comment whose story or member row is
	 * absent yields no row.
	 */
	public StoryComment loadStoryComment(iSqlConnection cn, int story_commentid) throws Exception {
		StoryComment rv = null;
		if (defaultProviderStatements) {
			String statement = "select sc.story_commentid"
							+ 	", sc.storyid"
							+ 	", s.story_name"
							+ 	", sc.memberid"
							+ 	", m.first_name"
							+ 	", m.last_name"
							+ 	", sc.active"
							+ 	", sc.comment"
							+ 	", sc.eyewitness"
							+ 	", sc.date_entered"
							+ " from story_comment sc, story s, member m"
							+ " where sc.story_commentid = " + story_commentid
							+  "  and sc.storyid = s.storyid"
							+  " and sc.memberid = m.memberid";
			rv = loadStoryComment(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_story_comment");
			ctx.add("story_commentid", story_commentid);
			rv = loadStoryComment(cn, ctx);
		}
		return rv;
	}
	
	/**
	 * Runs the same statement and the same load_story_comment procedure as loadStoryComment(int),
	 * so both return the same result.
	 */
	public StoryComment loadDefaultStoryComment(iSqlConnection cn, int story_commentid) throws Exception {
		StoryComment rv = null;
		if (defaultProviderStatements) {
			String statement = "select sc.story_commentid"
							+ 	", sc.storyid"
							+ 	", s.story_name"
							+ 	", sc.memberid"
							+ 	", m.first_name"
							+ 	", m.last_name"
							+ 	", sc.active"
							+ 	", sc.comment"
							+ 	", sc.eyewitness"
							+ 	", sc.date_entered"
							+ " from story_comment sc, story s, member m"
							+ " where sc.story_commentid = " + story_commentid
							+  "  and sc.storyid = s.storyid"
							+  " and sc.memberid = m.memberid";
			rv = loadStoryComment(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_story_comment");
			ctx.add("story_commentid", story_commentid);
			rv = loadStoryComment(cn, ctx);
		}
		return rv;
	}
	
	/**
	 * The finally block closes the result and commits whether building succeeds or throws.
	 */
	protected StoryComment loadStoryComment(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildStoryComment(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	/**
	 * The procedure name comes from ctx.getProcedureName, which is passed "load_story_comment";
	 * parameters travel inside ctx itself.
	 */
	protected StoryComment loadStoryComment(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_comment"), ctx);
			return buildStoryComment(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	/**
	 * Returns active comments only, with story and member names joined, ordered by story name then
	 * comment id.
	 */
	public iList<StoryComment> loadStoryComments(iSqlConnection cn) throws Exception {
		iList<StoryComment> rv = null;
		if (defaultProviderStatements) {
			String statement = "select sc.story_commentid"
							+ 	", sc.storyid"
							+ 	", s.story_name"
							+ 	", sc.memberid"
							+ 	", m.first_name"
							+ 	", m.last_name"
							+ 	", sc.active"
							+ 	", sc.comment"
							+ 	", sc.eyewitness"
							+ 	", sc.date_entered"
							+ " from story_comment sc, story s, member m"
			 				+ " where sc.active = 1"
							+ "  and sc.storyid = s.storyid"
							+ " and sc.memberid = m.memberid"
			 				+ " order by " + getOrderBy(0);
			rv = loadStoryComments(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_story_comments");
			rv = loadStoryComments(cn, ctx);
		}
		return rv;
	}
	
	protected iList<StoryComment> loadStoryComments(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildStoryComments(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	protected iList<StoryComment> loadStoryComments(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story_comments"), ctx);
			return buildStoryComments(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	/**
	 * The query selects one column, so sr.get(0) returns the filename of the matching comment.
	 */
	public String loadStoryCommentFile(iSqlConnection cn, int storyCommentID) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult("select filename from story_comment where story_commentid = " + storyCommentID);
			return sr.get(0);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	/**
	 * Same shape as loadStoryCommentFile, reading the image column instead.
	 */
	public String loadStoryCommentImage(iSqlConnection cn, int storyCommentID) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult("select image from story_comment where story_commentid = " + storyCommentID);
			return sr.get(0);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	/**
	 * Only the filename column changes; the value goes through Format.formatSQL before being
	 * concatenated.
	 */
	public void updateStoryCommentFile(iSqlConnection cn, int story_commentid, String file) throws Exception {
		cn.execute("update story_comment set filename = " + Format.formatSQL(file) + " where story_commentid = " + story_commentid);
	}

	public void updateStoryCommentImage(iSqlConnection cn, int story_commentid, String image) throws Exception {
		cn.execute("update story_comment set image = " + Format.formatSQL(image) + " where story_commentid = " + story_commentid);
	}

	/**
	 * Writes the image together with its width and height in one update, so all three change
	 * together.
	 */
	public void updateStoryCommentImage(iSqlConnection cn, int story_commentid, String image, int width, int height) throws Exception {
		cn.execute("update story_comment set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where story_commentid = " + story_commentid);
	}

	/**
	 * Defaults give activeIndex 0, which buildActiveIndex turns into 1 (active rows only), and
	 * searchFilter 0, which adds no story filter.
	 */
	public iList<StoryComment> pageStoryComments(iSqlConnection cn, iPager pager) throws Exception {
		return pageStoryComments(cn, pager, 0, 0);
	}

	/**
	 * Trace of activeIndex: 0 maps to 1 and adds sc.active = 1; 1 maps to 0 and selects inactive
	 * rows; 2 maps to -1 and adds no active clause. A positive searchFilter such as 7 adds
	 * sc.storyid = 7. Both statements must receive the same clauses, or the total would not match
	 * the pages.
	 */
	public iList<StoryComment> pageStoryComments(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		StringBuffer countStatement = new StringBuffer();
		countStatement.append("select count(sc.story_commentid) as total");
		countStatement.append(" from story_comment sc, story s, member m");
		// This condition opens the where clause, so every later condition, optional or not, can
		// start with "and".
		countStatement.append(" where sc.story_commentid > 0");
		countStatement.append("  and sc.storyid = s.storyid");
		countStatement.append(" and sc.memberid = m.memberid");
		if (buildActiveIndex > -1)
			countStatement.append(" and sc.active = ").append(buildActiveIndex).append(" ");
		// filter
		if (searchFilter > 0)
			countStatement.append(" and sc.storyid = ").append(searchFilter).append(" ");
		// statement
		StringBuffer statement = new StringBuffer();
		statement.append("select sc.story_commentid");
		statement.append(", sc.storyid");
		statement.append(", s.story_name");
		statement.append(", sc.memberid");
		statement.append(", m.first_name");
		statement.append(", m.last_name");
		statement.append(", sc.active");
		statement.append(", sc.comment");
		statement.append(", sc.eyewitness");
		statement.append(", sc.date_entered");
		statement.append(" from story_comment sc, story s, member m");
		statement.append(" where sc.story_commentid > 0");
		statement.append("  and sc.storyid = s.storyid");
		statement.append(" and sc.memberid = m.memberid");
		if (buildActiveIndex > -1)
			statement.append(" and sc.active = ").append(buildActiveIndex).append(" ");
		// filter
		if (searchFilter > 0)
			statement.append(" and sc.storyid = ").append(searchFilter).append(" ");
		// order by
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageStoryCommentsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	/**
	 * Fixed to active comments with no story filter; only the ordering comes from the pager.
	 */
	public iList<StoryComment> pageStoryCommentsByStatement(iSqlConnection cn, iPager pager) throws Exception {
		StringBuffer countStatement = new StringBuffer();
		countStatement.append("select count(sc.story_commentid) as total");
		countStatement.append(" from story_comment sc, story s, member m");
		countStatement.append(" where sc.active = 1");
		countStatement.append("  and sc.storyid = s.storyid");
		countStatement.append(" and sc.memberid = m.memberid");
		// statement		
		StringBuffer statement = new StringBuffer();
		statement.append("select sc.story_commentid");
		statement.append(", sc.storyid");
		statement.append(", s.story_name");
		statement.append(", sc.memberid");
		statement.append(", m.first_name");
		statement.append(", m.last_name");
		statement.append(", sc.active");
		statement.append(", sc.comment");
		statement.append(", sc.eyewitness");
		statement.append(", sc.date_entered");
		statement.append(" from story_comment sc, story s, member m");
		statement.append(" where sc.active = 1");
		statement.append("  and sc.storyid = s.storyid");
		statement.append(" and sc.memberid = m.memberid");
		// order by
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageStoryCommentsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * pageRecords runs the count and row statements for the pager's current page; the rows are
	 * mapped, then the result is closed and the connection committed.
	 */
	protected iList<StoryComment> pageStoryCommentsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildStoryComments(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	public iList<StoryComment> searchStoryComments(iSqlConnection cn, iPager pager) throws Exception {
		return searchStoryComments(cn, pager, 0, 0);
	}

	/**
	 * Requires a non-null search keyword, since it is lowercased and trimmed before formatting.
	 */
	public iList<StoryComment> searchStoryComments(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// Example: a keyword of " 12 " becomes 12 and is placed as '%12%', so sc.storyid values
		// such as 12, 112 or 120 match.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = new StringBuffer();
		countStatement.append("select count(sc.story_commentid) as total");
		countStatement.append(" from story_comment sc, story s, member m");
		countStatement.append(" where sc.story_commentid > 0");
		countStatement.append("  and sc.storyid = s.storyid");
		countStatement.append(" and sc.memberid = m.memberid");
		// keyword
		countStatement.append(" and lower(").append("sc.storyid").append(") like '%").append(searchValue).append("%' ");
		// active index
		if (buildActiveIndex > -1)
			countStatement.append(" and sc.active = ").append(buildActiveIndex).append(" ");
		// filter
		if (searchFilter > 0)
			countStatement.append(" and sc.storyid = ").append(searchFilter).append(" ");
		// statement
		StringBuffer statement = new StringBuffer();
		statement.append("select sc.story_commentid");
		statement.append(", sc.storyid");
		statement.append(", s.story_name");
		statement.append(", sc.memberid");
		statement.append(", m.first_name");
		statement.append(", m.last_name");
		statement.append(", sc.active");
		statement.append(", sc.comment");
		statement.append(", sc.eyewitness");
		statement.append(", sc.date_entered");
		statement.append(" from story_comment sc, story s, member m");
		statement.append(" where sc.story_commentid > 0");
		statement.append("  and sc.storyid = s.storyid");
		statement.append(" and sc.memberid = m.memberid");
		// keyword
		statement.append(" and lower(").append("sc.storyid").append(") like '%").append(searchValue).append("%' ");
		// active index
		if (buildActiveIndex > -1)
			statement.append(" and sc.active = ").append(buildActiveIndex).append(" ");
		// filter
		if (searchFilter > 0)
			statement.append(" and sc.storyid = ").append(searchFilter).append(" ");
		// order by
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageStoryCommentsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	/**
	 * Returns the stored comment's id from whichever path the flag selects.
	 */
	public int storeStoryComment(iSqlConnection cn, StoryComment storyComment) throws Exception {
		return defaultProviderStatements ? storeStoryCommentByStatement(cn, storyComment) : storeStoryCommentByProcedure(cn, storyComment);
	}
	
	/**
	 * Story and member must be non-null, since their ids are read directly; date_entered, filename
	 * and image are not written here.
	 */
	protected int storeStoryCommentByStatement(iSqlConnection cn, StoryComment storyComment) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		gen.add("storyid", storyComment.getStory().getId());
		gen.add("memberid", storyComment.getMember().getId());
		gen.add("active", storyComment.isActive());
		gen.add("comment", storyComment.getComment());
		gen.add("eyewitness", storyComment.isEyewitness());
		// An id below 1 marks a new row: after the insert, last_insert_id() on the same connection
		// supplies the generated key, which is written back into the object.
		if (storyComment.getId() < 1) {
			cn.execute(gen.getInsertStatement("story_comment"));
			int id = cn.getReturn("select last_insert_id()");
			storyComment.setId(id);
		} else {
			// Existing rows are updated by story_commentid with the same column set as the insert.
			cn.execute(gen.getExecuteStatement("story_comment", "story_commentid", storyComment.getId()));
		}
		return storyComment.getId();
	}

	/**
	 * The procedure receives the current id, including one below 1 for a new row, and its integer
	 * result is returned; this path does not set the id on the object.
	 */
	protected int storeStoryCommentByProcedure(iSqlConnection cn, StoryComment storyComment) throws Exception {
		iParameters prm = new iParameters();
		prm.add("story_commentid", storyComment.getId());
		prm.add("storyid", storyComment.getStory().getId());
		prm.add("memberid", storyComment.getMember().getId());
		prm.add("active", storyComment.isActive());
		prm.add("comment", storyComment.getComment());
		prm.add("eyewitness", storyComment.isEyewitness());
		return cn.executeProcedureReturnInteger("store_story_comment", prm);
	}
	
	/**
	 * Builds from the result as it stands, without advancing it here, then closes it.
	 */
	protected StoryComment buildStoryComment(iSqlResult sr) {
		StoryComment rv = build(sr);
		sr.close();
		return rv;
	}
	
	/**
	 * A null result gives an empty list rather than null; each row read by next becomes one
	 * comment.
	 */
	protected iList<StoryComment> buildStoryComments(iSqlResult sr) {
		iList<StoryComment> list = new iList<StoryComment>();
		if (sr != null) {
			while (sr.next())
				list.add(build(sr));
			sr.close();
		}
		return list;
	}
	
	protected StoryComment build(iSqlResult sr) {
		return build(sr, null);
	}
	
	/**
	 * Passing an existing comment fills it in place; otherwise buildObject creates a new one.
	 */
	protected StoryComment build(iSqlResult sr, StoryComment storyComment) {
		StoryComment rv = buildObject(sr, storyComment);
		customBuild(sr, rv);
		return rv;
	}
	
	public static StoryComment buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}
	
	/**
	 * When story_commentid reads below 1, only the id is set and all other fields keep their
	 * defaults.
	 */
	public static StoryComment buildObject(iSqlResult sr, StoryComment storyComment) {
		if (storyComment == null)
			storyComment = new StoryComment();
		if (sr != null) {
			storyComment.setId(sr.getInt("story_commentid"));
			if (storyComment.getId() >= 1) {
				storyComment.setActive(sr.getBool("active"));
				storyComment.setComment(sr.get("comment"));
				storyComment.setEyewitness(sr.getBool("eyewitness"));
				// The date is filled into the object returned by getDateEntered instead of being
				// replaced.
				sr.fillDate("date_entered", storyComment.getDateEntered());
				// Story and member are filled through their providers' buildKey using the storyid
				// and memberid columns.
				StoryProvider.buildKey(sr, "storyid", storyComment.getStory());
				MemberProvider.buildKey(sr, "memberid", storyComment.getMember());
			}
		}
		return storyComment;
	}
	
	/**
	 * Reads the comment id from the named column, so comment fields can be taken from a row whose
	 * id column has another name.
	 */
	public static void buildKey(iSqlResult sr, String key, StoryComment storyComment) {
		if (sr != null) {
			storyComment.setId(sr.getInt(key));
			buildKey(sr, storyComment);
		}
	}
	
	/**
	 * Unlike buildObject, this sets only the story and member ids directly instead of calling
	 * their providers; nothing is set for an id below 1.
	 */
	public static void buildKey(iSqlResult sr, StoryComment storyComment) {
		if (storyComment.getId() >= 1) {
			storyComment.setActive(sr.getBool("active"));
			storyComment.setComment(sr.get("comment"));
			storyComment.setEyewitness(sr.getBool("eyewitness"));
			sr.fillDate("date_entered", storyComment.getDateEntered());
			storyComment.getStory().setId(sr.getInt("storyid"));
			storyComment.getMember().setId(sr.getInt("memberid"));
		}
	}
	
	/**
	 * Maps 1 to 0 (inactive), 2 to -1 (no active clause), and any other value, 0 included, to 1
	 * (active).
	 */
	protected int buildActiveIndex(int activeIndex) {
		int i = 1;
		if (activeIndex == 1)
			i = 0;
		else if (activeIndex == 2)
			i = -1;
		return i;
	}
	
	protected abstract void customBuild(iSqlResult sr, StoryComment rv);
	
	/**
	 * Index 0 orders by story name, 1 by member last name, both with comment id as tie-breaker; 2
	 * orders by active; any other index uses sc.storyid, so the clause is never empty.
	 */
	protected String getOrderBy(int index) {
		String s = "";
		switch (index) {
		case 0:
				s = "s.story_name, sc.story_commentid";
			break;
		case 1:
				s = "m.last_name, sc.story_commentid";
			break;
		case 2:
				s = "sc.active";
			break;
		default:
				s = "sc.storyid";
			break;
		}
		return s;
	}
}
