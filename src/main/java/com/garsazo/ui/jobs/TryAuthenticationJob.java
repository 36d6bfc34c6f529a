/*
 * Attempts a login through AuthService in a job that yields no result and reacts to neither
 * success nor failure.
 */
package com.garsazo.ui.jobs;

import android.app.Activity;
import android.content.Context;

import com.garsazo.R;
import com.garsazo.domain.result.AuthResult;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.AuthService;

import org.json.JSONException;

/**
 * Job employed to authenticate the member with server
 * 
 */
public class TryAuthenticationJob extends AsyncJob<AuthResult> {
	private Context context;

	public TryAuthenticationJob(Activity context) {
		super(context, R.string.updating, false);
		this.context = context;
	}

	@Override
	public AuthResult handle() throws WebServiceException,
			NotConnectedException, CommunicationException, JSONException {
		AuthService.tryLogin(context);
		// The login outcome is not returned, so callback always receives null.
		return null; 
	}

	@Override
	public void callback(AuthResult obj) {
	}

	/**
	 * Left empty, so the base error handling does not run and failures produce no visible
	 * response.
	 */
	@Override
	protected void handleError(JobResult<AuthResult> result) {
	}
}
