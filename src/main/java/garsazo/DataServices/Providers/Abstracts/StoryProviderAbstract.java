/*
 * Reads, pages, searches, stores and deletes story rows for an abstract provider whose subclasses
 * add their own fields through customBuild. Most public methods check the inherited
 * defaultProviderStatements flag: when set they build SQL text that joins story to member and
 * category, otherwise they call a named stored procedure. Every query path hands its iSqlResult to
 * buildStory or buildStories, which map columns onto Story objects through build, buildObject and
 * customBuild. The result is closed and the connection committed in a finally block, so the commit
 * runs even when the query or the mapping throws.
 */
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

import garsazo.BusinessObjects.Story;
import garsazo.DataServices.Providers.CategoryProvider;
import garsazo.DataServices.Providers.MemberProvider;

public abstract class StoryProviderAbstract extends ProviderBase {

	   /**
	    * Deletes one story, either with a direct delete statement or through the drop_story
	    * procedure with the id as its only parameter.
	    */
	   public void dropStory(iSqlConnection cn, int storyid) throws Exception {
		   if(defaultProviderStatements) {
			   cn.execute("delete from story where storyid = " + storyid);
		   } else {
		       iParameters prm = new iParameters();
		  	   prm.add("storyid", storyid);
		  	   cn.executeProcedure("drop_story", prm);
		   }
	   }   

	   /**
	    * Removes several stories in one statement; the text from Conversion.toString(deleted) is
	    * placed inside the IN parentheses, and no procedure branch exists here.
	    */
	   public void dropStories(iSqlConnection cn, int[] deleted) throws Exception {
		   cn.execute("delete from story where storyid in (" + Conversion.toString(deleted) + ")");
	   }   

	   /**
	    * Selects every story column for one id; the procedure branch names its context get_story
	    * but still reads the row through the load_story overload.
	    */
	   public Story getStory(iSqlConnection cn, int storyid) throws Exception {
		   Story story;
		   if(defaultProviderStatements) {
			   story = loadStory(cn, "select * from story s where s.storyid = " + storyid);
		   } else {
			   ProviderContext ctx = new ProviderContext("get_story");
			   ctx.add("storyid", storyid);
			   story = loadStory(cn, ctx);
		   }
		   return story;
	   }

	   public iList<Story> getStories(iSqlConnection cn) throws Exception {
		   iList<Story> list;
		   if(defaultProviderStatements) {
			   // Joins member so that getOrderBy(0), which sorts on m.last_name, can resolve; only
			   // active stories are returned.
			   list = loadStories(cn, "select s.* from story s, member m where s.active = 1 and s.memberid = m.memberid order by " + getOrderBy(0));
		   } else {
			   ProviderContext ctx = new ProviderContext("get_stories");
			   list = loadStories(cn, ctx);
		   }
		   return list;
	   }

	   /**
	    * Builds the same join as the other list queries but limited to one id and adding city and
	    * state; category name and member names come back with the row.
	    */
	   public Story loadStory(iSqlConnection cn, int storyid) throws Exception {
		   Story story;
		   if(defaultProviderStatements) {
			   StringBuffer statement = new StringBuffer("select ");
			   statement.append("s.storyid, ");
			   statement.append("s.memberid, ");
			   statement.append("m.first_name, ");
			   statement.append("m.last_name, ");
			   statement.append("s.categoryid, ");
			   statement.append("c.category_name, ");
			   statement.append("s.title, ");
			   statement.append("s.city, ");
			   statement.append("s.state");
			   statement.append(" from story s, member m, category c where s.storyid = ").append(storyid).append(" ");
			   statement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
			   story = loadStory(cn, statement.toString());
		   } else {
			   ProviderContext ctx = new ProviderContext("load_story");
			   ctx.add("storyid", storyid);
			   story = loadStory(cn, ctx);
		   }
		   return story;
	   }

