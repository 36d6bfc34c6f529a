/*
 * Reads and writes rows of the member_prize_badge table, which ties a member prize to a badge,
 * over an iSqlConnection. Most operations choose between inline SQL text and a named stored
 * procedure through the inherited defaultProviderStatements flag. Read paths run a statement or
 * procedure, hand the iSqlResult to the build methods, which map columns onto a MemberPrizeBadge
 * and then call the subclass hook customBuild, and finally close the result and call
 * cn.commit(true) in a finally block. Paging and searching assemble a count query and a matching
 * select with the same filters and pass both to the inherited pageRecords.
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

import garsazo.BusinessObjects.MemberPrizeBadge;
import garsazo.DataServices.Providers.BadgeProvider;
import garsazo.DataServices.Providers.MemberPrizeProvider;

/**
 * Subclasses must supply customBuild, which runs after every row is mapped by buildObject, so
 * extra columns can be copied onto the same object without changing the shared mapping.
 */
public abstract class MemberPrizeBadgeProviderAbstract extends ProviderBase {

	/*************************************************************************
	 * DROP STATEMENTS
	 *************************************************************************/
	public void dropMemberPrizeBadge(iSqlConnection cn, int member_prize_badgeid) throws Exception {
		// When the flag is set the row is deleted by inline SQL; otherwise the
		// drop_member_prize_badge procedure receives the id as its only parameter.
		if(defaultProviderStatements) {
			cn.execute("delete from member_prize_badge where member_prize_badgeid = " + member_prize_badgeid);
		} else {
			iParameters prm = new iParameters();
			prm.add("member_prize_badgeid", member_prize_badgeid);
			cn.executeProcedure("drop_member_prize_badge", prm);
		}
	}
	public void dropMemberPrizeBadges(iSqlConnection cn, int[] deleted) throws Exception {
		// Always uses inline SQL whatever the flag says; Conversion.toString turns the id array
		// into the text placed inside the in-list.
		cn.execute("delete from member_prize_badge where member_prize_badgeid in (" + Conversion.toString(deleted) + ")");
	}
	
	/*************************************************************************
	 * LOAD SINGLE STATEMENTS
	 *************************************************************************/
	public MemberPrizeBadge getMemberPrizeBadge(iSqlConnection cn, int member_prize_badgeid) throws Exception {
		// The context is built on both branches but is only read when the procedure branch runs.
		ProviderContext ctx = new ProviderContext("get_member_prize_badge");
		ctx.add("member_prize_badgeid", member_prize_badgeid);
		// The inline branch selects the table's own columns with no join to member_prize or badge,
		// unlike loadMemberPrizeBadge.
		return (MemberPrizeBadge)(defaultProviderStatements ?
			loadMemberPrizeBadge(cn, "select * from member_prize_badge mpb where mpb.member_prize_badgeid = " + member_prize_badgeid) :
			loadMemberPrizeBadge(cn, ctx));
	}
	public iList<MemberPrizeBadge> getMemberPrizeBadges(iSqlConnection cn) throws Exception {
		// Only rows with active = 1 are listed, and the join to member_prize is what lets
		// getOrderBy(0) sort by mp.prize_name and then by mpb.member_prize_badgeid.
		return defaultProviderStatements ?
			loadMemberPrizeBadges(cn, "select mpb.* from member_prize_badge mpb, member_prize mp where mpb.active = 1 and mpb.member_prizeid = mp.member_prizeid order by " + getOrderBy(0)) :
			loadMemberPrizeBadges(cn, new ProviderContext("get_member_prize_badges"));
	}

	public MemberPrizeBadge loadMemberPrizeBadge(iSqlConnection cn, int member_prize_badgeid) throws Exception {
		ProviderContext ctx = new ProviderContext("load_member_prize_badge");
		ctx.add("member_prize_badgeid", member_prize_badgeid);
		// The inline select joins member_prize and badge so prize_name and badge_name come back
		// with the row, and it is the only list or single load here that also selects
		// date_entered.
		return (MemberPrizeBadge)(defaultProviderStatements ?
			loadMemberPrizeBadge(cn, "select mpb.member_prize_badgeid, mpb.member_prizeid, mp.prize_name, mpb.badgeid, b.badge_name, mpb.active, mpb.date_entered from member_prize_badge mpb, member_prize mp, badge b where mpb.member_prize_badgeid = " + member_prize_badgeid + "  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid") :
			loadMemberPrizeBadge(cn, ctx));
	}

