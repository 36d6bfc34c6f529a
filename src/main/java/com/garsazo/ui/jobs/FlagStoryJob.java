/*
 * Reports a story through the web service behind a non-dismissable popup with the reporting
 * message. On success it shows a thank-you toast and closes the flag screen with finish. On
 * failure the base class toast is shown and the screen stays open.
 */
package com.garsazo.ui.jobs;

import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.domain.StoryFlag;
import com.garsazo.domain.result.Result;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.FlagActivity;

import org.json.JSONException;

public class FlagStoryJob extends AsyncJob<Result> {

	private FlagActivity activity;
	private StoryFlag storyFlag;
	
	public FlagStoryJob(FlagActivity activity, StoryFlag storyFlag) {
		super(activity, R.string.reporting, true, false);
		this.activity = activity;
		this.storyFlag = storyFlag;
	}

	@Override
	Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		return WebService.postStoryFlag(storyFlag, activity);
	}

	@Override
	void callback(Result obj) {
		Toast.makeText(activity, activity.getString(R.string.thanksFlag), Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