	   /**
	    * Produces exactly the same statement and procedure call as loadStory(cn, storyid).
	    */
	   public Story loadDefaultStory(iSqlConnection cn, int storyid) throws Exception {
		   Story story;
		   if(defaultProviderStatements) {
			   StringBuffer statement = new StringBuffer("select ");
			   statement.append("s.storyid, ");
			   statement.append("s.memberid, ");
			   statement.append("m.first_name, ");
			   statement.append("m.last_name, ");
			   statement.append("s.categoryid, ");
			   statement.append("c.category_name, ");
			   statement.append("s.title, ");
			   statement.append("s.city, ");
			   statement.append("s.state");
			   statement.append(" from story s, member m, category c where s.storyid = ").append(storyid).append(" ");
			   statement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
			   story = loadStory(cn, statement.toString());
		   } else {
			   ProviderContext ctx = new ProviderContext("load_story");
			   ctx.add("storyid", storyid);
			   story = loadStory(cn, ctx);
		   }
		   return story;
	   }

	   /**
	    * Runs a literal SQL statement and maps its result to one Story; the result is closed and
	    * the connection committed whether or not mapping succeeds.
	    */
	   protected Story loadStory(iSqlConnection cn, String statement) throws Exception {
		   iSqlResult sr = null;
		   try {
			   sr = cn.getResult(statement);
			   return buildStory(sr);
		   } finally {
			   if(sr != null) {
				   sr.close();
			   }
			   cn.commit(true);
		   }
	   } 

	   protected Story loadStory(iSqlConnection cn, ProviderContext ctx) throws Exception {
		   iSqlResult sr = null;
		   try {
			   // Passes "load_story" to ctx.getProcedureName and executes whatever name that
			   // returns, with the context supplying the parameters.
			   sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_story"), ctx);
			   return buildStory(sr);
		   } finally {
			   if(sr != null) {
				   sr.close();
			   }
			   cn.commit(true);
		   }
	   } 

	   /**
	    * Lists active stories with member and category names, sorted by member last name then
	    * story id (order index 0).
	    */
	   public iList<Story> loadStories(iSqlConnection cn) throws Exception {
		   iList<Story> list;
		   if(defaultProviderStatements) {
			   StringBuffer statement = new StringBuffer("select ");
			   statement.append("s.storyid, ");
			   statement.append("s.memberid, ");
			   statement.append("m.first_name, ");
			   statement.append("m.last_name, ");
			   statement.append("s.categoryid, ");
			   statement.append("c.category_name, ");
			   statement.append("s.title");
			   statement.append(" from story s, member m, category c where s.active = 1 ");
			   statement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
			   statement.append(" order by ").append(getOrderBy(0));
			   list = loadStories(cn, statement.toString());
		   } else {
			   ProviderContext ctx = new ProviderContext("load_stories");
			   list = loadStories(cn, ctx);
		   }
		   return list;
	   }

	   /**
	    * Shared by every list query built as text; an empty result gives an empty list rather than
	    * null because buildStories always creates the list.
	    */
	   protected iList<Story> loadStories(iSqlConnection cn, String statement) throws Exception {
		   iSqlResult sr = null;
		   try {
			   sr = cn.getResult(statement);
			   return buildStories(sr);
		   } finally {
			   if(sr != null) {
				   sr.close();
			   }
			   cn.commit(true);
		   }
	   } 

	   protected iList<Story> loadStories(iSqlConnection cn, ProviderContext ctx) throws Exception {
		   iSqlResult sr = null;
		   try {
			   sr = cn.executeProcedureReturnResult(ctx.getProcedureName("load_stories"), ctx);
			   return buildStories(sr);
		   } finally {
			   if(sr != null) {
				   sr.close();
			   }
			   cn.commit(true);
		   }
	   } 

	   /**
	    * Returns the first column of the result, the stored filename, for one story.
	    */
	   public String loadStoryFile(iSqlConnection cn, int storyID) throws Exception {
		   iSqlResult sr = null;
		   try {
			   StringBuffer statement = new StringBuffer("select filename from story where storyid = ");
			   statement.append(storyID);
			   sr = cn.getResult(statement.toString());
			   return sr.get(0);
		   } finally {
			   if(sr != null) {
				   sr.close();
			   }
			   cn.commit(true);
		   }
	   } 

