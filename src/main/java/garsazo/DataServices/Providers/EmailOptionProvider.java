/*
 * Serves active email options through EmailOptionCache. It uses its own query instead of the
 * inherited loader and clears the cache on every store. Reads fill the cache on first use; lookups
 * by id then run against the cached list.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.EmailOption;
import garsazo.Cache.EmailOptionCache;
import garsazo.DataServices.Providers.Abstracts.EmailOptionProviderAbstract;

public class EmailOptionProvider extends EmailOptionProviderAbstract
{
	public EmailOptionProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, EmailOption emailOption) { }

	private iList<EmailOption> loadAllEmailOptions(iSqlConnection cn) throws Exception
	{
		String statement = "select eo.email_optionid, eo.option_name, eo.option_description, eo.active " + 
			"from email_option eo " + 
			"where eo.active = 1  order by eo.email_optionid";
		return loadEmailOptions(cn, statement);
	}

	@Override
	public iList<EmailOption> getEmailOptions(iSqlConnection cn) throws Exception
	{
		return loadEmailOptions(cn);
	}

	@Override
	public iList<EmailOption> loadEmailOptions(iSqlConnection cn) throws Exception
	{
		iList<EmailOption> rv;
		EmailOptionCache cache = EmailOptionCache.getInstance();
		// If no active options exist, the cache stays empty and the database is queried on every
		// call.
		if(cache.loaded())
			rv = cache.getAll();
		else
		{
			rv = loadAllEmailOptions(cn);
			cache.load(rv);
		}
		return rv;
	}
	
	@Override
	public EmailOption loadEmailOption(iSqlConnection cn, int id) throws Exception
	{
		EmailOptionCache cache = EmailOptionCache.getInstance();
		if(!cache.loaded())
			loadEmailOptions(cn);
		return cache.get(id);
	}

	@Override
	public int storeEmailOption(iSqlConnection cn, EmailOption emailOption) throws Exception
	{
		// Clearing the cache first means the next read reloads and sees the stored change.
		EmailOptionCache.getInstance().clear();
		return super.storeEmailOption(cn, emailOption);
	}

}//--- class
