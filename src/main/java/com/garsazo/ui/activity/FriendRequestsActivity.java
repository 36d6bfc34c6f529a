/*
 * Lists the pending friend requests passed in extra_friend_requests and lets the user approve or
 * deny each through FriendRequestResponseJob. Its callbacks drop the member from the list and, on
 * approval, add it to newFriends. Tapping a row opens that member's profile. The refresh menu
 * reloads the data with GetFriendsJob, replacing the request list and emptying newFriends. Back
 * returns to the caller, with RESULT_OK, the latest GetFriendsResult, which is null unless a
 * refresh ran, along with the remaining requests and the newly approved friends.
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
import com.garsazo.ui.adapter.ReviewFriendRequestsAdapter;
import com.garsazo.ui.jobs.FriendRequestResponseJob;
import com.garsazo.ui.jobs.GetFriendsJob;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestsActivity extends BaseListActivity {
    
    private ReviewFriendRequestsAdapter adapter;

    /**
     * Stays null until a refresh completes; it is returned as extra_friend_results.
     */
    private GetFriendsResult getFriendsResult = null;

    private List<Member> friendRequests = null;
    /**
     * Members approved since the screen opened or since the last refresh.
     */
    private List<Member> newFriends = new ArrayList<Member>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_requests);
        setHeaderText(R.string.header_friend_requests);

        getListView().setFastScrollEnabled(true);

        Friends friendsObj = (Friends)getIntent().getSerializableExtra("extra_friend_requests");
        friendRequests = friendsObj.getFriends();

        adapter = new ReviewFriendRequestsAdapter(this, friendRequests);

        setListAdapter(adapter);

        getListView().setOnItemClickListener(listener);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();

    	// Rebinds the adapter to the current friendRequests list each time the screen resumes.
    	adapter.setFriends(friendRequests);
    }
    
    @Override
    public void onDestroy() {
        
        adapter.getImageLoader().destroy();
        setListAdapter(null);
        
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
            // pos indexes friendRequests directly, so the adapter's rows must be in the same order
            // as that list.
            Member friend = friendRequests.get(pos);

            Intent intent = new Intent(view.getContext(), ProfileActivity.class);
            intent.putExtra("MemberID", friend.getId());
            view.getContext().startActivity(intent);
            
            setDropTransition();
        }
    };
    
    @Override
	public void onBackPressed() {

		// Back first closes an open async dialog or menu; only when neither was open does it build
		// the result and finish.
		if (!BaseActivity.dismissAsyncDialog(this) && !BaseActivity.dismissMenu(getMenuService())) {

		    Intent data = new Intent();

	        Friends friendRequestsHolder = new Friends();
	        friendRequestsHolder.setFriends(friendRequests);

	        data.putExtra("extra_friend_results", getFriendsResult);
	        data.putExtra("extra_friend_requests", friendRequestsHolder);

	        Friends newFriendsHolder = new Friends();
	        newFriendsHolder.setFriends(newFriends);

	        data.putExtra("extra_friends", newFriendsHolder);

		    setResult(RESULT_OK, data);

		    finish();
		    setDropTransition();
		}
	}

    public void approveFriendRequest(Member member){
        new FriendRequestResponseJob(this, member, true).execute();
    }

    public void denyFriendRequest(Member member){
        new FriendRequestResponseJob(this, member, false).execute();
    }

    public void approveCallback(Member member){
        // remove relies on Member.equals. If no match is found the list is unchanged, but the
        // member is still added to newFriends.
        friendRequests.remove(member);
        adapter.setFriends(friendRequests);
        adapter.notifyDataSetChanged();
        
        newFriends.add(member);
    }

    public void denyCallback(Member member){
        friendRequests.remove(member);
        adapter.setFriends(friendRequests);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void menu(View view) {
        // Opens the refresh menu, whose Refresh callback starts GetFriendsJob.
        getMenuService().baseRefreshMenu(new Refresh());
    }

    private class FriendsCallback implements GetFriendsCallback {
        @Override
        public void getFriendsCallback(GetFriendsResult result) {
            getFriendsResult = result;

            friendRequests = getFriendsResult.getFriendRequests();
            // A refresh resets newFriends, so members approved before it are not returned on back.
            newFriends = new ArrayList<Member>();

            adapter.setFriends(friendRequests);
            adapter.notifyDataSetChanged();
        }
    }

    private class Refresh implements RefreshCallback {
        @Override
        public void refresh() {
            new GetFriendsJob(FriendRequestsActivity.this, new FriendsCallback()).execute();
        }
    }
}
