/*
 * Removes a story from favorites through the web service on a background thread, without a popup.
 * The service result goes to the story screen's deleteFavoriteSuccess; failures are shown as the
 * AsyncJob error toast.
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

public class DeleteFavoriteJob extends AsyncJob<Result> {

	private StoryActivity activity;
	private int storyID;
	
	public DeleteFavoriteJob(StoryActivity activity, int storyID) {
		super(activity, R.string.updating, false);
		this.activity = activity;
		this.storyID = storyID;
	}

	@Override
	Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		return WebService.deleteFavorite(storyID, activity);
	}

	@Override
	void callback(Result result) {
		activity.deleteFavoriteSuccess(result);
	}
}
