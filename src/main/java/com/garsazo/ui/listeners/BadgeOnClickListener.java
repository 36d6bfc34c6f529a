/*
 * Opens BadgeInfoActivity for one badge and member when a badge view is tapped, then applies the
 * app's scale transition.
 */
package com.garsazo.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garsazo.domain.Member;
import com.garsazo.ui.activity.BadgeInfoActivity;
import com.garsazo.ui.activity.BaseActivity;

public class BadgeOnClickListener implements View.OnClickListener {

    private Activity    activity        = null;
    private int         badgeID         = 0;
    private Member      member          = null;

    public BadgeOnClickListener(Activity activity, int badgeID, Member member) {

        this.activity   = activity;
        this.badgeID    = badgeID;
        this.member     = member;
    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent(activity, BadgeInfoActivity.class);
        i.putExtra("BadgeID", badgeID);
        i.putExtra("Member", member);
        // Started for a result with request code 6, so the calling activity's onActivityResult
        // sees 6 for this screen; the extras are read back under the keys "BadgeID" and "Member".
        activity.startActivityForResult(i, 6);
        BaseActivity.setScaleTransition(activity);
    }
}
