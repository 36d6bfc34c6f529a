/*
 * Mails the requested member a friend-request notice when their adds-me-as-friend option is on;
 * the requested member comes from the caller, so only the requester is loaded.
 */
package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Tells a member that another member wants to be friends.
 */
public class FriendRequestJob extends EmailJob {

	private final int requesterID;
	private final Member requested;

	public FriendRequestJob(int requesterID, Member requested, String nossl) {
		super(nossl);
		this.requesterID = requesterID;
		this.requested = requested;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		if (wantsEmail(cn, EmailOption.ADDS_ME_AS_FRIEND, requested.getId())) {
			Member requester = new MemberProvider().loadBasicMember(cn, requesterID);
			// The requester's id is logged both as sender and as the related ID.
			sendEmail(cn, "friend-request.htm", requester + " wants to be your friend", requested, requesterID, requesterID,
					"firstname", requested.getFirstName(), "friend", requester.toString());
		}
	}
}
