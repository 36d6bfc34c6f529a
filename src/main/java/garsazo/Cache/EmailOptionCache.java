/*
 * Keeps one list of email options in a static field behind a singleton. Lookups walk that list by
 * id, and clear sets it to null, so the next loaded check fails and the list is fetched again.
 */
package garsazo.Cache;

import c9x4.Framework.CoreObjects.iList;

import java.util.Iterator;

import garsazo.BusinessObjects.EmailOption;

public class EmailOptionCache
{
	private static EmailOptionCache instance;
	private static iList<EmailOption> cache;
	
	private EmailOptionCache() {}
	
	public static EmailOptionCache getInstance()
	{
		synchronized (EmailOptionCache.class)
		{
			if(instance == null)
				instance = new EmailOptionCache();
		}
		return instance;
	}
	
	public void clear() {cache = null;}
	
	/**
	 * Does a linear search; the first item with a matching id wins.
	 */
	public EmailOption get(int id)
	{
		if(cache != null)
		{
			Iterator<EmailOption> e = cache.iterator();
			while(e.hasNext())
			{
				EmailOption item = e.next();
				if(item.getId() == id)
					return item;
			}
		}
		// Gives a new default EmailOption on a miss or an empty cache, so callers never get null
		// here.
		return new EmailOption();
	}
	
	public iList<EmailOption> getAll()
	{
		return cache;
	}
	
	public void load(iList<EmailOption> categories)
	{
		cache = categories;
	}
	
	public boolean loaded()
	{
		return (cache != null && cache.length() > 0);
	}
	
}//-- class
