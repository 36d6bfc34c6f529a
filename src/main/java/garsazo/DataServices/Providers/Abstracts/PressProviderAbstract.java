/*
 * Reads and writes rows of the press table as Press objects over an iSqlConnection. Most
 * operations choose between inline SQL and named stored procedures using the inherited
 * defaultProviderStatements flag. Public get/load/page/search methods build a statement or a
 * ProviderContext and hand it to protected loadPress/loadPresses overloads or
 * pagePressesByStatement. Those run the query, map rows through buildPress/buildPresses and build,
 * then close the result and call cn.commit(true) in a finally block. Row mapping is split between
 * static buildObject, which fills the shared columns, and the abstract customBuild, which a
 * subclass uses to read further columns from the same row.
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

import garsazo.BusinessObjects.Press;

/**
 * Subclasses only have to supply customBuild; the defaultProviderStatements flag and the
 * pageRecords helper used below come from ProviderBase.
 */
public abstract class PressProviderAbstract
extends ProviderBase
{
	/* D R O P - P R E S S */

	public void dropPress(iSqlConnection cn, int pressid)
	throws Exception
	{
		// The flag selects either a direct delete or the drop_press procedure, which receives the
		// id as its only parameter.
		if (defaultProviderStatements)
			cn.execute("delete from press where pressid = " + pressid);
		else
		{
			iParameters prm = new iParameters();
			prm.add("pressid", pressid);
			cn.executeProcedure("drop_press", prm);
		}
	}

	/* D R O P - P R E S S E S */

	public void dropPresses(iSqlConnection cn, int[] deleted)
	throws Exception
	{
		// Always runs inline SQL, whatever defaultProviderStatements is; Conversion.toString
		// renders the id array inside the in list.
		cn.execute("delete from press where pressid in (" + Conversion.toString(deleted) + ")");
	}

	/* G E T - P R E S S */

	public Press getPress(iSqlConnection cn, int pressid)
	throws Exception
	{
		Press press;

		// The statement path selects every column, so both buildObject and customBuild can read
		// whatever columns they need.
		if (defaultProviderStatements)
			press = loadPress(cn, "select * from press p where p.pressid = " + pressid);
		else
		{
			// The context is created with get_press, while the protected overload asks it for a
			// procedure name, passing load_press as the argument.
			ProviderContext ctx = new ProviderContext("get_press");
			ctx.add("pressid", pressid);
			press = loadPress(cn, ctx);
		}

		return press;
	}

	/* G E T - P R E S S E S */

	public iList<Press> getPresses(iSqlConnection cn)
	throws Exception
	{
		iList<Press> list;

		// Only rows with active = 1 are returned, ordered by getOrderBy(0), which is p.title.
		if (defaultProviderStatements)
			list = loadPresses(cn, "select * from press p where p.active = 1 order by " + getOrderBy(0));
		else
		{
			ProviderContext ctx = new ProviderContext("get_presses");
			list = loadPresses(cn, ctx);
		}

		return list;
	}

	/* L O A D - P R E S S */

	public Press loadPress(iSqlConnection cn, int pressid)
	throws Exception
	{
		Press press;

		if (defaultProviderStatements)
		{
			// An explicit column list is used here, unlike getPress, which selects every column.
			String statement = "select p.pressid, p.title, p.content, p.image, p.image_width, p.image_height, p.image_width, p.image_height, p.website_url from press p where p.pressid = " + pressid + " ";
			press = loadPress(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_press");
			ctx.add("pressid", pressid);
			press = loadPress(cn, ctx);
		}

		return press;
	}


	/**
	 * Runs the same statement and procedure as loadPress(cn, pressid).
	 */
	public Press loadDefaultPress(iSqlConnection cn, int pressid)
	throws Exception
	{
		Press press;

		if (defaultProviderStatements)
		{
			String statement = "select p.pressid, p.title, p.content, p.image, p.image_width, p.image_height, p.image_width, p.image_height, p.website_url from press p where p.pressid = " + pressid + " ";
			press = loadPress(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_press");
			ctx.add("pressid", pressid);
			press = loadPress(cn, ctx);
		}

		return press;
	}

	/**
	 * The finally block closes the result and commits even when the query or the mapping throws,
	 * so every load ends its unit of work on the connection.
	 */
	protected Press loadPress(iSqlConnection cn, String statement)
	throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult(statement);
			return buildPress(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}

	/**
	 * Same as the statement overload, except that the result comes from the procedure named by the
	 * context.
	 */
	protected Press loadPress(iSqlConnection cn, ProviderContext ctx)
	throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_press"), ctx);
			return buildPress(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}

	/* L O A D - P R E S S E S */

	public iList<Press> loadPresses(iSqlConnection cn)
	throws Exception
	{
		iList<Press> list;

		if (defaultProviderStatements)
		{
			// Same active filter and title ordering as getPresses, but with a fixed column list.
			String statement = "select p.pressid, p.title, p.content, p.image, p.image_width, p.image_height from press p where p.active = 1  order by " + getOrderBy(0);
			list = loadPresses(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_presses");
			list = loadPresses(cn, ctx);
		}

		return list;
	}

	protected iList<Press> loadPresses(iSqlConnection cn, String statement)
	throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult(statement);
			return buildPresses(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}

	protected iList<Press> loadPresses(iSqlConnection cn, ProviderContext ctx)
	throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_presses"), ctx);
			return buildPresses(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}

	/**
	 * Returns the first column of the result through sr.get(0), which is the filename column
	 * selected here.
	 */
	public String loadPressFile(iSqlConnection cn, int pressID)
	throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult("select filename from press where pressid = " + pressID);
			return sr.get(0);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}

	public String loadPressImage(iSqlConnection cn, int pressID)
	throws Exception
	{
		iSqlResult sr = null;

		try
		{
			sr = cn.getResult("select image from press where pressid = " + pressID);
			return sr.get(0);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
	}

	/* U P D A T E - P R E S S - F I L E */

	public void updatePressFile(iSqlConnection cn, int pressid, String file)
	throws Exception
	{
		// Format.formatSQL(file) supplies the complete value text after the equals sign, so it
		// must produce an SQL literal.
		cn.execute("update press set filename = " + Format.formatSQL(file) + " where pressid = " + pressid);
	}

	/* U P D A T E - P R E S S - I M A G E */

	public void updatePressImage(iSqlConnection cn, int pressid, String image)
	throws Exception
	{
		cn.execute("update press set image = " + Format.formatSQL(image) + " where pressid = " + pressid);
	}
	
	/**
	 * Also writes the image dimensions in the same update, so image and size change together.
	 */
	public void updatePressImage(iSqlConnection cn, int pressid, String image, int width, int height) throws Exception
	{
		cn.execute("update press set image = " + Format.formatSQL(image) + ", image_width = "+width+", image_height = "+height+" where pressid = " + pressid);
	}

	/* P A G E - P R E S S E S */

	public iList<Press> pagePresses(iSqlConnection cn, iPager pager)
	throws Exception
	{
		// With 0 and 0, buildActiveIndex turns 0 into 1, which gives active rows only, and
		// searchFilter 0 adds no id filter.
		return pagePresses(cn, pager, 0, 0);
	}

	public iList<Press> pagePresses(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
	throws Exception
	{
		iList<Press> list;

		// Example: 2 becomes -1, so no active clause is added; 1 becomes 0, so only inactive rows
		// are returned; 0 or any other value becomes 1.
		activeIndex = buildActiveIndex(activeIndex);

		// The count query and the row query must carry identical filters so the pager total
		// matches the rows paged. The base condition p.pressid > 0 lets each filter begin with
		// "and".
		StringBuffer countStatement = new StringBuffer("select count(p.pressid) as total from press p where p.pressid > 0 ");
		if (activeIndex > -1)
			countStatement.append(" and p.active = ").append(activeIndex).append(" ");
		if (searchFilter > 0)
			countStatement.append(" and p.pressid = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select p.pressid, p.title, p.content, p.image, p.image_width, p.image_height from press p where p.pressid > 0 ");
		if (activeIndex > -1)
			statement.append(" and p.active = ").append(activeIndex).append(" ");
		if (searchFilter > 0)
			statement.append(" and p.pressid = ").append(searchFilter).append(" ");
		// The pager's order index is turned into a column by getOrderBy, so only the columns
		// listed there can reach the SQL.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

		list = pagePressesByStatement(cn, pager, countStatement.toString(), statement.toString());
		return list;
	}

	/**
	 * Pages active rows only, with no id filter.
	 */
	public iList<Press> pagePressesByStatement(iSqlConnection cn, iPager pager)
	throws Exception
	{
		String countStatement = "select count(p.pressid) as total from press p where p.active = 1 ";
		String statement = "select p.pressid, p.title, p.content, p.image, p.image_width, p.image_height from press p where p.active = 1  order by " + getOrderBy(pager.getOrderBy());
		return pagePressesByStatement(cn, pager, countStatement, statement);
	}

	/**
	 * pageRecords receives both the count query and the row query. Its rows are mapped by
	 * buildPresses, and the result is then closed and committed.
	 */
	protected iList<Press> pagePressesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement)
	throws Exception
	{
		iList<Press> list;
		iSqlResult sr = null;

		try
		{
			sr = pageRecords(cn, pager, countStatement, statement);
			list = buildPresses(sr);
		}
		finally
		{
			if (sr != null)
				sr.close();
			cn.commit(true);
		}
		return list;
	}

	public iList<Press> searchPresses(iSqlConnection cn, iPager pager)
	throws Exception
	{
		return searchPresses(cn, pager, 0, 0);
	}

	public iList<Press> searchPresses(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
	throws Exception
	{
		iList<Press> list;
			activeIndex = buildActiveIndex(activeIndex);

			// The keyword is lowercased, trimmed and passed through formatSQL with false before
			// being wrapped in percent signs. Example: " News " gives lower(p.title) like
			// '%news%'. A null keyword throws NullPointerException here.
			String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);

			StringBuffer countStatement = new StringBuffer("select count(p.pressid) as total from press p where p.pressid > 0 ");
			countStatement.append(" and lower(").append("p.title").append(") like '%").append(searchValue).append("%' ");
			if (activeIndex > -1)
				countStatement.append(" and p.active = ").append(activeIndex).append(" ");
			if (searchFilter > 0)
				countStatement.append(" and p.pressid = ").append(searchFilter).append(" ");

			StringBuffer statement = new StringBuffer("select p.pressid, p.title, p.content, p.image, p.image_width, p.image_height from press p where p.pressid > 0 ");
			statement.append(" and lower(").append("p.title").append(") like '%").append(searchValue).append("%' ");
			if (activeIndex > -1)
				statement.append(" and p.active = ").append(activeIndex).append(" ");
			if (searchFilter > 0)
				statement.append(" and p.pressid = ").append(searchFilter).append(" ");
			statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));

			list = pagePressesByStatement(cn, pager, countStatement.toString(), statement.toString());
		return list;
	}

	public int storePress(iSqlConnection cn, Press press)
	throws Exception
	{
		// The same flag that drives the reads decides whether saving uses generated SQL or the
		// store_press procedure.
		return defaultProviderStatements ? storePressByStatement(cn, press) : storePressByProcedure(cn, press);
	}

	protected int storePressByStatement(iSqlConnection cn, Press press)
	throws Exception
	{
		// The generator collects the column values once, and the same values serve both the insert
		// and the update statement.
		iSqlGenerator gen = cn.getGenerator();
		gen.add("title", press.getTitle(), 100);
		gen.add("content", press.getContent(), 500);
		gen.add("website_url", press.getWebsiteUrl(), 300);
		gen.add("active", press.isActive());

		// An id below 1 marks a new row. After the insert, last_insert_id() is read on the same
		// connection and written back into press, so the caller's object carries its new key.
		if (press.getId() < 1)
		{

			cn.execute(gen.getInsertStatement("press"));
			int id = cn.getReturn("select last_insert_id()");
			press.setId(id);
		}
		else
			cn.execute(gen.getExecuteStatement("press", "pressid", press.getId()));
		return press.getId();
	}

	protected int storePressByProcedure(iSqlConnection cn, Press press)
	throws Exception
	{
		iParameters prm = new iParameters();
		prm.add("pressid", press.getId());
		prm.add("title", press.getTitle(), 100);
		prm.add("content", press.getContent(), 500);
		prm.add("website_url", press.getWebsiteUrl(), 300);
		prm.add("active", press.isActive());

		// The pressid parameter is sent even when it is 0, and the procedure's integer result is
		// returned; unlike the statement path, press.setId is not called here.
		return cn.executeProcedureReturnInteger("store_press", prm);
	}

	/* B U I L D */

	protected Press buildPress(iSqlResult sr)
	{
		// The result is closed here after one object is built, and the calling loadPress closes it
		// again in its finally block.
		Press rv = build(sr);
		sr.close();
		return rv;
	}

	protected iList<Press> buildPresses(iSqlResult sr)
	{
		iList<Press> list = new iList<Press>();
		// A null result yields an empty list rather than null.
		if (sr != null)
		{
			while (sr.next())
				list.add(build(sr));
			sr.close();
		}
		return list;
	}

	/* B U I L D */

	protected Press build(iSqlResult sr)
	{
		return build(sr, null);
	}

	protected Press build(iSqlResult sr, Press press)
	{
		// customBuild runs on the same row right after the shared columns are filled, so subclass
		// fields see a populated object.
		press = buildObject(sr, press);
		customBuild(sr, press);
		return press;
	}

	public static Press buildObject(iSqlResult sr)
	{
		return buildObject(sr, null);
	}

	public static Press buildObject(iSqlResult sr, Press press)
	{
		// A new Press is created only when the caller passes none; otherwise the given object is
		// filled in place.
		if (press == null)
			press = new Press();

		if (sr != null)
		{
			press.setId(sr.getInt("pressid"));
			// A row with an id below 1 leaves every other field untouched, so the returned Press
			// carries only that id.
			if (press.getId() >= 1)
			{
				press.setTitle(sr.get("title"));
				press.setContent(sr.get("content"));
				press.setImage(sr.get("image"));
				press.setImageWidth(sr.getInt("image_width"));
				press.setImageHeight(sr.getInt("image_height"));
				press.setWebsiteUrl(sr.get("website_url"));
				press.setActive(sr.getBool("active"));
				// fillDate writes into the object returned by getDateEntered instead of replacing
				// it.
				sr.fillDate("date_entered", press.getDateEntered());
			}
		}

		return press;
	}
	/**
	 * Reads the id from the column named by key, for results where the press id appears under
	 * another name. The remaining fields are then read by their fixed column names.
	 */
	public static void buildKey(iSqlResult sr, String key, Press press)
	{
		if (sr != null)
		{
			press.setId(sr.getInt(key));
			buildKey(sr, press);
		}
	}
	public static void buildKey(iSqlResult sr, Press press)
	{
		// The id must already be set on press, and sr is used without a null check.
		if (press.getId() >= 1)
		{
			press.setTitle(sr.get("title"));
			press.setContent(sr.get("content"));
			press.setImage(sr.get("image"));
			press.setImageWidth(sr.getInt("image_width"));
			press.setImageHeight(sr.getInt("image_height"));
			press.setWebsiteUrl(sr.get("website_url"));
			press.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", press.getDateEntered());
		}
	}

	/* B U I L D - A C T I V E - I N D E X */

	// Maps the filter index to the active flag value; -1 means no active filter.
	protected int buildActiveIndex(int activeIndex)
	{
		// Example: 1 maps to 0, 2 maps to -1, and 0, 3 or any other value maps to 1.
		if (activeIndex == 1)
			activeIndex = 0;
		else if (activeIndex == 2)
			activeIndex = -1;
		else
			activeIndex = 1;

		return activeIndex;
	}

	/* G E T - O R D E R - B Y */

	protected String getOrderBy(int index)
	{
		String orderBy;

		// Index 0 and any unknown index sort by p.title, 1 sorts by p.content and 2 by p.image, so
		// every index yields a fixed column name.
		switch (index)
		{
			case 0: orderBy = "p.title"; break;
			case 1: orderBy = "p.content"; break;
			case 2: orderBy = "p.image"; break;
			default: orderBy = "p.title"; break;
		}

		return orderBy;
	}

	/* C U S T O M - B U I L D */

	protected abstract void customBuild(iSqlResult sr, Press press);
}
