package com.garsazo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsazo.R;
import com.garsazo.service.MenuService;
import com.garsazo.ui.jobs.TryAuthenticationJob;
import com.tapjoy.TapjoyConnect;

/**
 * Main menu. It launches each section and shows a thank-you after a story is posted.
 */
public class HomeActivity extends BaseActivity {
	
	private MenuService menuService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home);
		
		// Try authenticating the user
		new TryAuthenticationJob(this).execute();
		
		// Create the menu service
		menuService = new MenuService(this);
		
        // Connect to Tapjoy
        TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 8 is the post screen opened by launchPost. Without extra_thank_you,
		// post_story_success is shown.
		if(resultCode == RESULT_OK && requestCode == 8) {
			
			int thankYouTextId = data.getIntExtra("extra_thank_you", R.string.post_story_success);
			thankYou(thankYouTextId);
		}
	}
	
	public void launchMap(View v) {
		Intent i = new Intent(this, GarsazoMapActivity.class);
		
		// Launch the map activity
		startActivity(i);
		
		// Set a drop animation
		setDropTransition();
	}
	
	public void launchNewsWire(View v) {
		Intent i = new Intent(this, NewswireActivity.class);
		
		// Launch the news wire activity
		startActivity(i);
		
		// Set a drop animation
		setDropTransition();
	}
	
	public void launchPost(View v) {
		Intent i = new Intent(this, PostActivity.class);
		
		// Launch the post story activity
		startActivityForResult(i, 8);
		
		// Set a drop animation
		setDropTransition();
	}
	
	public void launchFriends(View v) {
		Intent i = new Intent(this, FriendsActivity.class);
		
		// Launch the friends activity
		startActivity(i);
		
		// Set a drop animation
		setDropTransition();
	}
	
	public void launchProfile(View v) {
		Intent i = new Intent(this, ProfileActivity.class);
		
		// Launch the profile activity
		startActivity(i);
		
		// Set a drop animation
		setDropTransition();	
	}
	
	@Override
	public void menu(View view) {
		// Uses the MenuService created in onCreate rather than getMenuService().
		menuService.homeMenu();
	}
}
