/*
 * Plays the video named by the "VIDEO_URL" intent extra in a VideoView with a MediaController. A
 * visible progress bar is handed to the prepared listener along with the view, and the completion
 * listener receives this activity.
 */
package com.garsazo.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.garsazo.R;
import com.garsazo.ui.listeners.VideoOnCompletionListener;
import com.garsazo.ui.listeners.VideoOnPreparedListener;

import java.io.File;

public class VideoPlayerActivity extends BaseActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videopopup);
        
        ProgressBar progress = (ProgressBar)findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        VideoView videoView = (VideoView)findViewById(R.id.video);
        videoView.setOnPreparedListener(new VideoOnPreparedListener(progress, videoView));
        videoView.setOnCompletionListener(new VideoOnCompletionListener(this));
       
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        
        // If the extra names an existing file, the video is played by path; otherwise the same
        // string is parsed as a URI, such as a remote address.
        File file = new File(getIntent().getExtras().getString("VIDEO_URL"));
        if (file.exists()) {
        	videoView.setVideoPath(getIntent().getExtras().getString("VIDEO_URL"));
        } else {
        	Uri struri = Uri.parse(getIntent().getExtras().getString("VIDEO_URL"));
        	videoView.setVideoURI(struri);
        }
       
        videoView.setMediaController(mc);
	}
}
