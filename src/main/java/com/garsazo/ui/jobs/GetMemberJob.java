/*
 * Loads one member's details from the web service for the member screen and returns them through
 * the activity's load callback. The id is fixed at construction.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.MemberActivity;

import org.json.JSONException;

public class GetMemberJob extends AsyncJob<Member> {

    private int memberId;

    private MemberActivity activity;

    public GetMemberJob(MemberActivity activity) {
        // Without an explicit id the job asks the service for member 0.
        this(activity, 0);
    }

    public GetMemberJob(MemberActivity activity, int memberId) {
        super(activity, R.string.updating, true, false);

        this.memberId = memberId;
        this.activity = activity;
    }

    @Override
    Member handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        // It uses the base job's context field rather than the stored activity. Both come from the
        // same constructor argument.
        return WebService.getMember(this.memberId, context);
    }

    @Override
    void callback(Member obj) {
        activity.loadMemberCallback(obj);
    }

}
