/*
 * Sends a single tweet through TwitterService and reports its Boolean result to the supplied
 * TwitterCallback.
 */
package com.garsazo.ui.jobs;

import android.app.Activity;

import com.garsazo.R;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.interfaces.TwitterCallback;
import com.garsazo.service.PreferenceService;
import com.garsazo.service.TwitterService;

import org.json.JSONException;

/**
 * Job employed to send a tweet
 * 
 */
public class SendTweetJob extends AsyncJob<Boolean> {
	private Activity activity;
	private String tweet;
	private TwitterCallback twitterCallback;

	public SendTweetJob(Activity activity, String tweet,
			PreferenceService preferenceService, TwitterCallback twitterCallback) {

		super(activity, R.string.sendingtweet, true, false);
		this.activity = activity;
		this.tweet = tweet;
		this.twitterCallback = twitterCallback;
	}

	@Override
	Boolean handle() throws WebServiceException, NotConnectedException,
			CommunicationException, JSONException {
		TwitterService twitterService = new TwitterService(activity);

		// A new TwitterService is built from the activity on each send, and the Boolean it returns
		// becomes the value that callback receives.
		return twitterService.sendTweet(tweet);
	}

	/* (non-Javadoc)
	 * @see com.garsazo.ui.jobs.AsyncJob#callback(java.lang.Object)
	 */
	@Override
	void callback(Boolean result) {
		// The callback gets exactly what sendTweet returned, so it must handle a false result
		// itself.
		twitterCallback.sendTweetCallback(result);
	}
}
