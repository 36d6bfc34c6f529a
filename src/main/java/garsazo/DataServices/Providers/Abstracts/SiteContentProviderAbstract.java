/*
 * Provides the database access for site content records: reading them singly, as lists or as
 * pages, searching by page name, storing, deleting, and setting each record's file and image
 * columns. Most reads choose between inline SQL and a named stored procedure through the inherited
 * defaultProviderStatements flag. Every read path ends in buildSiteContent or buildSiteContents,
 * which map rows through buildObject and then the subclass hook customBuild. Read methods close
 * their result and commit the connection in a finally block, so the connection is committed
 * whether the read succeeds or throws.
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

import garsazo.BusinessObjects.SiteContent;
import garsazo.Cache.SiteContentCache;

/**
 * Subclasses must supply customBuild, which runs on each built object after the standard columns
 * are filled.
 */
public abstract class SiteContentProviderAbstract extends ProviderBase
{
	/**
	 * The shared cache is cleared before the delete runs, so it is emptied even if the delete then
	 * throws.
	 */
	public void dropSiteContent(iSqlConnection cn, int site_contentid)
	throws Exception
	{
		SiteContentCache.getInstance().clear();
		if(defaultProviderStatements)
		{
			cn.execute("delete from site_content where site_contentid = " + site_contentid);
		}
		else
		{
			iParameters prm = new iParameters();
			prm.add("site_contentid", site_contentid);
			cn.executeProcedure("drop_site_content", prm);
		}
	}
	
	/**
	 * Deletes every listed id in one statement built from Conversion.toString of the array, and
	 * always uses inline SQL whatever the provider flag says.
	 */
	public void dropSiteContents(iSqlConnection cn, int[] deleted)
	throws Exception
	{
		SiteContentCache.getInstance().clear();
		cn.execute("delete from site_content where site_contentid in (" + Conversion.toString(deleted) + ")");
	}
	
	/**
	 * With the flag set this selects every column, so customBuild can read columns beyond the five
	 * that buildObject maps.
	 */
	public SiteContent getSiteContent(iSqlConnection cn, int site_contentid)
	throws Exception
	{
		SiteContent content;
		if(defaultProviderStatements)
		{
			String statement = "select * from site_content sc where sc.site_contentid = " + site_contentid;
			content = loadSiteContent(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_site_content");
			ctx.add("site_contentid", site_contentid);
			content = loadSiteContent(cn, ctx);
		}
		return content;
	}
	
	/**
	 * Lists only active rows, ordered by page name, since getOrderBy(0) gives sc.pagename.
	 */
	public iList<SiteContent> getSiteContents(iSqlConnection cn)
	throws Exception
	{
		iList list;
		if(defaultProviderStatements)
		{
			String statement = "select * from site_content sc where sc.active = 1 order by " + getOrderBy(0);
			list = loadSiteContents(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("get_site_contents");
			list = loadSiteContents(cn, ctx);
		}
		return list;
	}

	/**
	 * Unlike getSiteContent, the inline query names just the five columns that buildObject reads.
	 */
	public SiteContent loadSiteContent(iSqlConnection cn, int site_contentid)
	throws Exception
	{
		SiteContent content;
		if(defaultProviderStatements)
		{
			String statement = "select sc.site_contentid, sc.pagename, sc.content, sc.active, sc.date_entered from site_content sc where sc.site_contentid = " + site_contentid + " ";
			content = loadSiteContent(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_site_content");
			ctx.add("site_contentid", site_contentid);
			content = loadSiteContent(cn, ctx);
		}
		return content;
	}
	
	/**
	 * Runs the same query or procedure as loadSiteContent(cn, int).
	 */
	public SiteContent loadDefaultSiteContent(iSqlConnection cn, int site_contentid)
	throws Exception
	{
		SiteContent content;
		if(defaultProviderStatements)
		{
			String statement = "select sc.site_contentid, sc.pagename, sc.content, sc.active, sc.date_entered from site_content sc where sc.site_contentid = " + site_contentid + " ";
			content = loadSiteContent(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_site_content");
			ctx.add("site_contentid", site_contentid);
			content = loadSiteContent(cn, ctx);
		}
		return content;
	}
	
	/**
	 * Builds one object from the result without advancing it here, then closes the result and
	 * commits even when building fails.
	 */
	protected SiteContent loadSiteContent(iSqlConnection cn, String statement)
	throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult(statement);
			return buildSiteContent(sr);
		}
		finally
		{
			if(sr != null)
			{
				sr.close();
			}
			cn.commit(true);
		}
	}

	/**
	 * Procedure variant of the single-row load; the result is handed to buildSiteContent in the
	 * same way as the inline query.
	 */
	protected SiteContent loadSiteContent(iSqlConnection cn, ProviderContext ctx)
	throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_site_content"), ctx);
			return buildSiteContent(sr);
		}
		finally
		{
			if(sr != null)
			{
				sr.close();;
			}
			cn.commit(true);
		}
	}
	
