package com.garsazo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.garsazo.R;
import com.garsazo.domain.Friends;
import com.garsazo.domain.Stories;
import com.garsazo.domain.facebook.FacebookFriends;
import com.garsazo.domain.result.GetFriendsResult;
import com.garsazo.interfaces.GetFriendsCallback;
import com.garsazo.interfaces.RefreshCallback;
import com.garsazo.service.AuthService;
import com.garsazo.service.FacebookService;
import com.garsazo.ui.jobs.GetFacebookFriends;
import com.garsazo.ui.jobs.GetFriendsJob;

/**
 * Friends hub. It holds the last GetFriendsResult, shows the pending and review counts, and opens
 * sub-screens whose results return through onActivityResult by request code.
 */
public class FriendsActivity extends BaseActivity {

	private GetFriendsResult getFriendsResult = null;
	private TextView pendingFriends = null; 
	private TextView reviewFriends = null;
	private Facebook facebook = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.friends);
		setHeaderText(R.string.header_friends);
		
		// Find the pending and review friend count views
		pendingFriends = (TextView)findViewById(R.id.pending_friends);
		reviewFriends = (TextView)findViewById(R.id.review_friends);
		
		// Make sure member is authenticated
		if(AuthService.isLoggedIn()) {
			
			// A fresh start always fetches. A restored instance reuses the saved result and
			// fetches only when none was saved, for example when the screen was recreated before
			// the first fetch finished.
			if(savedInstanceState == null) {
				
				// Populate friends information
				new GetFriendsJob(this, new FriendsCallback()).execute();
				
			} else {
				
				// Extract friend result
				getFriendsResult = (GetFriendsResult)savedInstanceState.getSerializable("extra_get_friends_result");
				
				// Populate friends information if no result was saved
				if(getFriendsResult == null) {
					new GetFriendsJob(this, new FriendsCallback()).execute();
				}
				
				// Update friend counts
				updateFriendCount();
			}
			
		} else {
			
			// Launch the login activity
			Intent i = new Intent(this, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Request code 3 is handled in onActivityResult. RESULT_OK starts the friends fetch;
			// any other result finishes this screen.
			startActivityForResult(i, 3);
			
			// Set a drop animation
			setDropTransition();
		}
		
		// Initialize the facebook API
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// The Facebook object is built even while logged out. The stored friends token and expiry
		// let facebook() skip a new authorization while the session is valid.
		facebook.setAccessToken(preferenceService.getFacebookFriendsAccessToken());
		facebook.setAccessExpires(preferenceService.getFacebookFriendsAccessExpires());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saved only when present; onCreate treats a missing key as a reason to fetch again.
		if(getFriendsResult != null) {
			outState.putSerializable("extra_get_friends_result", getFriendsResult);
		}
	}
	
	private void updateFriendCount() {
		
		if(getFriendsResult != null) {
			
			String pendingCount = getString(R.string.pendingfriends);
			// Every "0" in the string resource is replaced by the count, so the text should hold
			// only the one placeholder zero. For example, "0 pending" with 3 requests made becomes
			// "3 pending". Pending counts requests made; review counts requests received.
			pendingCount = pendingCount.replace("0", String.valueOf(getFriendsResult.getFriendRequestsMade().size()));
			pendingFriends.setText(pendingCount);
			
			String reviewCount = getString(R.string.reviewfriends);
			reviewCount = reviewCount.replace("0", String.valueOf(getFriendsResult.getFriendRequests().size()));
			reviewFriends.setText(reviewCount);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 7 comes from reviewFriends. The received requests are replaced by the returned
		// list, and newly accepted friends are appended to the friends list. Both
		// extra_friend_requests and extra_friends are read from data.
		if(resultCode == RESULT_OK && requestCode == 7) {
			
			// Try extracting any friend results object
			if(data.getSerializableExtra("extra_friend_results") != null) {
				getFriendsResult = (GetFriendsResult)data.getSerializableExtra("extra_friend_results");
			}

			// Extract updated friend request and friends data
			Friends friendsObj1 = (Friends)data.getSerializableExtra("extra_friend_requests");
			Friends friendsObj2 = (Friends)data.getSerializableExtra("extra_friends");

			// Make sure we have a friends result to process
			if(getFriendsResult != null) {
				getFriendsResult.setFriendRequests(friendsObj1.getFriends());
				getFriendsResult.getFriends().addAll(friendsObj2.getFriends());
			}
			
			// Update friend counts
			updateFriendCount();
			
		} else if(resultCode == RESULT_OK && requestCode == 9) {

			// Extract updated friend request made data
			Friends friendsObj = (Friends)data.getSerializableExtra("extra_friends");
			
			// Make sure we have a friends result to process
			if(getFriendsResult != null) {
				// Code 9 comes from scan. Requests made on the address screen are appended, so the
				// pending count grows.
				getFriendsResult.getFriendRequestsMade().addAll(friendsObj.getFriends());
			}
			
			// Update friend counts
			updateFriendCount();
			
		} else if(resultCode == RESULT_OK && requestCode == 10) {
			
			// Try extracting any friend results object
			if(data.getSerializableExtra("extra_friend_results") != null) {
				// Codes 10, 11 and 12 replace the whole result only when the child returns one.
				// Otherwise the current result and counts stay as they are.
				getFriendsResult = (GetFriendsResult)data.getSerializableExtra("extra_friend_results");
				
				// Update friend counts
				updateFriendCount();
			}
			
		} else if(resultCode == RESULT_OK && requestCode == 11) {
			
			// Try extracting any friend results object
			if(data.getSerializableExtra("extra_friend_results") != null) {
				getFriendsResult = (GetFriendsResult)data.getSerializableExtra("extra_friend_results");
				
				// Update friend counts
				updateFriendCount();
			}
			
		} else if(resultCode == RESULT_OK && requestCode == 12) {
			
			// Try extracting any friend results object
			if(data.getSerializableExtra("extra_friend_results") != null) {
				getFriendsResult = (GetFriendsResult)data.getSerializableExtra("extra_friend_results");
				
				// Update friend counts
				updateFriendCount();
			}
			
		} else if(requestCode == 3) {
			
			// Code 3 is the login started in onCreate. Any result other than success closes this
			// screen instead of leaving it unauthenticated.
			if(resultCode == RESULT_OK) {
				
				// Populate friends information
				new GetFriendsJob(this, new FriendsCallback()).execute();
				
			} else {
				
				// Login failed
				finish();
				setDropTransition();
			}	
		}
		
		// Make sure facebook sso is complete
		try {
			// Runs for every result, including the codes above, so a Facebook authorization
			// started in facebook() can complete. Any exception it throws is ignored.
			facebook.authorizeCallback(requestCode, resultCode, data);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Like the other list buttons, this does nothing until a friends result has loaded. Its result
	 * returns with code 9.
	 */
	public void scan(View v) {

		// Make sure we have a friends result object to process
		if(getFriendsResult != null) {
			
			Intent i = new Intent(this, AddressActivity.class);
			i.putExtra("extra_get_friends_result", getFriendsResult);
			
			startActivityForResult(i, 9);
			
			// Set a drop animation
			setDropTransition();
		}
	}
	
	public void facebook(View view) {

		// Check to see if our session is still valid
		if(!FacebookService.isSessionValid(facebook)) { 

			// Remove any facebook credentials and reinitialize the facebook object
			preferenceService.removeFacebookCredentials();
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			
			// Launch a facebook authorization request
			final FriendsActivity activity = this;
			// On success the same token and expiry are stored as both the post and the friends
			// credentials, and onCreate applies the friends pair next time. Errors and cancel do
			// nothing.
			facebook.authorize(this, new String[] {"publish_stream", "friends_about_me"},  new Facebook.DialogListener() {

				public void onComplete(Bundle values) {
					
					// Store facebook credentials
					preferenceService.setFacebookPostAccessToken(facebook.getAccessToken());
					preferenceService.setFacebookPostAccessExpires(facebook.getAccessExpires());
					preferenceService.setFacebookFriendsAccessToken(facebook.getAccessToken());
					preferenceService.setFacebookFriendsAccessExpires(facebook.getAccessExpires());
					preferenceService.commit();
					
					// Retrieve Facebook friends
					new GetFacebookFriends(activity).execute();
				}

				public void onFacebookError(FacebookError e) {
				}

				public void onError(DialogError e) {
				}

				public void onCancel() {
				}
			});
			
		} else {
			
			// Retrieve Facebook friends
			new GetFacebookFriends(this).execute();
		}
	}
	
	public void twitter(View v) {
		
		// Launch the twitter friends activity
		Intent i = new Intent(this, TwitterFriendsActivity.class);
		startActivity(i);
		
		// Set a drop animation
		setDropTransition();
	}
	
	public void getFacebookFriendsCallback(FacebookFriends facebookFriends) {
		
		// Display Facebook friends
		Intent i = new Intent(this, FacebookFriendsActivity.class);
		i.putExtra("extra_facebook_friends", facebookFriends);
		
		startActivity(i);
		
		// Set a drop animation
		setDropTransition();
	}
	
	public void garsazoFriends(View v) {
		
		// Make sure we have a friends result object to process
		if(getFriendsResult != null) {
			
			Intent i = new Intent(this, GarsazoFriendsActivity.class);
			
			Friends friendsObj = new Friends();
			friendsObj.setFriends(getFriendsResult.getFriends());
			i.putExtra("extra_friends", friendsObj);
			
			startActivityForResult(i, 12);
			
			// Set a drop animation
			setDropTransition();
		}
	}
	
	public void friendsNews(View v) {
		
		// Make sure we have a friends result object to process
		if(getFriendsResult != null) {
			
			Intent i = new Intent(this, StoriesActivity.class);
			
			Stories friendStories = new Stories();
			friendStories.setStories(getFriendsResult.getFriendStories());
			
			i.putExtra("header_name", getString(R.string.header_friend_stories));
			i.putExtra("extra_friend_stories", friendStories);
			
			// Code 10; the stories screen may hand back a replacement result.
			startActivityForResult(i, 10);
			
			// Set a drop animation
			setDropTransition();
		}
	}
	
	public void pendingFriends(View v) {
		
		// Make sure we have a friends result object to process
		if(getFriendsResult != null) {
			
			Intent i = new Intent(this, PendingFriendRequestsActivity.class);
			
			Friends friendsObj = new Friends();
			friendsObj.setFriends(getFriendsResult.getFriendRequestsMade());
			i.putExtra("extra_friends", friendsObj);
			
			// Code 11; the list passed in is the requests made, which is the pending count.
			startActivityForResult(i, 11);
			
			// Set a drop animation
			setDropTransition();
		}
	}
	
	public void reviewFriends(View v) {
		
		// Make sure we have a friends result object to process
		if(getFriendsResult != null) {
			
			Intent i = new Intent(this, FriendRequestsActivity.class);
			
			Friends friendsObj = new Friends();
			friendsObj.setFriends(getFriendsResult.getFriendRequests());
			i.putExtra("extra_friend_requests", friendsObj);
			
			// Code 7; the list passed in is the requests received, which is the review count.
			startActivityForResult(i, 7);
			
			// Set a drop animation
			setDropTransition();
		}
	}
	
	@Override
	public void menu(View view) {
		// Refresh re-runs the fetch, and FriendsCallback then replaces the result and the counts.
		getMenuService().baseRefreshMenu(new Refresh());
	}
	
	/**************************************************************************
	 * Inner classes
	 **************************************************************************/
	
	private class Refresh implements RefreshCallback {

		public void refresh() {
			
			// Populate friends information
			new GetFriendsJob(FriendsActivity.this, new FriendsCallback()).execute();			
		}
	}
	
	/**
	 * Replaces the held result wholesale, so local changes made in onActivityResult are dropped.
	 */
	public class FriendsCallback implements GetFriendsCallback {

		public void getFriendsCallback(GetFriendsResult result) {
			
			// Retrieve friends results object
			getFriendsResult = result;
			
			// Update friend counts
			updateFriendCount();
		}
	}
}
