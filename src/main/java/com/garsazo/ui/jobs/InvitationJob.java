/*
 * Sends an invitation, with the given name and email, through the web service from the
 * address-book screen. It then reports back which row the invitation was for.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.AddressActivity;

import org.json.JSONException;

public class InvitationJob extends AsyncJob<com.garsazo.domain.result.Result> {

    private AddressActivity addressActivity = null;

    private String name = null;

    private String email = null;

    private int position = 0;

    public InvitationJob(AddressActivity addressActivity, String name, String email, int position) {
        super(addressActivity, R.string.updating);

        this.addressActivity = addressActivity;
        this.name = name;
        this.email = email;
        // The position is never sent to the service. It only tells the activity which list row to
        // update in the callback.
        this.position = position;
    }

    @Override
    com.garsazo.domain.result.Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        return WebService.invitation(name, email, addressActivity);
    }

    @Override
    void callback(com.garsazo.domain.result.Result obj) {
        // The row is reported back without checking the returned result.
        addressActivity.invitationJobCallback(position);
    }
}
