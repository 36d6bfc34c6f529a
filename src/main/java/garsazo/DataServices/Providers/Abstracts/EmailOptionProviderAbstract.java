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

import garsazo.BusinessObjects.EmailOption;

/**
 * Base provider for the email_option table. defaultProviderStatements chooses between inline SQL
 * and the named stored procedures. Subclasses supply customBuild to add dependent data to each
 * built option.
 */
public abstract class EmailOptionProviderAbstract extends ProviderBase
{
	/**
	 * delete the email option
	 * @param cn
	 * @throws Exception
	 */
	public void dropEmailOption(iSqlConnection cn, int email_optionid) throws Exception	
	{
		if (defaultProviderStatements)
			cn.execute("delete from " + "email_option" + " where " + "email_optionid" + " = " + email_optionid);
		else // use custom drop procedure	
		{
			iParameters prm = new iParameters();			
			prm.add("email_optionid", email_optionid);
			cn.executeProcedure("drop_" + "email_option", prm);
		}
	}
	
	/**
	 * delete a list of keys
	 * @param cn
	 * @param deleted
	 * @throws Exception
	 */
	public void dropEmailOptions(iSqlConnection cn, int[] deleted) throws Exception
	{
		// Always runs an inline statement, whatever defaultProviderStatements says. The ids are
		// joined by Conversion.toString into the in (...) list.
		cn.execute("delete from " + "email_option" + " where " + "email_optionid" + " in (" + Conversion.toString(deleted) + ")");
	}
	

	/**************************************************************************************************************************************************************************************
	 *	GET BY KEY FUNCTIONS (retrieve entire object)
	 **************************************************************************************************************************************************************************************/	
	
	/**
	 * get a single value based on the key
	 * this selects all the columns for the set id, calls the buildObject function after
	 * validating that the result set is not null
	 * @param emailOptionID the key to search for
	 * @return
	 * @throws Exception
	 */
	public EmailOption getEmailOption(iSqlConnection cn, int emailOptionID) throws Exception 
	{
		EmailOption rv = null;
		if (defaultProviderStatements)
			rv = loadEmailOption(cn, "select * from email_option eo where eo.email_optionid = " + emailOptionID);
		else // use custom get procedure
		{
			ProviderContext ctx = new ProviderContext("get_email_option");
			ctx.add("email_optionid", emailOptionID);
			rv = loadEmailOption(cn, ctx);
		}
		return rv;
	}
	
	/**
	 * load all of the active records in this table, these are returned within an array list
	 * the amount of records returned here may be quite large, so please use the pager
	 * feature when rendering large lists of content
	 * @return
	 * @throws Exception
	 */
	public iList<EmailOption> getEmailOptions(iSqlConnection cn) throws Exception
	{
		iList<EmailOption> rv = null;
		if (defaultProviderStatements)
			rv = loadEmailOptions(cn, "select * from email_option eo where eo.active = 1 order by " + getOrderBy(0));
		else // use custom get procedure
		{
			ProviderContext ctx = new ProviderContext("get_email_options");
			rv = loadEmailOptions(cn, ctx);		
		}
		return rv;
	}
	
	/**************************************************************************************************************************************************************************************
	 * LOAD BY KEY FUNCTIONS (Retrieve a Lookup for Value/Listing)
	 **************************************************************************************************************************************************************************************/	

	/**
	 * load a single row by the key, this is used by the lookup system to return the value for a single row. 
	 * this selects only the key, name, active and date entered columns and builds the object from them
	 * @param emailOptionID the key to retrieve
	 * @return
	 * @throws Exception
	 */
	public EmailOption loadEmailOption(iSqlConnection cn, int emailOptionID) throws Exception
	{
		EmailOption rv = null;
		if (defaultProviderStatements)
		{
			// The lookup query selects the key, name, active and date_entered columns, but not
			// option_description.
			String statement = "select eo." + "email_optionid" + ", eo." + "option_name" + ", eo." + "active" + ", eo.date_entered from email_option eo where eo." + "email_optionid" + " = " + emailOptionID + " ";
			rv = loadEmailOption(cn, statement);
		}
		else // use custom load procedure
		{
			ProviderContext ctx = new ProviderContext("load_email_option");
			ctx.add("email_optionid", emailOptionID);
			rv = loadEmailOption(cn, ctx);		
		}
		return rv;
	}

