/*
 * Keeps one list of site content items in a static field behind a singleton. load sets the list,
 * get searches it by id, and clear drops it.
 */
package garsazo.Cache;

import c9x4.Framework.CoreObjects.iList;

import java.util.Iterator;

import garsazo.BusinessObjects.SiteContent;

public class SiteContentCache
{
	private static SiteContentCache instance;
	private static iList<SiteContent> cache;
	
	private SiteContentCache() {}
	
	public static SiteContentCache getInstance()
	{
		synchronized (SiteContentCache.class)
		{
			if(instance == null)
				instance = new SiteContentCache();
		}
		return instance;
	}
	
	public void clear() {cache = null;}
	
	public SiteContent get(int id)
	{
		if(cache != null)
		{
			Iterator<SiteContent> e = cache.iterator();
			while(e.hasNext())
			{
				SiteContent item = e.next();
				if(item.getId() == id)
					return item;
			}
		}
		// A missing id, or a list that was never loaded, gives a new default SiteContent instead
		// of null.
		return new SiteContent();
	}
	
	public iList<SiteContent> getAll()
	{
		return cache;
	}
	
	public void load(iList<SiteContent> siteContents)
	{
		cache = siteContents;
	}
	
	public boolean loaded()
	{
		return (cache != null && cache.length() > 0);
	}
	
}//-- class
