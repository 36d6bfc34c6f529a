package com.garsazo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.domain.Stories;
import com.garsazo.domain.Story;
import com.garsazo.domain.result.GetFriendsResult;
import com.garsazo.interfaces.GetFriendsCallback;
import com.garsazo.interfaces.RefreshCallback;
import com.garsazo.ui.adapter.NewswireAdapter;
import com.garsazo.ui.jobs.GetFriendsJob;

import java.util.List;

/**
 * <ul>
 * <li> Flat files required - ../res/values/strings.xml, ../res/layout/stories.xml
 * <li> Extends - {@link BaseListActivity}
 * <li> Description - Holds a list of stories that are passed in from other activities.
 * <li> Launched by - {@link ProfileActivity}
 * </ul>
 * 
 *
 */
public class StoriesActivity extends BaseListActivity {
	
	/** Custom ListAdapter used because of the custom list_item layout. */
	private NewswireAdapter newswireAdapter;
	
	/** Used to store the list of custom {@link GetFriendsResult GetFriendsResult} */
	private GetFriendsResult getFriendsResult = null;
	
	/** A list that holds the stories in the newswire */
	private List<Story> stories = null;
	
	/** Listener that triggers new {@link StoryActivity} intent when a item in the list is clicked */
	private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        	// pos indexes the stories field. That field must stay the same list the adapter shows,
        	// which is why FriendsCallback replaces both together.
        	Story story = (Story) stories.get(pos);
		       	Intent storyIntent = new Intent(view.getContext(), StoryActivity.class);
		       	storyIntent.putExtra("storyID", story.getId());
       			view.getContext().startActivity(storyIntent);
		       	setDropTransition();
		    }
	};

	/** {@inheritDoc} */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stories);
        
        TextView headerText = (TextView) findViewById(R.id.header_text);
        // Requires the launching intent to carry extras, because a null getExtras() throws here.
        headerText.setText(getIntent().getExtras().getString("header_name"));
        
        getListView().setFastScrollEnabled(true);
        
        // Requires the "extra_friend_stories" extra holding a Stories object, as ProfileActivity
        // puts it.
        Stories theStories = (Stories) getIntent().getSerializableExtra("extra_friend_stories");
        
        stories = theStories.getStories();
        
        newswireAdapter = new NewswireAdapter(this, stories);
        
        setListAdapter(newswireAdapter);
        
        getListView().setOnItemClickListener(listener);
        
    }
	
	/** {@inheritDoc} */
	@Override
    protected void onResume() {
		super.onResume();
		
		// Re-sends the current list on every resume, including any list replaced by a refresh.
		newswireAdapter.setStories(stories);
    }
	
	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// The adapter's image loader is destroyed before the adapter is detached.
		newswireAdapter.getImageLoader().destroy();
		setListAdapter(null);
		super.onDestroy();
	}
	
	/**
	 * Implementation of GetFriendsCallback. Stores the result and sets the list of stories to
	 * the friend stories it contains.
	 */
	private class FriendsCallback implements GetFriendsCallback {

		/** {@inheritDoc} */
		@Override
		public void getFriendsCallback(GetFriendsResult result) {
			getFriendsResult = result;
			// After a refresh, the list shows friend stories instead of the ones passed in.
			stories = getFriendsResult.getFriendStories();
			newswireAdapter.setStories(stories);
			newswireAdapter.notifyDataSetChanged();			
		}
		
	}
	
	/**
	 * Implementation of RefreshCallback. Simply calls the GetFriendsJob Async task to refresh list.
	 */
	private class Refresh implements RefreshCallback {

		/** {@inheritDoc} */
		@Override
		public void refresh() {
			// Each refresh creates a new job and a new callback.
			GetFriendsJob friendsJob = new GetFriendsJob(StoriesActivity.this, new FriendsCallback());
			friendsJob.execute();	
		}
		
	}

	/**
	 * Opens the refresh menu from the menu service.
	 * @param v The View that calls this method
	 */
	@Override
	public void menu(View v) {
		getMenuService().baseRefreshMenu(new Refresh());
	}
	
	/** {@inheritDoc} */
	@SuppressWarnings("boxing")
	@Override
	public void onBackPressed() {
		// Back first closes an open async dialog, then an open menu. The activity finishes only
		// when neither was open.
		if (!BaseActivity.dismissAsyncDialog(StoriesActivity.this) && !BaseActivity.dismissMenu(getMenuService())) {
			final Intent intent = new Intent();
			// getFriendsResult is still null if no refresh completed, so the caller may receive
			// null under this key.
			intent.putExtra("extra_friend_results", getFriendsResult);
			
			setResult(RESULT_OK, intent);
			finish();
			setDropTransition();
		}
	}
}
