/*
 * Reads prizes for paging and checks whether a member can buy one, building SQL text and passing a
 * count query and a row query together to the inherited pagePrizesByStatement. The three paging
 * methods differ only in their WHERE clauses: every prize, the prizes joined to the member through
 * member_prize, and the prizes the member does not own but holds every required badge for.
 * canBePurchased applies the same badge test to a single prize using two scalar queries.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.CoreObjects.iPager;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Prize;
import garsazo.DataServices.Providers.Abstracts.PrizeProviderAbstract;

public class PrizeProvider extends PrizeProviderAbstract {
	
	@Override
	protected void customBuild(iSqlResult r, Prize prize) {
		
	}
	
	public iList<Prize> pagePrizes(iSqlConnection cn, int memberID, iPager pager) throws Exception {
		StringBuffer countStatement = new StringBuffer("select count(p.prizeid) as total "
				+ "from prize p " + "where p.prizeid > 0 ");
		StringBuffer statement = new StringBuffer("select p.prizeid, p.title, p.description, p.video_url "
				+ "from prize p " + "where p.prizeid > 0 ");
		// Ordering is added only to the row query; the count query shares the WHERE text but has
		// no ORDER BY.
		statement.append(" order by prizeid " );
		return pagePrizesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}
	
	/**
	 * Prizes are joined to member_prize on prizeid for this member, so a prize shows up, and is
	 * counted, once for each matching member_prize row.
	 */
	public iList<Prize> pagePurchasedPrizes(iSqlConnection cn, int memberID, iPager pager) throws Exception {
		StringBuffer countStatement = new StringBuffer("select count(p.prizeid) as total "
				+ "from prize p, member_prize mp " + "where p.prizeid > 0 "
						+ "and mp.memberid=" + memberID + " "
						+ "and mp.prizeid=p.prizeid ");
		StringBuffer statement = new StringBuffer("select p.prizeid, p.title, p.description, p.video_url "
				+ "from prize p, member_prize mp " + "where p.prizeid > 0 "
						+ "and mp.memberid=" + memberID + " "
						+ "and mp.prizeid=p.prizeid ");
		statement.append(" order by prizeid " );
		return pagePrizesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	/**
	 * A prize qualifies when the member has no member_prize row for it and its number of
	 * prize_badge rows equals the number whose badge the member holds. Example: a prize needing
	 * badges 3 and 7 gives 2 vs 1 for a member holding only 3, so it is excluded; holding both
	 * gives 2=2. A prize with no prize_badge rows gives 0=0 and qualifies whenever it is not
	 * already owned.
	 */
	public iList<Prize> pageGetItNowPrizes(iSqlConnection cn, int memberID, iPager pager) throws Exception {
		StringBuffer countStatement = new StringBuffer("select count(p.prizeid) as total "
				+ "FROM prize p WHERE 0=(SELECT count(prizeid) from member_prize "
					+ "WHERE prizeid=p.prizeid and memberid=" + memberID + ") "
				+ "and (SELECT count(*) FROM prize_badge WHERE prizeid=p.prizeid)=(SELECT count(pb.prize_badgeid) FROM prize_badge pb "
						+ "WHERE pb.prizeid=p.prizeid and pb.badgeid in "
					+ "(SELECT badgeid FROM member_badge WHERE memberid=" + memberID + "))");
		StringBuffer statement = new StringBuffer("select p.prizeid, p.title, p.description, p.video_url "
				+ "FROM prize p WHERE 0=(SELECT count(prizeid) from member_prize "
					+ "WHERE prizeid=p.prizeid and memberid=" + memberID + ") "
				+ "and (SELECT count(*) FROM prize_badge WHERE prizeid=p.prizeid)=(SELECT count(pb.prize_badgeid) FROM prize_badge pb "
						+ "WHERE pb.prizeid=p.prizeid and pb.badgeid in "
					+ "(SELECT badgeid FROM member_badge WHERE memberid=" + memberID + "))");
		statement.append(" order by prizeid " );
		return pagePrizesByStatement(cn, pager, countStatement.toString(), statement.toString());
	}

	/**
	 * Compares the member's matching badge count with the prize's total badge count, so a prize
	 * with no badges returns true (0==0). Unlike pageGetItNowPrizes, member_prize is not
	 * consulted, so ownership does not affect the result.
	 */
	public boolean canBePurchased(iSqlConnection cn, int prizeId, int memberId) throws Exception {
		String matches = "SELECT count(pb.prize_badgeid) FROM prize_badge pb "
				+ "WHERE pb.prizeid=" + prizeId + " "
				+ "and pb.badgeid in (SELECT badgeid FROM member_badge WHERE memberid=" + memberId + ")";
		String total = "SELECT count(*) FROM prize_badge WHERE prizeid=" + prizeId;
		return cn.getReturn(matches)==cn.getReturn(total);
	}
	
}
