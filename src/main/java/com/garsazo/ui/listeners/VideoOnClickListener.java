/*
 * Launches the video player screen for one fixed video path whenever the attached view is clicked.
 */
package com.garsazo.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garsazo.ui.activity.BaseActivity;
import com.garsazo.ui.activity.VideoPlayerActivity;

public class VideoOnClickListener implements View.OnClickListener {
	private String path;
	private Activity activity;
	
	public VideoOnClickListener(String path, Activity activity) {
		this.path= path;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, VideoPlayerActivity.class);
    	// The stored path travels to the player as the VIDEO_URL extra and is passed even when
    	// null.
    	i.putExtra("VIDEO_URL", path);
    	activity.startActivity(i);
    	BaseActivity.setScaleTransition(activity);		
	}

}
