/*
 * Shows the members from the Friends object passed in the extra_friends intent extra, which must
 * be present, and opens ProfileActivity for a tapped member. A refresh from the menu runs
 * GetFriendsJob. Its callback keeps the result and replaces the list with getFriendRequestsMade.
 * The back key hands the latest result to the caller under extra_friend_results.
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

/**
 * This class displays a list of pending friend requests, and allows a user to
 * click on a member to see their profile.
 */
public class PendingFriendRequestsActivity extends BaseListActivity {

    /**
     * Stays null until a refresh completes; in that case the back key returns a null result.
     */
    private GetFriendsResult getFriendsResult = null;
    private MemberAdapter memberAdapter;
    private List<Member> friends = null;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Reads the current friends field, which the refresh callback replaces together with
            // the adapter's list, so positions stay aligned.
            Member friend = friends.get(pos);
            
            Intent intent = new Intent(view.getContext(), ProfileActivity.class);
            intent.putExtra("MemberID", friend.getId());
            view.getContext().startActivity(intent);
            
            setDropTransition();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pending_friends);
        setHeaderText(R.string.header_pending_friends);

        getListView().setFastScrollEnabled(true);

        Friends friendsObj = (Friends) getIntent().getSerializableExtra("extra_friends");
        friends = friendsObj.getFriends();
        
        memberAdapter = new MemberAdapter(this, friends);

        setListAdapter(memberAdapter);

        getListView().setOnItemClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Reapplies the current list each time the screen returns to the foreground.
        memberAdapter.setFriends(friends);
    }

    /*
     * Destroy the image loader and detach the adapter.
     */
    @Override
    public void onDestroy() {
        memberAdapter.getImageLoader().destroy();
        setListAdapter(null);

        super.onDestroy();
    }

    @Override
    public void menu(View view) {
        getMenuService().baseRefreshMenu(new Refresh());
    }

    /*
     * Returns the latest friends result to the calling activity.
     */
    @Override
    public void onBackPressed() {
        if (!BaseActivity.dismissAsyncDialog(this) && !BaseActivity.dismissMenu(getMenuService())) {
            Intent data = new Intent();
            // RESULT_OK is set whether or not a refresh happened.
            data.putExtra("extra_friend_results", getFriendsResult);
            setResult(RESULT_OK, data);
            finish();
            setDropTransition();
        }
    }

    private class Refresh implements RefreshCallback {
        @Override
        public void refresh() {
            new GetFriendsJob(PendingFriendRequestsActivity.this, new FriendsCallback()).execute();
        }
    }

    private class FriendsCallback implements GetFriendsCallback {
        @Override
        public void getFriendsCallback(GetFriendsResult getFriendsResult) {
            PendingFriendRequestsActivity.this.getFriendsResult = getFriendsResult;
            // The refreshed list replaces the field, so later clicks index the same list the
            // adapter shows.
            friends = PendingFriendRequestsActivity.this.getFriendsResult.getFriendRequestsMade();
            memberAdapter.setFriends(friends);
            memberAdapter.notifyDataSetChanged();
        }
    }
}
