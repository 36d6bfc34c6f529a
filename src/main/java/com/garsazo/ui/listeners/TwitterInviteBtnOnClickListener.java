/*
 * Invites one Twitter friend by calling TwitterFriendsActivity.invite with the friend and list
 * position bound when the listener was created.
 */
package com.garsazo.ui.listeners;

import android.view.View;

import com.garsazo.domain.twitter.TwitterFriend;
import com.garsazo.ui.activity.TwitterFriendsActivity;

public class TwitterInviteBtnOnClickListener implements View.OnClickListener {

    private TwitterFriendsActivity  activity;
    private TwitterFriend           friend;
    private int                     position;
    
    public TwitterInviteBtnOnClickListener(TwitterFriendsActivity activity, TwitterFriend friend, int position) {
        this.activity   = activity;
        this.friend     = friend;
        this.position   = position;
    }
    
    @Override
    public void onClick(View v) {

        // The friend and position are fixed per instance, so each row needs its own listener.
        activity.invite(friend, position);
    }
}
