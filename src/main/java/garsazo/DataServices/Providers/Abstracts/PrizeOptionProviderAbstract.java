/*
 * Reads and writes prize_option rows, joined to prize for the prize name, using either inline SQL
 * or named stored procedures; the inherited defaultProviderStatements flag chooses between them.
 * Public get, load, page and search methods build a statement or ProviderContext and hand it to a
 * protected loader. The loader runs it and turns rows into PrizeOption objects through build, and
 * its finally block closes the result and commits. build fills the standard columns via
 * buildObject, then calls customBuild so a subclass can read extra columns from the same row.
 * Paging and search produce a count query and a row query with identical filters and pass both to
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

import garsazo.BusinessObjects.PrizeOption;
import garsazo.DataServices.Providers.PrizeProvider;

/**
 * Subclasses must supply customBuild; everything else here is usable as is.
 */
public abstract class PrizeOptionProviderAbstract extends ProviderBase {
	
	//Delete Methods
	
	public void dropPrizeOption(iSqlConnection cn, int prize_optionid) throws Exception {
		// When the flag is set, the id is placed straight into a delete statement; otherwise it
		// goes as a named parameter to the drop_prize_option procedure.
		if (defaultProviderStatements)
			cn.execute("delete from prize_option where prize_optionid = " + prize_optionid);
		else {
			iParameters prm = new iParameters();
			prm.add("prize_optionid", prize_optionid);
			cn.executeProcedure("drop_prize_option", prm);
		}
	}
	
	public void dropPrizeOptions(iSqlConnection cn, int[] deleted) throws Exception {
		// This bulk delete has no procedure branch, so it always uses inline SQL whatever the flag
		// says. Conversion.toString supplies the text of the in-list.
		cn.execute("delete from prize_option where prize_optionid in (" + Conversion.toString(deleted) + ")");
	}
	
	
	//Get Methods
	
	public PrizeOption getPrizeOption(iSqlConnection cn, int prize_optionid) throws Exception {
		PrizeOption option;
		if (defaultProviderStatements) {
			// select * has no join to prize, so unlike the load methods the row carries no
			// prize_name column.
			option = loadPrizeOption(cn, "select * from prize_option po where po.prize_optionid = " + prize_optionid);
		} else {
			ProviderContext ctx = new ProviderContext("get_prize_option");
			ctx.add("prize_optionid", prize_optionid);
			option = loadPrizeOption(cn, ctx);
		}
		return option;
	}
	
	public iList<PrizeOption> getPrizeOptions(iSqlConnection cn) throws Exception {
		iList<PrizeOption> list;
		if (defaultProviderStatements) {
			// Returns only active options, joined to prize, ordered by getOrderBy(0), which is
			// prize name then option id.
			list = loadPrizeOptions(cn, "select po.*, p.prize_name from prize_option po, prize p where po.active = 1  and po.prizeid = p.prizeid order by " + getOrderBy(0));
		} else {
			ProviderContext ctx = new ProviderContext("get_prize_options");
			list = loadPrizeOptions(cn, ctx);
		}
		return list;
	}
	
	
	//Load Methods
	