	/**
	 * Only active rows are returned, ordered by page name.
	 */
	public iList<SiteContent> loadSiteContents(iSqlConnection cn)
	throws Exception
	{
		iList<SiteContent> list;
		if(defaultProviderStatements)
		{
			String statement = "select sc.site_contentid, sc.pagename, sc.content, sc.active, sc.date_entered from site_content sc where sc.active = 1 " + " order by " + getOrderBy(0);
			list = loadSiteContents(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_site_contents");
			list = loadSiteContents(cn, ctx);
		}
		return list;
	}
	
	/**
	 * Builds one object per row, and commits in the finally block whether the read succeeds or
	 * throws.
	 */
	protected iList<SiteContent> loadSiteContents(iSqlConnection cn, String statement)
	throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult(statement);
			return buildSiteContents(sr);
		}
		finally
		{
			if(sr != null)
			{
				sr.close();
			}
			cn.commit(true);
		}
	}

	protected iList<SiteContent> loadSiteContents(iSqlConnection cn, ProviderContext ctx)
	throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_site_contents"), ctx);
			return buildSiteContents(sr);
		}
		finally
		{
			if(sr != null)
			{
				sr.close();
			}
			cn.commit(true);
		}
	}
	
	/**
	 * Returns the first column of the result, the filename, for the given id.
	 */
	public String loadSiteContentFile(iSqlConnection cn, int siteContentID)
	throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult("select filename from site_content where site_contentid = " + siteContentID);
			return sr.get(0);
		}
		finally
		{
			if(sr != null)
			{
				sr.close();
			}
			cn.commit(true);
		}
	}
	
	/**
	 * Returns the first column of the result, the image value, for the given id.
	 */
	public String loadSiteContentImage(iSqlConnection cn, int siteContentID)
	throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult("select image from site_content where site_contentid = " + siteContentID);
			return sr.get(0);
		}
		finally
		{
			if(sr != null)
			{
				sr.close();
			}
			cn.commit(true);
		}
	}
	
	/**
	 * The file name goes through Format.formatSQL before it is concatenated into the update.
	 */
	public void updateSiteContentFile(iSqlConnection cn, int site_contentid, String file)
	throws Exception
	{
		cn.execute("update site_content set filename = " + Format.formatSQL(file) + " where site_contentid = " + site_contentid);
	}

	public void updateSiteContentImage(iSqlConnection cn, int site_contentid, String image)
	throws Exception
	{
		cn.execute("update site_content set image = " + Format.formatSQL(image) + " where site_contentid = " + site_contentid);
	}
	/**
	 * Sets the image together with its width and height in one update, so the three columns change
	 * together.
	 */
	public void updateSiteContentImage(iSqlConnection cn, int site_contentid, String image, int width, int height)
	throws Exception
	{
		cn.execute("update site_content set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where site_contentid = " + site_contentid);
	}
	
	/**
	 * Passing 0 for activeIndex becomes 1 after buildActiveIndex, so the default page holds only
	 * active rows with no id filter.
	 */
	public iList<SiteContent> pageSiteContents(iSqlConnection cn, iPager pager)
	throws Exception
	{
	    return pageSiteContents(cn, pager, 0, 0);
	}
	
	/**
	 * The count statement and the row statement get the same filters, so the pager's total matches
	 * the rows it pages through.
	 */
	public iList<SiteContent> pageSiteContents(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
	throws Exception
	{
	    // Maps the caller's choice to a column value: 0 gives 1 (active), 1 gives 0 (inactive), 2
	    // gives -1 (no active filter).
	    activeIndex = buildActiveIndex(activeIndex);
		// The condition sc.site_contentid > 0 is always true for stored rows and lets every later
		// filter start with "and".
		StringBuffer countStatement = new StringBuffer("select count(sc.site_contentid) as total from site_content sc where sc.site_contentid > 0 ");
		if(activeIndex > -1)
		{
		    countStatement.append(" and sc.active = ").append(activeIndex).append(" ");
		}
		// A positive searchFilter narrows both statements to the single row with that id.
		if(searchFilter > 0)
		{
		    countStatement.append(" and sc.site_contentid = ").append(searchFilter).append(" ");
		}
		StringBuffer statement = new StringBuffer("select sc.site_contentid, sc.pagename, sc.content, sc.active, sc.date_entered from site_content sc where sc.site_contentid > 0 ");
		if(activeIndex > -1)
        {
            statement.append(" and sc.active = ").append(activeIndex).append(" ");
        }
        if(searchFilter > 0)
        {
            statement.append(" and sc.site_contentid = ").append(searchFilter).append(" ");
        }
		// Sorting comes from the pager's order index, so index 1 sorts by content and any other
		// index by page name.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageSiteContentsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * Fixed to active rows only, with no search or id filter.
	 */
	public iList<SiteContent> pageSiteContentsByStatement(iSqlConnection cn, iPager pager)
	throws Exception
	{
		String countStatement = "select count(sc.site_contentid) as total from site_content sc where sc.active = 1 ";
		String statement = "select sc.site_contentid, sc.pagename, sc.content, sc.active, sc.date_entered from site_content sc where sc.active = 1 " + " order by " + getOrderBy(pager.getOrderBy());
		return pageSiteContentsByStatement(cn, pager, countStatement, statement);
	}
	
	/**
	 * pageRecords uses both statements: countStatement supplies the total and statement supplies
	 * the rows for the pager's current page.
	 */
	protected iList<SiteContent> pageSiteContentsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement)
	throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = pageRecords(cn, pager, countStatement, statement);
			return buildSiteContents(sr);
		}
		finally
		{
			if(sr != null)
			{
				sr.close();
			}
			cn.commit(true);
		}
	}
	
	/**
	 * Defaults to active rows matching the keyword, with no id filter.
	 */
	public iList<SiteContent> searchSiteContents(iSqlConnection cn, iPager pager)
	throws Exception
	{
	    return searchSiteContents(cn, pager, 0, 0);
	}
	
	/**
	 * Filters by a case-insensitive substring match on page name, combined with the same active
	 * and id filters as pageSiteContents.
	 */
	public iList<SiteContent> searchSiteContents(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter)
	throws Exception
	{
	    activeIndex = buildActiveIndex(activeIndex);
		// A null keyword would throw NullPointerException here. The value is lowercased and
		// trimmed to match lower(sc.pagename), and the quotes and % wildcards around it are added
		// by the appends below.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = new StringBuffer("select count(sc.site_contentid) as total from site_content sc where sc.site_contentid > 0 ");
		countStatement.append(" and lower(").append("sc.pagename").append(") like '%").append(searchValue).append("%' ");
		if(activeIndex > -1)
        {
            countStatement.append(" and sc.active = ").append(activeIndex).append(" ");
        }
        if(searchFilter > 0)
        {
            countStatement.append(" and sc.site_contentid = ").append(searchFilter).append(" ");
        }
        StringBuffer statement = new StringBuffer("select sc.site_contentid, sc.pagename, sc.content, sc.active, sc.date_entered from site_content sc where sc.site_contentid > 0 ");
        statement.append(" and lower(").append("sc.pagename").append(") like '%").append(searchValue).append("%' ");
        if(activeIndex > -1)
        {
            statement.append(" and sc.active = ").append(activeIndex).append(" ");
        }
        if(searchFilter > 0)
        {
            statement.append(" and sc.site_contentid = ").append(searchFilter).append(" ");
        }
        statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageSiteContentsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * The inherited flag chooses the path, and both paths return the record's id.
	 */
	public int storeSiteContent(iSqlConnection cn, SiteContent siteContent)
	throws Exception
	{
		return defaultProviderStatements ? storeSiteContentByStatement(cn, siteContent) : storeSiteContentByProcedure(cn, siteContent);
	}
	
	/**
	 * An id below 1 marks a new record: the insert runs and the generated id is read back on the
	 * same connection. Any other id updates the existing row.
	 */
	protected int storeSiteContentByStatement(iSqlConnection cn, SiteContent siteContent)
	throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("pagename", siteContent.getPagename(), 50);
		gen.add("content", siteContent.getContent());
		gen.add("active", siteContent.isActive());
		if(siteContent.getId() < 1)
		{
			cn.execute(gen.getInsertStatement("site_content"));
			// last_insert_id() gives the id produced by this connection's latest insert, so it
			// must run right after the insert and on the same connection.
			int id = cn.getReturn("select last_insert_id()");
			siteContent.setId(id);
		}
		else
		{
			cn.execute(gen.getExecuteStatement("site_content", "site_contentid", siteContent.getId()));
		}
		return siteContent.getId();
	}
	
	/**
	 * The procedure gets the id even when it is below 1 and returns the resulting id as an
	 * integer.
	 */
	protected int storeSiteContentByProcedure(iSqlConnection cn, SiteContent siteContent)
	throws Exception
	{
		iParameters prm = new iParameters();
		prm.add("site_contentid", siteContent.getId());
		prm.add("pagename", siteContent.getPagename(), 50);
		prm.add("content", siteContent.getContent());
		prm.add("active", siteContent.isActive());
		return cn.executeProcedureReturnInteger("store_site_content", prm);
	}
	
	/**
	 * Closes the result itself. The caller's finally block then closes it again.
	 */
	protected SiteContent buildSiteContent(iSqlResult sr)
	{
		SiteContent rv = build(sr);
		sr.close();
		return rv;
	}
	
	/**
	 * A null result yields an empty list instead of throwing.
	 */
	protected iList<SiteContent> buildSiteContents(iSqlResult sr)
	{
		iList<SiteContent> list = new iList<SiteContent>();
		if(sr != null)
		{
			while(sr.next())
			{
				list.add(build(sr));
			}
			sr.close();
		}
		return list;
	}

	protected SiteContent build(iSqlResult sr)
	{
		return build(sr, null);
	}
	
	/**
	 * Standard columns are filled first, so customBuild can rely on them when it reads extra
	 * columns from the same row.
	 */
	protected SiteContent build(iSqlResult sr, SiteContent siteContent)
	{
		siteContent = buildObject(sr, siteContent);
		customBuild(sr, siteContent);
		return siteContent;
	}

	protected abstract void customBuild(iSqlResult sr, SiteContent siteContent);
	
	public static SiteContent buildObject(iSqlResult sr)
	{
		return buildObject(sr, null);
	}
	
	/**
	 * The remaining fields are only read when the id is at least 1. For example, a row with
	 * site_contentid 0 gives an object with only its id set. Passing an existing object fills it
	 * in place.
	 */
	public static SiteContent buildObject(iSqlResult sr, SiteContent siteContent)
	{
		if(siteContent == null)
		{
			siteContent = new SiteContent();
		}
		if(sr != null)
		{
			siteContent.setId(sr.getInt("site_contentid"));
			if(siteContent.getId() >= 1)
			{
				siteContent.setPagename(sr.get("pagename"));
				siteContent.setContent(sr.get("content"));
				siteContent.setActive(sr.getBool("active"));
				sr.fillDate("date_entered", siteContent.getDateEntered());
			}
		}
		return siteContent;
	}
	
	/**
	 * Reads the id from the caller's column name, but the other fields still come from the fixed
	 * column names.
	 */
	public static void buildKey(iSqlResult sr, String key, SiteContent siteContent)
	{
		if(sr != null)
		{
			siteContent.setId(sr.getInt(key));
			buildKey(sr, siteContent);
		}
	}
	/**
	 * Fills fields only when the object's id is already at least 1, reading the same columns as
	 * buildObject.
	 */
	public static void buildKey(iSqlResult sr, SiteContent siteContent)
	{
		if(siteContent.getId() >= 1)
		{
			siteContent.setPagename(sr.get("pagename"));
			siteContent.setContent(sr.get("content"));
			siteContent.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", siteContent.getDateEntered());
		}
	}

	/**
	 * Any value other than 1 or 2, including 0 and negatives, maps to 1, the active-only filter.
	 */
	protected int buildActiveIndex(int activeIndex)
	{
	    int i = 1;
	    if(activeIndex == 1)
	    {
	        i = 0;
	    }
	    else if(activeIndex == 2)
	    {
	        i = -1;
	    }
	    return i;
	}

	/**
	 * An unknown index falls through to the default, so for example 7 sorts by sc.pagename, the
	 * same as 0.
	 */
	protected String getOrderBy(int index)
	{
		String s;
		switch(index)
		{
			default:
			case 0:
				s = "sc.pagename";
				break;
			case 1:
				s = "sc.content";
				break;
		}
		return s;
	}
}
