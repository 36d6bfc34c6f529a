/*
 * Sends the member's edited profile to the server and, on success, makes a member the app-wide
 * current member before telling EditProfileActivity.
 */
package com.garsazo.ui.jobs;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.EditProfileActivity;

import org.json.JSONException;

/**
 * 		Job employed to update the profile for the member on the server
 * 
 */
public class UpdateProfileJob extends AsyncJob<Member> {
	private EditProfileActivity activity;
	private Member member;

	public UpdateProfileJob(EditProfileActivity activity, Member member) {
		super(activity, R.string.updating, true, false);
		this.activity = activity;
		this.member = member;
	}

	/* (non-Javadoc)
	 * @see com.garsazo.ui.jobs.AsyncJob#handle()
	 */
	@Override
	Member handle() throws WebServiceException, NotConnectedException,
			CommunicationException, JSONException {
		// The member returned by the server is the value callback receives as its argument.
		final Member verifiedMember = WebService.updateProfile(member, context);
		return verifiedMember;
	}

	/* (non-Javadoc)
	 * @see com.garsazo.ui.jobs.AsyncJob#callback(java.lang.Object)
	 */
	@Override
	void callback(Member member) {
		// this.member is the member given to the constructor, not the callback's parameter, which
		// has the same name.
		App.getInstance().setCurrentMember(this.member);
		activity.success();
	}
}
