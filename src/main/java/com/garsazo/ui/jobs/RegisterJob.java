/*
 * Registers a member with the server and, on success, tells RegisterActivity through success().
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.RegisterActivity;

import org.json.JSONException;

/**
 * Job employed to register member with the server
 * 
 */
public class RegisterJob extends AsyncJob<Member> {
	private RegisterActivity activity;
	private Member member;

	public RegisterJob(RegisterActivity activity, Member member) {
		super(activity, R.string.updating, true, false);
		this.activity = activity;
		this.member = member;
	}

	@Override
	Member handle() throws WebServiceException, NotConnectedException,
			CommunicationException, JSONException {
		// The inherited context field is passed to WebService; the returned member goes to
		// callback, which ignores it and only calls activity.success().
		final Member verifiedMember = WebService.register(member, context);
		return verifiedMember;
	}

	/* (non-Javadoc)
	 * @see com.garsazo.ui.jobs.AsyncJob#callback(java.lang.Object)
	 */
	@Override
	void callback(Member obj) {
		activity.success();
	}
}
