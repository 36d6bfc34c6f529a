/*
 * Shows or hides PostActivity's custom location fields as the location spinner changes, and saves
 * a draft after every selection.
 */
package com.garsazo.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garsazo.ui.activity.PostActivity;

public class PostLocationOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private RelativeLayout customLocation   = null;
    private PostActivity postActivity       = null;
        
    public PostLocationOnItemSelectedListener(PostActivity postActivity, RelativeLayout customLocation) {

        this.customLocation = customLocation;
        this.postActivity = postActivity;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Item id 1 selects a custom location, which shows the custom location fields
        if (id == 1) {
        
            customLocation.setVisibility(RelativeLayout.VISIBLE);
        }
        else {

            customLocation.setVisibility(RelativeLayout.GONE);
        }
        
        // A draft is saved whichever item is chosen, including the selection a spinner reports
        // when it is first laid out.
        postActivity.storeDraft(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
