/*
 * Builds and toggles a slide-in menu inside the host activity's menuContainer layout. Each public
 * menu method works as a toggle. If the container is not visible, it appends a fixed sequence of
 * item rows and slides them in; otherwise it slides the menu out. Rows come from addMenuItem, and
 * their click listener first hides the menu, then navigates, shows a dialog or calls a callback.
 * Rows are appended in call order, so call order is display order. The container is emptied only
 * when the slide-out animation ends, so each opening starts from an empty container.
 */
package com.garsazo.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.interfaces.RefreshCallback;
import com.garsazo.ui.activity.AboutActivity;
import com.garsazo.ui.activity.BaseActivity;
import com.garsazo.ui.activity.DraftActivity;
import com.garsazo.ui.activity.EditProfileActivity;
import com.garsazo.ui.activity.FlagActivity;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.GarsazoMapActivity.MapMenuCallback;
import com.garsazo.ui.activity.PostActivity;

public class MenuService {

	/**
	 * Host activity, used to inflate rows, start activities and show dialogs, and passed to
	 * setDropTransition.
	 */
	private Activity activity;
	/**
	 * Looked up once in the constructor. It is null if the current layout has no menuContainer,
	 * and isVisible then reports false.
	 */
	private LinearLayout menu;

	public MenuService(Activity of) {
		this.activity = of;
		// Looked up in the activity's current content view, so the service must be built after the
		// layout is set.
		this.menu = (LinearLayout) of.findViewById( R.id.menuContainer );
	}

	/**
	 * Inflates one menu_item row and fills its icon and label from the given resource ids:
	 * menuText is a string resource and menuImage a drawable. The row is returned unattached;
	 * callers add the listener and append it to the container.
	 */
	private LinearLayout addMenuItem(int menuText, int menuImage) {
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated without a parent; the row is attached later by menu.addView.
		LinearLayout menuItem = (LinearLayout) inflater.inflate( R.layout.menu_item, null );
		ImageView item_image = (ImageView) menuItem.findViewById( R.id.menuitem_image );
		TextView item_text = (TextView) menuItem.findViewById( R.id.menuitem_text );
		item_image.setImageResource( menuImage );
		item_text.setText( menuText );
		return menuItem;
	}

	public boolean isVisible() {
		// The menu counts as open only while the container exists and is VISIBLE; GONE and
		// INVISIBLE both read as closed.
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void hideMenu() {
		// Does nothing when the menu is already closed, so item click handlers can call it
		// unconditionally.
		if (isVisible()) {
			// get slideout
			Animation anim = AnimationUtils.loadAnimation( menu.getContext(), R.anim.exit_slideout );
			menu.startAnimation( anim );
			anim.setAnimationListener( new AnimationListener() {
				@Override
				public void onAnimationStart( Animation animation ) {}

				@Override
				public void onAnimationRepeat( Animation animation ) {}

				@Override
				public void onAnimationEnd( Animation animation ) {
					// remove views from menu
					menu.removeAllViews();
					// Until this runs the container is still VISIBLE, so isVisible keeps returning
					// true during the slide-out.
					menu.setVisibility( View.GONE );
				}
			} );
		}
	}

	private void showMenu() {
		// Visibility is set before the animation starts, so the rows just added are drawn while
		// sliding in.
		menu.setVisibility( View.VISIBLE );
		// get slide in
		Animation anim = AnimationUtils.loadAnimation( menu.getContext(), R.anim.enter_slidein );
		menu.startAnimation( anim );
	}

	/**
	 * Same pattern for every menu method below: the order of the add calls is the order rows
	 * appear, and the logout row is present only when a user is logged in.
	 */
	public void baseMenu() {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void postMenu( final PostActivity postActivity ) {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			addDraftMenuItem();
			// This row calls reset on the given PostActivity after closing the menu.
			addClearMenuItem( postActivity );
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void newswireMenu( final RefreshCallback refreshCallback ) {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			addCategoryMenuItem();
			// This row invokes refreshCallback.refresh after closing the menu.
			addRefreshMenuItem( refreshCallback );
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void baseRefreshMenu( final RefreshCallback refreshCallback ) {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			addRefreshMenuItem( refreshCallback );
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void profileMenu( boolean ownProfile ) {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			// The edit-profile row appears only for the viewer's own profile. For example,
			// ownProfile false gives Home, About and, if logged in, Logout.
			if (ownProfile) {
				addEditProfileMenuItem();
			}
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void aboutMenu() {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void storyMenu( final int id ) {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			// -1 means no flag row. Any other value, including 0, adds a flag row for that id.
			if (id != -1) {
				addFlagMenuItem( id );
			}
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void homeMenu() {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void mapMenu( final MapMenuCallback mapMenuCallback ) {
		// if menu not open
		if (!isVisible()) {
			// add menu items
			addHomeMenuItem();
			// The search and my-location rows forward clicks to mapMenuCallback instead of
			// starting activities.
			addMapSearchMenuItem( mapMenuCallback );
			addMyLocationMenuItem( mapMenuCallback );
			addCategoryMenuItem();
			addAboutMenuItem();
			addLogoutMenuItem();
			// make menu visible
			showMenu();
		} else {
			hideMenu();
		}
	}

	// --- ADD MENU ITEMS ---
	public void addEditProfileMenuItem() {
		LinearLayout menuItem = addMenuItem( R.string.menu_edit, R.drawable.icn_editprofile );
		// on click
		menuItem.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				Intent i = new Intent( activity, EditProfileActivity.class );
				// Started for a result, so the host activity receives the outcome in
				// onActivityResult with request code 4.
				activity.startActivityForResult( i, 4 );
			}
		} );
		// add menu item to container
		menu.addView( menuItem );
	}

	public void addCategoryMenuItem() {
		LinearLayout categories = addMenuItem( R.string.menu_categories, R.drawable.icn_category );
		// on click
		categories.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				// Opens the host activity's managed dialog with id 1, which the activity builds in
				// onCreateDialog.
				activity.showDialog( 1 );
			}
		} );
		// add menu item to container
		menu.addView( categories );
	}

	public void addMyLocationMenuItem( final MapMenuCallback mapMenuCallback ) {
		LinearLayout location = addMenuItem( R.string.menu_my_location, R.drawable.icn_mylocation );
		// on click
		location.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				mapMenuCallback.onMyLocationClick();
			}
		} );
		// add menu item to container
		menu.addView( location );
	}

