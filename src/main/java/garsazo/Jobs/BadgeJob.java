package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.DataServices.Providers.BadgeProvider;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Awards a member a badge (a press pass) once, and tells the member unless the member has turned that
 * notice off.
 */
public class BadgeJob extends EmailJob {

	/** The badges that the site awards, each with its row in the badge table. */
	public enum BadgeTypes {
		Friend(1);

		private final int badgeID;

		BadgeTypes(int badgeID) {
			this.badgeID = badgeID;
		}

		public int getBadgeID() {
			return badgeID;
		}
	}

	private final BadgeTypes type;
	private final int memberID;

	public BadgeJob(BadgeTypes type, int memberID, String nossl) {
		super(nossl);
		this.type = type;
		this.memberID = memberID;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		int badgeID = type.getBadgeID();
		if (cn.getReturn("select count(*) from member_badge where memberid = " + memberID + " and badgeid = " + badgeID) > 0) {
			return;
		}
		cn.execute("insert into member_badge(memberid, badgeid) values(" + memberID + ", " + badgeID + ")");

		if (wantsEmail(cn, EmailOption.NEW_PRESS_PASS, memberID)) {
			Member member = new MemberProvider().loadBasicMember(cn, memberID);
			Badge badge = new BadgeProvider().loadBadge(cn, badgeID);
			sendEmail(cn, "badge.htm", "You have a new press pass", member, 0, badgeID, "firstname", member.getFirstName(),
					"badge", badge.getBadgeName(), "description", badge.getEarnedDescription());
		}
	}
}
