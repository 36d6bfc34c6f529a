/*
 * Marks a story as a favorite through the web service on a background thread, without a progress
 * popup. The service result goes to the story screen's addFavoriteSuccess; failures are shown
 * instead as the AsyncJob error toast.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.result.Result;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.StoryActivity;

import org.json.JSONException;

public class AddFavoriteJob extends AsyncJob<Result> {

	private StoryActivity activity;
	private int storyID;
	
	public AddFavoriteJob(StoryActivity activity, int storyID) {
		super(activity, R.string.updating, false);
		this.activity = activity;
		this.storyID = storyID;
	}

	/**
	 * Runs off the main thread; any exception thrown here is turned into an error message by
	 * AsyncJob.
	 */
	@Override
	Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		return WebService.addFavorite(storyID, activity);
	}

	@Override
	void callback(Result result) {
		activity.addFavoriteSuccess(result);
	}
}
