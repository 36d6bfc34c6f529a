/*
 * Builds SQL queries about one member's badges and passes them to the list and paging loaders in
 * BadgeProviderAbstract. The queries either join badge to member_badge to find badges the member
 * has earned, or use a NOT IN subquery to find the badges they lack.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Badge;
import garsazo.DataServices.AppConfig;
import garsazo.DataServices.Providers.Abstracts.BadgeProviderAbstract;

public class BadgeProvider extends BadgeProviderAbstract
{
	/**
	 * The text ends with "mb.memberid = ", so each caller adds the member id next and then its own
	 * order by clause.
	 */
	private static final String badge_sql = "select b.badgeID, b.badge_name, b.description, " +
			"b.earned_description, mb.date_entered from badge b, member_badge mb where b.badgeID = mb.badgeID and mb.memberid = ";
	
	public BadgeProvider() { }

	@Override
	protected void customBuild(iSqlResult r, Badge badge) { }

	/**
	 * With limit 10, the query ends "order by b.badge_name  limit 10". With a limit of 0, it
	 * matches loadAllBadges.
	 */
	public iList<Badge> loadBadges(iSqlConnection cn, int memberID, int limit) throws Exception
	{
		String sql = badge_sql + memberID + " order by b.badge_name " + AppConfig.sqlLimit(limit);
		return loadBadges(cn, sql);
	}

	public iList<Badge> loadAllBadges(iSqlConnection cn, int memberID) throws Exception
	{
		String sql = badge_sql + memberID + " order by b.badge_name ";
		return loadBadges(cn, sql);
	}

	public iList<Badge> pageBadges(iSqlConnection cn, int memberID, iPager pager) throws Exception
	{
		// The count uses the same join and member filter as the page query, so the total the pager
		// gets matches the rows that can be paged.
		String count_statement = "select count(b.badgeID) as total from badge b, member_badge mb " +
				"where b.badgeID = mb.badgeID and mb.memberid =" + memberID;
		String statement = badge_sql +
				memberID +
				" order by b.badge_name";
		return pageBadgesByStatement(cn, pager, count_statement, statement);
	}

	/**
	 * Lists the badges this member has not earned. There is no member_badge row for them, so the
	 * query selects no date_entered.
	 */
	public iList<Badge> pageBadgesMissing(iSqlConnection cn, int memberID, iPager pager) throws Exception
	{
		String count_statement = "select count(b.badgeID) as total from badge b " +
				"where badgeid not in (select badgeid from member_badge where memberid =" + memberID +")";
		String statement = "select b.badgeID, b.badge_name, b.description from badge b " +
				"where badgeid not in (select badgeid from member_badge where memberid =" + memberID +")" +
				" order by b.badge_name";
		return pageBadgesByStatement(cn, pager, count_statement, statement);
	}

}//--- class