	public PrizeOption loadPrizeOption(iSqlConnection cn, int prize_optionid) throws Exception {
		PrizeOption option;
		if (defaultProviderStatements) {
			// The column list is what buildObject reads, plus prize_name. There is no active
			// filter, so an inactive option still loads.
			String statement = "select po.prize_optionid, po.prizeid, p.prize_name, po.name, po.value, po.active, po.date_entered from prize_option po, prize p where po.prize_optionid = "
				+ prize_optionid + "  and po.prizeid = p.prizeid";
			option = loadPrizeOption(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_prize_option");
			ctx.add("prize_optionid", prize_optionid);
			option = loadPrizeOption(cn, ctx);
		}
		return option;
	}
	
	/**
	 * Issues the same statement and the same load_prize_option procedure as loadPrizeOption(cn,
	 * int), so both return the same object for a given id.
	 */
	public PrizeOption loadDefaultPrizeOption(iSqlConnection cn, int prize_optionid) throws Exception {
		PrizeOption option;
		if (defaultProviderStatements) {
			String statement = "select po.prize_optionid, po.prizeid, p.prize_name, po.name, po.value, po.active, po.date_entered from prize_option po, prize p where po.prize_optionid = "
				+ prize_optionid + "  and po.prizeid = p.prizeid";
			option = loadPrizeOption(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_prize_option");
			ctx.add("prize_optionid", prize_optionid);
			option = loadPrizeOption(cn, ctx);
		}
		return option;
	}
	
	protected PrizeOption loadPrizeOption(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			// If getResult or buildPrizeOption throws, the finally block still runs, so the result
			// is released and commit is called on every path.
			sr = cn.getResult(statement);
			return buildPrizeOption(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	protected PrizeOption loadPrizeOption(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			// The context's procedure name is resolved with load_prize_option passed in, even when
			// the context was created under another name such as get_prize_option.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prize_option"), ctx);
			return buildPrizeOption(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	public iList<PrizeOption> loadPrizeOptions(iSqlConnection cn) throws Exception {
		iList<PrizeOption> list;
		if (defaultProviderStatements) {
			String statement = "select po.prize_optionid, po.prizeid, p.prize_name, po.name, po.value, po.active, po.date_entered from prize_option po, prize p where po.active = 1  and po.prizeid = p.prizeid order by "
				+ getOrderBy(0);
			list = loadPrizeOptions(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_prize_options");
			list = loadPrizeOptions(cn, ctx);
		}
		return list;
	}
	
	protected iList<PrizeOption> loadPrizeOptions(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult(statement);
			return buildPrizeOptions(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	protected iList<PrizeOption> loadPrizeOptions(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try {
			// Same resolution as the single-row loader, with load_prize_options passed in.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prize_options"), ctx);
			return buildPrizeOptions(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	public String loadPrizeOptionFile(iSqlConnection cn, int prizeOptionID) throws Exception {
		iSqlResult sr = null;
		try {
			sr = cn.getResult("select name from prize_option where prize_optionid = " + prizeOptionID);
			// Column index 0 is the only selected column, name.
			return sr.get(0);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	public String loadPrizeOptionImage(iSqlConnection cn, int prizeOptionID) throws Exception {
		iSqlResult sr = null;
		try {
			// Runs the same query as loadPrizeOptionFile, so both return the name column.
			sr = cn.getResult("select name from prize_option where prize_optionid = " + prizeOptionID);
			return sr.get(0);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	
	//Update Methods
	
	public void updatePrizeOptionFile(iSqlConnection cn, int prize_optionid, String file) throws Exception {
		// The file value is written into the name column after passing through Format.formatSQL.
		cn.execute("update prize_option set name = " + Format.formatSQL(file) + " where prize_optionid = " + prize_optionid);
	}
	
	public void updatePrizeOptionImage(iSqlConnection cn, int prize_optionid, String image) throws Exception {
		// Writes to the same name column as updatePrizeOptionFile.
		cn.execute("update prize_option set name = " + Format.formatSQL(image) + " where prize_optionid = " + prize_optionid);
	}
	
	public void updatePrizeOptionImage(iSqlConnection cn, int prize_optionid, String image, int width, int height) throws Exception {
		// Also stores the pixel dimensions in image_width and image_height on the same row.
		cn.execute("update prize_option set name = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where prize_optionid = " + prize_optionid);
	}
	
	
	//Paging
	
	public iList<PrizeOption> pagePrizeOptions(iSqlConnection cn, iPager pager) throws Exception {
		// 0 and 0 mean active options only and no restriction by prize.
		return pagePrizeOptions(cn, pager, 0, 0);
	}
	
	public iList<PrizeOption> pagePrizeOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		// Maps the caller's index: 0 becomes 1 (active), 1 becomes 0 (inactive), 2 becomes -1
		// (both). A value of -1 leaves out the active clause below.
		int buildActiveIndex = buildActiveIndex(activeIndex);
		StringBuffer countStatement = new StringBuffer(
			"select count(po.prize_optionid) as total from prize_option po, prize p where po.prize_optionid > 0 ");
		countStatement.append(" and po.prizeid = p.prizeid");
		if (buildActiveIndex > -1)
			countStatement.append(" and po.active = ").append(buildActiveIndex).append(" ");
		// A searchFilter of 0 or less means all prizes. A positive value keeps only options of
		// that prizeid; for example, 7 adds "and po.prizeid = 7".
		if (searchFilter > 0)
			countStatement.append(" and po.prizeid = ").append(searchFilter).append(" ");
		
		// The row query repeats the count query's conditions so the total and the returned page
		// describe the same set.
		StringBuffer statement = new StringBuffer("select po.prize_optionid, po.prizeid, p.prize_name, po.name, po.value, po.active, po.date_entered from prize_option po, prize p where po.prize_optionid > 0 ");
		statement.append(" and po.prizeid = p.prizeid");
		if (buildActiveIndex > -1)
			statement.append(" and po.active = ").append(buildActiveIndex).append(" ");
		if (searchFilter > 0)
			statement.append(" and po.prizeid = ").append(searchFilter).append(" ");
		// The pager's sort index goes through getOrderBy, so an unrecognised index still yields a
		// valid clause.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pagePrizeOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	
	public iList<PrizeOption> pagePrizeOptionsByStatement(iSqlConnection cn, iPager pager) throws Exception {
		// Fixed filters: active options only and no prize restriction.
		String countStatement = "select count(po.prize_optionid) as total from prize_option po, prize p where po.active = 1  and po.prizeid = p.prizeid";
		String statement = "select po.prize_optionid, po.prizeid, p.prize_name, po.name, po.value, po.active, po.date_entered from prize_option po, prize p where po.active = 1  and po.prizeid = p.prizeid order by "
			+ getOrderBy(pager.getOrderBy());
		return pagePrizeOptionsByStatement(cn, pager, countStatement, statement);
	}
	
	protected iList<PrizeOption> pagePrizeOptionsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		iSqlResult sr = null;
		try {
			// pageRecords gets both the count statement and the row statement along with the
			// pager. The returned rows are built into the list.
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildPrizeOptions(sr);
		} finally {
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}
	
	//Search
	public iList<PrizeOption> searchPrizeOptions(iSqlConnection cn, iPager pager) throws Exception {
		return searchPrizeOptions(cn, pager, 0, 0);
	}
	
	public iList<PrizeOption> searchPrizeOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The keyword is lowercased and trimmed, then passed through formatSQL with false. It is
		// matched with % on both sides against lower(po.name), giving a case-insensitive substring
		// match; for example, " Gold " becomes "gold" and matches "Big Gold Prize". A null keyword
		// throws NullPointerException here.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = new StringBuffer(
			"select count(po.prize_optionid) as total from prize_option po, prize p where po.prize_optionid > 0 ");
		countStatement.append(" and po.prizeid = p.prizeid");
		countStatement.append(" and lower(").append("po.name").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1)
			countStatement.append(" and po.active = ").append(buildActiveIndex).append(" ");
		if (searchFilter > 0)
			countStatement.append(" and po.prizeid = ").append(searchFilter).append(" ");
		
		StringBuffer statement = new StringBuffer("select po.prize_optionid, po.prizeid, p.prize_name, po.name, po.value, po.active, po.date_entered from prize_option po, prize p where po.prize_optionid > 0 ");
		statement.append(" and po.prizeid = p.prizeid");
		statement.append(" and lower(").append("po.name").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1)
			statement.append(" and po.active = ").append(buildActiveIndex).append(" ");
		if (searchFilter > 0)
			statement.append(" and po.prizeid = ").append(searchFilter).append(" ");
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pagePrizeOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	
	//Store
	
	public int storePrizeOption(iSqlConnection cn, PrizeOption prizeOption) throws Exception {
		// The same flag that governs reads picks inline SQL or the store_prize_option procedure.
		return (defaultProviderStatements) ? storePrizeOptionByStatement(cn, prizeOption)
				: storePrizeOptionByProcedure(cn, prizeOption);
	}

	protected int storePrizeOptionByStatement(iSqlConnection cn, PrizeOption prizeOption) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		// getPrize() must return an object, since its id is read without a check. name and value
		// are added with 100, matching the procedure path.
		gen.add("prizeid", prizeOption.getPrize().getId());
		gen.add("name", prizeOption.getName(), 100);
		gen.add("value", prizeOption.getValue(), 100);
		gen.add("active", prizeOption.isActive());
		// An id below 1 marks a new row. After the insert, last_insert_id() is read on the same
		// connection and written back into the object. Otherwise an update keyed on prize_optionid
		// is issued. Either way the object's id is returned.
		if (prizeOption.getId() < 1) { // New Record
			cn.execute(gen.getInsertStatement("prize_option"));
			int id = cn.getReturn("select last_insert_id()");
			prizeOption.setId(id);
		} else { // Update Record
			cn.execute(gen.getExecuteStatement("prize_option", "prize_optionid", prizeOption.getId()));
		}
		return prizeOption.getId();
	}
	
	protected int storePrizeOptionByProcedure(iSqlConnection cn, PrizeOption prizeOption) throws Exception {
		iParameters prm = new iParameters();
		// The current id goes to the procedure even for a new option, and the procedure's integer
		// is returned. This path does not write that value back into the object.
		prm.add("prize_optionid", prizeOption.getId());
		prm.add("prizeid", prizeOption.getPrize().getId());
		prm.add("name", prizeOption.getName(), 100);
		prm.add("value", prizeOption.getValue(), 100);
		prm.add("active", prizeOption.isActive());
		return cn.executeProcedureReturnInteger("store_prize_option", prm);
	}
	
	//Build Methods
	
	protected PrizeOption buildPrizeOption(iSqlResult sr) {
		// Builds from the current position of sr without calling next(), then closes the result.
		PrizeOption rv = build(sr);
		sr.close();
		return rv;
	}
	
	protected iList<PrizeOption> buildPrizeOptions(iSqlResult sr) {
		iList<PrizeOption> list = new iList<PrizeOption>();
		// A null result yields an empty list rather than an exception. Each row passes through
		// build, so customBuild runs once per row.
		if (sr != null) {
			while (sr.next())
				list.add(build(sr));
			sr.close();
		}
		return list;
	}
	
	protected PrizeOption build(iSqlResult sr) {
		// Passing null makes buildObject create a fresh PrizeOption.
		return build(sr, null);
	}
	
	protected PrizeOption build(iSqlResult sr, PrizeOption prizeOption) {
		// Standard columns are filled first, so customBuild sees a populated object and the same
		// row.
		PrizeOption option = buildObject(sr, prizeOption);
		customBuild(sr, option);
		return option;
	}
	
	public static PrizeOption buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}
	
	public static PrizeOption buildObject(iSqlResult sr, PrizeOption prizeOption) {
		//If no prize option was provided, create a new object
		if (prizeOption == null) prizeOption = new PrizeOption();
		//Only read from a valid iSqlResult
		if (sr != null) {
			//Set the ID of the object from the "prize_optionid" column
			prizeOption.setId(sr.getInt("prize_optionid"));
			//If the ID is valid, continue
			if (prizeOption.getId() >= 1) {
				//Set the object properties
				prizeOption.setName(sr.get("name"));
				prizeOption.setValue(sr.get("value"));
				prizeOption.setActive(sr.getBool("active"));
				// Fills the Date object held by the option rather than replacing it, so
				// getDateEntered must return an existing object.
				sr.fillDate("date_entered", prizeOption.getDateEntered());
				//Build from "prize" table using "prizeid"
				PrizeProvider.buildKey(sr, "prizeid", prizeOption.getPrize());
			}
		}
		//Return the object
		return prizeOption;
	}
	
	/**
	 * Reads the option id from a caller-named column, for queries where the id is exposed under
	 * another name. The remaining fields still come from fixed column names.
	 */
	public static void buildKey(iSqlResult sr, String key, PrizeOption prizeOption) {
		if (sr != null) {
			prizeOption.setId(sr.getInt(key));
			buildKey(sr, prizeOption);
		}
	}
	
	/**
	 * Unlike buildObject, this sets only the prize id, not the rest of the prize, and does not
	 * call customBuild.
	 */
	public static void buildKey(iSqlResult sr, PrizeOption prizeOption) {
		if (prizeOption.getId() >= 1) {
			prizeOption.setName(sr.get("name"));
			prizeOption.setValue(sr.get("value"));
			prizeOption.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", prizeOption.getDateEntered());
			prizeOption.getPrize().setId(sr.getInt("prizeid"));
		}
	}
	
	/**
	 * Called by build after buildObject for every row built through build, including when the id
	 * is below 1.
	 */
	protected abstract void customBuild(iSqlResult sr, PrizeOption prizeOption);
	
	/**
	 * Any index other than 1 or 2 falls through to 1, so unknown values behave like 0 and filter
	 * to active rows.
	 */
	protected int buildActiveIndex(int index) {
		int activeIndex = 1;
		if (index == 1) {
			activeIndex = 0;
		}
		else if (index == 2) {
			activeIndex = -1;
		}
		return activeIndex;
	}
	
	protected String getOrderBy(int index) {
		String rv;
		switch (index) {
			// Index 0 sorts by prize name, then option id as a tiebreak. Indexes 1 and 2 sort by
			// option name and value, and any other index falls back to option name.
			case 0: rv = "p.prize_name, po.prize_optionid"; break;
			case 1: rv = "po.name"; break;
			case 2: rv = "po.value"; break;
			default: rv = "po.name"; break;
		}
		return rv;
	}
}
