/*
 * Gives the shared login screen logic the layout to show for login.
 */
package com.garsazo.ui.activity;

import com.garsazo.R;

public class LoginActivity extends BaseLoginActivity {

	int getContentViewId(){
		return R.layout.login;	
	}
}
