/*
 * Invites one Facebook friend by calling FacebookFriendsActivity.invite with the friend bound when
 * the listener was made.
 */
package com.garsazo.ui.listeners;

import android.view.View;

import com.garsazo.domain.facebook.FacebookFriend;
import com.garsazo.ui.activity.FacebookFriendsActivity;

public class FacebookInviteBtnOnClickListener implements View.OnClickListener {

    private FacebookFriendsActivity activity;
    private FacebookFriend          friend;
    
    public FacebookInviteBtnOnClickListener(FacebookFriendsActivity activity, FacebookFriend friend) {
        this.activity   = activity;
        this.friend     = friend;
    }
    
    @Override
    public void onClick(View v) {
        
        // Unlike the Twitter listener, this one passes no list position.
        activity.invite(friend);
    }
}
