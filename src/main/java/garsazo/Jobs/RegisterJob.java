package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Invitation;
import garsazo.BusinessObjects.Member;
import garsazo.DataServices.Providers.InvitationProvider;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Welcomes a new member, and turns each invitation that brought them into a friend request from the
 * member who sent it.
 */
public class RegisterJob extends EmailJob {

	private final Member member;

	public RegisterJob(Member member, String nossl) {
		super(nossl);
		this.member = member;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		MemberProvider p = new MemberProvider();
		for (Invitation invitation : new InvitationProvider().loadInvitationsByEmail(cn, member.getEmail())) {
			p.storeFriendRequest(cn, invitation.getMember().getId(), member.getId());
		}
		sendEmail(cn, "register.htm", "Welcome to Garsazo", member, 0, member.getId(), "firstname", member.getFirstName(),
				"email", member.getEmail());
	}
}
