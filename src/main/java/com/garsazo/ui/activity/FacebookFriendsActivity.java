/*
 * Shows the Facebook friends passed in extra_facebook_friends and sends invites through
 * FacebookInviteJob. While the show-dialog preference is set, invite shows a confirmation dialog
 * with the friend carried in a Bundle; otherwise it runs the job directly. The dialog is created
 * once for its id and reused, so onPrepareDialog rebinds the continue button to the friend in the
 * current args each time it is shown. Ticking the dialog's ignore box turns the preference off, so
 * later invites skip the dialog.
 */
package com.garsazo.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garsazo.R;
import com.garsazo.domain.facebook.FacebookFriend;
import com.garsazo.domain.facebook.FacebookFriends;
import com.garsazo.ui.adapter.FacebookFriendsAdapter;
import com.garsazo.ui.jobs.FacebookInviteJob;

import java.util.List;

public class FacebookFriendsActivity extends BaseListActivity {
	/**
	 * Bundle key that carries the friend to invite from invite to the dialog callbacks.
	 */
	private static final String FRIEND = "friend_arg";
	private static final int DIALOG_INVITE_FRIEND = 1;

	private FacebookFriendsAdapter facebookFriendsAdapter;

    private List<FacebookFriend> friends = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_friends);
		setHeaderText(R.string.header_facebook_friends);
		
		getListView().setFastScrollEnabled(true);
		
		FacebookFriends friendsObj = (FacebookFriends)getIntent().getSerializableExtra("extra_facebook_friends");
		// If the extra is missing, friendsObj is null and this line fails.
		friends = friendsObj.getFriends();

		facebookFriendsAdapter = new FacebookFriendsAdapter(this, friends);
		setListAdapter(facebookFriendsAdapter);
	}

	public void invite(FacebookFriend friend){
		if(preferenceService.getShowFacebookDialog()){
			Bundle args = new Bundle();
			args.putSerializable(FRIEND, friend);
			showDialog(DIALOG_INVITE_FRIEND, args);
		}else{
			new FacebookInviteJob(this, friend).execute();
		}
	}
	
	public void inviteCallback(FacebookFriend friend){

	}

	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		Dialog dialog = null;

		switch (id) {
			case DIALOG_INVITE_FRIEND:
				// buildInviteDialog binds continue to this first friend, but onPrepareDialog
				// replaces that listener before every show.
				dialog = buildInviteDialog((FacebookFriend)args.getSerializable(FRIEND));
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		if (id == DIALOG_INVITE_FRIEND) {
			// The friend is read from this call's args rather than from the one captured at
			// creation, because the same Dialog is reused for later invites.
			final FacebookFriend friend = (FacebookFriend) args.getSerializable(FRIEND);
			Button continueButton = (Button) dialog.findViewById(R.id.facebook_dialog_continue);
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					new FacebookInviteJob(FacebookFriendsActivity.this, friend).execute();
				}
			});
		}
	}

	private Dialog buildInviteDialog(final FacebookFriend friend) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.facebook_invite_dialog);
		dialog.setTitle(getString(R.string.facebook_dialog_title));

		CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.facebook_dialog_ignore);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means the dialog should not be shown again, so the stored flag is the
				// inverse of isChecked.
				preferenceService.setShowFacebookDialog(!isChecked);
				preferenceService.commit();
			}
		});
		
		Button cancelButton = (Button) dialog.findViewById(R.id.facebook_dialog_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		Button continueButton = (Button) dialog.findViewById(R.id.facebook_dialog_continue);
		final FacebookFriendsActivity activity = this;
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				new FacebookInviteJob(activity, friend).execute();
			}
		});

		return dialog;
	}

	@Override
	public void onDestroy() {
		
		// The adapter's image loader is released before the adapter is detached.
		facebookFriendsAdapter.getImageLoader().destroy();
		setListAdapter(null);
		
	    super.onDestroy();
	}

}
