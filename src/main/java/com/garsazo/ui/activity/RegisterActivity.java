package com.garsazo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.garsazo.R;
import com.garsazo.ui.listeners.JoinButtonOnClickListener;

/**
 * <ul>
 * <li> Flat files used - ../res/layout/register.xml
 * <li> Extends - {@link BaseActivity}
 * <li> Description - Registers a user
 * </ul>
 * 
 *
 */
public class RegisterActivity extends BaseActivity { 
	
	/** The EditText in which the user enters their first name*/
	private EditText firstName = null;
	
	/** The EditText in which the user enters their last name*/
	private EditText lastName = null;
	
	/** The EditText in which the user enters their email*/
	private EditText email = null;
	
	/** The EditText in which the user enters their password*/
	private EditText password = null;
	
	/** The EditText in which the user re-enters their password, used for verification.*/
	private EditText passwordVerify = null;
	
	/** Triggers {@link JoinButtonOnClickListener}*/
	private Button joinBtn = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        
        setHeaderText(R.string.header_register);
        
        firstName = (EditText) findViewById(R.id.firstname);
        lastName = (EditText) findViewById(R.id.lastname);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password_reg);
        passwordVerify = (EditText) findViewById(R.id.password_reg_verify);
        joinBtn = (Button) findViewById(R.id.join_signup_bottom);
        // The listener receives the activity, so it can read the fields through the getters below.
        joinBtn.setOnClickListener(new JoinButtonOnClickListener(RegisterActivity.this));
    }
	
	/**
	 * 
	 * @return The user's first name.
	 */
	public EditText getFirstName() {
		// These getters return the EditText views themselves, not their text. Callers read and
		// validate the contents.
		return firstName;
	}
	
	/**
	 * 
	 * @return The user's last name
	 */
	public EditText getLastName() {
		return lastName;
	}
	
	/**
	 * 
	 * @return The user's email.
	 */
	public EditText getEmail() {
		return email;
	}
	
	/**
	 * 
	 * @return The user's original password.
	 */
	public EditText getPassword() {
		return password;
	}
	
	/**
	 * 
	 * @return The second text box in which the user re-entered their password for verification.
	 */
	public EditText getPasswordVerify() {
		return passwordVerify;
	}
	
	/**
	 * The user has successfully registered.
	 */
	public void success() {
		Intent intent = new Intent();
		// The empty intent carries no data. The caller only checks the result code.
		setResult(Activity.RESULT_OK, intent);
		finish();
		// Called after finish() so the closing runs with the drop transition.
		setDropTransition();		
	}
	
	/**
	 * The user has NOT successfully registered
	 */
	public void failure() {
		Intent intent = new Intent();
		// RESULT_CANCELED tells the caller that registration failed. The screen is closed either
		// way.
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
		setDropTransition();		
	}
}
