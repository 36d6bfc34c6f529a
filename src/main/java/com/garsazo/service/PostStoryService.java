/*
 * Uploads a story in the background, optionally resolving its location first, then optionally
 * shares it to Facebook and Twitter. For each intent it reads the story and geocode flag, picks a
 * random tag, posts a progress notification and geocodes if asked. It then uploads through
 * WebService.postStory while a listener updates the progress bar, copies the returned url and id
 * onto the story, shares, and swaps the notification for a completion or error one. Every
 * notification uses the same tag and id 1, so each replaces the last one for that request.
 * postProgressNotification runs first because it sets notificationManager.
 */
package com.garsazo.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.domain.result.PostStoryResult;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.StoryActivity;
import com.garsazo.ui.jobs.PostStoryJob;

import java.util.UUID;

public class PostStoryService extends IntentService {
	public static final String EXTRA_STORY = "extra_story";
	public static final String EXTRA_REV_GEOCODE = "extra_rev_geocode";

	private NotificationManager notificationManager = null;
	/**
	 * Random per request, so concurrent-looking posts keep separate notifications. Its hash is
	 * also the PendingIntent request code.
	 */
	private String tag = null;
	private String storyTitle = null;

	private long total = 0;
	private int prevProgress = 0;

	public PostStoryService() {
		super( "PostStoryWorker" );
	}

	@Override
	protected void onHandleIntent( Intent intent ) {
		// get extras
		boolean revGeocode = intent.getBooleanExtra( EXTRA_REV_GEOCODE, false );
		Story story = (Story) intent.getSerializableExtra( EXTRA_STORY );

		// create random tag id
		tag = UUID.randomUUID().toString();
		storyTitle = story.getTitle();

		postProgressNotification( 0, true );
		// reverse geocode if required
		if (revGeocode) {
			// Called before the upload and outside the try, so it completes before
			// WebService.postStory is called.
			PostStoryJob.geocode( this, story.getLatitude(), story.getLongitude(), story );
		}

		try {
			PostStoryResult result = WebService.postStory( story, this, progressListener );
			// The url and id must be copied before sharing and before the completion notification:
			// the tweet uses the url and the completion tap intent carries the id.
			story.setUrl( result.getStoryUrl() );
			story.setId( result.getStoryId() );
			// Sharing sits inside the try, so an exception from either share also leads to the
			// error notification.
			if (story.isPostToFacebook()) {
				FacebookService facebookService = new FacebookService( this );
				facebookService.post( story );
			}

			if (story.isPostToTwitter()) {
				TwitterService twitterService = new TwitterService( this );
				// The tweet text is the twitterpost string, a space, then the story url.
				twitterService.sendTweet( getString( R.string.twitterpost ) + " " + story.getUrl() );
			}
			postCompleteNotification( story );
		} catch (Exception e) {
			postErrorNotification( story, revGeocode );
		}
	}

	private final HttpService.ProgressListener progressListener = new HttpService.ProgressListener() {
		public void transferred( long num ) {
			// Same throttling as the comment service. For example, total 4000 and num 220 give
			// 5.5, truncated to 5, which meets the 5-point step from 0, so the bar moves to 5.
			int progress = (int) ((double) num / (double) total * 100);
			// only update the notification in steps of at least 5 percent
			if ((progress - prevProgress) >= 5) {
				postProgressNotification( progress, false );
				prevProgress = progress;
			}
		}

		public void totalSize( long totalSize ) {
			total = totalSize;
		}
	};

	private void postProgressNotification( int progress, boolean showTickerText ) {
		String ns = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) getSystemService( ns );

		// init variables
		CharSequence tickerText = null;
		CharSequence contentText = String.format( getString( R.string.story_notification_ticker_start ), storyTitle );
		// add ticker text the first time notification is posted
		if (showTickerText) {
			tickerText = contentText;
		}
		// need an intent for onClick
		Intent notificationIntent = new Intent( this, HomeActivity.class );
		// Tapping the in-progress notification opens HomeActivity; request code 0 is shared by
		// every request's progress intent.
		PendingIntent contentIntent = PendingIntent.getActivity( this, 0, notificationIntent, 0 );

		// add notification info
		Notification notification = createNotification( tickerText );
		// inflate remotelayout with template for notification
		notification.contentView = new RemoteViews( getApplicationContext().getPackageName(), R.layout.notification_progress );
		// set notification attributes
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentIntent = contentIntent;

		// set remotelayout values
		notification.contentView.setImageViewResource( R.id.status_icon, R.drawable.owl );
		notification.contentView.setTextViewText( R.id.status_text, contentText );
		notification.contentView.setProgressBar( R.id.status_progress, 100, progress, false );

		// post notification
		notificationManager.notify( tag, 1, notification );
	}

	private Notification createNotification( CharSequence tickerText ) {
		int icon = R.drawable.owl_notification;
		long when = System.currentTimeMillis();
		return new Notification( icon, tickerText, when );
	}

	private void postCompleteNotification( Story story ) {
		// set notification attributes
		Context context = getApplicationContext();
		CharSequence tickerText = String.format( getString( R.string.story_notification_ticker_end ), story.getTitle() );
		CharSequence contentTitle = story.getTitle();
		CharSequence contentText = getString( R.string.story_notification_end );

		// set onClick behaviour for notification popup, for success we should launch the story
		Intent notificationIntent = new Intent( this, StoryActivity.class );
		// StoryActivity receives the new story id under the key storyID.
		notificationIntent.putExtra( "storyID", story.getId() );
		PendingIntent contentIntent = PendingIntent.getActivity( this, tag.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );

		Notification notification = createNotification( tickerText );
		// Auto-cancel removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo( context, contentTitle, contentText, contentIntent );

		// post notification
		notificationManager.notify( tag, 1, notification );
	}

	private void postErrorNotification( Story story, boolean revGeocode ) {
		// set notification attributes
		Context context = getApplicationContext();
		CharSequence tickerText = getString( R.string.story_notification_ticker_error );
		CharSequence contentTitle = story.getTitle();
		CharSequence contentText = getString( R.string.story_notification_error );

		// set onClick behaviour for notification popup, for error we should try posting the story again
		Intent postStoryIntent = new Intent( this, PostStoryService.class );
		postStoryIntent.putExtra( EXTRA_STORY, story );
		// The flag is carried over, so a retry geocodes again when the first run did.
		postStoryIntent.putExtra( EXTRA_REV_GEOCODE, revGeocode );
		// The retry intent carries the same story, so tapping the notification runs the whole
		// upload and share sequence again.
		PendingIntent contentIntent = PendingIntent.getService( this, tag.hashCode(), postStoryIntent, PendingIntent.FLAG_UPDATE_CURRENT );

		Notification notification = createNotification( tickerText );
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo( context, contentTitle, contentText, contentIntent );

		// post notification
		notificationManager.notify( tag, 1, notification );
	}
}
