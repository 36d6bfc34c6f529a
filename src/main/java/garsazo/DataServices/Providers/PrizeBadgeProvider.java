/*
 * Lists the badges attached to a prize by joining prize_badge to badge, ordered by prize_badgeid.
 * The member-aware overload also marks each badge as needed when that member does not hold it yet.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.PrizeBadge;
import garsazo.DataServices.Providers.Abstracts.PrizeBadgeProviderAbstract;

public class PrizeBadgeProvider extends PrizeBadgeProviderAbstract {
	@Override
	protected void customBuild(iSqlResult r, PrizeBadge prizeBadge) {
		// no op
	}
	
	public iList<PrizeBadge> loadPrizeBadges(iSqlConnection cn, int prizeID) throws Exception {
		String statement = "select pb.prize_badgeid, b.badgeid, b.badge_name from prize_badge pb, badge b where pb.prizeid="+prizeID+" and b.badgeid=pb.badgeid order by pb.prize_badgeid";
		return loadPrizeBadges( cn, statement);
	}
	
	public iList<PrizeBadge> loadPrizeBadges(iSqlConnection cn, int prizeID, int memberID) throws Exception {
		// Also selects description, which the single-argument overload leaves out.
		String statement = "select pb.prize_badgeid, b.badgeid, b.badge_name, b.description from prize_badge pb, badge b where pb.prizeid="+prizeID+" and b.badgeid=pb.badgeid order by pb.prize_badgeid";		
			iList<PrizeBadge> badges = loadPrizeBadges( cn, statement);
			// Runs one count query per badge, so a prize with n badges costs n+1 queries.
			for (PrizeBadge badge : badges) {
				badge.setNeeded(isNeeded(cn, badge.getBadge().getId(), memberID));				
			}
			return badges;

	}
	
	private boolean isNeeded(iSqlConnection cn, int badgeID, int memberID) throws Exception{
		String statement = "SELECT count(*) FROM member_badge WHERE memberid="+memberID+ " and badgeid="+badgeID;
		// Returns true when member_badge has no row for this member and badge.
		return cn.getReturn(statement)==0 ;

	}
}