	   /**
	    * Same shape as loadStoryFile but reads the image column.
	    */
	   public String loadStoryImage(iSqlConnection cn, int storyID) throws Exception {
		   iSqlResult sr = null;
		   try {
			   StringBuffer statement = new StringBuffer("select image from story where storyid = ");
			   statement.append(storyID);
			   sr = cn.getResult(statement.toString());	
			   return sr.get(0);
		   } finally {
			   if(sr != null) {
				   sr.close();
			   }
			   cn.commit(true);
		   }
	   } 

	   public void updateStoryFile(iSqlConnection cn, int storyid, String file) throws Exception {
		   // Format.formatSQL is applied to the filename before it is written into the update
		   // text.
		   cn.execute("update story set filename = " + Format.formatSQL(file) + " where storyid = " + storyid);
	   }

	   public void updateStoryImage(iSqlConnection cn, int storyid, String image) throws Exception {
		   cn.execute("update story set image = " + Format.formatSQL(image) + " where storyid = " + storyid);
	   }

	   public void updateStoryImage(iSqlConnection cn, int storyid, String image, int width, int height) throws Exception {
		   // Stores the image together with its pixel dimensions so all three columns change in
		   // one statement.
		   cn.execute("update story set image = " + Format.formatSQL(image) + ", image_width = " + width + ", image_height = " + height + " where storyid = " + storyid);
	   }

	   /**
	    * Default paging: activeIndex 0 maps to active stories only, and searchFilter 0 adds no
	    * member filter.
	    */
	   public iList<Story> pageStories(iSqlConnection cn, iPager pager) throws Exception {
		   return pageStories(cn, pager, 0, 0);
	   };

	   /**
	    * Builds a count statement and a row statement with identical joins and filters so the
	    * pager total matches the rows it pages through. The s.storyid > 0 condition gives each
	    * optional clause a leading where to follow. Example: activeIndex 1 and searchFilter 42 add
	    * "and s.active = 0" and "and s.memberid = 42" to both statements.
	    */
	   public iList<Story> pageStories(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
			int buildActiveIndex = buildActiveIndex(activeIndex);
		   StringBuffer countStatement = new StringBuffer("select count(s.storyid) as total from story s, member m, category c where s.storyid > 0 ");
		   countStatement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
			if(buildActiveIndex > -1) {
				countStatement.append(" and s.active = ").append(buildActiveIndex).append(" ");
			}			
			if(searchFilter > 0) {
				countStatement.append(" and s.memberid = ").append(searchFilter).append(" ");
			}			
		   StringBuffer statement = new StringBuffer("select ");
		   statement.append("s.storyid, ");
		   statement.append("s.memberid, ");
		   statement.append("m.first_name, ");
		   statement.append("m.last_name, ");
		   statement.append("s.categoryid, ");
		   statement.append("c.category_name, ");
		   statement.append("s.title");
		   statement.append(" from story s, member m, category c where s.storyid > 0 ");
		   statement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
		 	if(buildActiveIndex > -1) {
		 		statement.append(" and s.active = ").append(buildActiveIndex).append(" ");
		 	}			
			if(searchFilter > 0) {
				statement.append(" and s.memberid = ").append(searchFilter).append(" ");
			}			
		 	// Sort order comes from the pager's order index through getOrderBy, so an unknown
		 	// index falls back to sorting by title.
		 	statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		   return pageStoriesByStatement(cn, pager, countStatement.toString(), statement.toString());
	   };

	   /**
	    * Pages through active stories with no member filter, using the same join and sort rules as
	    * pageStories.
	    */
	   public iList<Story> pageStoriesByStatement(iSqlConnection cn, iPager pager) throws Exception {
		   String countStatement = "select count(s.storyid) as total from story s, member m, category c where s.active = 1 " + " and s.memberid = m.memberid and s.categoryid = c.categoryid";
		   StringBuffer statement = new StringBuffer("select ");
		   statement.append("s.storyid, ");
		   statement.append("s.memberid, ");
		   statement.append("m.first_name, ");
		   statement.append("m.last_name, ");
		   statement.append("s.categoryid, ");
		   statement.append("c.category_name, ");
		   statement.append("s.title");
		   statement.append(" from story s, member m, category c where s.active = 1 ");
		   statement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
		   statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		   return pageStoriesByStatement(cn, pager, countStatement, statement.toString());
	   };

