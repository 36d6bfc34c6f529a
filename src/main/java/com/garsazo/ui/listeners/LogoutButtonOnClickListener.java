/*
 * Logs the user out through AuthService, then switches the ViewFlipper to the child at index 1.
 */
package com.garsazo.ui.listeners;

import android.view.View;
import android.widget.ViewFlipper;

import com.garsazo.service.AuthService;

public class LogoutButtonOnClickListener implements View.OnClickListener {

	private ViewFlipper flipper;
	
	public LogoutButtonOnClickListener(ViewFlipper flipper) {
		this.flipper = flipper;
	}
	
	@Override
	public void onClick(View v) {

		AuthService.logout(v.getContext());
		flipper.setDisplayedChild(1);
	}
}
