/*
 * Keeps one list of categories in a static field behind a singleton, so one database load can be
 * reused. load replaces the list, clear drops it, and loaded is true only for a non-null,
 * non-empty list, so an empty list counts as not loaded.
 */
package garsazo.Cache;

import c9x4.Framework.CoreObjects.iList;

import java.util.Iterator;

import garsazo.BusinessObjects.Category;

public class CategoryCache
{
	private static CategoryCache instance;
	private static iList<Category> cache;
	
	private CategoryCache() {}
	
	public static CategoryCache getInstance()
	{
		synchronized (CategoryCache.class)
		{
			if(instance == null)
				instance = new CategoryCache();
		}
		return instance;
	}
	
	public void clear() {cache = null;}
	
	/**
	 * Walks the list from the start and returns the first item whose id matches.
	 */
	public Category get(int id)
	{
		if(cache != null)
		{
			Iterator<Category> e = cache.iterator();
			while(e.hasNext())
			{
				Category item = e.next();
				if(item.getId() == id)
					return item;
			}
		}
		// When the id is missing, or nothing is loaded, this returns a new default Category
		// instead of null.
		return new Category();
	}
	
	public iList<Category> getAll()
	{
		return cache;
	}
	
	public void load(iList<Category> categories)
	{
		cache = categories;
	}
	
	public boolean loaded()
	{
		return (cache != null && cache.length() > 0);
	}
	
}//-- class
