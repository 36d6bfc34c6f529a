/*
 * Opens ProfileActivity for the member id bound at construction, starting it from the tapped
 * view's context.
 */
package com.garsazo.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.garsazo.ui.activity.ProfileActivity;

public class ProfilePictureOnClickListener implements View.OnClickListener {

	private int memberId;
	
	public ProfilePictureOnClickListener(int memberId) {

		this.memberId = memberId;
	}
	
	@Override
	public void onClick(View v) {

		Intent i = new Intent(v.getContext(), ProfileActivity.class);
		// The id is sent as an int under the key "MemberID".
		i.putExtra("MemberID", memberId);
		v.getContext().startActivity(i);		
	}
}
