package com.garsazo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import c9x4.Framework.CoreObjects.iList;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Badge;
import com.garsazo.domain.Member;
import com.garsazo.domain.Stories;
import com.garsazo.service.AuthService;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.jobs.AddFriendJob;
import com.garsazo.ui.jobs.GetMemberJob;
import com.garsazo.ui.listeners.BadgeOnClickListener;

import java.util.ArrayList;
import java.util.List;

import garsazo.BusinessObjects.Story;

/**
 * <ul>
 * <li> Flat files used - /res/layout/profile.xml
 * <li> Extends - {@link MemberActivity}
 * <li> Description - The profile displays a given users profile. A member can view a user's 
 * 					  profile (pictures, name, title, badges, news) and request to be friends.
 * </ul>
 * 
 *
 */
public class ProfileActivity extends MemberActivity {

	/** Used to switch between the 'loading' screen and the display screen */
	private ViewFlipper flipper = null;
	
	/** Used to display the profile picture */
	private ImageView profilePhoto = null;
	
	/** Used to set the name of the user */
	private TextView name = null;
	
	/** Used the set the title of the user */
	private TextView title = null;
	
	/** Holds the amount of stories the user is subscribed to */
	private TextView newsNumber = null;
	
	/** Holds the amount of stories the user has favorited */
	private TextView favoritesNumber = null;
	
	/** The LinearLayout containing the list of badges */
	private LinearLayout list = null;
	
	/** The RelativeLayout containing the 'add friend' button */
	private RelativeLayout addFriendContainer = null;
	
	/** The member the profile is based on */
	private Member member = null;
	
