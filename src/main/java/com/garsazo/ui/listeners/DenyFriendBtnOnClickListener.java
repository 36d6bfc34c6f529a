/*
 * Sends a tap on a friend request's deny button to FriendRequestsActivity.denyFriendRequest for
 * the member bound at construction.
 */
package com.garsazo.ui.listeners;

import android.view.View;

import com.garsazo.domain.Member;
import com.garsazo.ui.activity.FriendRequestsActivity;

public class DenyFriendBtnOnClickListener implements View.OnClickListener {

    private FriendRequestsActivity  activity;
    private Member                  member;
    
    public DenyFriendBtnOnClickListener(FriendRequestsActivity activity, Member member) {
        this.activity = activity;
        this.member = member;
    }
    
    @Override
    public void onClick(View v) {

        // The listener does nothing else, so the whole outcome depends on denyFriendRequest.
        activity.denyFriendRequest(member);
    }
}
