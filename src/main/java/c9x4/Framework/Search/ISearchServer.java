/*
 * Declares what a search server exposes: building a SearchQuery from location text, a point or a
 * box, splitting its keywords, running a paged or limited search, widening the search area and
 * closing.
 */
package c9x4.Framework.Search;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.Search.Location.GeoBoundary;

public interface ISearchServer {
	/*	Public Methods	*/
	public SearchQuery parseLocationOnly(String location) throws Exception;
	public SearchQuery parseQuery(String location, String keyword, int category, int miles) throws Exception;
	public SearchQuery parseQuery(String keyword, int category, double latitude, double longitude, int miles) throws Exception;
	public SearchQuery parseQuery(String keyword, int category, GeoBoundary boundary) throws Exception;

	//This is used to get the keyword syntax of a query
	public iList<SearchKeyword> parseKeyword(SearchQuery sq) throws Exception;

	public void search(SearchQuery sq, iPager pg) throws Exception;
	public void search(SearchQuery sq, int limit) throws Exception;

	/**
	 * Widens the area around the query's current center to the given radius.
	 */
	public void expandSearchBoundary(SearchQuery sq, double miles);

	//Closes connection
	public void close();
}
