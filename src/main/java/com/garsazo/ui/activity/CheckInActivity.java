/*
 * Shows a check-in screen for the Story passed in the launching intent and labels it with that
 * story member's first and last name. The check-in button gets a CheckInOnClickListener built on
 * this activity, and submitCheckin then sends the comment one of two ways. A comment with no
 * attachments goes through CheckInJob. One with attachments goes to PostStoryCommentService, and
 * checkInJobCallback returns it to the caller at once. Resuming while logged out opens the login
 * screen with request code 3, and this screen closes if login does not come back with RESULT_OK.
 */
package com.garsazo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.domain.Attachment;
import com.garsazo.domain.Story;
import com.garsazo.domain.StoryComment;
import com.garsazo.service.AuthService;
import com.garsazo.service.PostStoryCommentService;
import com.garsazo.ui.jobs.CheckInJob;
import com.garsazo.ui.listeners.CheckInOnClickListener;

import java.util.ArrayList;

public class CheckInActivity extends BasePostActivity {
	
	private Button checkIn;
	private TextView checkInto;
	private EditText comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin);
		setHeaderText(R.string.header_checkin);
		
		attachments = (LinearLayout)findViewById(R.id.attachments);
				
		//get intent with story
		setStory((Story)this.getIntent().getExtras().get("story"));
		
		checkIn = (Button)findViewById(R.id.checkin);
		checkIn.setOnClickListener(new CheckInOnClickListener(this));
		
		comment = (EditText)findViewById(R.id.comment);
		
		checkInto = (TextView)findViewById(R.id.checkinto);
		checkInto.setText(getString(R.string.checkingin) + " " + story.getMember().getFirstName() + " " + story.getMember().getLastName() + getString(R.string.checkingin2));
		
		// attachmentList comes from the base class. Existing items are redrawn into the
		// attachments layout; otherwise an empty list is created so later additions have a target.
		if(attachmentList != null){
			for(Attachment a : attachmentList){
				attachToView(a);
			}
		}else {
			attachmentList = new ArrayList<Attachment>();
		}
	};
	
	@Override
	protected void onResume(){
		super.onResume();
		
		if(!AuthService.isLoggedIn()){
			Intent i = new Intent(this, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 3 lets onActivityResult recognise the login result and close this
			// screen when login is not completed.
			startActivityForResult(i, 3);
			
			setDropTransition();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only a non-OK result for request code 3 closes the screen; every other result falls
	    // through with no effect.
	    if(requestCode == 3 && resultCode != RESULT_OK){
	    	finish();
	    	setDropTransition();
	    	return;
	    }
	}
	
	public void checkInJobCallback(StoryComment storyComment){
		Intent intent = new Intent();
		intent.putExtra("StoryComment", storyComment);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void submitCheckin(StoryComment comment){
		// A null attachment list and an empty one both take the CheckInJob path.
		if(comment.getAttachmentList() == null || comment.getAttachmentList().size() == 0){
			new CheckInJob(this, comment).execute();
		}else{
			Intent postStoryCommentIntent = new Intent(this, PostStoryCommentService.class);
			postStoryCommentIntent.putExtra("extra_story", story);
			postStoryCommentIntent.putExtra("extra_story_comment", comment);
			startService(postStoryCommentIntent);
			
			// The service uploads in the background, so the comment goes back to the caller as
			// RESULT_OK without waiting for that upload.
			checkInJobCallback(comment);
		}
	}
	
	public EditText getComment() {
		return comment;
	}

	public void setStory(Story story) {
		this.story = story;
	}

	public Story getStory() {
		return story;
	}

	@Override
	public void clearEditTextFocus(){
		// Any exception while hiding the keyboard or clearing focus is swallowed, leaving the
		// keyboard as it was.
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);
			comment.clearFocus();
		}catch(Exception e){
		}
	}
	
}
