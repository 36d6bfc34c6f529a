/*
 * Asks TwitterService whether the Twitter login is still valid, stores the answer as the logged-in
 * flag in PreferenceService and passes it to the TwitterCallback.
 */
package com.garsazo.ui.jobs;

import android.app.Activity;

import com.garsazo.R;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.RateLimitException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.interfaces.TwitterCallback;
import com.garsazo.service.PreferenceService;
import com.garsazo.service.TwitterService;

import org.json.JSONException;

/**
 * Job employed to find out if you are still logged into twitter
 * 
 */
public class TwitterCheckLoginJob extends AsyncJob<Boolean> {
	private Activity activity;
	private PreferenceService preferenceService;
	private TwitterCallback twitterCallback;

	public TwitterCheckLoginJob(Activity activity,
			PreferenceService preferenceService, TwitterCallback twitterCallback) {
		super(activity, R.string.checkingLogin, true, false);
		this.activity = activity;
		this.preferenceService = preferenceService;
		this.twitterCallback = twitterCallback;
	}

	@Override
	Boolean handle() throws WebServiceException, NotConnectedException,
			CommunicationException, JSONException, RateLimitException {
		TwitterService twitterService = new TwitterService(activity);

		// Besides the exceptions the other jobs declare, checkLogin can also raise
		// RateLimitException.
		return twitterService.checkLogin(activity);
	}

	/* (non-Javadoc)
	 * @see com.garsazo.ui.jobs.AsyncJob#callback(java.lang.Object)
	 */
	@Override
	void callback(Boolean result) {
		// Both branches do the same two steps, so a true or false result is stored and reported
		// the same way.
		if (!result) {
			preferenceService.setTwitterLoggedIn(result);
			twitterCallback.twitterLoginCallback(result);
		} else {
			preferenceService.setTwitterLoggedIn(result);
			twitterCallback.twitterLoginCallback(result);
		}
	}
}
