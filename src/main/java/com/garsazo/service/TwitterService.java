/*
 * Posts a status and verifies stored credentials through a twitter4j client, using the access key
 * and secret that a PreferenceService decrypts. Each call loads those stored tokens into the same
 * client before making its request.
 */
package com.garsazo.service;

import android.app.Activity;
import android.content.Context;

import com.garsazo.exception.RateLimitException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterService {

    private Twitter twitter;
    private PreferenceService preferenceService = null;

    public TwitterService(Context context) {

        preferenceService = new PreferenceService(context);
        // One client per service instance; the consumer pair is set once here, while the access
        // token is replaced on every call.
        twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
    }

    public Boolean sendTweet(String tweet) {

        // Reloaded on each call, so a token committed to preferences takes effect on the next
        // tweet.
        twitter.setOAuthAccessToken(new AccessToken(preferenceService.getTwitterAccessKey(), preferenceService.getTwitterSecretKey()));

        try {
            twitter.updateStatus(tweet);
            return true;
        } catch (TwitterException e) {
            // Every TwitterException, including rate limiting, is reported only as false.
            return false;

        }
    }

    public Boolean checkLogin(Activity activity) throws RateLimitException {
        twitter.setOAuthAccessToken(new AccessToken(preferenceService.getTwitterAccessKey(), preferenceService.getTwitterSecretKey()));

        try {
            twitter.verifyCredentials();
            return true;
        } catch (TwitterException e) {

            // Rate limiting surfaces as RateLimitException, which keeps it apart from other
            // failures such as rejected credentials, which return false.
            if (e.exceededRateLimitation())
                throw new RateLimitException();

            return false;
        }

    }
}
