/*
 * Reads and writes prize_badge rows, each linking one prize to one badge. Each public operation
 * uses literal SQL or a stored procedure, depending on the inherited defaultProviderStatements
 * flag. Loaders run a query and pass the result to buildPrizeBadge or buildPrizeBadges. Those map
 * rows through buildObject, which fills the shared columns, and then through the subclass hook
 * customBuild. Each loader closes the result and calls cn.commit(true) in a finally block. Paging
 * and search build a count query and a row query with the same filters and hand both to the
 * inherited pageRecords. Storing inserts when the id is below 1 and updates otherwise.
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

import garsazo.BusinessObjects.PrizeBadge;
import garsazo.DataServices.Providers.BadgeProvider;
import garsazo.DataServices.Providers.PrizeProvider;

/**
 * Subclasses must supply customBuild, which every row mapping calls after the common fields are
 * filled.
 */
public abstract class PrizeBadgeProviderAbstract extends ProviderBase
{
	/**
	 * With default statements the row is deleted directly; otherwise the drop_prize_badge
	 * procedure receives the id as its only parameter.
	 */
	public void dropPrizeBadge(iSqlConnection cn, int prize_badgeid) throws Exception
	{
		if(defaultProviderStatements)
			cn.execute("delete from prize_badge where prize_badgeid = " + prize_badgeid);
		else
		{
			iParameters prm = new iParameters();
			prm.add("prize_badgeid", prize_badgeid);
			cn.executeProcedure("drop_prize_badge", prm);
		}
	}
	
	/**
	 * Always uses literal SQL, whatever defaultProviderStatements says; Conversion.toString
	 * renders the id array as the text inside the in list.
	 */
	public void dropPrizeBadges(iSqlConnection cn, int[] deleted) throws Exception
	{
		cn.execute("delete from prize_badge where prize_badgeid in (" + Conversion.toString(deleted) + ")");
	}

