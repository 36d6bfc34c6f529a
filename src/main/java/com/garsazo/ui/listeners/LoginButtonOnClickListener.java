/*
 * Reads the email and password fields of a BaseLoginActivity, hides the soft keyboard and starts
 * an AuthenticationJob with the values.
 */
package com.garsazo.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garsazo.ui.activity.BaseLoginActivity;
import com.garsazo.ui.jobs.AuthenticationJob;

public class LoginButtonOnClickListener implements View.OnClickListener {

    private BaseLoginActivity   baseLoginActivity   = null;
    private EditText            username            = null;
    private EditText            password            = null;
    
    public LoginButtonOnClickListener(BaseLoginActivity baseLoginActivity,
            EditText username, EditText password) {
        
        this.baseLoginActivity  = baseLoginActivity;
        this.username           = username;
        this.password           = password;
    }
    
    @Override
    public void onClick(View v) {
        
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Only the email is trimmed; the password is passed exactly as typed, so leading or
        // trailing spaces stay part of it.
        String email = username.getText().toString();
        if (email != null) {
            email = email.trim();
        }
        
        // Nothing is validated here, so empty fields are still sent to the job.
        new AuthenticationJob(baseLoginActivity, email, password.getText().toString()).execute();
    }
}
