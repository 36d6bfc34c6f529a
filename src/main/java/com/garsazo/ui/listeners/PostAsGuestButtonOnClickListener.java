/*
 * Checks the guest name and email on PostLoginActivity and calls post() only when every check
 * passes. validateForm stops at the first failing check.
 */
package com.garsazo.ui.listeners;

import android.view.View;

import com.garsazo.R;
import com.garsazo.ui.activity.PostLoginActivity;

public class PostAsGuestButtonOnClickListener extends BaseValidationOnClickListener {

    private PostLoginActivity   postLoginActivity   = null;
    
    public PostAsGuestButtonOnClickListener(PostLoginActivity postLoginActivity) {

        this.postLoginActivity = postLoginActivity;
    }
    
    @Override
    public void onClick(View v) {

        if (validateForm()) {
            
            // Unlike the other form listeners, this one does not hide the keyboard first.
            postLoginActivity.post();
        }
    }
    
    private boolean validateForm() {
        
        boolean valid = true;
        
        if (!validateString(postLoginActivity.getGuestName(), R.string.post_as_guest_name, postLoginActivity, R.string.post_as_guest_name_alert, true)) {

            valid = false;
        }
        else if (!validateString(postLoginActivity.getGuestEmail(), R.string.post_as_guest_email, postLoginActivity, R.string.post_as_guest_email_alert, true)) {
                
            valid = false;
        }
        else if( !postLoginActivity.getGuestEmail().getText().toString().trim().matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}") ) {
            
            alertUser(postLoginActivity, postLoginActivity.getString(R.string.post_as_guest_email_alert));
            postLoginActivity.getGuestEmail().requestFocus();
            
            valid = false;
        }
        
        return valid;
    }
}