	/**
	 * Reads prize_badge alone with select *, without the prize and badge joins that
	 * loadPrizeBadge(int) adds, so no name columns come back.
	 */
	public PrizeBadge getPrizeBadge(iSqlConnection cn, int prize_badgeid) throws Exception
	{
		PrizeBadge rv;

		if(defaultProviderStatements)
		{
			String statement = "select * from prize_badge pb where pb.prize_badgeid = " + prize_badgeid;
			rv = loadPrizeBadge(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_prize_badge");
			ctx.add("prize_badgeid", prize_badgeid);
			rv = loadPrizeBadge(cn, ctx);
		}

		return rv;
	}

	public iList<PrizeBadge> getPrizeBadges(iSqlConnection cn) throws Exception
	{
		iList<PrizeBadge> rv;

		if(defaultProviderStatements)
		{
			// getOrderBy(3) falls to the default case, so active rows are ordered by pb.prizeid
			// and then pb.prize_badgeid.
			String statement = "select * from prize_badge pb where pb.active = 1 order by " + getOrderBy(3) + ", pb.prize_badgeid";
			rv = loadPrizeBadges(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_prize_badges");
			rv = loadPrizeBadges(cn, ctx);
		}

		return rv;
	}

	public PrizeBadge loadPrizeBadge(iSqlConnection cn, int prize_badgeid) throws Exception
	{
		PrizeBadge rv;

		if(defaultProviderStatements)
		{
			// The joins are written as where conditions, so a row whose prize or badge row is
			// absent is not returned.
			String statement = "select pb.prize_badgeid, pb.prizeid, p.prize_name, pb.badgeid, b.badge_name, pb.active, pb.date_entered from prize_badge pb, prize p, badge b where pb.prize_badgeid = " + prize_badgeid + " " +
				" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid";
			rv = loadPrizeBadge(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_prize_badge");
			ctx.add("prize_badgeid", prize_badgeid);
			rv = loadPrizeBadge(cn, ctx);
		}

		return rv;
	}

	/**
	 * Runs exactly the same statement, or the same load_prize_badge procedure, as
	 * loadPrizeBadge(int).
	 */
	public PrizeBadge loadDefaultPrizeBadge(iSqlConnection cn, int prize_badgeid) throws Exception
	{
		PrizeBadge rv;

		if(defaultProviderStatements)
		{
			String statement = "select pb.prize_badgeid, pb.prizeid, p.prize_name, pb.badgeid, b.badge_name, pb.active, pb.date_entered from prize_badge pb, prize p, badge b where pb.prize_badgeid = " + prize_badgeid + " " +
				" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid";
			rv = loadPrizeBadge(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_prize_badge");
			ctx.add("prize_badgeid", prize_badgeid);
			rv = loadPrizeBadge(cn, ctx);
		}

		return rv;
	}

	/**
	 * buildPrizeBadge maps the result's current position. The finally block still closes the
	 * result and commits when the query or the mapping throws.
	 */
	protected PrizeBadge loadPrizeBadge(iSqlConnection cn, String statement) throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult(statement);
			return buildPrizeBadge(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	protected PrizeBadge loadPrizeBadge(iSqlConnection cn, ProviderContext ctx) throws Exception
	{
		iSqlResult sr = null;

		try
		{
			// The procedure name is taken from ctx, with load_prize_badge passed in. The context
			// name set by the caller may differ, as in getPrizeBadge.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prize_badge"), ctx);
			return buildPrizeBadge(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	public iList<PrizeBadge> loadPrizeBadges(iSqlConnection cn) throws Exception
	{
		iList<PrizeBadge> rv;

		if(defaultProviderStatements)
		{
			// Only active rows are returned, ordered by getOrderBy(0), meaning prize name then
			// prize_badgeid. date_entered is not selected.
			String statement = "select pb.prize_badgeid, pb.prizeid, p.prize_name, pb.badgeid, b.badge_name, pb.active from prize_badge pb, prize p, badge b where pb.active = 1 " +
				" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid order by " + getOrderBy(0);
			rv = loadPrizeBadges(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_prize_badges");
			rv = loadPrizeBadges(cn, ctx);
		}

		return rv;
	}

	protected iList<PrizeBadge> loadPrizeBadges(iSqlConnection cn, String statement) throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult(statement);
			return buildPrizeBadges(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	protected iList<PrizeBadge> loadPrizeBadges(iSqlConnection cn, ProviderContext ctx) throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prize_badges"), ctx);
			return buildPrizeBadges(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	public String loadPrizeBadgeFile(iSqlConnection cn, int prizeBadgeID) throws Exception
	{
		iSqlResult sr = null;
		
		try
		{
			// Returns the first column of the result as a string through sr.get(0).
			sr = cn.getResult("select filename from prize_badge where prize_badgeid = " + prizeBadgeID);
			return sr.get(0);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	public String loadPrizeBadgeImage(iSqlConnection cn, int prizeBadgeID) throws Exception
	{
		iSqlResult sr = null;
		
		try
		{
			sr = cn.getResult("select image from prize_badge where prize_badgeid = " + prizeBadgeID);
			return sr.get(0);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	public void updatePrizeBadgeFile(iSqlConnection cn, int prize_badgeid, String file) throws Exception
	{
		// The file text goes through Format.formatSQL before it is concatenated, while the integer
		// id is appended as is.
		cn.execute("update prize_badge set filename = " + Format.formatSQL(file) + " where prize_badgeid = " + prize_badgeid); 
	}

	public void updatePrizeBadgeImage(iSqlConnection cn, int prize_badgeid, String image) throws Exception
	{
		cn.execute("update prize_badge set image = " + Format.formatSQL(image) + " where prize_badgeid = " + prize_badgeid); 
	}

	public void updatePrizeBadgeImage(iSqlConnection cn, int prize_badgeid, String image, int width, int height) throws Exception
	{
		// Stores the image text together with its pixel width and height in a single update.
		cn.execute("update prize_badge set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where prize_badgeid = " + prize_badgeid); 
	}

	public iList<PrizeBadge> pagePrizeBadges(iSqlConnection cn, iPager pager) throws Exception
	{
		// Defaults of 0 and 0 mean active rows only, with no prize filter, because
		// buildActiveIndex maps 0 to 1.
		return pagePrizeBadges(cn, pager, 0, 0);
	}
	
	public iList<PrizeBadge> pagePrizeBadges(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
	{
		// Maps the caller's choice to a filter value: 1 gives 0 (inactive rows), 2 gives -1 (no
		// active filter), and any other value, including 0, gives 1 (active rows).
		activeIndex = buildActiveIndex(activeIndex);

		// The count and row statements must carry identical conditions so the pager's total
		// matches the rows returned. The always-true pb.prize_badgeid > 0 lets every later clause
		// begin with "and".
		StringBuffer countStatement = new StringBuffer("select count(pb.prize_badgeid) as total from prize_badge pb, prize p, badge b where pb.prize_badgeid > 0 ");
		countStatement.append(" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid");
		if(activeIndex > -1) countStatement.append(" and pb.active = ").append(activeIndex).append(" ");
		// A positive searchFilter keeps only links to that prize id; 0 or a negative value adds no
		// condition.
		if(searchFilter > 0) countStatement.append(" and pb.prizeid = ").append(searchFilter).append(" ");
		
		StringBuffer statement = new StringBuffer("select pb.prize_badgeid, pb.prizeid, p.prize_name, pb.badgeid, b.badge_name, pb.active from prize_badge pb, prize p, badge b where pb.prize_badgeid > 0 ");
		statement.append(" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid");
		if(activeIndex > -1) statement.append(" and pb.active = ").append(activeIndex).append(" ");
		if(searchFilter > 0) statement.append(" and pb.prizeid = ").append(searchFilter).append(" ");
		// The pager's sort index picks the order: 0 prize name, 1 badge name, 2 active, anything
		// else prizeid.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		
		return pagePrizeBadgesByStatement(cn, pager, countStatement.toString(), statement.toString());		
	}

	/**
	 * A fixed variant that pages only active rows, with no filter arguments.
	 */
	public iList<PrizeBadge> pagePrizeBadgesByStatement(iSqlConnection cn, iPager pager) throws Exception
	{
		String countStatement = "select count(pb.prize_badgeid) as total from prize_badge pb, prize p, badge b where pb.active = 1 " +
			" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid";
		String statement = "select pb.prize_badgeid, pb.prizeid, p.prize_name, pb.badgeid, b.badge_name, pb.active from prize_badge pb, prize p, badge b where pb.active = 1 " +
			" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid" +
			" order by " + getOrderBy(pager.getOrderBy());
		
		return pagePrizeBadgesByStatement(cn, pager, countStatement, statement);
	}

	/**
	 * pageRecords receives both the count and the row SQL and returns the page's result, which is
	 * mapped, closed and committed like the plain loaders.
	 */
	protected iList<PrizeBadge>	pagePrizeBadgesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildPrizeBadges(sr);
		}
		finally
		{
			if(sr != null) sr.close();
			cn.commit(true);
		}
	}

	public iList<PrizeBadge> searchPrizeBadges(iSqlConnection cn, iPager pager) throws Exception
	{
		return searchPrizeBadges(cn, pager, 0, 0);
	}
	
	public iList<PrizeBadge>	searchPrizeBadges(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
	{
		activeIndex = buildActiveIndex(activeIndex);
		// The keyword is lowered and trimmed before Format.formatSQL is applied. It is then placed
		// between % signs, so it matches any substring.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

		StringBuffer countStatement = new StringBuffer("select count(pb.prize_badgeid) as total from prize_badge pb, prize p, badge b where pb.prize_badgeid > 0 ");
		countStatement.append(" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid");
		// The keyword is compared with pb.prizeid, not with prize or badge names. For example, a
		// keyword of 12 matches a row whose prizeid reads 112.
		countStatement.append(" and lower(").append("pb.prizeid").append(") like '%").append(searchValue).append("%' ");
		if(activeIndex > -1) countStatement.append(" and pb.active = ").append(activeIndex).append(" ");
		if(searchFilter > 0) countStatement.append(" and pb.prizeid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select pb.prize_badgeid, pb.prizeid, p.prize_name, pb.badgeid, b.badge_name, pb.active from prize_badge pb, prize p, badge b where pb.prize_badgeid > 0 ");
		statement.append(" and pb.prizeid = p.prizeid and pb.badgeid = b.badgeid");
		statement.append(" and lower(").append("pb.prizeid").append(") like '%").append(searchValue).append("%' ");
		if(activeIndex > -1) statement.append(" and pb.active = ").append(activeIndex).append(" ");
		if(searchFilter > 0) statement.append(" and pb.prizeid = ").append(searchFilter).append(" ");
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pagePrizeBadgesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	public int	storePrizeBadge(iSqlConnection cn, PrizeBadge prizeBadge) throws Exception
	{
		// Dispatches on defaultProviderStatements and returns whichever integer the chosen path
		// yields.
		return defaultProviderStatements ? storePrizeBadgeByStatement(cn, prizeBadge) : storePrizeBadgeByProcedure(cn, prizeBadge);
	}

	protected int storePrizeBadgeByStatement(iSqlConnection cn, PrizeBadge prizeBadge) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();

		// getPrize() and getBadge() must return objects, because their ids are read without a null
		// check.
		gen.add("prizeid", prizeBadge.getPrize().getId());
		gen.add("badgeid", prizeBadge.getBadge().getId());
		gen.add("active", prizeBadge.isActive());

		// An id below 1 marks a new row. After the insert, last_insert_id() is read on the same
		// connection and written back into prizeBadge.
		if(prizeBadge.getId() < 1)
		{
			cn.execute(gen.getInsertStatement("prize_badge"));
			int id = cn.getReturn("select last_insert_id()");
			prizeBadge.setId(id);
		}
		else
			cn.execute(gen.getExecuteStatement("prize_badge", "prize_badgeid", prizeBadge.getId()));

		return prizeBadge.getId();
	}

	/**
	 * Unlike the statement path, this one passes the current id to store_prize_badge. The returned
	 * integer is not set back on prizeBadge.
	 */
	protected int storePrizeBadgeByProcedure(iSqlConnection cn, PrizeBadge prizeBadge) throws Exception
	{
		iParameters prm = new iParameters();
		
		prm.add("prize_badgeid", prizeBadge.getId());
		prm.add("prizeid", prizeBadge.getPrize().getId());
		prm.add("badgeid", prizeBadge.getBadge().getId());
		prm.add("active", prizeBadge.isActive());

		return cn.executeProcedureReturnInteger("store_prize_badge", prm);
	}

	/**
	 * Maps a single object from the result's current position and closes the result itself.
	 */
	protected PrizeBadge buildPrizeBadge(iSqlResult sr)
	{
		PrizeBadge rv = build(sr);
		sr.close();
		return rv;
	}

	/**
	 * A null result yields an empty list, not null, so callers can iterate without checking.
	 */
	protected iList<PrizeBadge> buildPrizeBadges(iSqlResult sr)
	{
		iList<PrizeBadge> list = new iList<PrizeBadge>();
		
		if(sr != null)
		{
			while(sr.next())
				list.add(build(sr));
			sr.close();
		}
		
		return list;
	}

	protected PrizeBadge build(iSqlResult sr)
	{
		return build(sr, null);
	}

	/**
	 * A non-null prizeBadge is filled in place; a null one makes buildObject create a new one.
	 * customBuild then reads any columns the subclass needs.
	 */
	protected PrizeBadge build(iSqlResult sr, PrizeBadge prizeBadge)
	{
		prizeBadge = buildObject(sr, prizeBadge);
		customBuild(sr, prizeBadge);
		return prizeBadge;
	}

	protected abstract void customBuild(iSqlResult sr, PrizeBadge prizeBadge);
		
	public static PrizeBadge buildObject(iSqlResult sr)
	{
		return buildObject(sr, null);
	}

	public static PrizeBadge buildObject(iSqlResult sr, PrizeBadge prizeBadge)
	{
		if(prizeBadge == null) prizeBadge = new PrizeBadge();

		if(sr != null)
		{
			// The id is always read. The other fields are filled only when it is at least 1, so a
			// result with id 0 leaves the object's remaining fields untouched.
			prizeBadge.setId(sr.getInt("prize_badgeid"));

			if(prizeBadge.getId() >= 1)
			{
				prizeBadge.setActive(sr.getBool("active"));
				// fillDate writes into the date object that prizeBadge already holds, so
				// getDateEntered() must not return null.
				sr.fillDate("date_entered", prizeBadge.getDateEntered());

				// The prize and badge objects are filled from the prizeid and badgeid columns by
				// their own providers' buildKey methods.
				PrizeProvider.buildKey(sr, "prizeid", prizeBadge.getPrize());
				BadgeProvider.buildKey(sr, "badgeid", prizeBadge.getBadge());
			}
		}

		return prizeBadge;
	}
	
	/**
	 * Reads the link id from a caller-named column, then fills the rest from fixed column names.
	 */
	public static void buildKey(iSqlResult sr, String key, PrizeBadge prizeBadge)
	{
		if(sr != null)
		{
			prizeBadge.setId(sr.getInt(key));
			buildKey(sr, prizeBadge);
		}
	}
	
	/**
	 * sr is used without a null check here, and only the prize and badge ids are set, not their
	 * names.
	 */
	public static void buildKey(iSqlResult sr, PrizeBadge prizeBadge)
	{
		if(prizeBadge.getId() >= 1)
		{
			prizeBadge.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", prizeBadge.getDateEntered());
			prizeBadge.getPrize().setId(sr.getInt("prizeid"));
			prizeBadge.getBadge().setId(sr.getInt("badgeid"));
		}
	}	

	protected int buildActiveIndex(int activeIndex)
	{
		int i = 1;
		if(activeIndex == 1)
			i = 0;
		else if(activeIndex == 2)
			i = -1;
		return i;
	}
	
	/**
	 * Cases 0 and 1 end with pb.prize_badgeid so rows with equal names keep a fixed order. Case 2
	 * and the default do not add it, which is why getPrizeBadges appends it itself.
	 */
	protected String getOrderBy(int index)
	{
		String s;

		switch(index)
		{
			case 0:
				s = "p.prize_name, pb.prize_badgeid";
				break;
			case 1:
				s = "b.badge_name, pb.prize_badgeid";
				break;
			case 2:
				s = "pb.active";
				break;
			default:
				s = "pb.prizeid";
		}
		
		return s;
	}
}
