/*
 * Turns a free-text place query into one Address using the platform Geocoder, then hands it to the
 * post screen's geocode callback. The lookup asks for at most one match and takes the first.
 */
package com.garsazo.ui.jobs;

import android.location.Address;
import android.location.Geocoder;

import com.garsazo.R;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.ui.activity.PostActivity;

import java.util.List;

import org.json.JSONException;

public class GeocodeJob extends AsyncJob<Address> {

    private PostActivity postActivity;

    private String query;

    public GeocodeJob(PostActivity activity, String query) {
        super(activity, R.string.updating);
        this.postActivity = activity;
        this.query = query;
    }

    @Override
    Address handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        Address address = null;
        Geocoder geocoder = new Geocoder(postActivity);
        List<Address> addresses;
        try {
            // The second argument caps the match list at one, so the first element is the only
            // candidate.
            addresses = geocoder.getFromLocationName(query, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            // Any exception from the geocoder ends the lookup with a null address rather than
            // failing the job. The callback therefore receives null both on error and when nothing
            // matched.
            return address;
        }

        return address;
    }

    @Override
    void callback(Address obj) {
        postActivity.geocodeCallback(obj);
    }

}
