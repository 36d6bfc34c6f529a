/*
 * Base for screens that fetch a member; each subclass decides how to show the Member it receives.
 */
package com.garsazo.ui.activity;

import com.garsazo.domain.Member;

public abstract class MemberActivity extends BaseActivity {
	
	/**************************************************************************
	 * Callbacks
	 **************************************************************************/
	
	public abstract void loadMemberCallback(Member member);
}
