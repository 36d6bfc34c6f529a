/*
 * Serves site content through the shared SiteContentCache singleton. The first list load reads
 * from the database via the inherited loader and fills the cache, and later list and single-item
 * loads read from the cache. Every store clears the cache first, so the next read reloads
 * everything from the database.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.SiteContent;
import garsazo.Cache.SiteContentCache;
import garsazo.DataServices.Providers.Abstracts.SiteContentProviderAbstract;

public class SiteContentProvider extends SiteContentProviderAbstract {
	
	@Override
	protected void customBuild(iSqlResult r, SiteContent siteContent) {
		
	}

	@Override
	public iList<SiteContent> getSiteContents(iSqlConnection cn) throws Exception {
		return loadSiteContents(cn);
	}

	@Override
	public iList<SiteContent> loadSiteContents(iSqlConnection cn) throws Exception {
	//served from cache once loaded
		iList<SiteContent> rv;
		SiteContentCache cache = SiteContentCache.getInstance();
		if (cache.loaded()) {
			rv = cache.getAll();
		} else {
			rv = super.loadSiteContents(cn);
			cache.load(rv);
		}
		return rv;
	}
	
	@Override
	public SiteContent loadSiteContent(iSqlConnection cn, int contentID) throws Exception {
	//fill the cache first if needed
        SiteContentCache cache = SiteContentCache.getInstance();
        // A single-item lookup fills the whole cache when it is empty, so cache.get then sees
        // every row.
        if (!cache.loaded()) 
            loadSiteContents(cn);
	return cache.get(contentID);
	}

	@Override
	public int storeSiteContent(iSqlConnection cn, SiteContent siteContent) throws Exception {
	//invalidate cached contents
	SiteContentCache.getInstance().clear();
	// Ids below 1 go to the inherited store as new rows. Otherwise only the content column is
	// updated and the existing id is returned, leaving the row's other columns as they were.
	if (siteContent.getId() < 1) return super.storeSiteContent(cn, siteContent);
	iSqlGenerator gen = cn.getGenerator();
	gen.add("content", siteContent.getContent());
	cn.execute(gen.getUpdateStatement("site_content","site_contentid",siteContent.getId()));

	return siteContent.getId();
	}
}
