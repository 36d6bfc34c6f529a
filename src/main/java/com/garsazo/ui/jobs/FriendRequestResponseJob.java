/*
 * Sends the user's accept-or-reject answer to a member's friend request and then tells the
 * friend-requests screen which way it went. The constructor fixes the member and the choice. The
 * handle step makes the single web-service call. The callback step picks the screen method from
 * the same accept flag, not from anything in the returned result.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.FriendRequestsActivity;

import org.json.JSONException;

public class FriendRequestResponseJob extends AsyncJob<com.garsazo.domain.result.Result> {

    private Member member = null;

    private FriendRequestsActivity friendRequestsActivity = null;

    private boolean accept = false;

    public FriendRequestResponseJob(FriendRequestsActivity friendRequestsActivity, Member member, boolean accept) {
        super(friendRequestsActivity, R.string.updating);

        this.friendRequestsActivity = friendRequestsActivity;
        this.member = member;
        this.accept = accept;
    }

    @Override
    com.garsazo.domain.result.Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        // Only the member's id and the flag go to the service. The activity is passed along as the
        // service's context.
        return WebService.acceptOrRejectFriend(member.getId(), accept, friendRequestsActivity);
    }

    @Override
    void callback(com.garsazo.domain.result.Result obj) {
        // The result object is ignored here, so the approve or deny callback runs whatever the
        // service answered.
        if (accept) {
            friendRequestsActivity.approveCallback(member);
        } else {
            friendRequestsActivity.denyCallback(member);
        }
    }
}
