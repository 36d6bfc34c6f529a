/*
 * Builds a StoryComment from the CheckInActivity's current story, attachments and comment text,
 * stamps it with the current time, and hands it to submitCheckin.
 */
package com.garsazo.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garsazo.domain.StoryComment;
import com.garsazo.ui.activity.CheckInActivity;

import java.util.Calendar;

public class CheckInOnClickListener extends BaseValidationOnClickListener {

	private CheckInActivity checkInActivity = null;
	
	public CheckInOnClickListener(CheckInActivity checkInActivity) {
		
		this.checkInActivity = checkInActivity;
	}
	
	@Override
	public void onClick(View v) {
		
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden before the form is read.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
	    StoryComment storyComment   = new StoryComment();
	    
	    // Only the story id is copied, and getStory() on a new StoryComment must return a non-null
	    // story for this call to work.
	    storyComment.getStory().setId(checkInActivity.getStory().getId());
	    storyComment.setDateCreated(Calendar.getInstance());
	    storyComment.setAttachmentList(checkInActivity.getAttachments());
	    storyComment.setComment(checkInActivity.getComment().getText().toString());
	    
	    checkInActivity.submitCheckin(storyComment);
	}
}
