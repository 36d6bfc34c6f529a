/*
 * Sends a friend request for the member behind an address-book contact, without a progress popup.
 * On success it tells the address screen which contact and list position were added so that row
 * can be updated. The service result itself is not passed on.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.Contact;
import com.garsazo.domain.result.Result;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.AddressActivity;

import org.json.JSONException;

public class AddFriendAddressActivityJob extends AsyncJob<Result> {

	private AddressActivity activity;
	private Contact contact;
	private int position;
	
	public AddFriendAddressActivityJob(AddressActivity activity, Contact contact, int position) {
		super(activity, R.string.updating, false);
		this.activity = activity;
		this.contact = contact;
		this.position = position;
	}

	/**
	 * The contact must carry a member, since its id is read here on the background thread.
	 */
	@Override
	Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
		return WebService.addFriend(contact.getMember().getId(), activity);
	}

	@Override
	void callback(Result result) {
		activity.addFriendSuccess(contact, position);
	}
}
