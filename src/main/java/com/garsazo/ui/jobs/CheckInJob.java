/*
 * Posts a story comment while showing upload progress. The HTTP layer reports the total size and
 * then transferred byte counts. The counts go through publishProgress to onProgressUpdate on the
 * main thread, which turns them into a 0–100 percentage. Both the base popup and a non-cancelable
 * horizontal progress dialog are shown while the job runs.
 */
package com.garsazo.ui.jobs;

import android.app.ProgressDialog;

import com.garsazo.R;
import com.garsazo.domain.StoryComment;
import com.garsazo.domain.result.Result;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.HttpService;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.CheckInActivity;

import org.json.JSONException;

public class CheckInJob extends AsyncJob<Result> {
	
	private CheckInActivity checkInActivity = null;
	private StoryComment storyComment = null;
	private long total = -1;
	private int prevTransfered = 0;
	private final HttpService.ProgressListener progressListener = new HttpService.ProgressListener() {
		@Override
		public void transferred(long num) {
			publishProgress(num);
		}

		@Override
		public void totalSize(long totalSize) {
			total = totalSize;
		}
	};
	private ProgressDialog progressDialog;
	
	public CheckInJob(CheckInActivity activity, StoryComment comment) {
		super(activity, R.string.updating);
		this.checkInActivity = activity;
		this.storyComment = comment;
		
		this.progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(activity.getText(R.string.updating));
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		return WebService.postStoryComment(storyComment, checkInActivity, progressListener);
	}

	@Override
	protected void handleError(JobResult<Result> result) {
		super.handleError(result);
		progressDialog.dismiss();
	}
	
	/**
	 * On success the activity is told which comment was posted.
	 */
	@Override
	void callback(Result obj) {
		this.checkInActivity.checkInJobCallback(storyComment);
	}

	/**
	 * The bar is advanced by the change from the last percentage. For example, with total 2000,
	 * num 500 gives 25 and adds 25 - 0; num 1500 then gives 75 and adds 75 - 25 = 50. This relies
	 * on totalSize having been reported first, since total starts at -1.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
        long num = (Long) values[0];
        int transfered = (int) (((double)num) / total * 100);
        progressDialog.incrementProgressBy(transfered - prevTransfered);
        prevTransfered = transfered;
	}
}
