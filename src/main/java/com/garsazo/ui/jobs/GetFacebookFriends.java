/*
 * Fetches the user's Facebook friends through the Facebook service, wraps them in a
 * FacebookFriends holder, and gives that to the friends screen's callback. A new service instance
 * is created on each run using the friends activity as its context.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.facebook.FacebookFriends;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.FacebookService;
import com.garsazo.ui.activity.FriendsActivity;

import org.json.JSONException;

public class GetFacebookFriends extends AsyncJob<FacebookFriends> {

    private FriendsActivity friendsActivity = null;

    public GetFacebookFriends(FriendsActivity friendsActivity) {
        super(friendsActivity, R.string.updating, true, false);

        this.friendsActivity = friendsActivity;
    }

    @Override
    FacebookFriends handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        FacebookService facebookService = new FacebookService(friendsActivity);
        FacebookFriends facebookFriends = new FacebookFriends();
        // The holder is filled only with the friend list the service returns. No other field is
        // set here.
        facebookFriends.setFriends(facebookService.getFriends());

        return facebookFriends;
    }

    @Override
    void callback(FacebookFriends obj) {
        friendsActivity.getFacebookFriendsCallback(obj);
    }
}
