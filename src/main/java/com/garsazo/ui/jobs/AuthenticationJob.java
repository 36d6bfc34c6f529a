/*
 * Logs in with a username and password in the background, behind a popup the user cannot dismiss.
 * handle returns nothing. Success is judged afterwards by asking AuthService whether the user is
 * logged in, and only then is the login screen's success called. Any error shows a toast and then
 * calls the screen's failure.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.result.AuthResult;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.AuthService;
import com.garsazo.ui.activity.BaseLoginActivity;

import org.json.JSONException;

public class AuthenticationJob extends AsyncJob<AuthResult> {

	private BaseLoginActivity baseLoginActivity;
	private String username;
	private String password;

	public AuthenticationJob(BaseLoginActivity baseLoginActivity, String username, String password) {
		super(baseLoginActivity, R.string.logginIn, true, false);
		this.baseLoginActivity = baseLoginActivity;
		this.username = username;
		this.password = password;
	}

	@Override
	public AuthResult handle() throws WebServiceException, JSONException, CommunicationException, NotConnectedException {
		AuthService.authenticate(username, password, baseLoginActivity);
		return null;
	}

	/**
	 * If authenticate returns without throwing but the user is still not logged in, neither
	 * success nor failure is called.
	 */
	@Override
	public void callback(AuthResult result) {
		if(AuthService.isLoggedIn()) {
			baseLoginActivity.success();
		}
	}
	
	@Override
	protected void handleError(JobResult<AuthResult> result){
		super.handleError(result);
		baseLoginActivity.failure();
	}
}