	public void addMapSearchMenuItem( final MapMenuCallback mapMenuCallback ) {
		LinearLayout search = addMenuItem( R.string.menu_search, R.drawable.icn_search );
		// on click
		search.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				mapMenuCallback.onSearchClick();
			}
		} );
		// add menu item to container
		menu.addView( search );
	}

	public void addLogoutMenuItem() {
		// Checked when the menu is built, not on click, so the row reflects the login state at the
		// moment the menu opened.
		if (AuthService.isLoggedIn()) {
			LinearLayout logout = addMenuItem( R.string.menu_logout, R.drawable.icn_logout );
			logout.setOnClickListener( new OnClickListener() {
				public void onClick( View v ) {
					hideMenu();
					// Logout runs before navigating, so HomeActivity starts with the user already
					// signed out.
					AuthService.logout( activity );
					Intent i = new Intent( activity, HomeActivity.class );
					activity.startActivity( i );
					BaseActivity.setDropTransition( activity );
				}
			} );
			menu.addView( logout );
		}
	}

	public void addDraftMenuItem() {
		LinearLayout about = addMenuItem( R.string.header_draft, R.drawable.icn_draft );
		about.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				Intent i = new Intent( activity, DraftActivity.class );
				activity.startActivity( i );
				BaseActivity.setDropTransition( activity );
			}
		}

		);
		menu.addView( about );
	}

	public void addClearMenuItem( final PostActivity postActivity ) {
		LinearLayout about = addMenuItem( R.string.clear, R.drawable.icn_clear );
		about.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				postActivity.reset();
			}
		}

		);
		menu.addView( about );
	}

	public void addAboutMenuItem() {
		LinearLayout about = addMenuItem( R.string.menu_about, R.drawable.icn_about );
		about.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				Intent i = new Intent( activity, AboutActivity.class );
				activity.startActivity( i );
				BaseActivity.setDropTransition( activity );
			}
		}

		);
		menu.addView( about );
	}

	public void addHomeMenuItem() {
		LinearLayout home = addMenuItem( R.string.menu_home, R.drawable.icn_home );
		home.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				hideMenu();
				Intent i = new Intent( activity, HomeActivity.class );
				// With CLEAR_TOP, if a HomeActivity is already in the task, the activities above
				// it are finished and that instance comes to the front instead of a new one being
				// stacked.
				i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				activity.startActivity( i );
				BaseActivity.setDropTransition( activity );
				// The current activity is finished too, so pressing back does not return to it.
				activity.finish();
				BaseActivity.setDropTransition( activity );
			}
		}

		);
		menu.addView( home );
	}

	public void addRefreshMenuItem( final RefreshCallback refreshCallback ) {
		// add refresh menu item
		LinearLayout refresh = addMenuItem( R.string.menu_refresh, R.drawable.icn_refresh );
		refresh.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				// close menu
				hideMenu();
				refreshCallback.refresh();
			}
		}

		);
		menu.addView( refresh );
	}

	public void addFlagMenuItem( final int id ) {
		LinearLayout flag = addMenuItem( R.string.menu_flag, R.drawable.icn_flag );
		flag.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				hideMenu();
				Intent i = new Intent( activity, FlagActivity.class );
				// The story id is passed under the key storyID2 for FlagActivity to read.
				i.putExtra( "storyID2", id );
				activity.startActivity( i );
				BaseActivity.setDropTransition( activity );
			}
		} );
		menu.addView( flag );
	}

}
