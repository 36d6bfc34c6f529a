/*
 * Uploads a story while a horizontal progress dialog tracks the transfer, then shares the posted
 * story to Facebook and Twitter if the story asks for it. The constructor builds the dialog and
 * onPreExecute shows it. The listener passes byte counts through publishProgress to
 * onProgressUpdate, which scales them against the size reported by totalSize. handle may reverse
 * geocode first, then posts and copies the returned URL and id onto the story. Both callback and
 * handleError dismiss the dialog.
 */
package com.garsazo.ui.jobs;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.garsazo.Constants;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.domain.result.PostStoryResult;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.FacebookService;
import com.garsazo.service.HttpService;
import com.garsazo.service.TwitterService;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.PostActivity;

import java.util.List;

import org.json.JSONException;

/**
 * Job employed to post a story to the servers
 * 
 */
public class PostStoryJob extends AsyncJob<PostStoryResult> {
	private PostActivity postActivity;
	private Story story;
	private ProgressDialog progressDialog;
	private boolean revGeocode = false;
	/**
	 * Size reported through totalSize; it stays -1 until that call arrives.
	 */
	private long total = -1;
	/**
	 * Last percentage applied to the bar, so each update adds only the difference from it.
	 */
	private int prevTransfered = 0;

	private final HttpService.ProgressListener progressListener = new HttpService.ProgressListener() {

		@Override
		public void transferred(long num) {
			// The long is boxed to a Long here, which onProgressUpdate casts back.
			publishProgress(num);
		}

		@Override
		public void totalSize(long totalSize) {
			total = totalSize;
		}

	};

	public PostStoryJob(PostActivity postActivity, Story story, boolean revGeocode) {
		super(postActivity, R.string.updating, false);
		this.postActivity = postActivity;
		this.story = story;
		this.revGeocode = revGeocode;
		progressDialog = new ProgressDialog(postActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(postActivity.getText(R.string.updating));
		progressDialog.setCancelable(false);
		// The bar works in percent, and onProgressUpdate converts byte counts to the 0–100 range.
		progressDialog.setMax(100);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	/* (non-Javadoc)
	 * @see com.garsazo.ui.jobs.AsyncJob#handle()
	 */
	@Override
	PostStoryResult handle() throws WebServiceException,
			NotConnectedException, CommunicationException, JSONException {
		// Runs before posting so that the country, state, zip and city taken from the address are
		// sent with the story.
		if (revGeocode) {
			geocode(postActivity, story.getLatitude(), story.getLongitude(),
					story);
		}
		final PostStoryResult result = WebService.postStory(story, postActivity,
				progressListener);

		// URL and id must be set before sharing, since the tweet text is built from getUrl.
		story.setUrl(result.getStoryUrl());
		story.setId(result.getStoryId());

		if (story.isPostToFacebook()) {
			FacebookService facebookService = new FacebookService(postActivity);
			facebookService.post(story);
		}

		if (story.isPostToTwitter()) {
			TwitterService twitterService = new TwitterService(postActivity);
			twitterService.sendTweet(story.getTitle() + " "
					+ story.getUrl());
		}
		return result;
	}

	@Override
	protected void handleError(JobResult<PostStoryResult> result) {
		super.handleError(result);
		// The dialog cannot be cancelled by the user, so it has to be dismissed here on failure
		// just as callback does on success.
		progressDialog.dismiss();
	}

	public static void geocode(Context con, double lat, double lng, Story story) {
		// Reverse geocode to get addresses
        Geocoder geocoder = new Geocoder(con);
		List<Address> addresses;
		try {
			// Asks for at most one address; any exception returns at once and leaves the story
			// unchanged.
			addresses = geocoder.getFromLocation(lat, lng, 1);
		} catch (Exception e1) {
			// Do nothing for now on reverse geocoding exception
			return;
		}
		if (addresses != null && addresses.size() > 0) {
			Address address = addresses.get(0);
			story.setCountry(address.getCountryCode());
			// State and zip are set only for US addresses, with the state looked up from the
			// admin-area name in the reverse abbreviation map; city is set for every country.
			if ("US".equals(address.getCountryCode())) {
				story.setState(Constants.US_STATE_ABBREVIATIONS_REV.get(address.getAdminArea()));
				story.setZip(address.getPostalCode());
			}
			story.setCity(address.getLocality());
		}
	}


	@Override
	void callback(PostStoryResult obj) {
		progressDialog.dismiss();
		postActivity.postStoryCallback(R.string.post_story_success);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		long num = (Long) progress[0];
		// Example: with total 2000 and num 500 this gives 25, adding 25 to the bar; a later num of
		// 1000 gives 50 and adds 50 - 25 = 25.
		int transfered = (int) ((num / (double) total) * 100);
		progressDialog.incrementProgressBy(transfered - prevTransfered);
		prevTransfered = transfered;
	}
}
