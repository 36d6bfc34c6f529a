/*
 * Lists the friends passed in by the launching screen under "extra_friends" and opens a member's
 * profile when a row is tapped. The refresh menu re-fetches friends with GetFriendsJob, and its
 * callback keeps the full result, swaps in the new friends list and tells the adapter to redraw.
 * On back, the kept result goes to the caller with RESULT_OK under "extra_friend_results". Because
 * that result is only set by a refresh, it is null if no refresh finished.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garsazo.R;
import com.garsazo.domain.Friends;
import com.garsazo.domain.Member;
import com.garsazo.domain.result.GetFriendsResult;
import com.garsazo.interfaces.GetFriendsCallback;
import com.garsazo.interfaces.RefreshCallback;
import com.garsazo.ui.adapter.MemberAdapter;
import com.garsazo.ui.jobs.GetFriendsJob;

import java.util.List;

public class GarsazoFriendsActivity extends BaseListActivity {
	
	/**
	 * Set only by the refresh callback, so it stays null until a refresh completes.
	 */
	private GetFriendsResult getFriendsResult = null;
	/**
	 * Row positions index into this list, so it must be the same list the adapter was last given.
	 */
	private List<Member> friends = null;
	private MemberAdapter memberAdapter;
	
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            
        	// Uses this list and not the adapter, which is why the refresh callback updates both
        	// together.
        	Member friend = (Member) friends.get(pos);
            Intent intent = new Intent(view.getContext(), ProfileActivity.class);
            intent.putExtra("MemberID", friend.getId());
            view.getContext().startActivity(intent);
            
            // Set drop animation
            setDropTransition();
        };
    };
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.garsazo_friends);
		setHeaderText(R.string.header_garsazo_friends);
		
		// Enable fast scrolling
		getListView().setFastScrollEnabled(true);
		
		// Extract friends data
		Friends friendsObj = (Friends)getIntent().getSerializableExtra("extra_friends");
		// The launching intent must carry a Friends object under "extra_friends", or this line has
		// nothing to read from.
		friends = friendsObj.getFriends();
		
		// Initialize the adapter and set it for this list
		memberAdapter = new MemberAdapter(this, friends);
        setListAdapter(memberAdapter);
        
        // Hook up the listener
        getListView().setOnItemClickListener(listener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Hands the current list back to the adapter on every resume, including the first one
		// after onCreate.
		memberAdapter.setFriends(friends);
	}
	
	@Override
	public void onDestroy() {
		// Destroy the image loader
		memberAdapter.getImageLoader().destroy();
		setListAdapter(null);

		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// A back press first closes an open async dialog or menu; only when neither was showing
		// does it return the result and close the screen.
		if (!BaseActivity.dismissAsyncDialog(this) && !BaseActivity.dismissMenu(getMenuService())) {
		    
			// Store the friends result object for parent activity
			Intent data = new Intent();
			data.putExtra("extra_friend_results", getFriendsResult);
			
		    setResult(RESULT_OK, data);
			finish();
			
			// Set a drop animation
			setDropTransition();
		}
	}
	
	@Override
	public void menu(View view) {
		getMenuService().baseRefreshMenu(new Refresh());
	}
	
	/**************************************************************************
	 * Inner classes
	 **************************************************************************/
	
	private class Refresh implements RefreshCallback {

		public void refresh() {
			
			// Populate friends information
			new GetFriendsJob(GarsazoFriendsActivity.this, new FriendsCallback()).execute();
		}
	}
	
	private class FriendsCallback implements GetFriendsCallback {

		public void getFriendsCallback(GetFriendsResult result) {
			
			// Retrieve friends results object
			getFriendsResult = result;
			
			// Update friends
			friends = getFriendsResult.getFriends();
			// The list is swapped before the redraw so tapped positions and shown rows match.
			memberAdapter.setFriends(friends);
			memberAdapter.notifyDataSetChanged();
		}
	}
}
