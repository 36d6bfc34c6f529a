/*
 * Serves categories through CategoryCache. The first read loads from the database and fills the
 * cache, later reads use the cache, and each store clears it so the next read loads again.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Category;
import garsazo.Cache.CategoryCache;
import garsazo.DataServices.Providers.Abstracts.CategoryProviderAbstract;

public class CategoryProvider extends CategoryProviderAbstract
{
	public CategoryProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, Category category) { }
	
	@Override
	public iList<Category> getCategories(iSqlConnection cn) throws Exception
	{
		return loadCategories(cn);
	}
	
	@Override
	public iList<Category> loadCategories(iSqlConnection cn) throws Exception
	{
		iList<Category> rv;
		CategoryCache cache = CategoryCache.getInstance();
		// A cache holding an empty list counts as not loaded, so an empty table is queried again
		// on every call.
		if(cache.loaded())
			rv = cache.getAll();
		else
		{
			rv = super.loadCategories(cn);
			cache.load(rv);
		}
		return rv;
	}
	
	@Override
	public Category loadCategory(iSqlConnection cn, int id) throws Exception
	{
		CategoryCache cache = CategoryCache.getInstance();
		// Fills the cache first if needed. The lookup then runs against the cache alone and
		// returns a new default Category for an unknown id.
		if(!cache.loaded())
			loadCategories(cn);
		return cache.get(id);
	}

	@Override
	public int storeCategory(iSqlConnection cn, Category category) throws Exception
	{
		// The cache is cleared before the store, so it is already empty even if the store throws.
		CategoryCache.getInstance().clear();
		return super.storeCategory(cn, category);
	}
	
}//--- class
