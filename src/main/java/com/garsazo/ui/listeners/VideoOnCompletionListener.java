/*
 * Closes the hosting activity as soon as the media player reports that playback has finished, then
 * applies the drop transition to that same activity.
 */
package com.garsazo.ui.listeners;

import android.app.Activity;
import android.media.MediaPlayer;

import com.garsazo.ui.activity.BaseActivity;

/**
 * Ends a video playback activity on completion of video playback.
 * 
 *
 */
public class VideoOnCompletionListener implements MediaPlayer.OnCompletionListener {

	private Activity activity;
	
	public VideoOnCompletionListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		activity.finish();
		BaseActivity.setDropTransition(activity);
		
	}

}
