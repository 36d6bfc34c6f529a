package garsazo.Process.Search;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.FrameworkServices;
import c9x4.Framework.Search.SearchQuery;
import c9x4.Framework.Search.SqlSearch;
import c9x4.Framework.Search.Location.GeoBoundary;
import c9x4.Framework.Search.Location.GeoLocator;
import c9x4.Framework.Search.Support.SearchSupport;
import c9x4.Web.WebObjects.WebSearch;

import garsazo.BusinessObjects.Story;
import garsazo.DataServices.Providers.StoryProvider;

/**
 * Finds the stories within some miles of a visitor's point, in the visitor's category if one was chosen.
 * When that category has none there, stories of every category are found (isCategoryExcluded); when
 * there are none at all, some random stories are given instead (isRandom).
 */
public class StorySearch extends SqlSearch {

	/** The story provider's paging, for the search's statements. */
	private static final class Stories extends StoryProvider {
		iList<Story> page(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
			return pageStoriesByStatement(cn, pager, countStatement, statement);
		}
	}

	private final int memberID;
	private iList<Story> stories = new iList<Story>();
	private boolean random = false;
	private boolean categoryExcluded = false;

	/**
	 * @param memberID the member searching, whose favourites and friends the stories found show (0 for none)
	 */
	public StorySearch(iSqlConnection cn, int memberID) {
		super(cn);
		this.memberID = memberID;
	}

	public iList<Story> search(WebSearch ws, iPager pager, int miles) {
		stories = new iList<Story>();
		random = false;
		categoryExcluded = false;
		try {
			GeoBoundary box = GeoLocator.calculateBoundary(ws.getLatitude(), ws.getLongitude(), miles);
			search(parseQuery(null, ws.getCategory(), box), pager);
			if (stories.empty() && ws.getCategory() > 0) {
				categoryExcluded = true;
				search(parseQuery(null, 0, box), pager);
			}
		} catch (Exception e) {
			FrameworkServices.reportError(e, StorySearch.class, "search");
		}
		if (stories.empty()) {
			try {
				stories = new StoryProvider().loadRandomStories(cn, 5).stories;
				random = true;
			} catch (Exception e) {
				FrameworkServices.reportError(e, StorySearch.class, "search-random");
			}
		}
		return stories;
	}

	/**
	 * The page of active stories within the query's box, in its category unless that is 0, newest first.
	 */
	@Override
	public void search(SearchQuery sq, iPager pg) throws Exception {
		String box = " and s.latitude between " + SearchSupport.formatSQL(sq.getMinLatitude()) + " and "
				+ SearchSupport.formatSQL(sq.getMaxLatitude()) + " and s.longitude between "
				+ SearchSupport.formatSQL(sq.getMinLongitude()) + " and " + SearchSupport.formatSQL(sq.getMaxLongitude())
				+ (sq.getCategory() > 0 ? " and s.categoryid = " + sq.getCategory() : "");
		Stories p = new Stories();
		stories = p.page(cn, pg, "select count(s.storyid) as total from story s, category c, member m where s.categoryid = c.categoryid"
				+ " and s.memberid = m.memberid and s.active = 1" + box, StoryProvider.story_sql + box + " order by s.date_entered desc");
		p.loadStoryConnections(cn, stories, memberID, true, true);
	}

	public boolean isRandom() {
		return random;
	}

	public boolean isCategoryExcluded() {
		return categoryExcluded;
	}
}