	/** The ID of the member the profile is based on */
	private int memberId = 0;
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		setHeaderText(R.string.header_profile);
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b != null){
			// A missing extras bundle or "MemberID" extra leaves memberId at 0. Elsewhere in this
			// class 0 means the profile belongs to the logged-in member.
			memberId = b.getInt("MemberID", 0);
		}
		
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		//Get the required views
		name = (TextView) findViewById(R.id.profile_name);
		title = (TextView) findViewById(R.id.profilebio);
		newsNumber = (TextView) findViewById(R.id.mynewsnumber);
		favoritesNumber = (TextView) findViewById(R.id.favoritesnumber);
		list = (LinearLayout) findViewById(R.id.list);
		addFriendContainer = (RelativeLayout) findViewById(R.id.addfriendcontainer);
		profilePhoto = (ImageView) findViewById(R.id.profile_pic);
		
		if (savedInstanceState != null) {
			// The saved id replaces the intent extra. It falls back to 0 if the key is absent.
			memberId = savedInstanceState.getInt("MemberID");
			if (savedInstanceState.containsKey("Member")) {
				// A restored member lets the profile rebuild without running GetMemberJob again.
				member = (Member) savedInstanceState.getSerializable("Member");
			}
		}
			
		// With no member yet, the own profile (id 0) needs a login first. Any other id is fetched
		// directly.
		if (member == null) {
			if (memberId == 0) {
				if (AuthService.isLoggedIn()) {
					getMember();
				} else {
					// Shows child 0, the loading screen, while the login activity is open.
					flipper.setDisplayedChild(0);
					
					Intent login = new Intent(this, LoginActivity.class);
					login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 3 is matched in onActivityResult to build the profile after
					// login.
					startActivityForResult(login, 3);
					setDropTransition();
				}
			} else {
				getMember();
			}
		} else {
			buildProfile(member);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Saved so a restart such as rotation keeps the same profile. The member is added only
		// once loaded.
		savedInstanceState.putInt("MemberID", memberId);
		
		if (member != null) {
			savedInstanceState.putSerializable("Member", member);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Handles the result of the login activity started from {@link #onCreate(Bundle)} (request code 3)
	 * and of request code 4. On success, calls {@link #loadMemberCallback(Member) loadMemberCallback(Member)}
	 * with the current member to build the profile. If the login did not succeed, the profile is closed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		//If the launch activity was the login activity and the login was successful
		if(requestCode == 3) {
			if(resultCode == Activity.RESULT_OK) {
				//Build the profile of the newly logged in user
				loadMemberCallback(App.getInstance().getCurrentMember());
			} else {
				// A cancelled login closes the profile, because there is no member to show.
				finish();
				setDropTransition();
			}
		}
		
		// Request code 4 also rebuilds the profile from the current member, but only on RESULT_OK.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			loadMemberCallback(App.getInstance().getCurrentMember());
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Calls the {@link GetMemberJob GetMemberJob}
	 */
	public void getMember() {
		GetMemberJob mJob = new GetMemberJob(this, memberId);
		mJob.execute();	
	}
	
	/**
	 * Builds the profile from the given Member.
	 * 	Steps:
	 * 		-# Sets the name and title
	 * 		-# Sets the profile picture
	 * 		-# Sets the amount of subscriptions and sets the amount of favorites
	 * 		-# Builds the badge list
	 * 		-# Flips the main ViewFlipper so that its child is now the profile layout
	 * 
	 * @param m The Member whos profile you wish to display
	 */
	public void buildProfile(Member m) {
		// The add-friend button's visibility is changed only for a positive id. Otherwise it keeps
		// its layout default.
		if (m.getId() > 0) {
			if (m.isPotentialFriend()) {
				addFriendContainer.setVisibility(View.VISIBLE);
			} else {
				addFriendContainer.setVisibility(View.GONE);
			}
		}
		
		displayImage(profilePhoto, m);
		
		//Set the profiles name and title
		name.setText(m.getFirstName() + " " + m.getLastName());
		// getBio() must not return null here. An empty bio shows an edit prompt on the member's
		// own profile and a no-bio text on others.
		if (!m.getBio().trim().equals("")) {
			title.setText(m.getBio());
		} else if (memberId == 0){
			title.setText(getString(R.string.editbio));
		} else {
			title.setText(getString(R.string.nobio));
		}
				
		// Counts are left at the layout's text when the story lists are null.
		if (m.getStories() != null) {
			newsNumber.setText(Integer.toString(m.getStories().length()));
		}
		if (m.getFavoriteStories() != null) {
			favoritesNumber.setText(Integer.toString(m.getFavoriteStories().length()));
		}
		
		List<Badge> badges = m.getMemberBadges();
		buildBadgeList(badges);
	
		// Child 1 is the profile layout and child 0 the loading screen.
		flipper.setDisplayedChild(1);
	}
	
	/**
	 * Gets the badges in the badge list and dynamically adds them to the list of badges. If the is no badges
	 * in the list, displays a nice 'no badges' message.
	 * 
	 * @param badges The list of badges to add
	 */
	public void buildBadgeList(List<Badge> badges) {		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = 0;
		int bufferXL = 2;
		
		int density = dm.densityDpi;
		// Converts 90dp and 10dp to pixels. At 240 dpi, badgeWidth is 135 px and margin is 15 px.
		int badgeWidth = (int) (90 * (density/160f));
		int margin = (int) (10 * (density/160f));
		// Screen width in pixels, the same unit as badgeWidth and margin.
		width = display.getWidth();
				
		int itemsPer = 0;
		int ctotal =0;
		int items = 0;
		
		LinearLayout badgeLayout = null;
		
		//Clears any badges currently in the badge list
		list.removeAllViews();
		
		if ( badges == null || badges.size() == 0 ) {
			
			badgeLayout = new LinearLayout(this);				
			badgeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			badgeLayout.setGravity(Gravity.CENTER);
			
			TextView noBadges = new TextView(this);
			RelativeLayout.LayoutParams noBadgeParams = new RelativeLayout.LayoutParams( 
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT );
		
			noBadges.setLayoutParams(noBadgeParams);
			noBadges.setPadding(0, margin, 0, 0);
			noBadges.setTextColor(Color.BLACK);
			noBadges.setText(R.string.nobadges);
			
			badgeLayout.addView(noBadges);
			list.addView(badgeLayout);
			
		} else {
			//Checks the orientation of the screen to calculate the number of badges to show in each horizontal scroll view
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bufferXL = 3;
			}
			
			//While the current width is less than the device width, iterate the number of badges
			while (ctotal < width)
			{
				ctotal += badgeWidth + margin;
				itemsPer++;	
			}
			
			//Iterate throw all badges in the the list
			for (Badge badge : badges) {		        	
					// items counts badges already in the current row. At 0 a new row is started.
					if (items == 0) {				        		
			        	badgeLayout = new LinearLayout(this);				
			        	badgeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						badgeLayout.setGravity(Gravity.CENTER);
			        }
					
			        ImageView badgeImage = new ImageView(this);
			        
			        //Set the layout params of the image view with dynamic width and height
					RelativeLayout.LayoutParams badgeImageParams = new RelativeLayout.LayoutParams(
							badgeWidth, 
							badgeWidth );
					// Each badge takes badgeWidth plus 2 * margin horizontally. bufferXL trims the
					// row to make up for that extra space.
					badgeImageParams.setMargins(margin, margin, margin, margin);
			
					badgeImage.setLayoutParams(badgeImageParams);
					// The badge id doubles as the view id, which is then handed to the click
					// listener.
					badgeImage.setId(badge.getId());
					
			        // This passes the member field, not the parameter of buildProfile.
			        badgeImage.setOnClickListener(new BadgeOnClickListener(this, badgeImage.getId(), member));
			        	                    			        			    
			        imageLoader.displayImage(badge.getIcon(), this, badgeImage,new ImageLoader.ImageParams(70));
			        
			        //Add the view to the layout
			        badgeLayout.addView(badgeImage);	
			        
			        //Adds all badges for 1 screen sized scroll view and adds it to the list of scroll views, then resets the items to 0.
			        if(items == itemsPer - bufferXL)
			        {	
			        	list.addView(badgeLayout);
			        	items = 0;
			        }
			        else
			        {
			        	items++;
			        }			        
			} 	
			
			//If there was left over items that haven't been added to the list, add it
			if(badgeLayout.getParent() == null)
			{
				list.addView(badgeLayout);
			}
		}
	}
	
	/**
	 * Calls the {@link AddFriendJob AddFriendJob}
	 * @param v The view that calls this method
	 */
	public void addFriend(View v){
		// The request uses memberId from the intent or saved state, not member.getId().
		AddFriendJob addFriendJob = new AddFriendJob(this, memberId);
		addFriendJob.execute();
	}
	
	/**
	 * Hides the 'add friend' button, changes the member to be a pending friend and makes a toast
	 * telling the user that the friend request was sent.
	 */
	public void addFriendSuccess() {
		addFriendContainer.setVisibility(View.GONE);
		// member must be non-null here. The flags are changed locally so the saved member reflects
		// the sent request without a reload.
		Toast.makeText(this, String.format(getString(R.string.friendrequestsent), member.toString()), Toast.LENGTH_SHORT).show();
		member.pendingFriend = true;
		member.potentialFriend = false;
	}
	
	/**
	 * Calls the {@link ProfileActivity#buildProfile(Member) buildProfile} method with the 
	 * Member m
	 */
	@Override
	public void loadMemberCallback(Member m) {
		member = m;
		// Only the member's own profile (id 0) refreshes the app-wide current member.
		if (memberId == 0) {
			App.getInstance().setCurrentMember(member);
		}
		buildProfile(m);
	}
	
	/**
	 * Loads the activity {@link StoriesActivity} with a header_name of 'news' to 
	 * show a list of the members subscribed stores and creates a Stories object containing
	 * the member list. 
	 * @param v The View that calls this method 
	 */
	public void loadNews(View v) {
		if( member.getStories().size() > 0 ) {
			Intent intent = new Intent( this, StoriesActivity.class );
			
			Stories stories = new Stories();
			// Each item is cast to com.garsazo.domain.Story. Any other subtype throws
			// ClassCastException.
			stories.setStories( toList(member.getStories()) );
						
			if (memberId == 0) {
				intent.putExtra( "header_name", getString(R.string.mynewsstories));
			} else {
				intent.putExtra( "header_name", member.getFirstName() + " " + member.getLastName() + getString(R.string.friendnews));
			}
			// StoriesActivity reads this key and casts it to Stories.
			intent.putExtra( "extra_friend_stories", stories );
			startActivity( intent );
			setDropTransition();
		}
	}
	
	/**
	 * Loads the activity {@link StoriesActivity} with a header_name of 'favorites'
	 * to show a list of the members favorites and creates a Stories object containing
	 * the members list.
	 * @param v The View that calls this method
	 */
	public void loadFavorites(View v) {
		if( member.getFavoriteStories().size() > 0 ) {
			Intent intent = new Intent( this, StoriesActivity.class );
			
			Stories stories = new Stories();
			stories.setStories( toList(member.getFavoriteStories()) );
			
			if (memberId == 0) {
				intent.putExtra( "header_name", getString(R.string.myfavorites) );
			} else {
				intent.putExtra( "header_name", member.getFirstName() + " " + member.getLastName() + getString(R.string.friendfavorites));
			}
			intent.putExtra( "extra_friend_stories", stories );
			startActivity( intent );
			setDropTransition();
		}
	}
	
	/**
	 * Takes an iList of stories type Story and converts it to a list of Storys
	 * @param sStories The iList of stories to convert to a list
	 * @return Returns the list of stories
	 */
	public List<com.garsazo.domain.Story> toList(iList<Story> sStories) {
		List<com.garsazo.domain.Story> stories = new ArrayList<com.garsazo.domain.Story>();
		for( Story s : sStories ) {
			stories.add( (com.garsazo.domain.Story)s );
		}
		return stories;
	}

	/**
	 * Opens the profile menu from the menu service; the edit option is shown only when
	 * the profile belongs to the current member.
	 * 
	 * @param v The View that calls this method
	 */
	@Override
	public void menu( View v ) {
		
		boolean displayEdit = false;
		
		// Edit is offered only when the displayed member has the same id as the current member. It
		// stays off while either one is null.
		if( App.getInstance().getCurrentMember() != null && member != null && App.getInstance().getCurrentMember().getId() == member.getId() ) {
			displayEdit = true;
		} 
		
		getMenuService().profileMenu( displayEdit );
	}
	
}
