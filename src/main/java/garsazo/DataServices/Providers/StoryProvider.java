/*
 * Reads and writes stories, their favourites, shares, views, tags, flags and cached JSON, and
 * looks up zip-code locations, all by building SQL strings or calling stored procedures on the
 * iSqlConnection the caller passes in. Most list reads start from the story_sql select, add
 * filters and an order, and hand the text to the inherited loadStories or pageStoriesByStatement.
 * Paged reads pass a matching count statement with the same filters, so the page total agrees with
 * the rows returned. Writes that change a story's shares, views or comments recount the totals
 * from the child tables right after the insert. Most methods leave the connection open;
 * loadRandomStories closes it.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.Format;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.CoreObjects.iParameters;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlGenerator;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;
import c9x4.Framework.UI.ProviderContext;

import garsazo.BusinessObjects.Custom.Location;
import garsazo.BusinessObjects.Custom.StoryDataRandom;
import garsazo.BusinessObjects.Story;
import garsazo.DataServices.Providers.Abstracts.StoryProviderAbstract;

/**
 * Adds the concrete queries to the abstract story provider and overrides its build, store, load
 * and drop hooks.
 */
public class StoryProvider extends StoryProviderAbstract
{
	/**
	 * Story columns shared by every full story select; it has no leading "select", so story_sql
	 * and the paged statements can each prefix it and add the category and member columns.
	 */
	private static final String story_list_sql = "s.storyid, s.title, s.content, s.city, s.state, s.zip, s.latitude, s.longitude, s.country, s.date_entered,"
	+ " s.total_images, s.total_videos, s.total_eyewitnesses";
	
	/**
	 * Joins story to its category and author and keeps only active stories. It ends with "s.active
	 * = 1 " and a trailing space, so callers append further "and ..." filters, an order and a
	 * limit directly.
	 */
	public static final String story_sql = " select " + story_list_sql 
	+ ", c.categoryid, c.category_name, m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image"
	+ " from story s, category c, member m"
	+ " where s.categoryid = c.categoryid"
	+ " and s.memberid = m.memberid"
	+ " and s.active = 1 ";
	
	/**
	 * Runs for each row built from a result set. The two flag columns only switch flags on, never
	 * off. Titles and contents of one or two characters skip the curse-word filter.
	 */
	@Override
	protected void customBuild(iSqlResult r, Story story) 
	{
		if (r.getInt("my_favorite_story") > 0) story.favoriteStory = true;
		if (r.getInt("written_by_friend") > 0) story.friendStory = true;

		if (story.getTitle().length() > 2) story.setTitle(Format.removeCurseWords(story.getTitle()));
		if (story.getContent().length() > 2) story.setContent(Format.removeCurseWords(story.getContent()));
	}

	/**
	 * Recounts the story's active images and sets active = 1 in one update, so a story becomes
	 * visible with a current image total.
	 */
	public void activateStory(iSqlConnection cn, int storyID) throws Exception
	{
		StringBuffer str = new StringBuffer();
		str.append("update story set ");
		str.append(" total_images = (select count(story_imageid) from story_image where storyid = ").append(storyID).append(" and active = 1),  ");
		str.append(" active = 1 where storyid = ").append(storyID);
		cn.execute(str.toString());
	}
	
	/**
	 * Adds one member_favorite row; no check for an existing row is made here.
	 */
	public void addFavoriteStory(iSqlConnection cn, int storyid, int memberID) throws Exception
	{
		cn.execute("insert into member_favorite(memberID, storyID) values (" + memberID + ", " + storyid + ") ");
	}

	/**
	 * Empties the cached json on the member's own stories and on every story the member has
	 * commented on, so each place that shows the member's details is rebuilt.
	 */
	public void clearStoryJsonByMember(iSqlConnection cn, int memberid) throws Exception
	{
		String sql = "update story set json = '' where memberid = " + memberid;
		cn.execute(sql);

		sql = "update story set json = '' where storyid in (select storyid from story_comment where memberid = " + memberid + ")";
		cn.execute(sql);
	}
	
	/**
	 * Looks for a story by the same member with the same title, compared in lower case, entered
	 * within the last 172800 seconds (48 hours). It returns the matching storyid through
	 * getReturn.
	 */
	public int checkDuplicateStory(iSqlConnection cn, int memberid, String title) throws Exception
	{
		return cn.getReturn("select storyid from story where memberid = " + memberid + " and lower(title) = " + Format.formatSQL(title.toLowerCase()) + " and TIME_TO_SEC(TIMEDIFF(now(), date_entered)) < 172800");
	}
	
