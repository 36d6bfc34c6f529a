/*
 * Reads, pages, searches, stores and deletes member prize option rows over an iSqlConnection. Most
 * single-row and list operations choose between inline SQL and a named stored procedure through
 * the inherited defaultProviderStatements flag. Queries usually join member_prize_option with
 * member_prize and prize_option, and every result goes through buildMemberPrizeOption or
 * buildMemberPrizeOptions, which map rows with buildObject and then hand each object to the
 * subclass hook customBuild. Read paths close the result and call cn.commit(true) in a finally
 * block, so both run whether the read returns or throws. Paged and search methods build a count
 * statement and a select statement with identical filters and pass both to the inherited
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

import garsazo.BusinessObjects.MemberPrizeOption;
import garsazo.DataServices.Providers.MemberPrizeProvider;
import garsazo.DataServices.Providers.PrizeOptionProvider;

/**
 * Concrete subclasses must implement customBuild, which runs on every mapped row after buildObject
 * has set the id, active flag, entry date and related keys.
 */
public abstract class MemberPrizeOptionProviderAbstract extends ProviderBase {	
	/**
	 * With inline statements the row is deleted directly; otherwise drop_member_prize_option
	 * receives the id as its only parameter.
	 */
	public void dropMemberPrizeOption(iSqlConnection cn, int member_prize_optionid) throws Exception {
		if (defaultProviderStatements) {
			cn.execute("delete from member_prize_option where member_prize_optionid = " + member_prize_optionid);
		} else {
			iParameters prm = new iParameters();
			prm.add("member_prize_optionid", member_prize_optionid);
			cn.executeProcedure("drop_member_prize_option", prm);
		}
	}
	
	/**
	 * Unlike the single delete, this always uses inline SQL, whatever defaultProviderStatements
	 * says; the text from Conversion.toString is placed inside in (...) as it stands.
	 */
	public void dropMemberPrizeOptions(iSqlConnection cn, int[] deleted) throws Exception {
		cn.execute("delete from member_prize_option where member_prize_optionid in (" + Conversion.toString(deleted) + ")");
	}	
	
	public MemberPrizeOption getMemberPrizeOption(iSqlConnection cn, int member_prize_optionid) throws Exception {
		MemberPrizeOption memberPrizeOption;
		if (defaultProviderStatements) {
			// Uses select * on member_prize_option alone, with no join, so prize_name and
			// option_name are not in this result, unlike loadMemberPrizeOption.
			memberPrizeOption = loadMemberPrizeOption(cn, "select * from member_prize_option mpo where mpo.member_prize_optionid = " + member_prize_optionid);
		} else {
			ProviderContext ctx = new ProviderContext("get_member_prize_option");
			ctx.add("member_prize_optionid", member_prize_optionid);
			memberPrizeOption = loadMemberPrizeOption(cn, ctx);
		}
		return memberPrizeOption;
	}
	
	public iList<MemberPrizeOption> getMemberPrizeOptions(iSqlConnection cn) throws Exception {
		iList<MemberPrizeOption> memberPrizeOptionList;
		if (defaultProviderStatements) {
			// The join with member_prize returns no extra columns, but getOrderBy(0) sorts on
			// mp.prize_name, so the order by needs it; options whose member prize row is missing
			// are also left out.
			memberPrizeOptionList = loadMemberPrizeOptions(cn, "select mpo.* from member_prize_option mpo, member_prize mp where mpo.active = 1 and mpo.member_prizeid = mp.member_prizeid order by " + getOrderBy(0));
		} else {
			ProviderContext ctx = new ProviderContext("get_member_prize_options");
			memberPrizeOptionList = loadMemberPrizeOptions(cn, ctx);
		}
		return memberPrizeOptionList;
	}
	
