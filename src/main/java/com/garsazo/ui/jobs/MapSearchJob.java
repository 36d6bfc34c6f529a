/*
 * Searches for stories inside the map's visible area and the app's current category, then shows
 * them on the map. The search is also exposed as a static method, so other code can run it
 * directly. It stores both the stories and the bounding box on the App singleton, which is how
 * NewswireSearchJob later reuses the same area.
 */
package com.garsazo.ui.jobs;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.GarsazoMapActivity;

import java.util.List;

import org.json.JSONException;

public class MapSearchJob extends AsyncJob<List<Story>> {

    private GarsazoMapActivity garsazoMapActivity = null;

    public MapSearchJob(GarsazoMapActivity garsazoMapActivity, boolean showDialog) {
        // The caller decides whether the base job shows its dialog, for example during quiet
        // background refreshes.
        super(garsazoMapActivity, R.string.searching, showDialog);
        this.garsazoMapActivity = garsazoMapActivity;
    }

    @Override
    List<Story> handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        return search(garsazoMapActivity);
    }

    public static List<Story> search(GarsazoMapActivity garsazoMapActivity) throws CommunicationException, JSONException, NotConnectedException, WebServiceException {
        double[] boundingBox = garsazoMapActivity.getBoundingBox();
        // The box elements are passed in the order 0, 2, 1, 3. Any change to the layout of
        // getBoundingBox must keep this mapping to the service's parameters.
        List<Story> stories = WebService.search(boundingBox[0], boundingBox[2], boundingBox[1], boundingBox[3], App.getInstance().getCategory(), garsazoMapActivity);
        App.getInstance().setStories(stories);
        // Saving the box is what makes a later newswire search possible. Until a map search has
        // stored it, that job finds no box.
        App.getInstance().setBoundingBox(boundingBox);

        return stories;
    }

    @Override
    void callback(List<Story> obj) {
        garsazoMapActivity.showStories(obj);
    }

}
