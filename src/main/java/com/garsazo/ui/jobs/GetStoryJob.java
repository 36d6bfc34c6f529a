/*
 * Loads a single story by id and hands it to the story screen. On failure it runs the base error
 * handling and then tells the screen to react to the failure.
 */
package com.garsazo.ui.jobs;

import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.exception.CommunicationException;
import com.garsazo.exception.NotConnectedException;
import com.garsazo.exception.WebServiceException;
import com.garsazo.service.WebService;
import com.garsazo.ui.activity.StoryActivity;

import org.json.JSONException;

public class GetStoryJob extends AsyncJob<Story> {

    private StoryActivity activity;

    private int storyID;

    public GetStoryJob(StoryActivity activity, int storyID) {
        super(activity, R.string.updating, true, false);
        this.activity = activity;
        this.storyID = storyID;
    }

    @Override
    Story handle() throws WebServiceException, NotConnectedException, CommunicationException, JSONException {
        return WebService.getStory(storyID, activity);
    }

    @Override
    void callback(Story story) {
        activity.loadStory(story);
    }

    @Override
    protected void handleError(JobResult<Story> result) {
        // The base handler runs first, so its own error handling happens before the activity's
        // failure method is called.
        super.handleError(result);
        activity.failure();
    }
}
