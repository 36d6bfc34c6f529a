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

import garsazo.BusinessObjects.Badge;

/**
 * Base provider for the badge table. When defaultProviderStatements is set, methods build inline
 * SQL; otherwise they call named stored procedures. Subclasses add their own fields through
 * customBuild.
 */
public abstract class BadgeProviderAbstract extends ProviderBase {
	
	public BadgeProviderAbstract() {}

	/* Object Methods */
	/**
	 * Drops one record.
	 * 
	 * @param db - database connection
	 * @param badgeid - key
	 * @throws Exception
	 */
	public void dropBadge(iSqlConnection db, int badgeid) throws Exception {
		if(defaultProviderStatements) {
			db.execute("delete from badge where badgeid = " + badgeid);
		} else {
			iParameters prm = new iParameters();
			prm.add("badgeid", badgeid);
			db.executeProcedure("drop_badge", prm);
		}
	}
	
	/**
	 * Drops multiple records.
	 * 
	 * @param db - database connection
	 * @param deleted - keys
	 * @throws Exception
	 */
	public void dropBadges(iSqlConnection db, int[] deleted) throws Exception {
		// This always uses inline SQL, whatever defaultProviderStatements is set to.
		db.execute("delete from badge where badgeid in (" +	Conversion.toString(deleted) + ")");
	}
	
	/**
	 * Returns a badge of passed id.
	 * 
	 * @param db - database connection
	 * @param badgeid - key
	 * @return badge
	 * @throws Exception
	 */
	public Badge getBadge(iSqlConnection db, int badgeid) throws Exception {
		Badge rv = null;
		if(defaultProviderStatements) {
			// "select *" also returns active and date_entered. The load* statements select only
			// four columns.
			rv = loadBadge(db, "select * from badge b where b.badgeid = " + badgeid);
		} else {
			ProviderContext ctx = new ProviderContext("get_badge");
			ctx.add("badgeid", badgeid);
			rv = loadBadge(db, ctx);
		}
		return rv;
	}
	
	/**
	 * Returns a list of active badges.
	 * 
	 * @param db - database connection
	 * @return badges
	 * @throws Exception
	 */
	public iList<Badge> getBadges(iSqlConnection db) throws Exception {
		iList<Badge> rv = null;
		if(defaultProviderStatements) {			
			rv = loadBadges(db, "select * from badge b where b.active = 1 order by " + getOrderBy(0));		
		} else {
			ProviderContext ctx = new ProviderContext("get_badges");
			rv = loadBadges(db, ctx);
		}
		return rv;
	}
	
