/*
 * Validates RegisterActivity's registration form and, when every check passes, copies the fields
 * into a Member and starts a RegisterJob. The EditText references are read from the activity once,
 * in the constructor, so those fields must exist before this listener is created. validateForm
 * runs its checks as an else-if chain, so at most one check fails per tap.
 */
package com.garsazo.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.ui.activity.RegisterActivity;
import com.garsazo.ui.jobs.RegisterJob;

public class JoinButtonOnClickListener extends BaseValidationOnClickListener {

	private Member			member			= null;
	private RegisterActivity registerActivity	= null;
	
	private EditText firstName       = null;
	private EditText lastName        = null;
	private EditText email           = null;
	private EditText password        = null;
	private EditText passwordVerify  = null;
	
	public JoinButtonOnClickListener(RegisterActivity activity) {

	    // One Member is created here and refilled on each valid tap, so repeated taps send the
	    // same object with updated fields.
	    member = new Member();
	    registerActivity = activity;
	    
	    firstName       = activity.getFirstName();
	    lastName        = activity.getLastName();
	    email           = activity.getEmail();
	    password        = activity.getPassword();
	    passwordVerify  = activity.getPasswordVerify();
	}
	
	@Override
	public void onClick(View v) {
		
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
        if (validateForm()) {
    
            member.setFirstName(firstName.getText().toString().trim());
            member.setLastName(lastName.getText().toString().trim());
            member.setEmail(email.getText().toString().trim());
            // The password is stored untrimmed, unlike the other fields, so spaces count as part
            // of it.
            member.setPassword(password.getText().toString());
            
            new RegisterJob(registerActivity, member).execute();
        }
	}
	
	public boolean validateForm() {
        
        boolean valid = true;
        
        if (!validateString(firstName, R.string.firstname, registerActivity, R.string.firstnamealert, true)) {
        
            valid = false;
        }
        else if (!validateString(lastName, R.string.lastname, registerActivity, R.string.lastnamealert, true)) {
            
            valid = false;
        }
        else if (!validateString(email, R.string.email, registerActivity, R.string.emailalert, true)) {
                
            valid = false;
        }
        else if( !email.getText().toString().trim().matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}") ) {
            
            alertUser(registerActivity, registerActivity.getString(R.string.emailinvalidalert));
            email.requestFocus();
            
            valid = false;
        }
        else if (!validateString(password, R.string.password, registerActivity, R.string.passwordalert, true)) {
            
            valid = false;
        }
        else if (password.getText().length() < 6) {
            
            alertUser(registerActivity, registerActivity.getString(R.string.passwordalert));
            password.requestFocus();
            
            valid = false;
        }
        else if (!password.getText().toString().equals(passwordVerify.getText().toString())) {
                
            alertUser(registerActivity, registerActivity.getString(R.string.passwordmatchalert));
            passwordVerify.setText("");
            passwordVerify.requestFocus();
                
            valid = false;
        }
        
        return valid;
    }
}