	public MemberPrizeOption loadMemberPrizeOption(iSqlConnection cn, int member_prize_optionid) throws Exception {
		MemberPrizeOption memberPrizeOption;
		if (defaultProviderStatements) {
			// The joined single-row query is the only list here that also returns date_entered,
			// which buildObject fills into the object's existing date.
			String statement = "select mpo.member_prize_optionid, mpo.member_prizeid, mp.prize_name, mpo.prize_optionid, po.option_name, mpo.active, mpo.date_entered from member_prize_option mpo, member_prize mp, prize_option po where mpo.member_prize_optionid = " + member_prize_optionid + " "
					+ " and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid";
			memberPrizeOption = loadMemberPrizeOption(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_member_prize_option");
			ctx.add("member_prize_optionid", member_prize_optionid);
			memberPrizeOption = loadMemberPrizeOption(cn, ctx);
		}
		return memberPrizeOption;
	}
	
	/**
	 * Runs the same statement and the same load_member_prize_option procedure as
	 * loadMemberPrizeOption(cn, int), so both return the same object for a given id.
	 */
	public MemberPrizeOption loadDefaultMemberPrizeOption(iSqlConnection cn, int member_prize_optionid) throws Exception {
	    MemberPrizeOption memberPrizeOption;
	    if (defaultProviderStatements) {
	        String statement = "select mpo.member_prize_optionid, mpo.member_prizeid, mp.prize_name, mpo.prize_optionid, po.option_name, mpo.active, mpo.date_entered from member_prize_option mpo, member_prize mp, prize_option po where mpo.member_prize_optionid = " + member_prize_optionid + " "
	                + " and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid";
	        memberPrizeOption = loadMemberPrizeOption(cn, statement);
	    } else {
	        ProviderContext ctx = new ProviderContext("load_member_prize_option");
	        ctx.add("member_prize_optionid", member_prize_optionid);
	        memberPrizeOption = loadMemberPrizeOption(cn, ctx);
	    }
	    return memberPrizeOption;
	}
	
	/**
	 * Shared by getMemberPrizeOption and the load methods; the result is closed and the connection
	 * committed in finally even if mapping throws.
	 */
	protected MemberPrizeOption loadMemberPrizeOption(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildMemberPrizeOption(sr);
		} finally {
			if (sr != null) { sr.close(); }
			cn.commit(true);
		}
	}
	