	/**
	 * Loads the badge of supplied key.
	 * 
	 * @param db - database connection
	 * @param badgeid - key
	 * @return badge
	 * @throws Exception
	 */
	public Badge loadBadge(iSqlConnection db, int badgeid) throws Exception {
		Badge rv = null;
		if(defaultProviderStatements) {
			// Only badgeid, badge_name, description and earned_description are selected here.
			String statement = "select b.badgeid, b.badge_name, b.description, b.earned_description from badge b" + 
						" where b.badgeid = " + badgeid + " ";
			rv = loadBadge(db, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_badge");
			ctx.add("badgeid", badgeid);
			rv = loadBadge(db, ctx);
		}
		return rv;
	}
	
	/**
	 * Loads the default badge of supplied key.
	 * 
	 * @param db - database connection
	 * @param badgeid - key
	 * @return
	 * @throws Exception
	 */
	public Badge loadDefaultBadge(iSqlConnection db, int badgeid) throws Exception {
		Badge rv = null;
		if(defaultProviderStatements) {
			String statement = "select b.badgeid, b.badge_name, b.description, b.earned_description from badge b" + 
						" where b.badgeid = " + badgeid + " ";
			rv = loadBadge(db, statement);
		} else {
			ProviderContext ctx = new ProviderContext("load_badge");
			ctx.add("badgeid", badgeid);
			rv = loadBadge(db, ctx);
		}
		return rv;
	}
	
	/**
	 * Loads the badge returned by the sql statement.
	 * 
	 * @param db - database connection
	 * @param statement - sql statement
	 * @return badge
	 * @throws Exception
	 */
	protected Badge loadBadge(iSqlConnection db, String statement) throws Exception {
		iSqlResult sr = null;
		try { 
			sr = db.getResult(statement);
			return buildBadge(sr);
		} finally {
			if(sr != null) sr.close();
			// Commit runs in finally, so it happens after the read even when the query or build
			// throws.
			db.commit(true);
		}
	}
	
	/**
	 * Loads the badge returned by the context procedure.
	 * 
	 * @param db - database connection
	 * @param ctx - provider context
	 * @return
	 * @throws Exception
	 */
	protected Badge loadBadge(iSqlConnection db, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try { 
			sr = db.executeProcedureReturnResult(ctx.getProcedureName("load_badge"), ctx);
			return buildBadge(sr);
		} finally {
			if(sr != null) sr.close();
			db.commit(true);
		}
	}
		
	/**
	 * Returns a list of active badges.
	 * 
	 * @param db - database connection
	 * @return badges
	 * @throws Exception
	 */
	public iList<Badge> loadBadges(iSqlConnection db) throws Exception {
		iList<Badge> rv = null;
		if(defaultProviderStatements) {			
			String statement = "select b.badgeid, b.badge_name, b.description, b.earned_description from badge b" +
						" where b.active = 1  order by " + getOrderBy(0);
			rv = loadBadges(db, statement);		
		} else {
			ProviderContext ctx = new ProviderContext("load_badges");
			rv = loadBadges(db, ctx);
		}
		return rv;
	}	
	
	/**
	 * Loads the badges returned by the sql statement.
	 * 
	 * @param db - database connection
	 * @param statement - sql statement
	 * @return badges
	 * @throws Exception
	 */
	protected iList<Badge> loadBadges(iSqlConnection db, String statement) throws Exception {
		iSqlResult sr = null;
		try { 
			sr = db.getResult(statement);		
			return buildBadges(sr);
		} finally {
			if(sr != null) sr.close();
			db.commit(true);
		}
	}
		
	/**
	 * Loads the badges returned by the context procedure.
	 * 
	 * @param db - database connection
	 * @param ctx - provider context
	 * @return
	 * @throws Exception
	 */
	protected iList<Badge> loadBadges(iSqlConnection db, ProviderContext ctx) throws Exception {
		iSqlResult sr = null;
		try { 
			sr = db.executeProcedureReturnResult(ctx.getProcedureName("load_badges"), ctx);
			return buildBadges(sr);
		} finally {
			if(sr != null) sr.close();
			db.commit(true);			
		}
	}	

	/**
	 * Returns the stored file name.
	 * 
	 * @param db - database connection
	 * @param badgeID - key
	 * @return file name
	 * @throws Exception
	 */
	public String loadBadgeFile(iSqlConnection db, int badgeID) throws Exception {
		iSqlResult sr = null;
		try {
			 sr = db.getResult("select filename from badge where badgeid = " + badgeID);
			 return sr.get(0);
		} finally {
			if(sr != null) sr.close();
			db.commit(true);
		}
	}
	
	/**
	 * Returns the value of property image.
	 * 
	 * @param db - database connection
	 * @param badgeID - key
	 * @return value of image
	 * @throws Exception
	 */
	public String loadBadgeImage(iSqlConnection db, int badgeID) throws Exception {
		iSqlResult sr = null;
		try {
			 sr = db.getResult("select image from badge where badgeid = " + badgeID);
			 return sr.get(0);
		} finally {
			if(sr != null) sr.close();
			db.commit(true);
		}
	}
	
	/**
	 * Sets latest filename for file update.
	 * 	 
	 * @param db - database connection
	 * @param badgeid - key
	 * @param file - file name
	 * @throws Exception
	 */
	public void updateBadgeFile(iSqlConnection db, int badgeid, String file) throws Exception {
		db.execute("update badge set filename = " + Format.formatSQL(file) + " where badgeid = " + badgeid);
	}
	
	/**
	 * Sets image data for update.
	 * 
	 * @param db - database connection
	 * @param badgeid - key
	 * @param image - image
	 * @throws Exception
	 */
	public void updateBadgeImage(iSqlConnection db, int badgeid, String image) throws Exception {
		db.execute("update badge set image = " + Format.formatSQL(image) + " where badgeid = " + badgeid);
	}
	
	/**
	 * Sets image data for update.
	 * 
	 * @param db - database connection
	 * @param badgeid - key
	 * @param image - image
	 * @param width - image dimension
	 * @param height - image dimension
	 * @throws Exception
	 */
	public void updateBadgeImage(iSqlConnection db, int badgeid, String image, int width, int height) throws Exception {
		db.execute("update badge set image = " + 
					 Format.formatSQL(image) + ", image_width = " + width + 
					 ", image_height = " + height + 
					 " where badgeid = " + badgeid);
	}	
	
	/* Paging Methods */
	/**
	 * Pages through default records of the badge table.
	 * 
	 * @param db - database connection
	 * @param pager - paging
	 * @return badges
	 * @throws Exception
	 */
	public iList<Badge> pageBadges(iSqlConnection db, iPager pager) throws Exception {
		// Defaults to active badges only, with no id filter.
		return pageBadges(db, pager, 0, 0);
	}
	
	/**
	 * Pages through a filterable list of records in the badge table.
	 * 
	 * @param db - database connection
	 * @param pager - paging
	 * @param activeIndex - determines whether to page through active, inactive or both
	 * @param searchFilter - unique id to filter with
	 * @return badges
	 * @throws Exception
	 */
	public iList<Badge> pageBadges(iSqlConnection db, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The count and row statements must carry identical filters, or the pager's total will not
		// match the rows returned. "b.badgeid > 0" lets each filter start with "and".
		StringBuffer countStatement = new StringBuffer("select count(b.badgeid) as total from badge b where b.badgeid > 0 ");
		if(buildActiveIndex > -1) countStatement.append(" and b.active = ").append(buildActiveIndex).append(" ");
		// A searchFilter of 0 or below adds no id filter.
		if(searchFilter > 0) {
			countStatement.append(" and b.badgeid = ").append(searchFilter).append(" ");
		}
		
		StringBuffer statement = new StringBuffer("select b.badgeid, b.badge_name, b.description, b.earned_description from badge b where b.badgeid > 0 ");
		if(buildActiveIndex > -1) statement.append(" and b.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter > 0) {
			statement.append(" and b.badgeid = ").append(searchFilter).append(" ");
		}		
		
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));	
		return pageBadgesByStatement(db, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * Pages through all active badges returned by the default sql statement.
	 * 
	 * @param db - database connection
	 * @param pager - paging
	 * @return badges
	 * @throws Exception
	 */
	public iList<Badge> pageBadgesByStatement(iSqlConnection db, iPager pager) throws Exception {
		// This version filters only on active = 1 and does not add the badgeid > 0 condition used
		// by pageBadges.
		String countStatement = "select count(b.badgeid) as total from badge b where b.active = 1 ";
		String statement = "select b.badgeid, b.badge_name, b.description, b.earned_description from badge b where b.active = 1  order by " + 
		getOrderBy(pager.getOrderBy());
		return pageBadgesByStatement(db, pager, countStatement, statement);
	}
	
	/**
	 * Pages through results of passed sql statements.
	 * 
	 * @param db - database connection
	 * @param pager - paging
	 * @param countStatement - the sql statement used to get the total record count
	 * @param statement - the sql statement used to get results
	 * @return badges
	 * @throws Exception
	 */
	protected iList<Badge> pageBadgesByStatement(iSqlConnection db, iPager pager, 
											  String countStatement, String statement) throws Exception 
	{		
		iSqlResult sr = null;
		try { 
			sr = pageRecords(db, pager, countStatement, statement);
			return buildBadges(sr);
		} finally {
			if(sr != null) sr.close();
			db.commit(true);
		}
	}	
	
	/**
	 * Pages through the default search of badge table.
	 * 
	 * @param db - database connection
	 * @param pager - paging
	 * @return badges
	 * @throws Exception
	 */
	public iList<Badge> searchBadges(iSqlConnection db, iPager pager) throws Exception {
		// Defaults to active badges only, with no id filter.
		return searchBadges(db, pager, 0, 0);
	}
	
	/**
	 * Pages through a filterable list, tuned for searching in the badge table.
	 * 
	 * @param db - database connection
	 * @param pager - paging
	 * @param activeIndex - determines whether to page through active, inactive or both
	 * @param searchFilter - unique id to filter with
	 * @return badges
	 * @throws Exception
	 */
	public iList<Badge> searchBadges(iSqlConnection db, iPager pager, int activeIndex, int searchFilter) throws Exception {
		int buildActiveIndex = buildActiveIndex(activeIndex);
		// The keyword is lowercased and trimmed to match lower(b.badge_name). getSearchKeyword
		// must not be null. An empty keyword becomes like '%%', which matches every non-null name.
		String searchValue = Format.formatSQL(pager.getSearchKeyword().toLowerCase().trim(), false);
		StringBuffer countStatement = new StringBuffer("select count(b.badgeid) as total from badge b where b.badgeid > 0 ");
		countStatement.append(" and lower(").append("b.badge_name").append(") like '%").
					   append(searchValue).append("%' ");		
		if(buildActiveIndex > -1) countStatement.append(" and b.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter > 0) {
			countStatement.append(" and b.badgeid = ").append(searchFilter).append(" ");
		}
		
		StringBuffer statement = new StringBuffer("select b.badgeid, b.badge_name, b.description, b.earned_description from badge b where b.badgeid > 0 ");
		statement.append(" and lower(").append("b.badge_name").append(") like '%").
		   			 append(searchValue).append("%' ");		
		if(buildActiveIndex > -1) statement.append(" and b.active = ").append(buildActiveIndex).append(" ");
		if(searchFilter > 0) {
			statement.append(" and b.badgeid = ").append(searchFilter).append(" ");
		}		
		statement.append(" order by ").append(getOrderBy(pager.getOrderBy()));		
		return pageBadgesByStatement(db, pager, countStatement.toString(), statement.toString());
	}
	
	/* Dynamic Methods */
	/**
	 * Store method, determines which method, statement or procedure to use.
	 * 
	 * @param db - database connection
	 * @param badge - bo
	 * @return
	 * @throws Exception
	 */
	public int storeBadge(iSqlConnection db, Badge badge) throws Exception {
		// Both paths return the badge id after storing.
		return defaultProviderStatements ? storeBadgeByStatement(db, badge) : storeBadgeByProcedure(db, badge);		
	}
	
	/**
	 * Stores Badge via inline sql statements.
	 * 
	 * @param db - database connection
	 * @param badge - bo
	 * @return
	 * @throws Exception
	 */
	protected int storeBadgeByStatement(iSqlConnection db, Badge badge) throws Exception {
		iSqlGenerator gen = db.getGenerator();
		gen.add("badge_name", badge.getBadgeName(), 100);
		gen.add("description", badge.getDescription(), 500);
		gen.add("earned_description", badge.getEarnedDescription(), 500);
		
		// An id below 1 marks a new badge, which is inserted; any other id updates that row.
		if(badge.getId() < 1) {
			db.execute(gen.getInsertStatement("badge"));
			// last_insert_id() returns the last id generated on this same connection, so it must
			// run right after the insert and before any other insert on db.
			int id = db.getReturn("select last_insert_id()");
			badge.setId(id);
		} else {
			db.execute(gen.getExecuteStatement("badge", "badgeid", badge.getId()));
		}		
		return badge.getId();
	}
	
	/**
	 * Stores Badge via stored procedure.
	 * 
	 * @param db - database connection
	 * @param badge - bo
	 * @return
	 * @throws Exception
	 */
	protected int storeBadgeByProcedure(iSqlConnection db, Badge badge) throws Exception {
		iParameters prm = new iParameters();
		prm.add("badgeid", badge.getId());
		// Keep these length limits equal to the ones given to the generator in
		// storeBadgeByStatement.
		prm.add("badge_name", badge.getBadgeName(), 100);
		prm.add("description", badge.getDescription(), 500);
		prm.add("earned_description", badge.getEarnedDescription(), 500);
		// Unlike the statement path, this never calls setId on the badge, so callers must use the
		// returned id.
		return db.executeProcedureReturnInteger("store_badge", prm);
	}
	
	/* Provider Builders */
	protected Badge buildBadge(iSqlResult sr) {
		Badge rv = build(sr);		
		// This closes the result itself, and the loaders close it again in their finally blocks,
		// so close must accept a second call. Unlike buildBadges, there is no null check here, so
		// sr must not be null.
		sr.close();
		return rv;
	}			
	
	protected iList<Badge> buildBadges(iSqlResult sr) {
		iList<Badge> list = new iList<Badge>();
		// A null result gives an empty list, so this never returns null.
		if(sr != null) {			
			while(sr.next()) {
				list.add(build(sr));
			}
			sr.close();
		}
		return list;
	}
	
	protected Badge build(iSqlResult sr) {
		return build(sr, null);
	}
	
	protected Badge build(iSqlResult sr, Badge badge) {
		Badge rv = buildObject(sr, badge);
		// customBuild runs even for an empty badge (id < 1), so subclasses must cope with a badge
		// holding only its id.
		customBuild(sr, rv);
		return rv;
	}
	
	protected abstract void customBuild(iSqlResult sr, Badge badge);
	
	public static Badge buildObject(iSqlResult sr) {
		return buildObject(sr, null);
	}
	
	public static Badge buildObject(iSqlResult sr, Badge badge) {
		if(badge == null) badge = new Badge();
		if(sr != null) {			
			badge.setId(sr.getInt("badgeid"));
			// An id below 1 means no row was found. The badge comes back with only its id set, and
			// callers test getId() < 1 to detect a miss.
			if(badge.getId() < 1) return badge;
			badge.setBadgeName(sr.get("badge_name"));
			badge.setActive(sr.getBool("active"));
			badge.setDescription(sr.get("description"));
			badge.setEarnedDescription(sr.get("earned_description"));
			sr.fillDate("date_entered", badge.getDateEntered());
		}
		return badge;
	}

	/**
	 * Reads the id from the column named by key, so it can read joined results where the id column
	 * has another name. badge must not be null.
	 */
	public static void buildKey(iSqlResult sr, String key, Badge badge) {
		if(sr != null) {
			badge.setId(sr.getInt(key));		
			buildKey(sr, badge);
		}
	}
	
	public static void buildKey(iSqlResult sr, Badge badge) {
		// Unlike buildObject, this does not check sr or badge for null. Both must be set.
		if(badge.getId() < 1) return;
		badge.setBadgeName(sr.get("badge_name"));
		badge.setActive(sr.getBool("active"));
		badge.setDescription(sr.get("description"));
		badge.setEarnedDescription(sr.get("earned_description"));
		sr.fillDate("date_entered", badge.getDateEntered());
	}
	
	/**
	 * Maps the UI choice to an active filter. 1 gives 0 (inactive only), 2 gives -1 (no filter),
	 * and 0 or any other value gives 1 (active only).
	 */
	protected int buildActiveIndex(int activeIndex) {
		int i = 1;	//active by default
		if(activeIndex == 1) i = 0;
		else if(activeIndex == 2) i = -1;
		return i;
	}
	
	/**
	 * Only these fixed column names can reach "order by". An unknown index falls back to
	 * b.badge_name. For example, 2 sorts by b.earned_description and 7 sorts by b.badge_name.
	 */
	protected String getOrderBy(int index) {
		String s = "b.badge_name";
		switch(index) {
			case 0: s = "b.badge_name"; break; 
			case 1: s = "b.description"; break; 
			case 2: s = "b.earned_description"; break; 
			default: s = "b.badge_name";
		}
		return s;
	}
	
}
