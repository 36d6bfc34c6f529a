/*
 * Loads the inviting member once, then for each address stores an invitation and mails it; an
 * empty list sends nothing.
 */
package garsazo.Jobs;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Member;
import garsazo.DataServices.Providers.InvitationProvider;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Records a member's invitations and mails one to each address.
 */
public class MemberInviteJob extends EmailJob {

	private final int memberID;
	private final iList<String> emails;

	public MemberInviteJob(int memberID, iList<String> emails, String nossl) {
		super(nossl);
		this.memberID = memberID;
		this.emails = emails;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		InvitationProvider p = new InvitationProvider();
		Member member = new MemberProvider().loadBasicMember(cn, memberID);
		for (String email : emails) {
			// Stored before the mail, so if sendEmail throws, this address keeps its invitation
			// and the loop stops, leaving later addresses neither recorded nor mailed.
			p.createInvitation(cn, memberID, "", email);
			sendEmail(cn, "invite.htm", member + " invites you to Garsazo", email, email, 0, memberID, memberID, "friend",
					member.toString());
		}
	}
}
