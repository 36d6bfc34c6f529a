/*
 * Repeats the last map search for the newswire list, using the bounding box saved on the App
 * singleton and the current category. It stores the new stories on App and flags the map pins for
 * redrawing.
 */
package com.garsazo.ui.jobs;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.NewswireActivity;

import java.util.List;

import org.json.JSONException;

public class NewswireSearchJob extends AsyncJob<List<Story>> {

    private NewswireActivity newswireActivity = null;

    public NewswireSearchJob(NewswireActivity newswireActivity) {
        super(newswireActivity, R.string.searching);
        this.newswireActivity = newswireActivity;
    }

    @Override
    List<Story> handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        double[] boundingBox = App.getInstance().getBoundingBox();
        List<Story> stories = null;

        // If no map search has stored a box yet, no request is made. The job then returns null.
        if (boundingBox != null) {
            stories = WebService.search(boundingBox[0], boundingBox[2], boundingBox[1], boundingBox[3], App.getInstance().getCategory(), newswireActivity);
            App.getInstance().setStories(stories);
            // The map uses the same stories, so it is told to redraw its pins from the refreshed
            // list.
            App.getInstance().setRedrawMapPins(true);
        }

        return stories;
    }

    @Override
    void callback(List<Story> obj) {
        // A null result, which happens when no box was available, leaves the current list on
        // screen unchanged.
        if (obj != null)
            newswireActivity.showStories(obj);
    }

}
