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

import garsazo.BusinessObjects.MemberPrize;
import garsazo.DataServices.Providers.MemberPrizeAddressProvider;
import garsazo.DataServices.Providers.MemberProvider;
import garsazo.DataServices.Providers.PrizeProvider;

/**
 * Member Prize Provider Abstract 
 * <article>
 * This class is the foundation for all data providers which interact with/on Member Prize(s). 
 * </article>
 */
public abstract class MemberPrizeProviderAbstract extends ProviderBase {
	/**
	 * Drop Member Prize by the Connection to the Member Prize's ID. 
	 * @throws 		Exception
	 * @param 		cn					Connection 
	 * @param 		member_prizeid		Member Prize ID
	 * @see #dropMemberPrizes(iSqlConnection,int[])
	 */
	public void dropMemberPrize(iSqlConnection cn, int member_prizeid) throws Exception {
		// With the flag set, the row is deleted by an inline statement; otherwise the
		// drop_member_prize procedure receives the id.
		if(defaultProviderStatements)
			cn.execute("delete from member_prize where member_prizeid = " + member_prizeid);
		else {
			iParameters prm = new iParameters();
			prm.add("member_prizeid", member_prizeid);
			cn.executeProcedure("drop_member_prize", prm);
		}
	}


	/**
	 * Drop Member Prize(s) by the Connection to an Integer Matrix of Member Prize IDs. 
	 * @throws 		Exception
	 * @param 		cn				Connection 
	 * @param 		deleted			Int Matrix of Member Prize IDs
	 * @see #dropMemberPrize(iSqlConnection,int)
	 */
	public void dropMemberPrizes(iSqlConnection cn, int[] deleted) throws Exception {
		// Always runs an inline statement, whatever defaultProviderStatements is set to.
		cn.execute("delete from member_prize where member_prizeid in (" + Conversion.toString(deleted) + ")");
	}


