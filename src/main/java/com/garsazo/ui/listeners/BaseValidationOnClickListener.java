package com.garsazo.ui.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.garsazo.R;

/**
 * Base of the form buttons: checks that a field holds a value and tells the user what is missing.
 */
public abstract class BaseValidationOnClickListener implements View.OnClickListener {

	/**
	 * True when the field holds text other than blanks and its default text. Otherwise, when alert is
	 * set, the alert text is shown and the field takes the focus.
	 */
	public boolean validateString(EditText field, int defaultTextRes, Activity activity, int alertRes, boolean alert) {
		String text = field.getText().toString().trim();
		boolean valid = text.length() > 0 && !text.equals(activity.getString(defaultTextRes));
		if (!valid && alert) {
			alertUser(activity, activity.getString(alertRes));
			field.requestFocus();
		}
		return valid;
	}

	public void alertUser(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(true).setPositiveButton(R.string.ok, null).show();
	}
}
