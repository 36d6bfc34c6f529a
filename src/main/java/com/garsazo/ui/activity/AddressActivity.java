/*
 * Lists the phone's address-book contacts so the user can invite them or send friend requests, and
 * reports the new friends back to the caller. onCreate reads the existing friends from the intent
 * and hands them to a GetContactsJob, which feeds contacts back through getContactSuccess and
 * getContactsCompleted. Contacts the user has already acted on are kept in removedContacts, so
 * later loads leave them out. Friends gathered in this session are returned through the result
 * intent on back press.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.domain.Contact;
import com.garsazo.domain.Friends;
import com.garsazo.domain.Member;
import com.garsazo.domain.result.GetFriendsResult;
import com.garsazo.ui.adapter.AddressAdapter;
import com.garsazo.ui.jobs.GetContactsJob;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {
	/**
	 * Progress indicator looked up in onCreate; this class never changes it.
	 */
	public ProgressBar working;
	public ListView listView;
	/**
	 * Created lazily on the first addToView call, so it stays null until the first batch of
	 * contacts arrives.
	 */
	public AddressAdapter adapter;
	private List<Contact> contacts = new ArrayList<Contact>();//master copy of contacts for working list
	/**
	 * Contacts invited or sent a request in this session; both load callbacks strip them from
	 * every later batch so they do not reappear.
	 */
	private List<Contact> removedContacts = new ArrayList<Contact>();
	/**
	 * Members added as friends here, returned to the caller as "extra_friends" when the user backs
	 * out.
	 */
	private List<Member> friends = new ArrayList<Member>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressbook);
		setHeaderText(R.string.header_address_book);
		this.working = (ProgressBar) findViewById(R.id.working);

		listView = (ListView) findViewById(R.id.listview);

		// existing friends are passed in via intent
		GetFriendsResult getFriendsResult = (GetFriendsResult)getIntent().getSerializableExtra("extra_get_friends_result");
		
		//start to get contacts
		new GetContactsJob(this, getFriendsResult).execute();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onDestroy() {
		// The adapter is detached only if one was ever created, since the list has no adapter
		// before the first load.
		if (adapter != null) {
			listView.setAdapter(null);
		}
		super.onDestroy();
	}

	/**
	 * Call to add the contact to the View
	 * 
	 * @param contacts
	 */
	public synchronized void addToView(List<Contact> contacts) {
		List<Contact> list = new ArrayList<Contact>();
		list.addAll(contacts);

		// The adapter is built over this same list, so it is cleared and refilled in place rather
		// than replaced.
		this.contacts.clear();
		this.contacts.addAll(contacts);
		// First call creates and attaches the adapter; later calls only notify it, because the
		// list it holds has already been refilled.
		if (adapter==null){
			adapter = new AddressAdapter(this, this.contacts);
			listView.setFastScrollEnabled(true);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes each held-back contact from the given list, changing the caller's list, before
	 * showing it.
	 */
	public synchronized void getContactSuccess (List<Contact> contacts) {
		for (Contact c: removedContacts) {
			contacts.remove(c);
		}
		addToView(contacts);
	}

	/**
	 * The address book has finished loading
	 * @param contacts
	 */
	public synchronized void getContactsCompleted(List<Contact> contacts) {
		for (Contact c: removedContacts) {
			contacts.remove(c);
		}
		addToView(contacts);
	}

	/**
	 * A friend has beeen invited
	 */
	public void invitationJobCallback(int location) {
		// location indexes the shown contacts list, so the name must be read before the entry is
		// removed below.
		Toast.makeText(this, contacts.get(location).getContactName() + " " + getString(R.string.friendinvited), Toast.LENGTH_SHORT).show();
		// Recorded before removal so later load callbacks also filter this contact out.
		removedContacts.add(contacts.get(location));
		contacts.remove(location);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A friend request has been sent
	 */
	public void addFriendSuccess(Contact contact, int location) {
		Toast.makeText(this, String.format(getString(R.string.friendrequestsent), contacts.get(location).getContactName()), Toast.LENGTH_SHORT).show();
		removedContacts.add(contacts.get(location));
		contacts.remove(location);
		adapter.notifyDataSetChanged();
		// Only the request path adds to friends; an invitation does not change what is returned to
		// the caller.
		friends.add(contact.getMember());
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open async dialog or the menu; the screen ends only when neither
		// was showing.
		if (!dismissAsyncDialog(this) && !dismissMenu(getMenuService())) {
			// return any friends exists to the parent so it can update
			Intent intent = new Intent();
			Friends finalFriends = new Friends();
			finalFriends.setFriends(friends);
			intent.putExtra("extra_friends", finalFriends);

			setResult(RESULT_OK, intent);

			finish();
			setDropTransition();
		}
	}
}
