package com.garsazo.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.ui.activity.EditProfileActivity;
import com.garsazo.ui.jobs.UpdateProfileJob;

import java.io.File;

/**
 * Action listener for the edit profile page.
 *
 */
public class UpdateButtonOnClickListener extends BaseValidationOnClickListener {	
	private EditProfileActivity editProfileActivity = null;
	private EditText firstName = null;
	private EditText lastName = null;
	private EditText email = null;
	private EditText password = null;
	private EditText passwordVerify = null;
	private EditText phone = null;
	private EditText bio = null;
	private EditText username = null;
	
	/**
	 * Takes the edit profile Activity to reference for displaying
	 * system toasts and for reading the form fields.
	 */
	public UpdateButtonOnClickListener(EditProfileActivity editProfileActivity) {
		// The form fields are read once here, so the activity's views must already exist when this
		// listener is built.
		this.editProfileActivity = editProfileActivity;
		firstName = editProfileActivity.getFirstName();
		lastName = editProfileActivity.getLastName();
		email = editProfileActivity.getEmail();
		password = editProfileActivity.getPassword();
		passwordVerify = editProfileActivity.getPasswordVerify();
		phone = editProfileActivity.getPhone();
		bio = editProfileActivity.getBio();
		username = editProfileActivity.getUserName();
	}

	/**
	 * Validates the entries on the edit profile form.
	 * 
	 * If any validation fails, the user will be alerted with a
	 * Toast! message which provides feedback and focus is
	 * returned the field which needs attention.
	 * 
	 * Upon successful validation, the current Member is updated
	 * with the form values and a profile update job is started.
	 */
	@Override
	public void onClick(View v) {
		//Hide the keyboard upon clicks
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is hidden before validation, so it closes whether or not the form passes.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		// Validate fields
		if (validateForm()) {
			// Save values to the Member object
			Member member = App.getInstance().getCurrentMember();
			// This edits the app-wide current Member in place before the update job is started.
			member.setFirstName(firstName.getText().toString().trim());
			member.setLastName(lastName.getText().toString().trim());
			member.setEmail(email.getText().toString().trim());		
			// The password is only set when one was entered, matching the optional check in
			// validateForm; an empty field leaves the member's password as it was.
			if(validateString(password, R.string.password, editProfileActivity, R.string.passwordalert, false)) {
				// Never trim the users password. spaces entered intentionally
				// by the user are part of the password and must be kept.
				member.setPassword(password.getText().toString());
			}			
			// An empty phone field clears the stored phone instead of keeping the old value.
			if(!validateString(phone, R.string.phone, editProfileActivity, R.string.phoneinvalidalert, false)) {
				member.setPhone("");
			} else {
				member.setPhone(phone.getText().toString());
			}	
			// As with phone, an empty bio field clears the stored bio.
			if(!validateString(bio, R.string.bio, editProfileActivity, R.string.bio, false)) {
				member.setBio("");
			} else {
				member.setBio(bio.getText().toString());
			}
			String imagePath = editProfileActivity.getImagePath();
			// The image is only set if the path points to an existing file; otherwise the member's
			// current upload image is left unchanged.
			if(imagePath != null && new File(imagePath).exists()) {
				member.setUploadImage(editProfileActivity.getImagePath());
			}			
			// The vanity URL is always set from the raw field text, so an empty field sends an
			// empty value.
			member.setVanityUrl(username.getText().toString());			
			// Send the profile update
			new UpdateProfileJob(editProfileActivity, member).execute();
		}
	}
	
	/**
	 * Validates the required elements of the form.
	 * @return true if the form is valid
	 */
	public boolean validateForm() {
		// This stays false unless every check passes; only the final else sets it to true.
		boolean isValidForm = false;		
		
		//Validate all the fields return with an error if a box is empty
		if(validateString(firstName, R.string.firstname, editProfileActivity, R.string.firstnamealert, true) 
			&& validateString(lastName, R.string.lastname, editProfileActivity, R.string.lastnamealert, true)
			&& validateString(email, R.string.email, editProfileActivity, R.string.emailalert, true)) {		
			
			// Verify valid email format
			if(!email.getText().toString().trim().matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}")) {
				alertUser(editProfileActivity, editProfileActivity.getString(R.string.emailinvalidalert));
				//Focus the field upon error
				email.requestFocus();
			} 
			
			// only check password fields if the value has been provided.
			else if(validateString(password, R.string.password, editProfileActivity, R.string.passwordalert, false) && password.getText().length() < 6) {
				// The length counts raw characters, spaces included, so "ab cd" (5) is rejected.
				alertUser(editProfileActivity, editProfileActivity.getString(R.string.passwordalert));
				password.requestFocus();
			}
			// Verify passwords match
			else if(validateString(password, R.string.password, editProfileActivity, R.string.passwordalert, false) && !password.getText().toString().equals(passwordVerify.getText().toString())) {
				// The match is only checked when a password was given, and only the verify field
				// is cleared on a mismatch.
				alertUser(editProfileActivity, editProfileActivity.getString(R.string.passwordmatchalert));
				//Clear and focus the verify field upon error
				passwordVerify.setText("");
				passwordVerify.requestFocus();
			}	
			// Verify valid phone number format
			else if(validateString(phone, R.string.phone, editProfileActivity, R.string.phoneinvalidalert, false) && phone.getText().toString().length() != 10) {
				// The phone must be exactly 10 raw characters, so "555-123-4567" (12) is rejected.
				alertUser(editProfileActivity, editProfileActivity.getString(R.string.phoneinvalidalert));
				//Focus the field upon error
				phone.requestFocus();
			}			
			else
				isValidForm = true;
		}
		return isValidForm;
	}
	
}
