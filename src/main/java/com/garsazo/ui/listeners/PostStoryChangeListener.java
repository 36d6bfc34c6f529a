/*
 * Saves a draft of the PostActivity story whenever a watched field gains or loses focus or a
 * watched spinner changes its selection.
 */
package com.garsazo.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.garsazo.ui.activity.PostActivity;

public class PostStoryChangeListener implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    private PostActivity postActivity     = null;
        
    public PostStoryChangeListener(PostActivity postActivity) {

        this.postActivity = postActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        postActivity.storeDraft(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        
        // hasFocus is ignored, so both gaining and losing focus store a draft.
        postActivity.storeDraft(false);
    }
}
