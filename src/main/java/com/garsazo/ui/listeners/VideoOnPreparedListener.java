package com.garsazo.ui.listeners;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Shows a video on ready.
 *
 */
public class VideoOnPreparedListener implements MediaPlayer.OnPreparedListener {
	private ProgressBar pb;
	private VideoView video;
	
	public VideoOnPreparedListener(ProgressBar pb, VideoView video) {
		this.pb = pb;
		this.video = video;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		//Turn off loading indicator and show the video.
		pb.setVisibility(View.GONE);
		
		//Make sure we are showing the video at full size.
		RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These new params carry no RelativeLayout rules, so any alignment set on the VideoView
		// earlier is dropped.
		video.setLayoutParams(lp);
		
		// Playback only starts once the player reports it is prepared.
		mediaPlayer.start();
	}

}
