/*
 * Gathers everything about the user's friendships into one GetFriendsResult and passes it to
 * whatever GetFriendsCallback the caller supplied. It makes two web-service calls in sequence. The
 * first supplies friends and requests the user sent. The second supplies friend stories and
 * requests received. Because the callback is an interface, any activity can use this job, not only
 * a specific screen.
 */
package com.garsazo.ui.jobs;

import android.app.Activity;

import com.garsazo.R;
import com.garsazo.domain.result.GetFriendStoriesAndRequestsResult;
import com.garsazo.domain.result.GetFriendsAndRequestsMadeResult;
import com.garsazo.domain.result.GetFriendsResult;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.interfaces.GetFriendsCallback;
import com.garsazo.service.WebService;

import org.json.JSONException;

public class GetFriendsJob extends AsyncJob<GetFriendsResult> {

    private Activity activity;

    private GetFriendsCallback friendsCallback;

    public GetFriendsJob(Activity activity, GetFriendsCallback friendsCallback) {
        super(activity, R.string.updating, true, false);

        this.activity = activity;
        this.friendsCallback = friendsCallback;
    }

    @Override
    GetFriendsResult handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        GetFriendsResult getFriendsResult = new GetFriendsResult();

        // The calls run one after another. If either throws, the job produces no combined result.
        GetFriendsAndRequestsMadeResult list1 = WebService.getFriends(activity);
        GetFriendStoriesAndRequestsResult list2 = WebService.getStoriesFriends(activity);

        // The two partial results are copied field by field. The four lists end up together, as
        // GetContactsJob expects when it checks for friends and pending requests.
        getFriendsResult.setFriends(list1.getFriends());
        getFriendsResult.setFriendRequestsMade(list1.getFriendRequestsMade());
        getFriendsResult.setFriendStories(list2.getFriendStories());
        getFriendsResult.setFriendRequests(list2.getFriendRequests());

        return getFriendsResult;
    }

    @Override
    void callback(GetFriendsResult getFriendsResult) {
        friendsCallback.getFriendsCallback(getFriendsResult);
    }
}
