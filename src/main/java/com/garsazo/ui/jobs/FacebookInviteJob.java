/*
 * Sends a Facebook invite to one friend behind a popup the user cannot dismiss, then calls the
 * friends screen's inviteCallback with that friend. handle builds a new FacebookService on the
 * background thread for each run and returns null, since the job carries no value.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.facebook.FacebookFriend;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.FacebookService;
import com.garsazo.ui.activity.FacebookFriendsActivity;

import org.json.JSONException;

public class FacebookInviteJob extends AsyncJob<Void> {

	private FacebookFriend friend = null;
	private FacebookFriendsActivity facebookFriendsActivity;
	
	public FacebookInviteJob(FacebookFriendsActivity facebookFriendsActivity, FacebookFriend friend) {
		super(facebookFriendsActivity, R.string.updating, true, false);
		this.facebookFriendsActivity = facebookFriendsActivity;
		this.friend = friend;
	}

	@Override
	Void handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		FacebookService facebookService = new FacebookService(facebookFriendsActivity); 
		facebookService.invite(friend);
		return null;
	}

	@Override
	void callback(Void obj) {
		facebookFriendsActivity.inviteCallback(friend);
	}
}
