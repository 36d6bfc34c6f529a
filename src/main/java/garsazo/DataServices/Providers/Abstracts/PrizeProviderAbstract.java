/*
 * Reads and writes rows of the prize table for Prize objects, either through SQL text built here
 * or through stored procedures, chosen by the inherited defaultProviderStatements flag. Load, get
 * and page methods run a query, then turn each result row into a Prize through buildObject
 * followed by the subclass hook customBuild, so subclasses add fields without changing the
 * queries. Each read closes its result and commits the connection in a finally block, even when
 * the query or mapping throws. Paging and search build a count query and a row query with the same
 * filters and hand both to the inherited pageRecords.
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

import garsazo.BusinessObjects.Prize;

/**
 * Concrete subclasses supply only customBuild; the SQL and the column mapping for the base Prize
 * fields live here.
 */
public abstract class PrizeProviderAbstract
	extends ProviderBase 
{ 

// Operations

	public void dropPrize(iSqlConnection cn, int prizeid) throws Exception	 
	{
		// When the flag is off, the same removal goes through the drop_prize procedure with
		// prizeid as its only parameter.
		if (defaultProviderStatements)
		{
			cn.execute("delete from prize where prizeid = " + prizeid);
		}
		else
		{
			iParameters prm = new iParameters();
			prm.add("prizeid", prizeid);
			cn.executeProcedure("drop_prize", prm);
		}
	}
	
	public void dropPrizes(iSqlConnection cn, int[] deleted) throws Exception
	{
		// Runs SQL text whatever defaultProviderStatements says; the ids are rendered into the in
		// list by Conversion.toString.
		cn.execute("delete from prize where prizeid in (" + Conversion.toString(deleted) + ")");
	}

	public Prize getPrize(iSqlConnection cn, int prizeid) throws Exception
	{
		Prize prize; 

		if (defaultProviderStatements)
		{            
			// Selects every column, unlike loadPrize, which lists only the six base columns read
			// by buildObject.
			prize = loadPrize(cn, "select * from prize p where p.prizeid = " + prizeid);
		}
		else
		{       
			ProviderContext ctx = new ProviderContext("get_prize");
			ctx.add("prizeid", prizeid);
			prize = loadPrize(cn, ctx);
		}

		return prize;
		
	}

	public iList<Prize> getPrizes(iSqlConnection cn) throws Exception
	{
		iList<Prize> list;

		if (defaultProviderStatements)
		{            
			// getOrderBy(0) yields p.title, so active prizes come back sorted by title.
			list = loadPrizes(cn, "select * from prize p where p.active = 1 order by " + getOrderBy(0));
		}
		else
		{       
			ProviderContext ctx = new ProviderContext("get_prizes");
			list = loadPrizes(cn, ctx);
		}
			
		return list;

	}

	public Prize loadPrize(iSqlConnection cn, int prizeid) throws Exception
	{
		Prize prize;
		
		if (defaultProviderStatements)
		{            
			String statement=
				"select p.prizeid, p.title, p.description, p.video_url, p.active, p.date_entered" + 
				" from prize p" +
				" where p.prizeid = " + prizeid + " ";
			prize = loadPrize(cn, statement);
		}
		else
		{       
			ProviderContext ctx = new ProviderContext("load_prize");
			ctx.add("prizeid", prizeid);
			prize = loadPrize(cn, ctx);
		}
	
		return prize;

	}

	/**
	 * Runs the same query and the same procedure name as loadPrize(cn, prizeid).
	 */
	public Prize loadDefaultPrize(iSqlConnection cn, int prizeid) throws Exception
	{
		Prize prize;
		
		if (defaultProviderStatements)
		{            
			String statement =
				"select p.prizeid, p.title, p.description, p.video_url, p.active, p.date_entered" + 
				" from prize p" + 
				" where p.prizeid = " + prizeid + " ";
			prize = loadPrize(cn, statement);
		}
		else
		{       
			ProviderContext ctx = new ProviderContext("load_prize");
			ctx.add("prizeid", prizeid);
			prize = loadPrize(cn, ctx);
		}

		return prize;
		
	}

	protected Prize loadPrize(iSqlConnection cn, String statement) throws Exception	     
	{
		Prize rv;
		iSqlResult sr;

		// sr starts null so the finally block can tell whether getResult threw before a result
		// existed; commit runs in both cases.
		sr = null;
		try
		{
			sr = cn.getResult(statement);
			rv = buildPrize(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}

		return rv;
		
	}

	protected Prize loadPrize(iSqlConnection cn, ProviderContext ctx) throws Exception	     
	{
		Prize rv;
		iSqlResult sr;

		sr = null;
		try
		{
			// The procedure name comes from the context, with load_prize passed to
			// getProcedureName, so getPrize's context named get_prize is also run through here.
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prize"), ctx);
			rv = buildPrize(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}

		return rv;
		
	}

	public iList<Prize> loadPrizes(iSqlConnection cn) throws Exception
	{
		iList<Prize> list;
		
		if (defaultProviderStatements)
		{            
			String statement =
				"select p.prizeid, p.title, p.description, p.video_url, p.active, p.date_entered" +
				" from prize p" +
				" where p.active = 1 " +
				" order by " + getOrderBy(0);
			list = loadPrizes(cn, statement);
		}
		else
		{       
			ProviderContext ctx = new ProviderContext("load_prizes");
			list = loadPrizes(cn, ctx);
		}

		return list;
		
	}

	protected iList<Prize> loadPrizes(iSqlConnection cn, String statement) throws Exception	 
	{
		// buildPrizes creates the list itself, so a query with no rows returns an empty list
		// rather than null.
		iList<Prize> rv;
		iSqlResult sr;

		sr = null;
		try
		{
			sr = cn.getResult(statement);
			rv = buildPrizes(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}

		return rv;
		
	}

	protected iList<Prize> loadPrizes(iSqlConnection cn, ProviderContext ctx) throws Exception	 
	{
		iList<Prize> rv;
		iSqlResult sr;

		sr = null;
		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_prizes"), ctx);
			rv = buildPrizes(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}

		return rv;

	}

	public String loadPrizeFile(iSqlConnection cn, int prizeID) throws Exception
	{
		String rv;
		iSqlResult sr;

		sr = null;
		try
		{
			// Reads the filename column for one prize and returns the value at column index 0 of
			// the result.
			sr = cn.getResult("select filename from prize where prizeid = " + prizeID);
			rv = sr.get(0);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}

		return rv;
		
	}

	public String loadPrizeImage(iSqlConnection cn, int prizeID) throws Exception
	{
		String rv;
		iSqlResult sr;

		sr = null;
		try
		{
			sr = cn.getResult("select image from prize where prizeid = " + prizeID);
			rv = sr.get(0);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}

		return rv;
		
	}

	public void updatePrizeFile(iSqlConnection cn, int prizeid, String file) throws Exception
	{
		// formatSQL prepares the string value for the statement, while the integer id is appended
		// directly.
		cn.execute("update prize set filename = " + Format.formatSQL(file) + " where prizeid = " + prizeid);
	}

	public void updatePrizeImage(iSqlConnection cn, int prizeid, String image) throws Exception
	{
		cn.execute("update prize set image = " + Format.formatSQL(image) + " where prizeid = " + prizeid);
	}

	public void updatePrizeImage(iSqlConnection cn, int prizeid, String image, int width, int height) throws Exception
	{
		// Stores the image together with its width and height in a single update.
		cn.execute("update prize set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where prizeid = " + prizeid);
	}

	public iList<Prize> pagePrizes(iSqlConnection cn, iPager pager) throws Exception
	{        
		 // Passing 0 for both means active prizes only and no id filter, as buildActiveIndex maps
		 // 0 to 1.
		 return pagePrizes(cn, pager, 0, 0);
	}

	public iList<Prize> pagePrizes(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
	{       
		// Maps the caller's choice to a value for p.active: 1 for active, 0 for inactive, -1 to
		// drop the active test.
		int buildActiveIndex = buildActiveIndex(activeIndex);

		StringBuffer countStatement = new StringBuffer();
		// p.prizeid > 0 is a base condition that lets every later filter start with and.
		countStatement.append("select count(p.prizeid) as total from prize p where p.prizeid > 0 ");

		// Count and row queries get identical filters so the pager's total matches the rows it
		// pages through. Example: activeIndex 2 and searchFilter 7 give where p.prizeid > 0 and
		// p.prizeid = 7 with no active test.
		if (buildActiveIndex > -1)
			countStatement.append(" and p.active = ").append(buildActiveIndex).append(" ");

		if (searchFilter > 0)
			countStatement.append(" and p.prizeid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer();
		statement.append("select p.prizeid, p.title, p.description, p.video_url, p.active, p.date_entered from prize p where p.prizeid > 0 ");

		if (buildActiveIndex > -1)
			statement.append(" and p.active = ").append(buildActiveIndex).append(" ");

		if (searchFilter > 0)
			statement.append(" and p.prizeid = ").append(searchFilter).append(" ");

		// pager.getOrderBy() picks the sort column; indices getOrderBy does not know fall back to
		// p.title.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pagePrizesByStatement(cn, pager, countStatement.toString(), statement.toString());
		
	}

	public iList<Prize> pagePrizesByStatement(iSqlConnection cn, iPager pager) throws Exception
	{
		String countStatement, statement;
		
		countStatement = "select count(p.prizeid) as total from prize p where p.active = 1 ";
		// Fixed to active prizes, with no keyword or id filter.
		statement = "select p.prizeid, p.title, p.description, p.video_url, p.active, p.date_entered from prize p where p.active = 1  order by " + getOrderBy(pager.getOrderBy());
		   
		return pagePrizesByStatement(cn, pager, countStatement, statement);
		
	}

	protected iList<Prize> pagePrizesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception	 
	{   
		iList<Prize> rv;
		iSqlResult sr;

		sr = null;
		try
		{
			// pageRecords receives both statements with the pager; buildPrizes then maps each
			// returned row.
			sr = pageRecords(cn, pager, countStatement, statement);
			rv = buildPrizes(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}

		return rv;
		
	}

	public iList<Prize> searchPrizes(iSqlConnection cn, iPager pager) throws Exception	 
	{
		return searchPrizes(cn, pager, 0, 0);
	}

	public iList<Prize> searchPrizes(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
	{        
		int buildActiveIndex = buildActiveIndex(activeIndex);

		// The keyword is lowercased and trimmed so it can be matched against lower(p.title); for
		// example, "  Gold " becomes "gold" before formatSQL and is placed inside like '%...%'.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

		StringBuffer countStatement = new StringBuffer();
		countStatement.append("select count(p.prizeid) as total from prize p where p.prizeid > 0 ");
		countStatement.append(" and lower(").append("p.title").append(") like '%").append(searchValue).append("%' ");

		if (buildActiveIndex > -1)
			countStatement.append(" and p.active = ").append(buildActiveIndex).append(" ");

		if (searchFilter > 0)
			countStatement.append(" and p.prizeid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer();
		statement.append("select p.prizeid, p.title, p.description, p.video_url, p.active, p.date_entered from prize p where p.prizeid > 0 ");
		statement.append(" and lower(").append("p.title").append(") like '%").append(searchValue).append("%' ");

		if (buildActiveIndex > -1)
			statement.append(" and p.active = ").append(buildActiveIndex).append(" ");

		if (searchFilter > 0)
			statement.append(" and p.prizeid = ").append(searchFilter).append(" ");

		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		return pagePrizesByStatement(cn, pager, countStatement.toString(), statement.toString());
		
	}

	public int storePrize(iSqlConnection cn, Prize prize) throws Exception
	{
		// Both paths return an id; only the statement path also writes a new id back into the
		// prize.
		return (defaultProviderStatements ? storePrizeByStatement(cn, prize) : storePrizeByProcedure(cn, prize));
	}

	protected int storePrizeByStatement(iSqlConnection cn, Prize prize) throws Exception		 
	{
		iSqlGenerator gen = cn.getGenerator();     
		// Each text value is passed to the generator with its limit of 100, 2000 or 500.
		gen.add("title", prize.getTitle(), 100);
		gen.add("description", prize.getDescription(), 2000);
		gen.add("video_url", prize.getVideoUrl(), 500);
		gen.add("active", prize.isActive());

		// An id below 1 marks a new prize: it is inserted, and the id read back through
		// last_insert_id() is set on the object before it is returned.
		if (prize.getId() < 1)     
		{           
			cn.execute(gen.getInsertStatement("prize"));
			int id = cn.getReturn("select last_insert_id()");
			prize.setId(id);
		}    
		else           
			cn.execute(gen.getExecuteStatement("prize", "prizeid", prize.getId()));

		return prize.getId();
		
	}

	protected int storePrizeByProcedure(iSqlConnection cn, Prize prize) throws Exception
	{
		iParameters prm = new iParameters();
		// prizeid is sent even for a new prize with an id of 0 or less; the procedure's integer
		// result is returned as the id.
		prm.add("prizeid", prize.getId());
		prm.add("title", prize.getTitle(), 100);
		prm.add("description", prize.getDescription(), 2000);
		prm.add("video_url", prize.getVideoUrl(), 500);
		prm.add("active", prize.isActive());

		return cn.executeProcedureReturnInteger("store_prize", prm);
	}

// Helpers

	protected Prize buildPrize(iSqlResult sr)
	{
		Prize rv;
		
		// build reads the row the result currently points at; unlike buildPrizes, no next() is
		// called here.
		rv = build(sr);
		sr.close();

		return rv;
		
	}

	protected iList<Prize> buildPrizes(iSqlResult sr)
	{
		iList<Prize> list; 
		
		list = new iList<Prize>();
		// A null result yields an empty list.
		if (!(sr == null))
		{        
			// Each row reached by next() becomes one Prize, kept in the order the query returned
			// them.
			while (sr.next())       
				list.add(build(sr));
			sr.close();
		}

		return list;
		
	}

	protected Prize build(iSqlResult sr)
	{ 
		return build(sr, null);
	}

	protected Prize build(iSqlResult sr, Prize prize)
	{ 
		Prize result;
		
		// buildObject fills the base fields first, so customBuild sees a prize whose id and base
		// columns are already set.
		result = buildObject(sr, prize);
		customBuild(sr, result);

		return result;
		
	}

	/**
	 * Subclass hook, called once per row after the base mapping, with the same result row.
	 */
	protected abstract void customBuild(iSqlResult sr, Prize prize);

	public static Prize buildObject(iSqlResult sr)
	{ 
		return buildObject(sr, null);
	}

	public static Prize buildObject(iSqlResult sr, Prize prize)
	{
		// Passing an existing prize fills it in place; null creates a new one, which is returned
		// untouched if sr is also null.
		if (prize == null)    
			prize = new Prize();
		
		if (!(sr == null))
		{        
			prize.setId(sr.getInt("prizeid"));
			// An id of 0 or less sets only the id and leaves every other field at its default.
			if (prize.getId() >= 1)
			{            
				prize.setTitle(sr.get("title"));
				prize.setDescription(sr.get("description"));
				prize.setVideoUrl(sr.get("video_url"));
				prize.setActive(sr.getBool("active"));
				// fillDate receives the date object the prize already holds rather than a new
				// value being set on the prize.
				sr.fillDate("date_entered", prize.getDateEntered());
			}
		}

		return prize;
		
	}

	public static void buildKey(iSqlResult sr, String key, Prize prize)
	{ 
		if (!(sr == null))
		{        
			// Reads the id from the named column instead of prizeid, then maps the base fields as
			// buildObject does.
			prize.setId(sr.getInt(key));
			buildKey(sr, prize);
		}
	}

	public static void buildKey(iSqlResult sr, Prize prize)
	{
		// Needs a non-null prize whose id is already set; unlike buildObject, this overload does
		// not check sr for null.
		if (prize.getId() >= 1)
		{        
			prize.setTitle(sr.get("title"));
			prize.setDescription(sr.get("description"));
			prize.setVideoUrl(sr.get("video_url"));
			prize.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", prize.getDateEntered());
		}
	}

	protected int buildActiveIndex(int activeIndex)
	{
		// Any value other than 1 or 2 keeps this default, so both 0 and 5 select active prizes
		// only.
		int buildActiveIndex = 1;   // default active index = active only
		
		if (activeIndex == 1)
			buildActiveIndex = 0; // inactive only
		else if (activeIndex == 2)
			buildActiveIndex = -1;    // active and inactive

		return buildActiveIndex;
		
	}

// Properties

	protected String getOrderBy(int index)
	{
		String s; 
                
		// Negative indices and those above 2 fall back to p.title, the same as 0.
		switch (index)
		{
			case 0:
				s = "p.title";
				break;
			case 1:
				s = "p.description";
				break;
			case 2:
				s = "p.video_url";
				break;
			default:
				s = "p.title";
		}

		return s;

	}

}
