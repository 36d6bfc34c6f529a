/*
 * Starts an InvitationJob for one address-book entry, passing the name, email and row position
 * captured when the listener was built.
 */
package com.garsazo.ui.listeners;

import android.view.View;

import com.garsazo.ui.activity.AddressActivity;
import com.garsazo.ui.jobs.InvitationJob;

public class InviteOnClickListener implements View.OnClickListener {

    private AddressActivity activity = null;
    private String          email = null;
    private String          name = null;
    private int             position = 0;
    
    public InviteOnClickListener(AddressActivity activity, String name, String email, int position) {
        this.activity = activity;
        this.email = email;
        this.position = position;
        this.name = name;
    }
    
    @Override
    public void onClick(View v) {

        // The constructor takes name before email, while the fields are declared the other way
        // round; the job receives them as name, then email.
        new InvitationJob(activity, name, email, position).execute();
    }
}