    /**
     * Runs the same query and procedure as loadEmailOption(cn, int).
     */
    public EmailOption loadDefaultEmailOption(iSqlConnection cn, int emailOptionID) throws Exception
    {
        EmailOption rv = null;
        if (defaultProviderStatements)
        {
            String statement = "select eo." + "email_optionid" + ", eo." + "option_name" + ", eo." + "active" + ", eo.date_entered from email_option eo where eo." + "email_optionid" + " = " + emailOptionID + " ";
            rv = loadEmailOption(cn, statement);
        }
        else // use custom load procedure
        {
            ProviderContext ctx = new ProviderContext("load_email_option");
            ctx.add("email_optionid", emailOptionID);
            rv = loadEmailOption(cn, ctx);
        }
        return rv;
    }

	/**
	 * build an email option, closes the result set after retrieving
	 * @param statement
	 * @return
	 */
	protected EmailOption loadEmailOption(iSqlConnection cn, String statement) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult(statement);
			// buildEmailOption closes sr itself. The close in finally also covers the case where
			// building throws first.
			return buildEmailOption(sr);
		}
		finally
		{
			if (sr != null) sr.close();
			// Commits after every read, whether it succeeded or threw.
			cn.commit(true);
		}
	}

	/**
	 * build an email option, closes the result set after retrieving
	 * @param ctx
	 * @return
	 */
	protected EmailOption loadEmailOption(iSqlConnection cn, ProviderContext ctx) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_email_option"), ctx);
			return buildEmailOption(sr);
		}
		finally
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}
	}

	
	/**
	 * load active email option lookups
	 * @param cn
	 * @return
	 * @throws Exception
	 */
	public iList<EmailOption> loadEmailOptions(iSqlConnection cn) throws Exception
	{
		iList<EmailOption> rv = null;
		if (defaultProviderStatements)
		{
			// The lookup list selects no date_entered and no description, only the key, name and
			// active flag, ordered by option_name.
			String statement = "select eo." + "email_optionid" + ", eo." + "option_name" + ", eo." + "active" + " from email_option eo where eo." + "active" + " = 1  order by " + getOrderBy(0);
			rv = loadEmailOptions(cn, statement);		
		}
		else // use custom load procedure
		{
			ProviderContext ctx = new ProviderContext("load_email_options");
			rv = loadEmailOptions(cn, ctx);		
		}
		return rv;
	}
	
	/**
	 * load email options by statement
	 * @param statement
	 * @return
	 * @throws Exception
	 */
	protected iList<EmailOption> loadEmailOptions(iSqlConnection cn, String statement) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult(statement);
			return buildEmailOptions(sr);
		}
		finally
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	/**
	 * load email options by procedure
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	protected iList<EmailOption> loadEmailOptions(iSqlConnection cn, ProviderContext ctx) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_email_options"), ctx);
			return buildEmailOptions(sr);
		}
		finally
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	/**************************************************************************************************************************************************************************************
	 * FILE FUNCTIONS
	 **************************************************************************************************************************************************************************************/
	
	
	/**
	 * retrieve the file name associated to this object
	 * @param cn
	 * @param emailOptionID
	 * @return
	 * @throws Exception
	 */
	public String loadEmailOptionFile(iSqlConnection cn, int emailOptionID) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult("select " + "filename" + " from " + "email_option" + " where " + "email_optionid" + " = " + emailOptionID);
			// Returns the first column of the result, the filename for this id.
			return sr.get(0);
		}
		finally
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	
	/**
	 * retrieve the image stored in the 'image' column of the table based on the instance id
	 * @param emailOptionID
	 * @return the stored image
	 * @throws Exception
	 */
	public String loadEmailOptionImage(iSqlConnection cn, int emailOptionID) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			sr = cn.getResult("select " + "image" + " from " + "email_option" + " where " + "email_optionid" + " = " + emailOptionID);
			// Returns the first column of the result, the image for this id.
			return sr.get(0);
		}
		finally
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	
	/**
	 * update the file name associated to this object
	 * @param cn
	 * @param email_optionid
	 * @param file
	 * @throws Exception
	 */
	public void updateEmailOptionFile(iSqlConnection cn, int email_optionid, String file) throws Exception
	{
		cn.execute("update " + "email_option" + " set " + "filename" + " = " + Format.formatSQL(file) + " where " + "email_optionid" + " = " + email_optionid);
	}
	
	/**
	 * store an image in the 'image' column of this table
	 * @param cn
	 * @param email_optionid
	 * @param image
	 * @throws Exception
	 */
	public void updateEmailOptionImage(iSqlConnection cn, int email_optionid, String image) throws Exception
	{
		cn.execute("update " + "email_option" + " set " + "image" + " = " + Format.formatSQL(image) + " where " + "email_optionid" + " = " + email_optionid);
	}

	/**
	 * store an image in the 'image' along with the image height and width columns of this table
	 * @param cn
	 * @param email_optionid
	 * @param image
	 * @param width
	 * @param height
	 * @throws Exception
	 */
	public void updateEmailOptionImage(iSqlConnection cn, int email_optionid, String image, int width, int height) throws Exception
	{
		// Width and height go in as plain integers. Only the image text passes through
		// Format.formatSQL.
		cn.execute("update " + "email_option" + " set " + "image" + " = " + Format.formatSQL(image) + ", " +
			"image_width = " + width + ", " + "image_height" + " = " + height + " where " +
			"email_optionid" + " = " + email_optionid);
	}
	
	/**************************************************************************************************************************************************************************************
	 *	PAGING FUNCTIONS
	 **************************************************************************************************************************************************************************************/	

	/**
	 * Return all the content within the database in a pageable format, sorted by the active sort index
	 * @param cn
	 * @param pager
	 * @return
	 * @throws Exception
	 */
	public iList<EmailOption> pageEmailOptions(iSqlConnection cn, iPager pager) throws Exception
	{
		// Index 0 keeps only active rows, and search filter 0 adds no id clause.
		return pageEmailOptions(cn, pager, 0, 0);
	}
	
	/**
	 * page the EmailOptions
	 * @param cn
	 * @param pager
	 * @param activeIndex
	 * @param searchFilter
	 * @return
	 * @throws Exception
	 */
	public iList<EmailOption> pageEmailOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
	{
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The count and select statements must carry the same filters, or the pager total will not
		// match the rows paged. Both start with "email_optionid > 0" so every optional clause can
		// begin with "and".
		StringBuffer countStatement = new StringBuffer("select count(eo." + "email_optionid" + ") as total from email_option eo where eo.email_optionid > 0 ");
		if (buildActiveIndex > -1) countStatement.append(" and eo." + "active" + " = ").append(buildActiveIndex).append(" ");
		// A search filter above 0 limits the page to the single option with that id.
		if (searchFilter > 0) countStatement.append(" and eo." + "email_optionid" + " = ").append(searchFilter).append(" ");
		StringBuffer statement = new StringBuffer("select eo." + "email_optionid" + ", eo." + "option_name" + ", eo." + "active" + " from email_option eo where eo.email_optionid > 0 ");
		if (buildActiveIndex > -1) statement.append(" and eo." + "active" + " = ").append(buildActiveIndex).append(" ");
		if (searchFilter > 0) statement.append(" and eo." + "email_optionid" + " = ").append(searchFilter).append(" ");
		
		// The order by clause goes only on the select. The count statement needs no ordering.
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageEmailOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * page the EmailOptions using the 'active' column in the where clause
	 * @param cn
	 * @param pager
	 * @return
	 * @throws Exception
	 */
	public iList<EmailOption> pageEmailOptionsByStatement(iSqlConnection cn, iPager pager) throws Exception
    {
        String countStatement, statement;
            // No Filter
            countStatement = "select count(eo." + "email_optionid" + ") as total from email_option eo where eo." + "active" + " = 1 ";
            // Always limited to active = 1, with no id or keyword filter.
            statement = "select eo." + "email_optionid" + ", eo." + "option_name" + ", eo." + "active" + " from email_option eo where eo." + "active" + " = 1  order by " + getOrderBy(pager.getOrderBy());
            return pageEmailOptionsByStatement(cn, pager, countStatement, statement);
    }

	/**
	 * page the EmailOptions using the passed in count and select statements
	 * @param cn
	 * @param pager
	 * @return
	 * @throws Exception
	 */
	protected iList<EmailOption> pageEmailOptionsByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception
	{
		iSqlResult sr = null;
		try
		{
			// pageRecords runs the count and select for the pager's current page. The result is
			// then built and closed like any other list.
			sr = pageRecords(cn, pager, countStatement, statement);						
			return buildEmailOptions(sr);
		}
		finally
		{
			if (sr != null) sr.close();
			cn.commit(true);
		}
	}
	
	/**************************************************************************************************************************************************************************************
	 *	SEARCH FUNCTIONS
	 **************************************************************************************************************************************************************************************/	

	/**
	 * Search all the content in this table for the matching search criteria
	 * @param cn
	 * @param pager
	 * @return
	 * @throws Exception
	 */
	public iList<EmailOption> searchEmailOptions(iSqlConnection cn, iPager pager) throws Exception
	{
		// With 0 and 0, only active rows are searched, with no id clause.
		return searchEmailOptions(cn, pager, 0, 0);		
	}
	
	/**
	 * Search the email option table for the keyword
	 * @param cn
	 * @param pager
	 * @param activeIndex
	 * @param searchFilter
	 * @return
	 * @throws Exception
	 */
	public iList<EmailOption> searchEmailOptions(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception
	{
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The keyword is lowercased and trimmed to match lower(option_name). It is wrapped in
		// '%...%' below, so an empty keyword gives like '%%' and matches every non-null name. A
		// null keyword throws here.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = new StringBuffer("select count(eo." + "email_optionid" + ") as total from email_option eo where eo.email_optionid > 0 ");
		// Same keyword clause as the select below. Keep the two in step.
		countStatement.append(" and lower(").append("eo." + "option_name").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1) countStatement.append(" and eo." + "active" + " = ").append(buildActiveIndex).append(" ");
		if (searchFilter > 0) countStatement.append(" and eo." + "email_optionid" + " = ").append(searchFilter).append(" ");

		StringBuffer statement = new StringBuffer("select eo." + "email_optionid" + ", eo." + "option_name" + ", eo." + "active" + " from email_option eo where eo.email_optionid > 0 ");
		statement.append(" and lower(").append("eo." + "option_name").append(") like '%").append(searchValue).append("%' ");
		if (buildActiveIndex > -1) statement.append(" and eo." + "active" + " = ").append(buildActiveIndex).append(" ");
		if (searchFilter > 0) statement.append(" and eo." + "email_optionid" + " = ").append(searchFilter).append(" ");
		
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		return pageEmailOptionsByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
		

	/**************************************************************************************************************************************************************************************
	 *	STORE FUNCTIONS
	 **************************************************************************************************************************************************************************************/	

	/**
	 * Store in a generic format
	 * @param cn
	 * @return
	 * @throws Exception
	 */
	public int storeEmailOption(iSqlConnection cn, EmailOption us) throws Exception 
	{ 
		// Both paths return the key of the stored row.
		return defaultProviderStatements ? storeEmailOptionByStatement(cn, us) : storeEmailOptionByProcedure(cn, us); 
	}
	
	/**
	 * store the object using the insert statement function of the db connection
	 * @param cn
	 * @return
	 * @throws Exception
	 */
	protected int storeEmailOptionByStatement(iSqlConnection cn, EmailOption us) throws Exception
	{		
		iSqlGenerator gen = cn.getGenerator();
		// The limits 50 and 500 also appear in storeEmailOptionByProcedure. Change both together.
		gen.add("option_name", us.getOptionName(), 50);
		gen.add("option_description", us.getOptionDescription(), 500);
		gen.add("active", us.isActive());
		
		// An id below 1 marks an unsaved option, so it is inserted. Otherwise the row with that id
		// is updated. last_insert_id() is read right after the insert on the same connection,
		// because MySQL keeps that value per connection. Another insert on cn in between would
		// change it.
		if (us.getId() < 1)
		{
			cn.execute(gen.getInsertStatement("email_option"));
			int id = cn.getReturn("select last_insert_id()");
			us.setId(id);
		}
		else cn.execute(gen.getExecuteStatement("email_option", "email_optionid", us.getId()));
		return us.getId();
	}
	
	/**
	 * store the object using a procedure call
	 * @param cn
	 * @return
	 * @throws Exception
	 */
	protected int storeEmailOptionByProcedure(iSqlConnection cn, EmailOption us) throws Exception 
	{	
		iParameters prm = new iParameters();
		prm.add("email_optionid", us.getId());
		prm.add("option_name", us.getOptionName(), 50);
		prm.add("option_description", us.getOptionDescription(), 500);
		prm.add("active", us.isActive());
		// The procedure path passes the id, including 0 for a new option, and returns the stored
		// key. Unlike the statement path, it never calls us.setId, so callers must use the
		// returned value.
		return cn.executeProcedureReturnInteger("store_email_option", prm);
	}
	
	
	/**************************************************************************************************************************************************************************************
	 *	BUILD BY RESULT FUNCTIONS
	 **************************************************************************************************************************************************************************************/	

	
	/**
	 * build the email object and close the result set 
	 * @param sr
	 * @return
	 */
	protected EmailOption buildEmailOption(iSqlResult sr) 
	{ 
		EmailOption rv = build(sr);
		sr.close();
		return rv;
	}
	
	/**
	 * build the email objects from the result set, closes the result set
	 * @param sr
	 * @return
	 */
	protected iList<EmailOption> buildEmailOptions(iSqlResult sr)
	{
		iList<EmailOption> list = new iList<EmailOption>();
		if (sr != null)
		{
			while(sr.next()) list.add(build(sr));
			sr.close();
		}
		return list;	
	}
	
	/**
	 * build an object from the result set
	 * @param sr
	 * @return
	 */
	protected EmailOption build(iSqlResult sr) { return build(sr, null); }
	
	/**
	 * build (custom fill) a passed in object with the contents of the build process 
	 * @param sr
	 * @param emailOption
	 * @return
	 */
	protected EmailOption build(iSqlResult sr, EmailOption emailOption)
	{
		// Base columns are filled first so customBuild in the subclass can rely on the id and name
		// being set.
		EmailOption ds = buildObject(sr, emailOption);
		customBuild(sr, ds);
		return ds;
	}
	
	/**
	 * a custom build function to fill in the sub level object dependencies
	 * @param sr
	 * @param emailOption
	 */
	protected abstract void customBuild(iSqlResult sr, EmailOption emailOption);
	
	/**
	 * build an object from the result set
	 * @param sr
	 * @return
	 */
	public static EmailOption buildObject(iSqlResult sr) { return buildObject(sr, null); }
	
	/**
	 * this function is used to fill the "filler" object which is passed into the function
	 * @param sr
	 * @param emailOption
	 * @return
	 */
	public static EmailOption buildObject(iSqlResult sr, EmailOption emailOption)
	{
		// With no filler object, a new EmailOption is created, so the result is never null even
		// when sr is null.
		if (emailOption == null) emailOption = new EmailOption();
		if (sr != null)
		{
			emailOption.setId(sr.getInt("email_optionid"));
			// Only an id of 1 or more counts as a real row. Below that, the remaining fields keep
			// their defaults and the object is still returned.
			if (emailOption.getId() >= 1)
			{
				emailOption.setOptionName(sr.get("option_name"));
				emailOption.setOptionDescription(sr.get("option_description"));
				emailOption.setActive(sr.getBool("active"));
				// Fills the date object the option already holds instead of assigning a new one,
				// so getDateEntered() must return an object for this to take effect.
				sr.fillDate("date_entered", emailOption.getDateEntered());
			}	
		}
		return emailOption;
	}


    /**
     * Reads the id from a caller-named column, for results where the key has another name. The
     * other fields are then read under their usual names.
     */
    public static void buildKey(iSqlResult sr, String key, EmailOption emailOption)
    {
        if (sr != null)
        {
            emailOption.setId(sr.getInt(key));
            buildKey(sr, emailOption);
        }
    }

	/**
	 * fill the remaining fields from the result set when the key is set
	 * @param sr
	 */
	public static void buildKey(iSqlResult sr, EmailOption emailOption)
	{
		// Unlike the overload above, sr is not checked for null here. The caller must pass a live
		// result when the id is 1 or more.
		if (emailOption.getId() >= 1)
		{
			emailOption.setOptionName(sr.get("option_name"));
			emailOption.setOptionDescription(sr.get("option_description"));
			emailOption.setActive(sr.getBool("active"));
			sr.fillDate("date_entered", emailOption.getDateEntered());
		}	
	}

	/**************************************************************************************************************************************************************************************
	 *	UTILITY FUNCTIONS
	 **************************************************************************************************************************************************************************************/	
	
	/**
	 * Return the active index used for filtering
	 * @param activeIndex
	 * @return
	 */	
	protected int buildActiveIndex(int activeIndex)
	{
		// Maps the caller's index to a filter on the active column. 0 or any unknown value gives
		// active = 1, 1 gives active = 0, and 2 gives -1, meaning no active filter.
		int rv = 1;
		if (activeIndex == 1) rv = 0;
		else if (activeIndex == 2) rv = -1;
		return rv;
	}
	
	/**
	 * Return the order by column based on the index position of the array of sort options
	 * @param index
	 * @return
	 */
	protected String getOrderBy(int index)
	{
		String rv = "";
		switch (index)
		{
			// default sits above case 0 so any unknown sort index falls through to ordering by
			// option_name.
			default:
			case 0: rv = "eo." + "option_name"; break;
			case 1: rv = "eo." + "active"; break;
		}
		return rv;
	}
}