	/**
	 * Runs the same inline query and uses the same procedure name as loadMemberPrizeBadge(cn,
	 * int).
	 */
	public MemberPrizeBadge loadDefaultMemberPrizeBadge(iSqlConnection cn, int member_prize_badgeid) throws Exception {
		ProviderContext ctx = new ProviderContext("load_member_prize_badge");
		ctx.add("member_prize_badgeid", member_prize_badgeid);
		return (MemberPrizeBadge)(defaultProviderStatements ?
			loadMemberPrizeBadge(cn, "select mpb.member_prize_badgeid, mpb.member_prizeid, mp.prize_name, mpb.badgeid, b.badge_name, mpb.active, mpb.date_entered from member_prize_badge mpb, member_prize mp, badge b where mpb.member_prize_badgeid = " + member_prize_badgeid + "  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid") :
			loadMemberPrizeBadge(cn, ctx));
	}

	protected MemberPrizeBadge loadMemberPrizeBadge(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			// The finally block closes the result and commits even when getResult or the build
			// throws, so the connection is not left holding the result.
			sr = cn.getResult(statement);
			// The single builder reads the result as returned, without advancing it with next as
			// the list builder does.
			return buildMemberPrizeBadge(sr);
		} finally {
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	protected MemberPrizeBadge loadMemberPrizeBadge(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			// The procedure name comes from ctx.getProcedureName, given this literal as its
			// argument, while the context itself carries the name it was constructed with.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prize_badge"), ctx);
			return buildMemberPrizeBadge(sr);
		} finally {
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	public iList<MemberPrizeBadge> loadMemberPrizeBadges(iSqlConnection cn) throws Exception {
		// Lists active rows joined with their prize and badge, ordered by prize name and then id.
		return defaultProviderStatements ?
			loadMemberPrizeBadges(cn, "select mpb.member_prize_badgeid, mpb.member_prizeid, mp.prize_name, mpb.badgeid, b.badge_name, mpb.active from member_prize_badge mpb, member_prize mp, badge b where mpb.active = 1  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid order by " + getOrderBy(0)) :
			loadMemberPrizeBadges(cn, new ProviderContext("load_member_prize_badges"));
	}

	protected iList<MemberPrizeBadge> loadMemberPrizeBadges(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildMemberPrizeBadges(sr);
		} finally {
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	protected iList<MemberPrizeBadge> loadMemberPrizeBadges(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			// Same close and commit pattern as the single loader, but every row is built through
			// the next loop in buildMemberPrizeBadges.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prize_badges"), ctx);
			return buildMemberPrizeBadges(sr);
		} finally {
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	/*************************************************************************
	 * UPDATE STATEMENTS
	 *************************************************************************/
	public String loadMemberPrizeBadgeFile(iSqlConnection cn, int memberPrizeBadgeID) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult("select filename from member_prize_badge where member_prize_badgeid = " + memberPrizeBadgeID);
			// sr.get(0) gives the first column of the result, here the filename value, as a
			// String.
			return sr.get(0);
		} finally {
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	public String loadMemberPrizeBadgeImage(iSqlConnection cn, int memberPrizeBadgeID) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult("select image from member_prize_badge where member_prize_badgeid = " + memberPrizeBadgeID);
			// Same as the file lookup, but returns the image column.
			return sr.get(0);
		} finally {
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	public void updateMemberPrizeBadgeFile(iSqlConnection cn, int member_prize_badgeid, String file) throws Exception {
		// Format.formatSQL renders the file text into the statement as a SQL value before the id
		// condition is appended.
		cn.execute("update member_prize_badge set filename = " + Format.formatSQL(file) + " where member_prize_badgeid = " + member_prize_badgeid);
	}
	public void updateMemberPrizeBadgeImage(iSqlConnection cn, int member_prize_badgeid, String image) throws Exception {
		cn.execute("update member_prize_badge set image = " + Format.formatSQL(image) + " where member_prize_badgeid = " + member_prize_badgeid);
	}
	public void updateMemberPrizeBadgeImage(iSqlConnection cn, int member_prize_badgeid, String image, int width, int height) throws Exception {
		// Stores the image together with its width and height in one statement, so the three
		// columns change together.
		cn.execute("update member_prize_badge set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where member_prize_badgeid = " + member_prize_badgeid);
	}

	/*************************************************************************
	 * PAGE STATEMENTS
	 *************************************************************************/
	public iList<MemberPrizeBadge> pageMemberPrizeBadges(iSqlConnection cn, iPager pager) throws Exception {
		// With activeIndex 0 and searchFilter 0, buildActiveIndex(0) yields 1, so only active rows
		// are paged and no prize filter is added.
		return pageMemberPrizeBadges(cn, pager, 0, 0);
	}
	public iList<MemberPrizeBadge> pageMemberPrizeBadges(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		// Example: activeIndex 1 gives 0 and adds "mpb.active = 0", activeIndex 2 gives -1 and
		// adds no active condition at all.
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The condition mpb.member_prize_badgeid > 0 starts the where clause so every optional
		// filter below can begin with "and".
		StringBuffer countStatement = new StringBuffer("select count(mpb.member_prize_badgeid) as total from member_prize_badge mpb, member_prize mp, badge b where mpb.member_prize_badgeid > 0  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid");
		if(buildActiveIndex > -1) countStatement.append(" and mpb.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter > 0) countStatement.append(" and mpb.member_prizeid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select mpb.member_prize_badgeid, mpb.member_prizeid, mp.prize_name, mpb.badgeid, b.badge_name, mpb.active from member_prize_badge mpb, member_prize mp, badge b where mpb.member_prize_badgeid > 0  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid");
		// The select must receive the same filters as the count, or the total the pager reports
		// would not match the rows it lists.
		if(buildActiveIndex > -1) statement.append(" and mpb.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter > 0) statement.append(" and mpb.member_prizeid = ").append(searchFilter).append(" ");
		// The sort comes from pager.getOrderBy mapped through getOrderBy, so an index outside 0 to
		// 2 sorts by mpb.member_prizeid.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pageMemberPrizeBadgesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	public iList<MemberPrizeBadge> pageMemberPrizeBadgesByStatement(iSqlConnection cn, iPager pager) throws Exception {
		// Both statements are fixed to active rows; this overload takes no filter arguments.
		String countStatement = "select count(mpb.member_prize_badgeid) as total from member_prize_badge mpb, member_prize mp, badge b where mpb.active = 1  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid";
		String statement = "select mpb.member_prize_badgeid, mpb.member_prizeid, mp.prize_name, mpb.badgeid, b.badge_name, mpb.active from member_prize_badge mpb, member_prize mp, badge b where mpb.active = 1  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid order by " + getOrderBy(pager.getOrderBy());
		return pageMemberPrizeBadgesByStatement(cn, pager, countStatement, statement);
	}
	protected iList<MemberPrizeBadge> pageMemberPrizeBadgesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			// pageRecords is inherited and is given both the count query and the select.
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildMemberPrizeBadges(sr);
		} finally {
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}
	public iList<MemberPrizeBadge> searchMemberPrizeBadges(iSqlConnection cn, iPager pager) throws Exception {
		return searchMemberPrizeBadges(cn, pager, 0, 0);
	}
	public iList<MemberPrizeBadge> searchMemberPrizeBadges(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The keyword is lowercased and trimmed before formatSQL, so matching below ignores case
		// and surrounding spaces.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

		StringBuffer countStatement = new StringBuffer("select count(mpb.member_prize_badgeid) as total from member_prize_badge mpb, member_prize mp, badge b where mpb.member_prize_badgeid > 0  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid");
		// The keyword is matched as a substring of the member_prizeid column text, so a keyword of
		// 3 matches prize ids 3, 13 and 30.
		countStatement.append(" and lower(").append("mpb.member_prizeid").append(") like '%").append(searchValue).append("%' ");
		if(buildActiveIndex > -1) countStatement.append(" and mpb.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter > 0) countStatement.append(" and mpb.member_prizeid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select mpb.member_prize_badgeid, mpb.member_prizeid, mp.prize_name, mpb.badgeid, b.badge_name, mpb.active from member_prize_badge mpb, member_prize mp, badge b where mpb.member_prize_badgeid > 0  and mpb.member_prizeid = mp.member_prizeid and mpb.badgeid = b.badgeid");
		statement.append(" and lower(").append("mpb.member_prizeid").append(") like '%").append(searchValue).append("%' ");
		if(buildActiveIndex > -1) statement.append(" and mpb.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter > 0) statement.append(" and mpb.member_prizeid = ").append(searchFilter).append(" ");
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pageMemberPrizeBadgesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	/*************************************************************************
	 * STORE STATEMENTS
	 *************************************************************************/
	public int storeMemberPrizeBadge(iSqlConnection cn, MemberPrizeBadge memberPrizeBadge) throws Exception {
		// The same flag that chooses statements for reads decides here between the generator path
		// and the store_member_prize_badge procedure.
		return defaultProviderStatements ? 
			storeMemberPrizeBadgeByStatement(cn, memberPrizeBadge) :
			storeMemberPrizeBadgeByProcedure(cn, memberPrizeBadge);
	}

	protected int storeMemberPrizeBadgeByStatement(iSqlConnection cn, MemberPrizeBadge memberPrizeBadge) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		// getMemberPrize() and getBadge() are dereferenced directly, so both must be non-null
		// before storing.
		gen.add("member_prizeid", memberPrizeBadge.getMemberPrize().getId());
		gen.add("badgeid", memberPrizeBadge.getBadge().getId());
		gen.add("active", memberPrizeBadge.isActive());

		// An id below 1 marks a new row: it is inserted, then last_insert_id() on the same
		// connection fetches the generated key, which is written back to the object before it is
		// returned.
		if(memberPrizeBadge.getId() < 1) {
			cn.execute(gen.getInsertStatement("member_prize_badge"));
			int id =  cn.getReturn("select last_insert_id()");
			memberPrizeBadge.setId(id);
		} else {
			// For an existing id the generator builds a statement keyed on member_prize_badgeid
			// with that id, using the same three columns.
			cn.execute(gen.getExecuteStatement("member_prize_badge", "member_prize_badgeid", memberPrizeBadge.getId()));
		}

		return memberPrizeBadge.getId();
	}

	protected int storeMemberPrizeBadgeByProcedure(iSqlConnection cn, MemberPrizeBadge memberPrizeBadge) throws Exception {
		iParameters prm = new iParameters();
		prm.add("member_prize_badgeid", memberPrizeBadge.getId());
		prm.add("member_prizeid", memberPrizeBadge.getMemberPrize().getId());
		prm.add("badgeid", memberPrizeBadge.getBadge().getId());
		prm.add("active", memberPrizeBadge.isActive());
		// The procedure receives the current id, 0 or below for a new row, and its integer result
		// is returned directly; unlike the statement path, the object's id is not set here.
		return cn.executeProcedureReturnInteger("store_member_prize_badge", prm); 
	}

	/*************************************************************************
	 * BUILD METHODS
	 *************************************************************************/
	protected garsazo.BusinessObjects.MemberPrizeBadge buildMemberPrizeBadge(iSqlResult sr) {
		garsazo.BusinessObjects.MemberPrizeBadge rv = build(sr);
		// The result is closed here after the build, and the loaders close it again in their
		// finally blocks.
		sr.close();
		return rv;
	}

	protected iList<MemberPrizeBadge> buildMemberPrizeBadges(iSqlResult sr) {
		iList<MemberPrizeBadge> list = new iList<MemberPrizeBadge>();
		// A null result gives an empty list rather than null.
		if(sr != null) {
			while(sr.next()) list.add(build(sr));
			sr.close();
		}
		return list;
	}

	protected garsazo.BusinessObjects.MemberPrizeBadge build(iSqlResult sr) {
		return build(sr, null);
	}

	protected garsazo.BusinessObjects.MemberPrizeBadge build(iSqlResult sr, garsazo.BusinessObjects.MemberPrizeBadge memberPrizeBadge) {
		// buildObject maps the shared columns first, then customBuild lets the subclass add to the
		// same object.
		garsazo.BusinessObjects.MemberPrizeBadge b = buildObject(sr, memberPrizeBadge);
		customBuild(sr, b);
		return b;
	}

	public static garsazo.BusinessObjects.MemberPrizeBadge buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}

	public static garsazo.BusinessObjects.MemberPrizeBadge buildObject(iSqlResult sr, garsazo.BusinessObjects.MemberPrizeBadge memberPrizeBadge) {
		// With no target object a new one is created; otherwise the columns are written into the
		// one passed in.
		if(memberPrizeBadge == null) memberPrizeBadge = new garsazo.BusinessObjects.MemberPrizeBadge();
		if(sr != null) {
			memberPrizeBadge.setId(sr.getInt("member_prize_badgeid"));
			// An id below 1, for example 0, leaves every other field untouched, so the object
			// carries only that id.
			if(memberPrizeBadge.getId() >= 1) {
				memberPrizeBadge.setActive(sr.getBool("active"));
				sr.fillDate("date_entered", memberPrizeBadge.getDateEntered());
				// The prize and badge keys are read through the key builders of their own
				// providers, given the column that holds each id.
				garsazo.DataServices.Providers.MemberPrizeProvider.buildKey(sr, "member_prizeid", memberPrizeBadge.getMemberPrize());
				garsazo.DataServices.Providers.BadgeProvider.buildKey(sr, "badgeid", memberPrizeBadge.getBadge());
			}
		}
		return memberPrizeBadge;
	}

	public static void buildKey(iSqlResult sr, String key, garsazo.BusinessObjects.MemberPrizeBadge memberPrizeBadge) {
		if(sr != null) {
			// The id is read from the column named by key, so a caller's query can supply it under
			// its own column name.
			memberPrizeBadge.setId(sr.getInt(key));
			buildKey(sr, memberPrizeBadge);
		}
	}
	public static void buildKey(iSqlResult sr, garsazo.BusinessObjects.MemberPrizeBadge memberPrizeBadge) {
		// Needs the id already set; here the prize and badge ids are copied straight from
		// member_prizeid and badgeid instead of going through their providers.
		if(memberPrizeBadge.getId() >= 1) {
			memberPrizeBadge.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", memberPrizeBadge.getDateEntered());
			memberPrizeBadge.getMemberPrize().setId(sr.getInt("member_prizeid"));
			memberPrizeBadge.getBadge().setId(sr.getInt("badgeid"));
		}
	}

	/*************************************************************************
	 * OTHER METHODS
	 *************************************************************************/
	protected abstract void customBuild(iSqlResult sr, garsazo.BusinessObjects.MemberPrizeBadge builtObject);

	protected int buildActiveIndex(int activeIndex) {
		// Maps the caller's choice to a column value: 1 becomes 0 for inactive rows, 2 becomes -1
		// meaning no active filter, and any other value, 0 included, becomes 1 for active rows.
		int i = 1;
		if(activeIndex == 1) i = 0;
		else if (activeIndex == 2) i = -1;
		return i;
	}

	protected String getOrderBy(int index) {
		String s;
		// Indexes 0 and 1 refer to aliases mp and b, so the query using them must join
		// member_prize or badge under those names.
		switch(index) {
		case 0: s = "mp.prize_name, mpb.member_prize_badgeid"; break;
		case 1: s = "b.badge_name, mpb.member_prize_badgeid"; break;
		case 2: s = "mpb.active"; break;
		default: s = "mpb.member_prizeid"; break;
		}
		return s;
	}
}