	public void deleteFavoriteStory(iSqlConnection cn, int storyid, int memberID) throws Exception
	{
		cn.execute("delete from member_favorite where memberID = " + memberID + " and storyID = " + storyid);
	}
	
	/**
	 * Records one story_flag row through the generator, which builds the insert from the added
	 * column and value pairs.
	 */
	public void flagStory(iSqlConnection cn, int memberID, int storyID, String comment) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("storyid", storyID);
		gen.add("comment", comment);
		gen.add("memberid", memberID);
		cn.execute(gen.getInsertStatement("story_flag"));
	}
	
	/**
	 * Inserts the share row first and then recounts total_shares from story_share. Swapping the
	 * two steps would leave the count one short.
	 */
	public void shareStory(iSqlConnection cn, int memberID, int storyID, String shareMethod, String facebookPostID, String twitterStatusID) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("memberid", memberID);
		gen.add("storyid", storyID);
		gen.add("share_method", shareMethod);
		gen.add("facebook_post_id", facebookPostID);
		gen.add("twitter_status_id", twitterStatusID);
		cn.execute(gen.getInsertStatement("story_share"));
		
		cn.execute("update story s set total_shares = (select count(ss.story_shareid) from story_share ss where ss.storyid = s.storyid) where s.storyid = " + storyID);
	}
	
	/**
	 * Returns the raw json column. updateStoryJson stores it base64-encoded, so a non-empty value
	 * has to be decoded by the caller.
	 */
	public String loadStoryJson(iSqlConnection cn, int storyid) throws Exception
	{
		String sql = "select json from story where storyID = " + storyid;
		return cn.getValue(sql);
	}
	
	/**
	 * Selects only the location columns, without the active filter, and builds the story from them
	 * through the inherited loadStory.
	 */
	public Story loadStoryLocation(iSqlConnection cn, int storyid) throws Exception
	{
		String sql = "select city, state, zip, country, latitude, longitude from story where storyID = " + storyid;
		return this.loadStory(cn, sql);
	}
	
	/**
	 * A story with an id of 1 or more is passed to the base class. Otherwise it is inserted as a
	 * new row.
	 */
	@Override
	public int storeStory(iSqlConnection cn, Story story) throws Exception
	{
		if (story.getId() >= 1) return super.storeStory(cn, story);
		// Text fields get length limits here (title 100, city 50, state 3, zip 10 and so on). They
		// match the lengths passed to the generator.
		iSqlGenerator gen = cn.getGenerator();
		gen.add("memberid", story.getMember().getId());
		gen.add("categoryid", story.getCategory().getId());
		gen.add("title", story.getTitle(), 100);
		gen.add("content", story.getContent());
		
		gen.add("address", story.getAddress(), 100);
		gen.add("city", story.getCity(), 50);
		gen.add("state", story.getState(), 3);
		gen.add("zip", story.getZip(), 10);
		gen.add("country", story.getCountry(), 50);
		gen.add("latitude", story.getLatitude());
		gen.add("longitude", story.getLongitude());
		
		gen.add("guest_email", story.getGuestEmail(), 100);
		gen.add("guest_name", story.getGuestName(), 100);
		// New stories start inactive with empty json; activateStory turns them on later.
		gen.add("active", 0);
		gen.add("json", "");

		cn.execute(gen.getInsertStatement("story"));
		// last_insert_id() is tied to the connection that ran the insert, so it has to be read on
		// the same cn straight after the insert.
		return cn.getReturn("select last_insert_id()");
	}
	
	/**
	 * Updates only category, title and content, and resets json to empty like the other story
	 * writes. Location fields are written by updateStoryLocation.
	 */
	public void updateStory(iSqlConnection cn, Story story) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("categoryid", story.getCategory().getId());
		gen.add("title", story.getTitle(), 100);
		gen.add("content", story.getContent());
		gen.add("json", "");

		cn.execute(gen.getUpdateStatement("story", "storyid", story.getId()));
	}
	
	public void updateStoryLocation(iSqlConnection cn, Story story) throws Exception
	{
		// Here formatSQL is called with false and the values sit inside explicit quotes. Elsewhere
		// formatSQL without the flag is used where no quotes are written around it.
		String sql = "UPDATE story SET city='" + Format.formatSQL(story.getCity(), false)
		+ "', state='" + Format.formatSQL(story.getState(), false)
		+ "', zip='" + Format.formatSQL(story.getZip(), false)
		+ "', country='" + Format.formatSQL(story.getCountry(), false)
		+ "', latitude=" + story.getLatitude() + ", longitude=" + story.getLongitude() 
		+  " WHERE storyid=" + story.getId();

		cn.execute(sql);
	}
	
	/**
	 * Inserts the view row and then recounts total_views from story_view. The recount needs the
	 * new row to be in place first.
	 */
	public void storeStoryView(iSqlConnection cn, int storyID, int memberID, int deviceID) throws Exception
	{
		iSqlGenerator gen = cn.getGenerator();
		gen.add("memberid", memberID);
		gen.add("storyid", storyID);
		gen.add("deviceID", deviceID);
		cn.execute(gen.getInsertStatement("story_view"));
		
		cn.execute("update story s set total_views = (select count(sv.story_viewid) from story_view sv where sv.storyid = s.storyid) where s.storyid = " + storyID);
	}
	
	public void updateStoryCommentCount(iSqlConnection cn, int storyID) throws Exception
	{
		// Counts only active comments into total_eyewitnesses, the column the "3" sort order in
		// getSearchOrderBy uses.
		cn.execute("update story set total_eyewitnesses = (select count(story_commentid) from story_comment where storyid = " + storyID + " and active = 1) where storyid = " + storyID);
	}
	
	public void updateStoryJson(iSqlConnection cn, int storyid, String json) throws Exception
	{
		String sql;
		
		// An empty or missing json clears the column to ''. Anything else is base64-encoded before
		// it is quoted into the update.
		if (Common.empty(json))
		{
			sql = "update story set json = '' where storyID = " + storyid;
		}
		else
		{
			String stored = Conversion.base64EncodeString(json);
			
			sql = "update story set json = " + Format.formatSQL(stored) + " where storyID = " + storyid;
		}
		
		cn.execute(sql);
	}
	
	/**
	 * Delegates the whole removal to the drop_story stored procedure, with storyid as its only
	 * parameter.
	 */
	@Override
	public void dropStory(iSqlConnection cn, int storyid) throws Exception
	{
		iParameters parameters = new iParameters();
		parameters.add("storyid", storyid);
		
		cn.executeProcedure("drop_story", parameters);
	}
	
	/**
	 * An empty array does nothing. Each tag becomes its own insert statement, and the list is
	 * executed in one call.
	 */
	public void addTags(iSqlConnection cn, int storyid, String[] tags) throws Exception
	{
		if (tags.length > 0)
		{
			iList<String> statements = new iList<String>();
			
			iSqlGenerator gen = cn.getGenerator();
			for (String tag : tags)
			{
				gen.add("storyid", storyid);
				gen.add("tag", tag);
				
				statements.add(gen.getInsertStatement("story_tag"));
				// Clearing the reused generator is needed; without it, each tag's columns would
				// pile onto the next insert.
				gen.clear();
			}
			
			cn.execute(statements);
		}
	}

	/**
	 * Filters active stories by exact country value and optional category, sorted by the pager's
	 * chosen order. The select and count filters must stay identical for paging to agree.
	 */
	public iList<Story> searchStoriesByCountry(iSqlConnection cn, String shortCountryOrState, int categoryid, iPager pager) throws Exception
	{
		// The select quotes categoryid as a string while the count statement does not.
		String sql = story_sql + " and s.country = '" + Format.formatSQL(shortCountryOrState, false) + "' and s.categoryid = '" + categoryid + "' order by " + this.getSearchOrderBy(pager);
	
		String count_statement = "select count(s.storyid) from story s, category c, member m where s.categoryid = c.categoryid"
		+ " and s.memberid = m.memberid and s.active = 1"
		+ " and s.country = '" + Format.formatSQL(shortCountryOrState, false) + "' and s.categoryid = " + categoryid;

		// A categoryid of 0 or less rebuilds both statements without the category filter, so
		// stories from every category in the country are returned.
		if (categoryid < 1) // if category id is 0  then we don't do it, show all categories
		{
			sql = story_sql + " and s.country = '" + Format.formatSQL(shortCountryOrState, false) + "' order by " + this.getSearchOrderBy(pager);
		
			count_statement = "select count(s.storyid) from story s, category c, member m where s.categoryid = c.categoryid"
			+ " and s.memberid = m.memberid and s.active = 1"
			+ " and s.country = '" + Format.formatSQL(shortCountryOrState, false) + "'";
		}

		return this.pageStoriesByStatement(cn, pager, count_statement, sql);
	}	

	/**
	 * Same as searchStoriesByCountry, but the filter is on the state column.
	 */
	public iList<Story> searchStoriesByState(iSqlConnection cn, String shortCountryOrState, int categoryid, iPager pager) throws Exception
	{
		String sql = story_sql + " and s.state = '" + Format.formatSQL(shortCountryOrState, false) + "' and s.categoryid = '" + categoryid + "' order by " + this.getSearchOrderBy(pager);
	
		String count_statement = "select count(s.storyid) from story s, category c, member m where s.categoryid = c.categoryid"
		+ " and s.memberid = m.memberid and s.active = 1"
		+ " and s.state = '" + Format.formatSQL(shortCountryOrState, false) + "' and s.categoryid = " + categoryid;

		if (categoryid < 1) // if category id is 0  then we don't do it, show all categories
		{
			sql = story_sql + " and s.state = '" + Format.formatSQL(shortCountryOrState, false) + "' order by " + this.getSearchOrderBy(pager);
		
			count_statement = "select count(s.storyid) from story s, category c, member m where s.categoryid = c.categoryid"
			+ " and s.memberid = m.memberid and s.active = 1"
			+ " and s.state = '" + Format.formatSQL(shortCountryOrState, false) + "'";
		}

		return this.pageStoriesByStatement(cn, pager, count_statement, sql);
	}	

	/**
	 * Maps pager order codes to sort columns: 2 views, 3 eyewitnesses, 4 shares. Every other code,
	 * 1 included, falls back to newest first.
	 */
	protected String getSearchOrderBy(iPager pager)
	{
		String order;

		switch (pager.getOrderBy())
		{
			case 2:
				order = "s.total_views desc";
				break;
			case 3:
				order = "s.total_eyewitnesses desc";
				break;
			case 4:
				order = "s.total_shares desc";
				break;
			default: // has to be date
				order = "s.date_entered desc";
				break;				
		}
		return order;
	}
	
	/**
	 * Appends directly to story_sql, which relies on its trailing space before "and". Returns the
	 * member's newest active stories, at most limit of them.
	 */
	public iList<Story> loadMemberStories(iSqlConnection cn, int memberID, int limit) throws Exception
	{
		String sql = story_sql + "and s.memberid = " + memberID + " order by s.date_entered desc limit " + limit;
		return loadStories(cn, sql);
	}
	
	/**
	 * Selects only storyid and has no active filter, so inactive stories are included and other
	 * fields stay unset.
	 */
	public iList<Story> loadAllMemberStories(iSqlConnection cn, int memberID) throws Exception
	{
		String sql = "select storyid from story where memberid = " + memberID;
		return this.loadStories(cn, sql);
	}
	
	/**
	 * Only friends whose friend_statusID is 1 count. Their stories come newest first, capped at
	 * limit.
	 */
	public iList<Story> loadMemberFriendStories(iSqlConnection cn, int memberID, int limit) throws Exception
	{
		String sql = story_sql + "and s.memberid in (select mf.friend_memberid from member_friend mf where mf.memberid = " + memberID
			         +" and mf.friend_statusID = 1) order by s.date_entered desc limit " + limit;	
		
		return loadStories(cn, sql);
	}
	
	public iList<Story> loadMemberFavoriteStories(iSqlConnection cn, int memberID, int limit) throws Exception
	{
		String sql = story_sql + "and s.storyid in (select mf.storyid from member_favorite mf where mf.memberid = " + memberID
		         + ") order by s.date_entered desc limit " + limit;
		
		return loadStories(cn, sql);
	}

	/**
	 * Picks a random busy area and returns up to 30 of its newest active stories. Latitudes and
	 * longitudes are snapped to a 0.5-degree grid. Stories from the last month are grouped by grid
	 * cell, and only cells with at least hotspot_threshold stories qualify. With no qualifying
	 * cell the result has an empty list and the bounds stay at their defaults.
	 */
	public StoryDataRandom loadRandomStories(iSqlConnection cn, int hotspot_threshold) throws Exception
	{
		String sql = "select * from (select round(latitude / 0.50) * 0.50 as lt_cluster, round(longitude / 0.50) * 0.50 as ln_cluster, avg(latitude) as lt_hotspot, avg(longitude) as ln_hotspot"
		           +	" from story where date_entered >= now() - interval 1 month and active = 1" // month
		           +	" group by lt_cluster, ln_cluster"
		           +	" having count(*) >= " + hotspot_threshold + ") list"
		           + " order by rand() limit 1";
		
		iSqlResult sr = null;
		
		StoryDataRandom rd = new StoryDataRandom();
		
		try
		{
			sr = cn.getResult(sql);
			
			if (!sr.next())
			{
				rd.stories = new iList<Story>();
				return rd;
			}
			
			// The min fields hold the cell centre at first. For a story at latitude 40.7, 40.7 /
			// 0.5 = 81.4, which rounds to 81, giving a centre of 40.5.
			rd.minLatitude = sr.getDouble("lt_cluster");
			rd.minLongitude = sr.getDouble("ln_cluster");
			
			// the search box reaches 0.25 to each side of the cluster center
			rd.maxLatitude = rd.minLatitude + 0.25; 
			rd.maxLongitude = rd.minLongitude + 0.25;

			// Shifting the min values only after computing the max values gives a 0.5-degree box.
			// For a centre of 40.5 it runs from 40.25 to 40.75.
			rd.minLatitude -= 0.25;
			rd.minLongitude -= 0.25;
			
			// The first result is closed and nulled before the second query, so the finally block
			// closes only the open one.
			sr.close();
			sr = null;
			
			sql = story_sql + " and s.latitude >= " + rd.minLatitude + " and s.latitude <= " + rd.maxLatitude
					+ " and s.longitude >= " + rd.minLongitude + " and s.longitude <= " + rd.maxLongitude + " order by s.date_entered desc limit 30";

			sr = cn.getResult(sql);
			
			rd.stories = this.buildStories(sr);
		}
		finally
		{
			if (sr != null) sr.close();
			// Closes the connection passed in, on both the empty and the full path, so the caller
			// cannot use cn again after this call.
			if (cn != null) cn.close();
		}
		
		return rd;
	}
	
	/**
	 * Combines three sets in one OR: the member's own active stories, the member's favourites, and
	 * stories by friends with status 1. The count and select share this where clause, so a story
	 * in several sets is still counted and listed once.
	 */
	public iList<Story> pageMemberAllStories(iSqlConnection cn, int memberID, iPager pager) throws Exception
	{
		String count_statement = "select count(s.storyid) from story s, category c, member m where"
			+ " (s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 1) and ("
			
			+ " (s.memberid = " + memberID + ")"

			+ " or (s.storyid in (select mf.storyid from member_favorite mf where mf.memberid = " + memberID + "))"
	
			+ " or (s.memberid in (select f.friend_memberid from member_friend f where f.memberid = " + memberID
							    + " and f.friend_statusid = 1))) ";

		String statement = "select " + story_list_sql 
			+ ", c.categoryid, c.category_name, m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image"
			+ " from story s, category c, member m"
			
			+ " where (s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 1) and ("
		
			+ " (s.memberid = " + memberID + ")"

			+ " or (s.storyid in (select mf.storyid from member_favorite mf where mf.memberid = " + memberID + "))"
		
			+ " or (s.memberid in (select f.friend_memberid from member_friend f where f.memberid = " + memberID
				+ " and f.friend_statusid = 1))) order by s.date_entered desc ";
		
		return this.pageStoriesByStatement(cn, pager, count_statement, statement);
	}
	
	public iList<Story> pageMemberStories(iSqlConnection cn, int memberID, iPager pager) throws Exception
	{
		String count_statement = "select count(s.storyid) from story s, category c, member m where"
		+ " s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 1 and s.memberid = " + memberID; 

		String statement = "select " + story_list_sql 
		+ ", c.categoryid, c.category_name, m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image"
		+ " from story s, category c, member m where s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 1"
		+ " and s.memberid = " + memberID
		+ " order by s.date_entered desc ";

		return this.pageStoriesByStatement(cn, pager, count_statement, statement);
	}
	
	/**
	 * Same as pageMemberStories but with active = 0, so it pages stories that are not yet
	 * activated or have been switched off.
	 */
	public iList<Story> pageMemberStoriesArchive(iSqlConnection cn, int memberID, iPager pager) throws Exception
	{
		String count_statement = "select count(s.storyid) from story s, category c, member m where"
		+ " s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 0 and s.memberid = " + memberID; 

		String statement = "select " + story_list_sql 
		+ ", c.categoryid, c.category_name, m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image"
		+ " from story s, category c, member m where s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 0"
		+ " and s.memberid = " + memberID
		+ " order by s.date_entered desc ";

		return this.pageStoriesByStatement(cn, pager, count_statement, statement);
	}

	/**
	 * Pages active stories the member has favourited, newest first.
	 */
	public iList<Story> pageMemberFavoriteStories(iSqlConnection cn, int memberID, iPager pager) throws Exception
	{
		String count_statement = "select count(s.storyid) from story s, category c, member m where"
		+ " s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 1"
		+ " and s.storyid in (select mf.storyid from member_favorite mf where mf.memberid = " + memberID + ")";  

		String statement = "select " + story_list_sql 
		+ ", c.categoryid, c.category_name, m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image"
		+ " from story s, category c, member m"
		+ " where s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 1"
		+ " and s.storyid in (select mf.storyid from member_favorite mf where mf.memberid = " + memberID + ")"
		+ " order by s.date_entered desc ";
		
		return this.pageStoriesByStatement(cn, pager, count_statement, statement);
	}
	
	/**
	 * Pages active stories whose authors are the member's friends with friend_statusid 1, newest
	 * first.
	 */
	public iList<Story> pageMemberFriendStories(iSqlConnection cn, int memberID, iPager pager) throws Exception
	{
		String count_statement = "select count(s.storyid) from story s, category c, member m where"
		+ " s.categoryid = c.categoryid and s.memberid = m.memberid and s.active = 1"
		+ " and s.memberid in (select f.friend_memberid from member_friend f where f.memberid = " + memberID + " and f.friend_statusid = 1) ";
		
		String statement = "select " + story_list_sql 
		+ ", c.categoryid, c.category_name, m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image" 
		+ " from story s, category c, member m"
		+ " where s.categoryid = c.categoryid and s.memberid = m.memberid"
		+ " and s.active = 1 and s.memberid in (select f.friend_memberid from member_friend f where f.memberid = " + memberID + " and f.friend_statusid = 1) "
		+ " order by s.date_entered desc ";

		return this.pageStoriesByStatement(cn, pager, count_statement, statement);
	}
	
	/**
	 * Minimal title and place fields for one story by id, with no active filter and no joins.
	 */
	public Story loadBasicStory(iSqlConnection cn, int storyid) throws Exception
	{
		String sql = "select s.storyid, s.title, s.city, s.state, s.zip from story s where s.storyID = " + storyid;
		return loadStory(cn, sql);
	}
	
	/**
	 * Loads the fields needed for editing plus the author, with no active filter and no category
	 * join, so only categoryid is set on the category.
	 */
	public Story loadEditableStory(iSqlConnection cn, int storyid) throws Exception
	{
		String sql = "select s.storyid, s.title, s.content, s.categoryid, m.memberid, m.first_name, m.last_name, m.vanity_url, m.genderID, m.image, m.image_width, m.image_height, m.upload_image" 
		+ " from story s, member m"
		+ " where s.memberid=m.memberid and s.storyID = " + storyid;

		return this.loadStory(cn, sql);
	}
	
	/**
	 * Loads an active story with full columns and then sets the viewer-specific favourite and
	 * friend flags for memberid.
	 */
	public Story loadStory(iSqlConnection cn, int storyid, int memberid) throws Exception
	{
		String sql = story_sql + " and s.storyID = " + storyid;
		
		Story story = this.loadStory(cn, sql);
		
		this.loadStoryConnections(cn, story, memberid, true, true);
		
		return story;
	}
	
	/**
	 * The inherited defaultProviderStatements switch chooses between this inline select, which has
	 * no active filter, and the load_story procedure call, which takes storyid as a context value.
	 */
	@Override
	public Story loadStory(iSqlConnection cn, int storyid) throws Exception
	{
		Story story;
		
		if (defaultProviderStatements)
		{
			String statement = "select s.storyid, s.memberid, m.first_name, m.last_name, s.categoryid, c.category_name,"
						 + " s.title, s.city, s.state, s.total_eyewitnesses"
						 + " from story s, member m, category c where s.storyid = " + storyid + " "
						 + " and s.memberid = m.memberid and s.categoryid = c.categoryid";

			story = this.loadStory(cn, statement);
		}
		else
		{
			ProviderContext ctx = new ProviderContext("load_story");
			ctx.add("storyid", storyid);
			
			story = this.loadStory(cn, ctx);
		}
		
		return story;
	}
	
	/**
	 * Flags are looked up only for a saved story, a viewer id of 1 or more, and a viewer who is
	 * not the author. In every other case all three flags are cleared. potentialFavoriteStory is
	 * true when the viewer could still favourite the story.
	 */
	public void loadStoryConnections(iSqlConnection cn, Story story, int memberID, boolean checkFavoriteStory, boolean checkFriendStory) throws Exception
	{
		if (story.getId() >= 1 && memberID >= 1 && story.getMember().getId() != memberID)
		{
			if (checkFavoriteStory)
			{
				story.favoriteStory = cn.getReturn("select a.member_favoriteid from member_favorite a where a.memberid = " + memberID + " and a.storyid = " + story.getId() + " limit 1 ") > 0;
				story.potentialFavoriteStory = !story.favoriteStory;
			}
			else
			{
				story.favoriteStory = false;
			}
			
			if (checkFriendStory)
			{
				// The friend lookup matches any member_friend row from viewer to author and has no
				// friend_statusid condition.
				story.friendStory = cn.getReturn("select b.memberid from member_friend b where b.memberid = " + memberID + " and b.friend_memberid = " + story.getMember().getId() +  " limit 1 ") > 0;
			}
			else
			{
				story.friendStory = false;
			}
		}
		else
		{
			story.favoriteStory = false;
			story.friendStory = false;
			story.potentialFavoriteStory = false;
		}
	}
	
	/**
	 * Batch version for a list: it runs one query for all eligible stories instead of two per
	 * story. Ineligible stories get both flags cleared, and potentialFavoriteStory is never
	 * touched here.
	 */
	public void loadStoryConnections(iSqlConnection cn, iList<Story> stories, int memberID, boolean checkFavoriteStory, boolean checkFriendStory) throws Exception
	{
		iList<Integer> storyID = new iList<Integer>();
		
		for (Story story : stories)
		{
			if (story.getId() >= 1 && memberID >= 1 && story.getMember().getId() != memberID)
			{
				storyID.add(story.getId());
			}
			else
			{
				story.favoriteStory = false;
				story.friendStory = false;
			}
		}
		
		if (!storyID.empty())
		{
			String sql = "select s.storyID";
			
			if (checkFavoriteStory)
			{
				// Each flag is a correlated subquery returning a row id or null. When a check is
				// off, a constant 0 keeps the column count and positions the same.
				sql += ", (select a.member_favoriteid from member_favorite a where a.memberid = " + memberID + " and a.storyid = s.storyID limit 1) as favorite ";
			}
			else
			{
				sql += ", 0 as favorite";
			}
			
			if (checkFriendStory)
			{
				sql += ", (select b.memberid from member_friend b where b.memberid = " + memberID + " and b.friend_memberid = s.memberid limit 1) as friend ";
			}
			else
			{
				sql += ", 0 as friend";
			}
			
			// The id list is rendered by Conversion.toString into the IN clause. It is only
			// reached when at least one story qualified, so the clause is never empty.
			sql += " from story s where s.storyID in (" + Conversion.toString(storyID) + ") ";
			
			iSqlResult sr = null;
			
			try
			{
				sr = cn.getResult(sql);
				
				while (sr.next())
				{
					// Columns are read by position 0, 1 and 2, so the select must keep storyID,
					// favorite and friend in that order.
					int id = sr.getInt(0);
					
					int favorite = sr.getInt(1);
					
					int friend = sr.getInt(2);
					
					// Linear search for the matching story. The break means only the first story
					// with a repeated id gets the flags.
					for (Story story : stories)
					{
						if (story.getId() == id)
						{
							story.favoriteStory = favorite > 0;
							story.friendStory = friend > 0;
							break;
						}
					}
				}
			}
			finally
			{
				if (sr != null) sr.close();
			}
		}
	}
	
	/**
	 * Exact zip-code match against the zip table; the value is quoted by formatSQL.
	 */
	public Location findLocation(iSqlConnection cn, String zip) throws Exception
	{
		String sql = "SELECT zipid, city, state, country, zipcode, latitude, longitude FROM zip WHERE zipcode = " + Format.formatSQL(zip);
		return loadLocation(cn, sql);
	}
	
	/**
	 * Case-insensitive city and state match; both sides are upper-cased.
	 */
	public Location findLocation(iSqlConnection cn, String city, String state) throws Exception
	{
		String sql = "SELECT zipid, city, state, country, zipcode, latitude, longitude FROM zip WHERE upper(city)= " + Format.formatSQL(city.toUpperCase()) + " and upper(state) = " + Format.formatSQL(state.toUpperCase());
		return loadLocation(cn, sql);
	}
	
	/**
	 * Nearest zip row by an approximate distance in miles: 69.1 miles per degree of latitude, and
	 * longitude degrees scaled by the cosine of the latitude (divided by 57.3 to get radians). For
	 * example, a row exactly one degree north scores 69.1. Only the closest row is kept.
	 */
	public Location findLocation(iSqlConnection cn, double latitude, double longitude) throws Exception
	{
		String sql = "SELECT zipid, city, state, country, zipcode, latitude, longitude, SQRT( POW( 69.1 * ( latitude - " + Format.formatSQL(latitude, 6) + " ) , 2 )";
		sql += " + POW( 69.1 * ( " + Format.formatSQL(longitude, 6) + " - longitude ) * COS( latitude / 57.3 ) , 2 ) )";
		sql += " AS distance FROM zip ORDER BY distance LIMIT 1";
		
		return loadLocation(cn, sql);
	}
	
	/**
	 * Fills a Location from the first row only. With no row it returns a new Location with its
	 * default values rather than null. It closes the result but not the connection.
	 */
	private Location loadLocation(iSqlConnection cn, String sql) throws Exception
	{
		iSqlResult sr = null;
		Location location = new Location();
		
		try
		{
			sr = cn.getResult(sql);
			
			if (sr.next())
			{
				location.setId(sr.getInt("zipid"));
				location.setCity(sr.get("city"));
				location.setState(sr.get("state"));
				location.setCountry(sr.get("country"));
				location.setZip(sr.get("zipcode"));
				location.setLatitude(sr.getDouble("latitude"));
				location.setLongitude(sr.getDouble("longitude"));
			}
		}
		finally
		{
			if (sr != null) sr.close();
		}
		
		return location;
	}
	
	/**
	 * Returns the stories produced by the named stored procedure, which takes no parameters. The
	 * next five methods follow the same pattern with their own procedure names.
	 */
	public iList<Story> loadWarpedTourStories(iSqlConnection cn) throws Exception
	{
		ProviderContext ctx = new ProviderContext("load_warped_tour_stories");

		return loadStories(cn, ctx);
	}
	
	public iList<Story> loadWillieNelsonStories(iSqlConnection cn) throws Exception
	{
		ProviderContext ctx = new ProviderContext("load_willie_nelson_stories");

		return loadStories(cn, ctx);
	}
	
	public iList<Story> loadMayhemStories(iSqlConnection cn) throws Exception
	{
		ProviderContext ctx = new ProviderContext("load_mayhem_stories");

		return loadStories(cn, ctx);
	}
	
	public iList<Story> loadFocnStories(iSqlConnection cn) throws Exception
	{
		ProviderContext ctx = new ProviderContext("load_focn_stories");

		return loadStories(cn, ctx);
	}
	
	public iList<Story> loadNammStories(iSqlConnection cn) throws Exception
	{
		ProviderContext ctx = new ProviderContext("load_namm_stories");

		return loadStories(cn, ctx);
	}
	
	public iList<Story> loadSum41Stories(iSqlConnection cn) throws Exception
	{
		ProviderContext ctx = new ProviderContext("load_sum41_stories");

		return loadStories(cn, ctx);
	}
	
	/**
	 * Returns the author's memberid for the story through getReturn, with no active filter.
	 */
	public int getStoryMemberID(iSqlConnection cn, int storyid) throws Exception
	{
		return cn.getReturn("select memberid from story where storyid = " + storyid);
	}
}
