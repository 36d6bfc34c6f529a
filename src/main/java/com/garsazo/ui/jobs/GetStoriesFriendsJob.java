/*
 * Asks the web service for friend stories and requests on the friends screen. The callback does
 * nothing with the returned result.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.FriendsActivity;

import org.json.JSONException;

public class GetStoriesFriendsJob extends AsyncJob<com.garsazo.domain.result.Result> {

    private FriendsActivity activity;

    public GetStoriesFriendsJob(FriendsActivity activity) {
        super(activity, R.string.updating);
        this.activity = activity;
    }

    @Override
    com.garsazo.domain.result.Result handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        // The service returns a friend-stories result, which is exposed here only as the general
        // Result type.
        return WebService.getStoriesFriends(activity);
    }

    @Override
    void callback(com.garsazo.domain.result.Result reult) {
    }

}