	/**
	 * Get Member Prize by the Connection to the Member Prize's ID. 
	 * <p>This method serves as an external access point to load a single Member Prize.</p>
	 * @throws 		Exception
	 * @param 		cn					Connection
	 * @param 		member_prizeid		Member Prize ID
	 * @return		Member Prize
	 * @see #getMemberPrizes(iSqlConnection)
	 */
	public MemberPrize getMemberPrize(iSqlConnection cn, int member_prizeid) throws Exception {
		MemberPrize prize;

		if(defaultProviderStatements) {
			// Selects from member_prize alone, so the row is returned even without matching
			// member, prize or address rows. Member names, the prize title and the address are not
			// in this result.
			String statement = "select * from member_prize mp where mp.member_prizeid = " + member_prizeid;
			prize = loadMemberPrize(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("get_member_prize");
			ctx.add("member_prizeid", member_prizeid);
			prize = loadMemberPrize(cn, ctx);
		}

		return prize;
	}


	/**
	 * Get a List of Member Prize(s) by the Connection. 
	 * @throws 		Exception
	 * @param 		cn			Connection
	 * @return		iList of Member Prize dictated by #getOrderBy(int)
	 * @see #getMemberPrize(iSqlConnection,int)
	 */
	public iList<MemberPrize> getMemberPrizes(iSqlConnection cn) throws Exception {
		iList<MemberPrize> list;

		if(defaultProviderStatements) {
			// Only active member prizes are listed, sorted by member last name then id.
			String statement = "select mp.member_prizeid, mp.memberid, m.first_name, m.last_name, mp.prizeid, p.title, mp.member_prize_addressid, mpa.address, mp.date_fulfilled, mp.active, mp.date_entered from member_prize mp, member m, prize p, member_prize_address mpa where mp.active = 1 " + 
				" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid order by " + getOrderBy(0);
			list = loadMemberPrizes(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("get_member_prizes");
			list = loadMemberPrizes(cn, ctx);
		}

		return list;
	}


	/**
	 * Load Member Prize by the Connection to the Member Prize's ID. 
	 * <p>This method executes the default load Member Prize statement, which is overriden by #customBuild(iSqlResult,MemberPrize).</p>
	 * @throws 		Exception
	 * @param 		cn					Connection Database Connection
	 * @param 		member_prizeid		Member Prize ID
	 * @return 		Member Prize
	 */
	public MemberPrize loadMemberPrize(iSqlConnection cn, int member_prizeid) throws Exception {
		MemberPrize prize;

		if(defaultProviderStatements) {
			// Inner joins: a member prize whose member, prize or address row is missing is not
			// returned by this statement.
			String statement = "select mp.member_prizeid, mp.memberid, m.first_name, m.last_name, mp.prizeid, p.title, mp.member_prize_addressid, mpa.address, mp.date_fulfilled, mp.active, mp.date_entered from member_prize mp, member m, prize p, member_prize_address mpa where mp.member_prizeid = " + member_prizeid + " " +
				" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid";
			prize = loadMemberPrize(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_member_prize");
			ctx.add("member_prizeid", member_prizeid);
			prize = loadMemberPrize(cn, ctx);
		}

		return prize;
	}


	/**
	 * Load Default Member Prize by the Connection to the Member Prize's ID. 
	 * <p>This method executes the default load Member Prize statement.</p>
	 * @throws 		Exception
	 * @param 		cn					Connection Database Connection
	 * @param 		member_prizeid		Member Prize ID
	 * @return 		Member Prize
	 */
	public MemberPrize loadDefaultMemberPrize(iSqlConnection cn, int member_prizeid) throws Exception {
		MemberPrize prize;

		if(defaultProviderStatements) {
			// Uses the same statement and procedure name as loadMemberPrize(iSqlConnection,int).
			String statement = "select mp.member_prizeid, mp.memberid, m.first_name, m.last_name, mp.prizeid, p.title, mp.member_prize_addressid, mpa.address, mp.date_fulfilled, mp.active, mp.date_entered from member_prize mp, member m, prize p, member_prize_address mpa where mp.member_prizeid = " + member_prizeid + " " +
				" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid";
			prize = loadMemberPrize(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_member_prize");
			ctx.add("member_prizeid", member_prizeid);
			prize = loadMemberPrize(cn, ctx);
		}

		return prize;
	}


	/**
	 * Execute Member Prize Load statement. 
	 * @throws 		Exception
	 * @param 		cn				Connection Database Connection
	 * @param 		statement		Load Member Prize Statement
	 * @return 		Member Prize
	 */
	protected MemberPrize loadMemberPrize(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;

		try {
			sr = cn.getResult(statement);
			return buildMemberPrize(sr);
		} finally {
			// sr stays null if getResult throws, hence the check before closing.
			if(sr != null) {
				sr.close();
			}

			// Commit runs in the finally block, so it happens after every load even when the query
			// throws.
			cn.commit(true);
		}
	}


	/**
	 * Execute Member Prize Load Procedure. 
	 * @throws 		Exception
	 * @param 		cn				Connection Database Connection
	 * @param 		ctx				Procedure Context
	 * @return		Member Prize
	 */
	protected MemberPrize loadMemberPrize(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;

		try {
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prize"), ctx);
			return buildMemberPrize(sr);
		} finally {
			if(sr != null) {
				sr.close();
			}

			cn.commit(true);
		}
	}


	/**
	 * Get Member Prize List. 
	 * <p>Requires the use of existing connection</p>
	 * @throws 		Exception
	 * @param 		cn		Connection Database Connection
	 * @return 		List of Member Prize
	 */
	public iList<MemberPrize> loadMemberPrizes(iSqlConnection cn) throws Exception {
		iList<MemberPrize> list;

		if(defaultProviderStatements) {
			String statement = "select mp.member_prizeid, mp.memberid, m.first_name, m.last_name, mp.prizeid, p.title, mp.member_prize_addressid, mpa.address, mp.date_fulfilled, mp.active, mp.date_entered from member_prize mp, member m, prize p, member_prize_address mpa where mp.active = 1 " + 
				" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid order by " + getOrderBy(0);
			list = loadMemberPrizes(cn, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_member_prizes");
			list = loadMemberPrizes(cn, ctx);
		}

		return list;
	}


	/**
	 * Execute Load Member Prizes Statement. 
	 * @throws 		Exception
	 * @param 		cn				Connection Database Connection
	 * @param 		statement		Load Member Prizes Statement
	 * @return 		List of Member Prize
	 */
	protected iList<MemberPrize> loadMemberPrizes(iSqlConnection cn, String statement) throws Exception {
		iSqlResult sr = null;

		try {
			sr = cn.getResult(statement);
			return buildMemberPrizes(sr);
		} finally {
			if(sr != null) {
				sr.close();
			}

			cn.commit(true);
		}
	}


	/**
	 * Execute Load Member Prizes Procedure. 
	 * @throws 		Exception
	 * @param 		cn				Connection Database Connection
	 * @param 		ctx				Procedure Context
	 * @return 		List of Member Prize
	 */
	protected iList<MemberPrize> loadMemberPrizes(iSqlConnection cn, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;

		try {
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_member_prizes"), ctx);
			return buildMemberPrizes(sr);
		} finally {
			if(sr != null) {
				sr.close();
			}

			cn.commit(true);
		}
	}


	/**
	 * Load Member Prize File Path by the Connection to the Member Prize's ID. 
	 * @throws 		Exception
	 * @param 		cn					Connection Database Connection
	 * @param 		memberPrizeID		Member Prize ID
	 * @return 		Member Prize File
	 */
	public String loadMemberPrizeFile(iSqlConnection cn, int memberPrizeID) throws Exception {
		iSqlResult sr = null;

		try { 
			sr = cn.getResult("select filename from member_prize where member_prizeid = " + memberPrizeID);
			// Reads column 0, the only column selected, from the result without calling next
			// first.
			return sr.get(0);
		} finally {
			if(sr != null) {
				sr.close();
			}

			cn.commit(true);
		}
	}


	/**
	 * Load Member Prize Binary by the Connection to the Member Prize's ID. 
	 * @throws 		Exception
	 * @param 		cn					Connection Database Connection
	 * @param 		memberPrizeID		Member Prize ID
	 * @return 		Member Prize Binary
	 */
	public String loadMemberPrizeImage(iSqlConnection cn, int memberPrizeID) throws Exception {
		iSqlResult sr = null;

		try {
			sr = cn.getResult("select image from member_prize where member_prizeid = " + memberPrizeID);
			return sr.get(0);
		} finally {
			if(sr != null) {
				sr.close();
			}

			cn.commit(true);
		}
	}


	/**
	 * Update Member Prize File by the Connection to the Member Prize's ID. 
	 * @throws 		Exception
	 * @param 		cn					Connection Database Connection
	 * @param 		member_prizeid		Member Prize ID
	 * @param 		file				Formatted File Name
	 * @see #updateMemberPrizeImage(iSqlConnection,int,String)
	 */
	public void updateMemberPrizeFile(iSqlConnection cn, int member_prizeid, String file) throws Exception {
		cn.execute("update member_prize set filename = " + Format.formatSQL(file) + " where member_prizeid = " + member_prizeid);
	}


	/**
	 * Update Member Prize Binary by the Connection to the Member Prize's ID. 
	 * @throws 		Exception
	 * @param 		cn					Connection Database Connection
	 * @param 		member_prizeid		Member Prize ID
	 * @param 		image				Binary Data
	 * @see #updateMemberPrizeImage(iSqlConnection,int,String,int,int)
	 */
	public void updateMemberPrizeImage(iSqlConnection cn, int member_prizeid, String image) throws Exception {
		cn.execute("update member_prize set image = " + Format.formatSQL(image) + " where member_prizeid = " + member_prizeid);
	}


	/**
	 * Update Member Prize Binary and its Dimensions by the Connection to the Member Prize's ID. 
	 * @throws 		Exception
	 * @param 		cn					iSqlConnection Database Connection
	 * @param 		member_prizeid		Member Prize ID
	 * @param 		image				Binary Data
	 * @param 		width				Binary Data Width
	 * @param 		height				Binary Data Height
	 * @see #updateMemberPrizeFile(iSqlConnection,int,String)
	 * @see #updateMemberPrizeImage(iSqlConnection,int,String)
	 */
	public void updateMemberPrizeImage(iSqlConnection cn, int member_prizeid, String image, int width, int height) throws Exception {
		// Width and height are written together with the image in one update, so the three columns
		// change as a unit.
		cn.execute("update member_prize set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where member_prizeid = " + member_prizeid);
	}


	/**
	 * Get a Page of Member Prize(s). 
	 * <br>Pagination criteria supplied by the Pager dictates the range of Member Prize(s) to return.</br>
	 * @throws 		Exception
	 * @param 		cn		iSqlConnection Database Connection
	 * @param 		pager	iPager Pagination Criteria
	 * @return 		List of values within the page range.
	 */
	public iList<MemberPrize> pageMemberPrizes(iSqlConnection cn, iPager pager) throws Exception {
		return pageMemberPrizes(cn, pager, 0, 0);
	}


	/**
	 * Get a Page of Member Prize(s). 
	 * <br>Pagination criteria supplied by the Pager dictates the range of Member Prize(s) to return.</br>
	 * @throws 		Exception
	 * @param 		cn				iSqlConnection Database Connection
	 * @param 		pager			iPager Pagination Criteria
	 * @param 		activeIndex		Active Index; 0 = Active; 1 = Inactive; 2 = All;
	 * @param 		searchFilter	Member ID to filter by; 0 or less = No Filter
	 * @return 		List of values within the page range by Status.
	 * @see #pageMemberPrizes(iSqlConnection,iPager)
	 */
	public iList<MemberPrize> pageMemberPrizes(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);

		// The count statement and the row statement must carry the same joins and filters. If one
		// changes without the other, the total used for paging no longer matches the rows
		// returned.
		StringBuffer countStatement = new StringBuffer("select count(mp.member_prizeid) as total from member_prize mp, member m, prize p, member_prize_address mpa where mp.member_prizeid > 0 ");
		countStatement.append(" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid");

		// -1 means "all", so the active condition is left out entirely.
		if(buildActiveIndex > -1) {
			countStatement.append(" and mp.active = ").append(buildActiveIndex).append(" ");
		}

		// A searchFilter of 0 or less adds no member condition.
		if(searchFilter > 0) {
			countStatement.append(" and mp.memberid = ").append(searchFilter).append(" ");
		}

		StringBuffer statement = new StringBuffer("select mp.member_prizeid, mp.memberid, m.first_name, m.last_name, mp.prizeid, p.title, mp.member_prize_addressid, mpa.address, mp.date_fulfilled, mp.active, mp.date_entered from member_prize mp, member m, prize p, member_prize_address mpa where mp.member_prizeid > 0 ");
		statement.append(" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid");

		if(buildActiveIndex > -1) {
			statement.append(" and mp.active = ").append(buildActiveIndex).append(" ");
		}

		if(searchFilter > 0) {
			statement.append(" and mp.memberid = ").append(searchFilter).append(" ");
		}
		
		// The pager's order index picks the sort through getOrderBy.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pageMemberPrizesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}


	/**
	 * Get a Page of Member Prize(s) by Statement. 
	 * <br>Pagination criteria supplied by the Pager dictates the range of Member Prize(s) to return.</br>
	 * <p>No Specific Criteria is used in this Statement.</p>
	 * @throws 		Exception
	 * @param 		cn		iSqlConnection Database Connection
	 * @param 		pager	iPager Pagination Criteria
	 * @return 		List of values within the page range by Status.
	 * @see #pageMemberPrizesByStatement(iSqlConnection,iPager,String,String)
	 */
	public iList<MemberPrize> pageMemberPrizesByStatement(iSqlConnection cn, iPager pager) throws Exception {
		// The active = 1 filter is fixed here. Use the four-argument pageMemberPrizes for other
		// statuses or a member filter.
		String countStatement = "select count(mp.member_prizeid) as total from member_prize mp, member m, prize p, member_prize_address mpa where mp.active = 1  and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid"; 
		String statement = "select mp.member_prizeid, mp.memberid, m.first_name, m.last_name, mp.prizeid, p.title, mp.member_prize_addressid, mpa.address, mp.date_fulfilled, mp.active, mp.date_entered from member_prize mp, member m, prize p, member_prize_address mpa where mp.active = 1  and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid order by " + getOrderBy(pager.getOrderBy());
		return pageMemberPrizesByStatement(cn, pager, countStatement, statement);	}


	/**
	 * Get a Page of Member Prize(s) by Statement. 
	 * <br>Pagination criteria supplied by the Pager dictates the range of Member Prize(s) to return.</br>
	 * @throws 		Exception
	 * @param 		cn				iSqlConnection Database Connection
	 * @param 		pager			iPager Pagination Criteria
	 * @param 		countStatement 	Pagination Count SQL Statement
	 * @param 		statement		Pagination SQL Statement
	 * @return		List of values within the page range by Status.
	 * @see #pageMemberPrizes(iSqlConnection,iPager)
	 * @see #pageMemberPrizesByStatement(iSqlConnection,iPager)
	 */
	protected iList<MemberPrize> pageMemberPrizesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		iSqlResult sr = null;

		try {
			// pageRecords receives both statements; the count is taken from countStatement and the
			// rows from statement.
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildMemberPrizes(sr);
		} finally {
			if(sr != null) {
				sr.close();
			}

			cn.commit(true);
		}
	}


	/**
	 * Search Member Prize(s). 
	 * <br>Pagination criteria supplied by the Pager dictates the range of Member Prize(s) to return.</br>
	 * @throws 	Exception
	 * @param 	cn			iSqlConnection Database Connection
	 * @param 	pager		iPager Pagination Criteria
	 * @return	List of values within the search result range.
	 * @see #searchMemberPrizes(iSqlConnection,iPager,int,int)
	 */
	public iList<MemberPrize> searchMemberPrizes(iSqlConnection cn, iPager pager) throws Exception {
		return searchMemberPrizes(cn, pager, 0, 0);
	}


	/**
	 * Search Member Prize(s) by Status. 
	 * <br>Pagination criteria supplied by the Pager dictates the range of Member Prize(s) to return.</br>
	 * @throws 		Exception
	 * @param 		cn				iSqlConnection Database Connection
	 * @param 		pager			iPager Pagination Criteria
	 * @param 		activeIndex		Active Index; 0 = Active; 1 = Inactive; 2 = All;
	 * @param 		searchFilter	Member ID to filter by; 0 or less = No Filter
	 * @return		List of values within the page range by Status.
	 * @see #searchMemberPrizes(iSqlConnection,iPager)
	 */
	public iList<MemberPrize> searchMemberPrizes(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// pager.getSearchKeyword() is dereferenced at once, so a null keyword throws before any
		// statement is built.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

		StringBuffer countStatement = new StringBuffer("select count(mp.member_prizeid) as total from member_prize mp, member m, prize p, member_prize_address mpa where mp.member_prizeid > 0 ");
		countStatement.append(" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid");
		// The keyword is matched against the member id read as lowercased text, not against names
		// or titles. For example, "12" matches members 12, 120 and 312. An empty keyword becomes
		// like '%%' and filters nothing out.
		countStatement.append(" and lower(").append("mp.memberid").append(") like '%").append(searchValue).append("%' ");

		if(buildActiveIndex > -1) {
			countStatement.append(" and mp.active = ").append(buildActiveIndex).append(" ");
		}

		if(searchFilter > 0) {
			countStatement.append(" and mp.memberid = ").append(searchFilter).append(" ");
		}

		StringBuffer statement = new StringBuffer("select mp.member_prizeid, mp.memberid, m.first_name, m.last_name, mp.prizeid, p.title, mp.member_prize_addressid, mpa.address, mp.date_fulfilled, mp.active, mp.date_entered from member_prize mp, member m, prize p, member_prize_address mpa where mp.member_prizeid > 0 ");
		statement.append(" and mp.memberid = m.memberid and mp.prizeid = p.prizeid and mp.member_prize_addressid = mpa.member_prize_addressid");
		statement.append(" and lower(").append("mp.memberid").append(") like '%").append(searchValue).append("%' ");

		if(buildActiveIndex > -1) {
			statement.append(" and mp.active = ").append(buildActiveIndex).append(" ");
		}

		if(searchFilter > 0) {
			statement.append(" and mp.memberid = ").append(searchFilter).append(" ");
		}

		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageMemberPrizesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}


	/**
	 * Store (Insert/Update) Member Prize. 
	 * <p>The database provider determines the scope of a store event by its ID.</p> 
	 * <br>Procedure:</br>
	 * <ul>
	 * <li>Zero(0) Value Member Prize ID: Insert Command | store_ procedure<br></br></li>
	 * <li>Non-Zero Value Member Prize ID: Update Command | store_ procedure</li>
	 * </ul>
	 * <p>@return of this procedure is an Integer</p>
	 * 
	 * @throws 		Exception
	 * @param 		cn				iSqlConnection Database Connection
	 * @param 		memberPrize		Member Prize
	 */
	public int storeMemberPrize(iSqlConnection cn, MemberPrize memberPrize) throws Exception {
		// The defaultProviderStatements flag from ProviderBase picks inline SQL or the stored
		// procedure. Every flagged method in this class follows the same choice.
		return defaultProviderStatements ? storeMemberPrizeByStatement(cn, memberPrize) : storeMemberPrizeByProcedure(cn, memberPrize);
	}


	/**
	 * Store (Insert/Update) a Member Prize by Statement. 
	 * <br>Procedure:</br>
	 * <ul>
	 * <li>Zero(0) Value Member Prize ID: Insert Command</li>
	 * <li>Non-Zero Value Member Prize ID: Update Command</li>
	 * </ul>
	 * @throws 		Exception
	 * @param 		cn				iSqlConnection Database Connection							
	 * @param 		memberPrize		Member Prize
	 * @return		ID of the Stored Member Prize
	 * @see #storeMemberPrizeByProcedure(iSqlConnection,MemberPrize)
	 * @see #storeMemberPrize(iSqlConnection,MemberPrize)
	 */
	protected int storeMemberPrizeByStatement(iSqlConnection cn, MemberPrize memberPrize) throws Exception {
		iSqlGenerator gen = cn.getGenerator();
		gen.add("memberid", memberPrize.getMember().getId());
		gen.add("prizeid", memberPrize.getPrize().getId());
		gen.add("member_prize_addressid", memberPrize.getMemberPrizeAddress().getId());
		gen.add("active", memberPrize.isActive());

		// An id below 1 means the prize has not been stored yet, so it is inserted. Any other id
		// updates the existing row with that id.
		if(memberPrize.getId() < 1) {
			cn.execute(gen.getInsertStatement("member_prize"));
			// last_insert_id() must run on the same connection and straight after the insert.
			// Otherwise it returns some other row's id. The id is written back onto memberPrize,
			// so the caller's object carries the new key.
			int id = cn.getReturn("select last_insert_id()");
			memberPrize.setId(id);
		} else {
			cn.execute(gen.getExecuteStatement("member_prize", "member_prizeid", memberPrize.getId()));
		}

		return memberPrize.getId();
	}


	/**
	 * Store (Insert/Update) a Member Prize by Procedure. 
	 * <br>Procedure:</br>
	 * <ul>
	 * <li>Zero(0) Value Member Prize ID: store_ procedure</li>
	 * <li>Non-Zero Value Member Prize ID: store_ procedure</li>
	 * </ul>
	 * @throws 		Exception
	 * @param 		cn				iSqlConnection Database Connection							
	 * @param 		memberPrize		Member Prize
	 * @return 		ID of the Stored Member Prize
	 * @see #storeMemberPrizeByStatement(iSqlConnection,MemberPrize)
	 * @see #storeMemberPrize(iSqlConnection,MemberPrize)
	 */
	protected int storeMemberPrizeByProcedure(iSqlConnection cn, MemberPrize memberPrize) throws Exception {
		iParameters prm = new iParameters();
		prm.add("member_prizeid", memberPrize.getId());
		prm.add("memberid", memberPrize.getMember().getId());
		prm.add("prizeid", memberPrize.getPrize().getId());
		prm.add("member_prize_addressid", memberPrize.getMemberPrizeAddress().getId());
		prm.add("active", memberPrize.isActive());
		
		// The id is passed as is; with an id of 0 the procedure is relied on to decide between
		// insert and update and to return the stored id.
		return cn.executeProcedureReturnInteger("store_member_prize", prm);
	}


	/**
	 * Build Member Prize from an SQL Result. 
	 * <p>Result set <b>should</b> be at first position/record before attempting to build Member Prize.</p>
	 * <br>Note: This method will call iSqlResult.close upon completion.</br>
	 * @param 	sr	iSqlResult
	 * @return 	Member Prize
	 * @see #build(iSqlResult)
	 * @see #buildMemberPrizes(iSqlResult)
	 */
	protected MemberPrize buildMemberPrize(iSqlResult sr) {
		// build reads from sr, so it must run before the close. sr is not advanced here; the
		// caller's result has to already sit on the row to read.
		MemberPrize rv = build(sr);
		sr.close(); 
		return rv;
	}


	/**
	 * Build Member Prize(s) from an SQL Result. 
	 * <br>Note: This method will call iSqlResult.close upon completion.</br>
	 * @param 	sr	iSqlResult
	 * @return List of Member Prize(s) in order of result.
	 * @see #build(iSqlResult)
	 * @see #buildMemberPrize(iSqlResult)
	 */
	protected iList<MemberPrize> buildMemberPrizes(iSqlResult sr) {
		iList<MemberPrize> list = new iList<MemberPrize>(); 

		// A null result gives an empty list, never null.
		if(sr != null) {
			while(sr.next()) {
				// Each row goes through build, so customBuild is applied to every item in result
				// order.
				list.add(build(sr));
			}

			sr.close();
		}

		return list;
	}


	/**
	 * Build Member Prize from an SQL Result. 
	 * <p>Result set <b>should</b> be at first position/record before attempting to build Member Prize.</p>
	 * @param 	sr iSqlResult
	 * @return 	Member Prize
	 * @see #customBuild(iSqlResult,MemberPrize)
	 * @see #buildMemberPrize(iSqlResult)
	 * @see #buildMemberPrizes(iSqlResult)
	 * @see #buildObject(iSqlResult)
	 */
	protected MemberPrize build(iSqlResult sr) {
		return build(sr, null);
	}


	/**
	 * Build Member Prize from an SQL Result. 
	 * <p>Result set <b>should</b> be at first position/record before attempting to build Member Prize.</p>
	 * @param 	sr				iSqlResult
	 * @param 	memberPrize		Member Prize Containing Object
	 * @return 	Member Prize
	 * @see #customBuild(iSqlResult,MemberPrize)
	 * @see #buildMemberPrize(iSqlResult)
	 * @see #buildMemberPrizes(iSqlResult)
	 * @see #buildObject(iSqlResult,MemberPrize)
	 */
	protected MemberPrize build(iSqlResult sr, MemberPrize memberPrize) {
		MemberPrize prize = buildObject(sr, memberPrize);
		// customBuild runs after the default fields are set, so a subclass sees them and can
		// overwrite them.
		customBuild(sr, prize);
		return prize;
	}


	/**
	 * Build Member Prize from the Default Process. 
	 * <br>Note: This method will NOT call iSqlResult.close upon completion.</br>
	 * <p>Result set <b>should</b> be at first position/record before attempting to build Member Prize.</p>
	 * @param 	sr iSqlResult
	 * @return 	Member Prize
	 * @see #build(iSqlResult)
	 * @see #build(iSqlResult,MemberPrize)
	 * @see #buildObject(iSqlResult,MemberPrize)
	 * @see #buildKey(iSqlResult,MemberPrize)
	 * @see #buildKey(iSqlResult,String,MemberPrize)
	 */
	public static MemberPrize buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}


	/**
	 * Build Member Prize from the Default Process. 
	 * <br>Note: This method will NOT call iSqlResult.close upon completion.</br>
	 * <p>Result set <b>should</b> be at first position/record before attempting to build Member Prize.</p>
	 * @param 	sr iSqlResult
	 * @return 	Update Member Prize
	 * @see #build(iSqlResult,MemberPrize)
	 * @see #buildObject(iSqlResult)
	 * @see #buildKey(iSqlResult,MemberPrize)
	 * @see #buildKey(iSqlResult,String,MemberPrize)
	 */
	public static MemberPrize buildObject(iSqlResult sr, MemberPrize memberPrize) {
		// With no container passed, a new MemberPrize is created. Otherwise the given object is
		// filled in place and returned.
		if(memberPrize == null) {
			memberPrize = new MemberPrize();
		}

		if(sr != null) {
			memberPrize.setId(sr.getInt("member_prizeid"));

			// When the id read is below 1, only the id is set. The returned object keeps its
			// default active flag, dates and related objects.
			if(memberPrize.getId() >= 1) {
				memberPrize.setActive(sr.getBool("active"));

				// The date is written into the object that getDateFulfilled returns; no setter is
				// called. MemberPrize must therefore hold a date object here before building.
				sr.fillDate("date_fulfilled", memberPrize.getDateFulfilled());

				sr.fillDate("date_entered", memberPrize.getDateEntered());

				// Reads the related ids through each provider's buildKey under the named column.
				// This fills the member, prize and address objects already held by memberPrize.
				MemberProvider.buildKey(sr, "memberid", memberPrize.getMember());
				
				PrizeProvider.buildKey(sr, "prizeid", memberPrize.getPrize());
				
				MemberPrizeAddressProvider.buildKey(sr, "member_prize_addressid", memberPrize.getMemberPrizeAddress());
				
			}
		}

		return memberPrize;
	}


	/**
	 * Builds key information into a Member Prize, starting from the ID read under the given key. 
	 * @param 	sr 				iSqlResult
	 * @param 	key 			Key Attribute
	 * @param 	memberPrize 	Member Prize Key Container
	 * @see #buildKey(iSqlResult,MemberPrize)
	 */
	public static void buildKey(iSqlResult sr, String key, MemberPrize memberPrize) {
		if(sr != null) {
			// The id comes from the caller's column name. The rest of the key fields come from
			// fixed column names in buildKey(iSqlResult,MemberPrize).
			memberPrize.setId(sr.getInt(key));
			buildKey(sr, memberPrize);
		}
	}


	/**
	 * Build Key Information. 
	 * @param 	sr				iSqlResult
	 * @param 	memberPrize 	Member Prize Key Container 
	 * @see #buildKey(iSqlResult,String,MemberPrize)
	 */
	public static void buildKey(iSqlResult sr, MemberPrize memberPrize) {
		// Unlike the three-argument overload, this one does not check sr for null. It reads the
		// active, date and id columns by fixed names whatever key the caller used.
		if(memberPrize.getId() >= 1) {
			memberPrize.setActive(sr.getBool("active"));
			

			sr.fillDate("date_fulfilled", memberPrize.getDateFulfilled());

			sr.fillDate("date_entered", memberPrize.getDateEntered());

			memberPrize.getMember().setId(sr.getInt("memberid"));
			
			memberPrize.getPrize().setId(sr.getInt("prizeid"));
			
			memberPrize.getMemberPrizeAddress().setId(sr.getInt("member_prize_addressid"));
			
		}
	}


	/**
	 * Method of Building the Custom-Specific Information; Dictates Behavior of Build Method. 
	 * @param 	sr				iSqlResult
	 * @param 	memberPrize 	Member Prize
	 */
	protected abstract void customBuild(iSqlResult sr, MemberPrize memberPrize);


	/**
	 * Translate Response to Standard Provider Index. 
	 * <p>Maps 1 to inactive (0), 2 to all (-1) and anything else to active (1).</p>
	 * @param 	activeIndex		Active Index 
	 * @return 	Provider Specific Active Index
	 */
	protected int buildActiveIndex(int activeIndex) {
		// Translates the caller's index into the value tested against mp.active. 0 gives 1
		// (active), 1 gives 0 (inactive), 2 gives -1 (no active filter). Any other value also
		// gives 1.
		int i = 1;

		if(activeIndex == 1) {
			i = 0;
		} else if(activeIndex == 2) {
			i = -1;
		}

		return i;
	}


	/**
	 * Get Index of Order By. 
	 * @param 	index 	Index of Order By Method
	 * @return 	Index Order By
	 */
	protected String getOrderBy(int index) {
		String s;

		switch(index) {
			case 0:
				// mp.member_prizeid is the tiebreaker. Rows sharing a last name, title or address
				// keep a fixed order, so consecutive pages do not repeat or skip rows.
				s = "m.last_name, mp.member_prizeid";
				break;
			case 1:
				s = "p.title, mp.member_prizeid";
				break;
			case 2:
				s = "mpa.address, mp.member_prizeid";
				break;
			default:
				// Any unknown index sorts by mp.memberid alone, with no tiebreaker.
				s = "mp.memberid";
				break;
		}

		return s;
	}
}