	protected MemberPrizeOption loadMemberPrizeOption(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			// Used by both the get_member_prize_option and load_member_prize_option contexts; the
			// procedure run is whatever ctx.getProcedureName returns for this argument.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prize_option"), ctx);
			return buildMemberPrizeOption(sr);
		} finally {
			if (sr != null) { sr.close(); }
			cn.commit(true);
		}
	}
	
	public iList<MemberPrizeOption> loadMemberPrizeOptions(iSqlConnection cn) throws Exception {
		iList<MemberPrizeOption> memberPrizeOptionList;
		if (defaultProviderStatements) {
			// This list query omits date_entered, which only the single-row load selects.
			String statement = "select mpo.member_prize_optionid, mpo.member_prizeid, mp.prize_name, mpo.prize_optionid, po.option_name, mpo.active from member_prize_option mpo, member_prize mp, prize_option po where mpo.active = 1 "
					+ " and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid order by " + getOrderBy(0);
			memberPrizeOptionList = loadMemberPrizeOptions(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_member_prize_options");
			memberPrizeOptionList = loadMemberPrizeOptions(cn, ctx);
		}
		return memberPrizeOptionList;
	}
	
	protected iList<MemberPrizeOption> loadMemberPrizeOptions(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildMemberPrizeOptions(sr);
		} finally {
			if (sr != null) { sr.close(); }
			cn.commit(true);
		}
	}

	protected iList<MemberPrizeOption> loadMemberPrizeOptions(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prize_options"), ctx);
			return buildMemberPrizeOptions(sr);
		} finally {
			if (sr != null) { sr.close(); }
			cn.commit(true);
		}
	}
	
	public String loadMemberPrizeOptionFile(iSqlConnection cn, int memberPrizeOptionID) throws Exception {
		iSqlResult sr = null;
		try	{
			sr = cn.getResult("select filename from member_prize_option where member_prize_optionid = " + memberPrizeOptionID);
			// Returns the first column of the result, the filename value, through sr.get(0); image
			// lookup below works the same way.
			return sr.get(0);
		} finally {
			if (sr != null) { sr.close(); }
			cn.commit(true);
		}
	}
	
	public String loadMemberPrizeOptionImage(iSqlConnection cn, int memberPrizeOptionID) throws Exception {
		iSqlResult sr = null;
		try	{
			sr = cn.getResult("select image from member_prize_option where member_prize_optionid = " + memberPrizeOptionID);
			return sr.get(0);
		} finally {
			if (sr != null) { sr.close(); }
			cn.commit(true);
		}
	}
	
	public void updateMemberPrizeOptionFile(iSqlConnection cn, int member_prize_optionid, String file) throws Exception {
		// Only the filename column changes; the value from Format.formatSQL is placed straight
		// into the update.
		cn.execute("update member_prize_option set filename = " + Format.formatSQL(file) + " where member_prize_optionid = " + member_prize_optionid);
	}
	
	public void updateMemberPrizeOptionImage(iSqlConnection cn, int member_prize_optionid, String image) throws Exception {
		cn.execute("update member_prize_option set image = " + Format.formatSQL(image) + " where member_prize_optionid = " + member_prize_optionid);
	}
	
	public void updateMemberPrizeOptionImage(iSqlConnection cn, int member_prize_optionid, String image, int width, int height) throws Exception {
		// Stores the image together with its pixel width and height in one update.
		cn.execute("update member_prize_option set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where member_prize_optionid = " + member_prize_optionid);
	}
	
	// Begin Paged Methods
	
	public iList<MemberPrizeOption> pageMemberPrizeOptions(iSqlConnection cn, iPager pager) throws Exception {
		// activeIndex 0 becomes active = 1 and searchFilter 0 adds no member prize clause, so this
		// pages every active option for any member prize.
		return pageMemberPrizeOptions(cn, pager, 0, 0);
	}
	
	public iList<MemberPrizeOption> pageMemberPrizeOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		// Worked cases: activeIndex 1 gives 0 and adds "and mpo.active = 0"; 2 gives -1 and adds
		// no active clause; 0 or any other value such as 5 gives 1.
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The "member_prize_optionid > 0" base condition lets every later filter start with "and";
		// the count and select must get the same clauses, or the pager total would not match the
		// rows paged.
		StringBuffer countStatement = new StringBuffer("select count(mpo.member_prize_optionid) as total from member_prize_option mpo, member_prize mp, prize_option po where mpo.member_prize_optionid > 0 ");
		countStatement.append(" and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid");
		if (buildActiveIndex > -1) { 
			countStatement.append(" and mpo.active = ").append(buildActiveIndex).append(" ");
		}
		// Only a positive searchFilter restricts rows to that member_prizeid; 0 or a negative
		// value adds nothing.
		if (searchFilter > 0) {
			countStatement.append(" and mpo.member_prizeid = ").append(searchFilter).append(" ");
		}
		StringBuffer statement = new StringBuffer("select mpo.member_prize_optionid, mpo.member_prizeid, mp.prize_name, mpo.prize_optionid, po.option_name, mpo.active from member_prize_option mpo, member_prize mp, prize_option po where mpo.member_prize_optionid > 0 ");
		statement.append(" and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid");
		if (buildActiveIndex > -1) { 
			statement.append(" and mpo.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0) {
			statement.append(" and mpo.member_prizeid = ").append(searchFilter).append(" ");
		}
		// The pager's sort index goes through getOrderBy, so an unknown index sorts by
		// mpo.member_prizeid.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageMemberPrizeOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * This public overload is fixed to active rows, ignores the search keyword and sorts by the
	 * pager's index.
	 */
	public iList<MemberPrizeOption> pageMemberPrizeOptionsByStatement(iSqlConnection cn, iPager pager) throws Exception {
		String countStatement = "select count(mpo.member_prize_optionid) as total from member_prize_option mpo, member_prize mp, prize_option po where mpo.active = 1 "
				+ " and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid";
		String statement = "select mpo.member_prize_optionid, mpo.member_prizeid, mp.prize_name, mpo.prize_optionid, po.option_name, mpo.active from member_prize_option mpo, member_prize mp, prize_option po where mpo.active = 1 "
				+ " and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid order by " + getOrderBy(pager.getOrderBy());
		return pageMemberPrizeOptionsByStatement(cn, pager, countStatement, statement);
	}
	
	protected iList<MemberPrizeOption> pageMemberPrizeOptionsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		iSqlResult sr = null;
		try	{
			// The inherited pageRecords receives the pager with both statements; its result is
			// mapped row by row, then closed and committed in finally.
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildMemberPrizeOptions(sr);
		} finally {
			if (sr != null) { sr.close(); }
			cn.commit(true);
		}
	}
	
	public iList<MemberPrizeOption> searchMemberPrizeOptions(iSqlConnection cn, iPager pager) throws Exception {
		// Same defaults as pageMemberPrizeOptions(cn, pager): active rows, any member prize, now
		// narrowed by the pager's keyword.
		return searchMemberPrizeOptions(cn, pager, 0, 0);
	}
	
	public iList<MemberPrizeOption> searchMemberPrizeOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The keyword is lowercased and trimmed before Format.formatSQL, so "  Gold " becomes
		// "gold"; a null keyword throws a NullPointerException at toLowerCase.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = new StringBuffer("select count(mpo.member_prize_optionid) as total from member_prize_option mpo, member_prize mp, prize_option po where mpo.member_prize_optionid > 0 ");
		countStatement.append(" and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid");
		// The like pattern is matched against lower(mpo.member_prizeid), the member prize id
		// column, and the same clause is added to the select so the count matches.
		countStatement.append(" and lower(").append("mpo.member_prizeid").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1) { 
			countStatement.append(" and mpo.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0) {
			countStatement.append(" and mpo.member_prizeid = ").append(searchFilter).append(" ");
		}
		StringBuffer statement = new StringBuffer("select mpo.member_prize_optionid, mpo.member_prizeid, mp.prize_name, mpo.prize_optionid, po.option_name, mpo.active from member_prize_option mpo, member_prize mp, prize_option po where mpo.member_prize_optionid > 0 ");
		statement.append(" and mpo.member_prizeid = mp.member_prizeid and mpo.prize_optionid = po.prize_optionid");
		statement.append(" and lower(").append("mpo.member_prizeid").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1) { 
			statement.append(" and mpo.active = ").append(buildActiveIndex).append(" ");
		}
		if (searchFilter > 0) {
			statement.append(" and mpo.member_prizeid = ").append(searchFilter).append(" ");
		}
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageMemberPrizeOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());		
	}
	
	// Begin Store Methods
	
	public int storeMemberPrizeOption(iSqlConnection cn, MemberPrizeOption memberPrizeOption) throws Exception {
		// Returns the row's id from whichever path the flag selects.
		return defaultProviderStatements ? storeMemberPrizeOptionByStatement(cn, memberPrizeOption) : storeMemberPrizeOptionByProcedure(cn, memberPrizeOption);
	}
	
	protected int storeMemberPrizeOptionByStatement(iSqlConnection cn, MemberPrizeOption memberPrizeOption) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		// Only member_prizeid, prize_optionid and active are written; filename, image and
		// date_entered are left as they are on update.
		gen.add("member_prizeid", memberPrizeOption.getMemberPrize().getId());
		gen.add("prize_optionid", memberPrizeOption.getPrizeOption().getId());
		gen.add("active", memberPrizeOption.isActive());
		// An id below 1 marks a new row: it is inserted and the id read back with
		// last_insert_id(), which MySQL keeps per connection, so it must run on cn right after the
		// insert before anything else inserts.
		if (memberPrizeOption.getId() < 1) {
			cn.execute(gen.getInsertStatement("member_prize_option"));
			int id = cn.getReturn("select last_insert_id()");
			memberPrizeOption.setId(id);
		} else {
			cn.execute(gen.getExecuteStatement("member_prize_option", "member_prize_optionid", memberPrizeOption.getId()));
		}
		return memberPrizeOption.getId();
	}
	
	protected int storeMemberPrizeOptionByProcedure(iSqlConnection cn, MemberPrizeOption memberPrizeOption) throws Exception {
		iParameters prm = new iParameters();
		// The current id is passed as it is, including 0 for a new row, and the procedure's
		// integer result is returned; this path does not write that id back onto the object.
		prm.add("member_prize_optionid", memberPrizeOption.getId());
		prm.add("member_prizeid", memberPrizeOption.getMemberPrize().getId());
		prm.add("prize_optionid", memberPrizeOption.getPrizeOption().getId());
		prm.add("active", memberPrizeOption.isActive());
		return cn.executeProcedureReturnInteger("store_member_prize_option", prm);
	}

	// Begin Common Methods

	protected MemberPrizeOption buildMemberPrizeOption(iSqlResult sr) {
		// Maps whatever row sr is positioned on through build, without calling next(), then closes
		// the result.
		MemberPrizeOption rv = build(sr);
		sr.close();
		return rv;
	}

	/**
	 * A null result yields an empty list rather than null; otherwise each row from next() becomes
	 * one object through build.
	 */
	protected iList<MemberPrizeOption> buildMemberPrizeOptions(iSqlResult sr) {
		iList<MemberPrizeOption> list = new iList<MemberPrizeOption>();
		if (sr != null) {
			while(sr.next()) {
				list.add(build(sr));
			}
			
			sr.close();
		}
		
		return list;
	}
	
	protected MemberPrizeOption build(iSqlResult sr) {
		return build(sr, null);
	}

	protected MemberPrizeOption build(iSqlResult sr, MemberPrizeOption memberPrizeOption) {
		// customBuild runs after buildObject, so the subclass sees the id and key fields already
		// set.
		MemberPrizeOption rv = buildObject(sr, memberPrizeOption);
		customBuild(sr, rv);
		return rv;
	}
	
	public static MemberPrizeOption buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}
	
	/**
	 * A null target gets a new object; fields beyond the id are read only when the id is at least
	 * 1, so a row with member_prize_optionid 0 returns an object with id 0 and its other fields
	 * left at their defaults.
	 */
	public static MemberPrizeOption buildObject(iSqlResult sr, MemberPrizeOption memberPrizeOption) {
		if (memberPrizeOption == null) {
			memberPrizeOption = new MemberPrizeOption();
		}

		if (sr != null) {
			memberPrizeOption.setId(sr.getInt("member_prize_optionid"));
			if (memberPrizeOption.getId() >= 1) {
				memberPrizeOption.setActive(sr.getBool("active"));
				sr.fillDate("date_entered", memberPrizeOption.getDateEntered());
				// The related member prize and prize option objects are filled in place by their
				// own providers' buildKey, keyed on these id columns.
				MemberPrizeProvider.buildKey(sr, "member_prizeid", memberPrizeOption.getMemberPrize());
				PrizeOptionProvider.buildKey(sr, "prize_optionid", memberPrizeOption.getPrizeOption());
			}
		}
		
		return memberPrizeOption;
	}
	
	public static void buildKey(iSqlResult sr, String key, MemberPrizeOption memberPrizeOption) {
		if (sr != null) {
			// Reads the id from a caller-chosen column, while the other fields below still come
			// from fixed column names.
			memberPrizeOption.setId(sr.getInt(key));
			buildKey(sr, memberPrizeOption);
		}
	}

	public static void buildKey(iSqlResult sr, MemberPrizeOption memberPrizeOption) {
		// Unlike buildObject, this sets only the ids on the related member prize and prize option,
		// without calling their providers' buildKey.
		if (memberPrizeOption.getId() >= 1) {
			memberPrizeOption.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", memberPrizeOption.getDateEntered());
			memberPrizeOption.getMemberPrize().setId(sr.getInt("member_prizeid"));
			memberPrizeOption.getPrizeOption().setId(sr.getInt("prize_optionid"));
		}
	}

	protected abstract void customBuild(iSqlResult sr, MemberPrizeOption memberPrizeOption);
	
	// 0 = active only, 1 = inactive only, 2 = all (-1 disables the filter)
	protected int buildActiveIndex(int activeIndex) {
		// Any activeIndex other than 1 or 2 keeps this default of 1.
		int i = 1; 
		if (activeIndex == 1) {
			i = 0;
		} else if (activeIndex == 2) {
			i = -1;
		}
		return i;
	}
	
	protected String getOrderBy(int index) {
		// Worked cases: index 1 sorts by option name and then id, 2 sorts by active, and any other
		// index such as 3 or -1 keeps mpo.member_prizeid; indexes 0 and 1 add the option id so
		// that equal names still come back in a fixed order across pages.
		String s = "mpo.member_prizeid";
		switch (index) {
		case 0:
			s = "mp.prize_name, mpo.member_prize_optionid";
			break;
		case 1:
			s = "po.option_name, mpo.member_prize_optionid";
			break;
		case 2:
			s = "mpo.active";
			break;
		}
		return s;
	}
}
