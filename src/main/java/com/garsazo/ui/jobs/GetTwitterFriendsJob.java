/*
 * Downloads the accounts the signed-in Twitter user follows, using the twitter4j library and
 * access keys stored in preferences. It turns them into sorted TwitterFriend entries. Users are
 * looked up in batches of 100. After each batch the growing, re-sorted list is published so the
 * screen can fill in as it loads. The final list goes to a TwitterCallback together with a success
 * flag, and the optional progress bar is shown during updates and hidden at the end.
 */
package com.garsazo.ui.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.garsazo.R;
import com.garsazo.domain.twitter.TwitterFriend;
import com.garsazo.domain.twitter.TwitterFriends;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.interfaces.TwitterCallback;
import com.garsazo.service.PreferenceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import twitter4j.IDs;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class GetTwitterFriendsJob extends AsyncJob<TwitterFriends> {

    private ProgressBar working;

    private TwitterCallback twitterCallback;

    private Activity activity;

    public GetTwitterFriendsJob(Activity activity, TwitterCallback twitterCallback, ProgressBar working) {
        super(activity, R.string.fetchingfriends, true, false);

        this.twitterCallback = twitterCallback;
        this.activity = activity;
        this.working = working;
    }

    @Override
    TwitterFriends handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        PreferenceService preferenceService = new PreferenceService(context);
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

        // The stored access key and secret become the user token used for every request below.
        twitter.setOAuthAccessToken(new AccessToken(preferenceService.getTwitterAccessKey(), preferenceService.getTwitterSecretKey()));

        TwitterFriends twitterFriends = new TwitterFriends();
        List<TwitterFriend> friends = new ArrayList<TwitterFriend>();


        try {
            // The cursor value -1 asks Twitter for the first page of followed ids. No later page
            // is requested, so only that first page is looked up.
            IDs idObject = twitter.getFriendsIDs(-1L);
            long[] ids = idObject.getIDs();
            int i = 0;
            int friendsLeft = ids.length;

            // look up the users in batches of at most 100 ids
            while (i < ids.length) {
                // Batch size is the smaller of 100 and the number of ids left. For example, 250
                // ids give batches of 100, 100 and 50.
                int idListSize;
                if (friendsLeft <= 100)
                    idListSize = friendsLeft;
                else
                    idListSize = 100;

                long[] idList = new long[idListSize];
                for (int ii = 0; ii < idListSize; ii++) {
                    // The shared index i advances across batches. The outer loop ends exactly when
                    // every id has been copied.
                    idList[ii] = ids[i];
                    i++;
                    friendsLeft--;
                }

                ResponseList<User> users = twitter.lookupUsers(idList);

                for (User friend : users) {
                    TwitterFriend twitterFriend = new TwitterFriend();
                    twitterFriend.setId(friend.getId());
                    // Names and screen names are stored lowercased, so later case-insensitive
                    // comparisons work on these plain strings.
                    twitterFriend.setName(friend.getName().toLowerCase());
                    twitterFriend.setScreenName(friend.getScreenName().toLowerCase());
                    twitterFriend.setImage(friend.getProfileImageURL());
                    friends.add(twitterFriend);
                }

                // Sorting after every batch keeps each published snapshot ordered. The same list
                // object is set and published each time.
                Collections.sort(friends);

                twitterFriends.setFriends(friends);
                publishProgress(twitterFriends);
            }

            Collections.sort(friends);

            twitterFriends.setFriends(friends);

            return twitterFriends;

        } catch (Exception e) {
        }

        return twitterFriends;
    }

    @Override
    void callback(TwitterFriends data) {
        if (working != null)
            working.setVisibility(View.GONE);

        // Success is reported only when a holder with a non-null friend list arrived. Either way,
        // the same data is passed to the callback.
        if (data != null && data.getFriends() != null) {
            twitterCallback.TwitterFriendsCallback(true, data);
        } else {
            twitterCallback.TwitterFriendsCallback(false, data);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {

        if (working != null)
            working.setVisibility(View.VISIBLE);

        TwitterFriends twitterFriends = (TwitterFriends) values[0];

        // The blocking dialog is dismissed only once a batch with a friend list arrives. Progress
        // is forwarded in both branches.
        if (twitterFriends != null && twitterFriends.getFriends() != null) {
            AsyncJob.dismissDialog(activity);
            twitterCallback.TwitterFriendsProgress(twitterFriends);
        } else {
            twitterCallback.TwitterFriendsProgress(twitterFriends);
        }
    }
}