	   protected iList<Story> pageStoriesByStatement(iSqlConnection cn, iPager pager, String countStatement, String statement) throws Exception {
		   iSqlResult sr = null;
		   try {
			   // pageRecords is inherited; it receives both statements and the pager and returns
			   // the page of rows that buildStories maps.
			   sr = pageRecords(cn, pager, countStatement, statement);
			   return buildStories(sr);
		   } finally {
			   if(sr != null) {
				   sr.close();
			   }
			   cn.commit(true);
		   }
	   }

	   public iList<Story> searchStories(iSqlConnection cn, iPager pager) throws Exception {
		   return searchStories(cn, pager, 0, 0);
	   };

	   /**
	    * Adds a case-insensitive title match to the pageStories filters. The keyword is
	    * lower-cased and trimmed before formatting, and the title column is lower-cased in SQL, so
	    * "  Flood " becomes like '%flood%'. pager.getSearchKeyword() must not return null, or
	    * toLowerCase throws.
	    */
	   public iList<Story> searchStories(iSqlConnection cn, iPager pager, int activeIndex, int searchFilter) throws Exception {
			int buildActiveIndex = buildActiveIndex(activeIndex);
			String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(),false);
		   StringBuffer countStatement = new StringBuffer("select count(s.storyid) as total from story s, member m, category c where s.storyid > 0 ");
		   countStatement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
		   countStatement.append(" and lower(").append("s.title").append(") like '%").append(searchValue).append("%' ");
			if(buildActiveIndex > -1) {
				countStatement.append(" and s.active = ").append(buildActiveIndex).append(" ");
			}			
			if(searchFilter > 0) {
				countStatement.append(" and s.memberid = ").append(searchFilter).append(" ");
			}			
		   StringBuffer statement = new StringBuffer("select ");
		   statement.append("s.storyid, ");
		   statement.append("s.memberid, ");
		   statement.append("m.first_name, ");
		   statement.append("m.last_name, ");
		   statement.append("s.categoryid, ");
		   statement.append("c.category_name, ");
		   statement.append("s.title");
		   statement.append(" from story s, member m, category c where s.storyid > 0 ");
		   statement.append(" and s.memberid = m.memberid and s.categoryid = c.categoryid");
		   statement.append(" and lower(").append("s.title").append(") like '%").append(searchValue).append("%' ");
			if(buildActiveIndex > -1) {
				statement.append(" and s.active = ").append(buildActiveIndex).append(" ");
			}			
			if(searchFilter > 0) {
				statement.append(" and s.memberid = ").append(searchFilter).append(" ");
			}			
		 	statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));
		   return pageStoriesByStatement(cn, pager, countStatement.toString(), statement.toString());
	   };

	   /**
	    * Chooses between the statement and procedure save paths with the same flag the read
	    * methods use; both return the story id.
	    */
	   public int storeStory(iSqlConnection cn, Story story) throws Exception {
		   return defaultProviderStatements ? storeStoryByStatement(cn, story) : storeStoryByProcedure(cn, story);
	   }

	   /**
	    * Collects every column in the generator, then decides insert or update from the id. An id
	    * below 1 inserts a row, reads the new key with MySQL's last_insert_id() on the same
	    * connection and writes it back into story; any other id updates the row keyed by storyid.
	    * Story must have non-null member and category objects.
	    */
	   protected int storeStoryByStatement(iSqlConnection cn, Story story) throws Exception {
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
		   gen.add("total_eyewitnesses", story.getTotalEyewitnesses());
		   gen.add("active", story.isActive());
		   gen.add("total_images", story.getTotalImages());
		   gen.add("total_videos", story.getTotalVideos());
		   gen.add("guest_email", story.getGuestEmail(), 100);
		   gen.add("guest_name", story.getGuestName(), 100);
		   gen.add("total_views", story.getTotalViews());
		   gen.add("total_shares", story.getTotalShares());
		   gen.add("json", story.getJson());			
		   if(story.getId() < 1) {
			   cn.execute(gen.getInsertStatement("story"));			
			   int id = cn.getReturn("select last_insert_id()");
			   story.setId(id);
		   } else {
			   cn.execute(gen.getExecuteStatement("story", "storyid", story.getId()));			
		   }
		   return story.getId();	
	   }

	   /**
	    * Sends the id even for a new story, so the store_story procedure receives 0 or less and
	    * decides whether to insert; its integer return value is passed straight back to the
	    * caller.
	    */
	   protected int storeStoryByProcedure(iSqlConnection cn, Story story) throws Exception {
		   iParameters prm = new iParameters();
		   prm.add("storyid", story.getId());
		   prm.add("memberid", story.getMember().getId());
		   prm.add("categoryid", story.getCategory().getId());
		   prm.add("title", story.getTitle(), 100);
		   prm.add("content", story.getContent());
		   prm.add("address", story.getAddress(), 100);
		   prm.add("city", story.getCity(), 50);
		   prm.add("state", story.getState(), 3);
		   prm.add("zip", story.getZip(), 10);
		   prm.add("country", story.getCountry(), 50);
		   prm.add("latitude", story.getLatitude());
		   prm.add("longitude", story.getLongitude());
		   prm.add("total_eyewitnesses", story.getTotalEyewitnesses());
		   prm.add("active", story.isActive());
		   prm.add("total_images", story.getTotalImages());
		   prm.add("total_videos", story.getTotalVideos());
		   prm.add("guest_email", story.getGuestEmail(), 100);
		   prm.add("guest_name", story.getGuestName(), 100);
		   prm.add("total_views", story.getTotalViews());
		   prm.add("total_shares", story.getTotalShares());
		   prm.add("json", story.getJson());			
		   return cn.executeProcedureReturnInteger("store_story", prm);
	   }

	   /**
	    * Maps the current result to one Story and closes the result here; the caller's finally
	    * block closes it again.
	    */
	   protected Story buildStory(iSqlResult sr) {
		   Story rv = build(sr);
		   sr.close();
		   return rv;
	   } 

	   /**
	    * Advances through every row, building one Story per row; a null result yields an empty
	    * list.
	    */
	   protected iList<Story> buildStories(iSqlResult sr) {
		   iList<Story> list = new iList<Story>();
		   if(sr != null) {
			   while(sr.next()) {
				   list.add(build(sr));
			   }
			   sr.close();
		   }
		   return list;
	   }

	   protected Story build(iSqlResult sr) {
		   return build(sr, null);
	   }

	   /**
	    * Runs the shared column mapping first, then lets the subclass hook add to the same object,
	    * so customBuild always sees base fields already set.
	    */
	   protected Story build(iSqlResult sr, Story story) {
		   Story built = buildObject(sr, story);
		   customBuild(sr, built);
		   return built;
	   }

	   // Build the Story object from the SQL result
	   public static Story buildObject(iSqlResult sr) {
		   return buildObject(sr, null);
	   }

	   // Build the Story object from the SQL result.
	   public static Story buildObject(iSqlResult sr, Story story) {
		   // Reuses the caller's Story when one is given, otherwise starts from a new one; a null
		   // result returns that object untouched.
		   if(story == null) {
			   story = new Story();
		   }
		   if(sr != null) {
				story.setId(sr.getInt("storyid"));
				// Only an id of 1 or more fills the rest, so a row whose storyid is 0 gives a
				// Story carrying just that id.
				if(story.getId() >= 1) {
					story.setTitle(sr.get("title"));
					story.setContent(sr.get("content"));
					story.setAddress(sr.get("address"));
					story.setCity(sr.get("city"));
					story.setState(sr.get("state"));
					story.setZip(sr.get("zip"));
					story.setCountry(sr.get("country"));
					story.setLatitude(sr.getDouble("latitude"));
					story.setLongitude(sr.getDouble("longitude"));
					story.setTotalEyewitnesses(sr.getInt("total_eyewitnesses"));
					story.setActive(sr.getBool("active"));
					story.setTotalImages(sr.getInt("total_images"));
					story.setTotalVideos(sr.getInt("total_videos"));
					story.setGuestEmail(sr.get("guest_email"));
					story.setGuestName(sr.get("guest_name"));
					story.setTotalViews(sr.getInt("total_views"));
					story.setTotalShares(sr.getInt("total_shares"));
					story.setJson(sr.get("json"));
					// Fills the date object the Story already holds instead of replacing it, so
					// getDateEntered must not return null.
					sr.fillDate("date_entered", story.getDateEntered());
					// Member and category keys are mapped by their own providers' buildKey methods
					// onto the Story's existing member and category objects.
					MemberProvider.buildKey(sr, "memberid", story.getMember());
					CategoryProvider.buildKey(sr, "categoryid", story.getCategory());
				}
			}
			return story;
	   }

		/**
		 * Reads the story id from a caller-named column, which lets a joined query whose key
		 * column has another name fill a Story.
		 */
		public static void buildKey(iSqlResult sr, String key, Story story) {
		   if(sr != null) {
				story.setId(sr.getInt(key));
				buildKey(sr, story);
			}
		}

		/**
		 * Same field mapping as buildObject, except that member and category receive only their
		 * ids rather than going through the other providers.
		 */
		public static void buildKey(iSqlResult sr, Story story) {
			if(story.getId() >= 1) {
				story.setTitle(sr.get("title"));
				story.setContent(sr.get("content"));
				story.setAddress(sr.get("address"));
				story.setCity(sr.get("city"));
				story.setState(sr.get("state"));
				story.setZip(sr.get("zip"));
				story.setCountry(sr.get("country"));
				story.setLatitude(sr.getDouble("latitude"));
				story.setLongitude(sr.getDouble("longitude"));
				story.setTotalEyewitnesses(sr.getInt("total_eyewitnesses"));
				story.setActive(sr.getBool("active"));
				story.setTotalImages(sr.getInt("total_images"));
				story.setTotalVideos(sr.getInt("total_videos"));
				story.setGuestEmail(sr.get("guest_email"));
				story.setGuestName(sr.get("guest_name"));
				story.setTotalViews(sr.getInt("total_views"));
				story.setTotalShares(sr.getInt("total_shares"));
				story.setJson(sr.get("json"));
				sr.fillDate("date_entered", story.getDateEntered());
				story.getMember().setId(sr.getInt("memberid"));
				story.getCategory().setId(sr.getInt("categoryid"));
			}
		}

		/**
		 * Called by build for every row after buildObject, so subclasses can read extra columns
		 * into the same Story.
		 */
		protected abstract void customBuild(iSqlResult sr, Story story);

		/**
		 * Maps the caller's filter choice to an active value: 1 gives 0 (inactive only), 2 gives
		 * -1 (no active filter), and 0 or any other value gives 1 (active only). Callers add an
		 * active clause only when the result is above -1.
		 */
		protected int buildActiveIndex(int activeIndex) {
			int i = 1;
			if(activeIndex == 1) {
				i = 0;
			} else if(activeIndex == 2) {
				i = -1;
			}
			return i;
		}


		/**
		 * Maps a pager order index to an ORDER BY list: 0 sorts by member last name, 1 by category
		 * name, each with story id as a tie-breaker; 2 or any other index sorts by title. Indexes
		 * 0 and 1 rely on the m and c aliases from the caller's join.
		 */
		protected String getOrderBy(int index) {
			String s = "s.title";
					switch(index) {
					case 0: s = "m.last_name, s.storyid";
					break;
					case 1: s = "c.category_name, s.storyid";
					break;
					case 2: s = "s.title";
					break;
				}
				return s;
				}
				
}
