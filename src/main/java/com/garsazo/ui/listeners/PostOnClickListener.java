/*
 * Validates a PostActivity story form, then either submits it directly or, for a user who is not
 * logged in, first opens PostLoginActivity. The title and text are always required; country and
 * city are required only when isLocationCustom() is true.
 */
package com.garsazo.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garsazo.R;
import com.garsazo.service.AuthService;
import com.garsazo.ui.activity.PostActivity;
import com.garsazo.ui.activity.PostLoginActivity;

public class PostOnClickListener extends BaseValidationOnClickListener {

	private PostActivity activity = null;
	
	public PostOnClickListener(PostActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		
        if (validateForm()) {
        	
        	// A valid story from a logged-out user is not submitted here. Instead
        	// PostLoginActivity is started for a result with request code 0 and CLEAR_TOP,
        	// followed by the activity's drop transition.
        	if (!AuthService.isLoggedIn()) {
        		
        		Intent i = new Intent(activity, PostLoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivityForResult(i, 0);
				
				activity.setDropTransition();
        	}
        	else {
        		
        		activity.submitStory();
        	}
        }
	}
	
    private boolean validateForm() {
    	
    	boolean valid = true;
    	
		if (!validateString(activity.getStoryTitle(), R.string.title, activity, R.string.title_alert, true)) {
			
			valid = false;
		}
		else if (!validateString(activity.getContent(), R.string.storytext, activity, R.string.story_text_alert, true)) {
			
			valid = false;
		}
        else if (activity.isLocationCustom() && !validateString(activity.getCountry(), R.string.country, activity, R.string.country_alert, true)) {
            
            valid = false;
        }
        else if (activity.isLocationCustom() && !validateString(activity.getCity(), R.string.city, activity, R.string.city_alert, true)) {
            
            valid = false;
        }
		
		return valid;
    }
}
