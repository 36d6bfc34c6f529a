/*
 * Sends the accept notice to the requester only if the requester keeps the accepts-me-as-friend
 * option on; otherwise the job does nothing and loads no members.
 */
package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Tells a member that the member they asked to be friends with has accepted.
 */
public class FriendAcceptJob extends EmailJob {

	private final int accepterID;
	private final int requesterID;

	public FriendAcceptJob(int accepterID, int requesterID, String nossl) {
		super(nossl);
		this.accepterID = accepterID;
		this.requesterID = requesterID;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		if (wantsEmail(cn, EmailOption.ACCEPTS_ME_AS_FRIEND, requesterID)) {
			MemberProvider p = new MemberProvider();
			Member requester = p.loadBasicMember(cn, requesterID);
			Member accepter = p.loadBasicMember(cn, accepterID);
			// The subject uses the accepter's toString, and the accepter's id is logged as both
			// the sender and the related ID.
			sendEmail(cn, "friend-accept.htm", accepter + " accepted your friend request", requester, accepterID, accepterID,
					"firstname", requester.getFirstName(), "friend", accepter.toString());
		}
	}
}
