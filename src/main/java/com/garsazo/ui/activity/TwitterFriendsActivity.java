/*
 * Lists the user's Twitter friends so they can be invited by tweet. On start it either checks the
 * stored access and secret keys with TwitterCheckLoginJob or sends the user to
 * TwitterLoginActivity, and both paths end in getFriends. A private callback class receives the
 * job results. Progress and final friend lists refill the shared friends list that the adapter
 * displays, and each successful tweet adds the invited friend to removedFriends so later refreshes
 * keep hiding them.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.domain.twitter.TwitterFriend;
import com.garsazo.domain.twitter.TwitterFriends;
import com.garsazo.interfaces.TwitterCallback;
import com.garsazo.ui.adapter.TwitterFriendsAdapter;
import com.garsazo.ui.jobs.GetTwitterFriendsJob;
import com.garsazo.ui.jobs.SendTweetJob;
import com.garsazo.ui.jobs.TwitterCheckLoginJob;

import java.util.ArrayList;
import java.util.List;

public class TwitterFriendsActivity extends BaseListActivity {

    /**
     * Request code used by both login launches and matched in onActivityResult.
     */
    private static final int TWITTER_LOGIN_REQUEST = 1;

    private ImageView empty;
    public ProgressBar working;
    
    //counter for the current position in the array list
    private int currentPosition = 0;

    /**
     * Twitter friends fetched from twitter.
     */
    private List<TwitterFriend> friends = new ArrayList<TwitterFriend>();

    /**
     * Friends invited successfully in this activity; they are removed from every later list
     * refresh.
     */
    private List<TwitterFriend> removedFriends = new ArrayList<TwitterFriend>();

    /**
     * Created on the first list delivery around the friends list itself, so clearing and refilling
     * that list and then calling notifyDataSetChanged updates the view.
     */
    private TwitterFriendsAdapter twitterFriendsAdapter;
    
    //alternating ending to help differentiate similar tweets
    private String twitterEnd = ".";
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_friends);

        empty = (ImageView) findViewById(R.id.empty);
        working = (ProgressBar) findViewById(R.id.working);

        setHeaderText(R.string.header_twitter_friends);

        getListView().setFastScrollEnabled(true);

        // check twitter login

        if (preferenceService.getTwitterAccessKey() != null &&
                preferenceService.getTwitterSecretKey() != null) {
        
            // The stored keys are verified first, and the result arrives in twitterLoginCallback.
            new TwitterCheckLoginJob(this, preferenceService, new TwitterFriendsActivityCallback(this)).execute();
        } else {
            
            Intent i = new Intent(this, TwitterLoginActivity.class);
            startActivityForResult(i, TWITTER_LOGIN_REQUEST);
            
          //manage transition
            setDropTransition();
        }
    }
    
    
    
    /**
     * Tweets an invite that mentions the friend's screen name. The ending flips on each call, so
     * the first invite ends with a space, the second with a period, and so on, and two consecutive
     * tweets are never identical. A new callback per tweet carries the friend, so each result
     * removes the right friend.
     */
    public void invite(TwitterFriend friend, int position) {
        
        currentPosition = position;
        
        if(twitterEnd.equals(".")){
            twitterEnd = " ";
        }else{
            twitterEnd = ".";
        }
        TwitterFriendsActivityCallback tweetCallback = new TwitterFriendsActivityCallback(this);
        tweetCallback.invitedFriend = friend;
        new SendTweetJob(this, "@" + friend.getScreenName() + " " + getString(R.string.invitetweet) + twitterEnd,
                preferenceService, tweetCallback).execute();
    }

    public void getFriends() {
       
        new GetTwitterFriendsJob(this, new TwitterFriendsActivityCallback(this), working).execute();

    }

    @Override
    public void onDestroy() {
        // clears listview
        if (twitterFriendsAdapter != null) {
            // Releases the adapter's image loader and detaches the adapter before the base
            // teardown.
            twitterFriendsAdapter.getImageLoader().destroy();
            setListAdapter(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only login results are handled here; a cancelled login closes the screen, since no
        // friends can be fetched.
        if (requestCode == TWITTER_LOGIN_REQUEST) {
            if (resultCode == RESULT_OK) {
                getFriends();
            } else {
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * Passes job results back to the activity; a new instance is made for each job.
     */
    private class TwitterFriendsActivityCallback implements TwitterCallback{
        
        private TwitterFriendsActivity activity;

        //friend this callback's tweet was sent to
        private TwitterFriend invitedFriend;
        
        private TwitterFriendsActivityCallback(TwitterFriendsActivity anActivity){
            
            this.activity = anActivity;
        }

        @Override
        public void twitterLoginCallback(Boolean success) {
           
            // A failed check of the stored keys falls back to the interactive login, whose result
            // comes back through onActivityResult.
            if(success){
                getFriends();
                
            }else{
                // No valid Twitter login
                Intent i = new Intent(activity, TwitterLoginActivity.class);
                startActivityForResult(i, TWITTER_LOGIN_REQUEST);
                
                //manage transition
                setDropTransition();
            }
        }
        

        /**
         * Final result: stops the loader's progress display, then refills friends minus
         * removedFriends. The adapter is created or notified only when animate is true; otherwise
         * only the list contents change.
         */
        @Override
        public synchronized void TwitterFriendsCallback(Boolean animate, TwitterFriends twitterFriends) {
         
            
            if (twitterFriendsAdapter != null) {
                twitterFriendsAdapter.getImageLoader().dismissProgress(true);
            }

            if (twitterFriends.getFriends() != null) {
                    
                empty.setVisibility(View.GONE);
                
                friends.clear();
                
                friends.addAll(twitterFriends.getFriends());

                // Do not show friends who are already invited.
                for (TwitterFriend friend : removedFriends) {
                    
                    // remove uses equals and drops at most one matching entry per invited friend.
                    friends.remove(friend);
                }

                if (animate) {
                    
                    if (twitterFriendsAdapter == null) {
                        
                        twitterFriendsAdapter = new TwitterFriendsAdapter(TwitterFriendsActivity.this, friends);
                        setListAdapter(twitterFriendsAdapter);
                    
                    } else {
                        
                        twitterFriendsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Intermediate result while fetching: the same refill as the final callback, but the
         * adapter is always created or notified, and a newly created adapter has its progress
         * dismissed with false.
         */
        @Override
        public void TwitterFriendsProgress(TwitterFriends twitterFriends) {
            
            empty.setVisibility(View.GONE);
            
            friends.clear();
            
            friends.addAll(twitterFriends.getFriends());

            // Do not show friends who are already invited.
            for (TwitterFriend friend : removedFriends) {
                
                friends.remove(friend);
            }

            if (twitterFriendsAdapter == null) {       
                    
                twitterFriendsAdapter = new TwitterFriendsAdapter(TwitterFriendsActivity.this, friends);
                twitterFriendsAdapter.getImageLoader().dismissProgress(false);
                setListAdapter(twitterFriendsAdapter);
            
            } else {
                
                twitterFriendsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void sendTweetCallback(Boolean success) {
            if (success) {
                // Recorded before removal so that later list refreshes also leave this friend out.
                removedFriends.add(invitedFriend);
                
                friends.remove(invitedFriend);
                twitterFriendsAdapter.notifyDataSetChanged();
    
                // Report success
                Toast.makeText(activity, getString(R.string.tweetsent), Toast.LENGTH_SHORT).show();
            }
          
        }

    }

}
