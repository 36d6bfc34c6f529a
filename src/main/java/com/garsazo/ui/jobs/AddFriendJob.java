/*
 * Sends a friend request for one member id from a profile screen, in the background and without a
 * popup, then calls addFriendSuccess on that screen. The returned result is discarded, and errors
 * are shown as a toast by AsyncJob.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.result.Result;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.ProfileActivity;

import org.json.JSONException;

public class AddFriendJob extends AsyncJob<Result> {

	private ProfileActivity activity;
	private int memberID;
	
	public AddFriendJob(ProfileActivity activity, int memberID) {
		super(activity, R.string.updating, false);
		this.activity = activity;
		this.memberID = memberID;
	}

	@Override
	Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		return WebService.addFriend(memberID, activity);
	}

	@Override
	void callback(Result result) {
		activity.addFriendSuccess();
	}
}
