/*
 * Removes one member from the friend list through the web service, in the background and without a
 * popup. Success has no follow-up because callback is empty, so the friends screen is not
 * notified. Errors are shown as a toast by AsyncJob.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.result.Result;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.FriendsActivity;

import org.json.JSONException;

public class DeleteFriendJob extends AsyncJob<Result> {

	private FriendsActivity activity;
	private int memberID;
	
	public DeleteFriendJob(FriendsActivity activity, int memberID) {
		super(activity, R.string.updating, false);
		this.activity = activity;
		this.memberID = memberID;
	}

	@Override
	Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		return WebService.deleteFriend(memberID, activity);
	}

	@Override
	void callback(Result result) {
	}
}
