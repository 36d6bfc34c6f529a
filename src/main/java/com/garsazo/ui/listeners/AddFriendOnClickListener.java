/*
 * Starts an AddFriendAddressActivityJob when an address-book row is tapped, for the contact and
 * row position given when the listener was built.
 */
package com.garsazo.ui.listeners;

import android.view.View;

import com.garsazo.domain.Contact;
import com.garsazo.ui.activity.AddressActivity;
import com.garsazo.ui.jobs.AddFriendAddressActivityJob;

public class AddFriendOnClickListener implements View.OnClickListener {

	private AddressActivity activity = null;
	private Contact contact = null;
	private int position = 0;
	
	public AddFriendOnClickListener(AddressActivity activity, Contact contact, int position) {
		this.activity = activity;
		this.contact = contact;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		
		// Each tap builds and runs a new job, so repeated taps start separate jobs for the same
		// contact and position.
		new AddFriendAddressActivityJob(activity, contact, position).execute();
	}
}
