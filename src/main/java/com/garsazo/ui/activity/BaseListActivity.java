package com.garsazo.ui.activity;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.service.ImageLoader;
import com.garsazo.service.MenuService;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.jobs.AsyncJob;

/**
 * ListActivity counterpart of BaseActivity, with the same lifecycle setup and back and menu
 * handling. It reuses BaseActivity's static helpers.
 */
public abstract class BaseListActivity extends ListActivity {
	
	protected ImageLoader imageLoader = null;
	protected PreferenceService preferenceService = null;
	private MenuService menuService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize locals
		this.preferenceService = new PreferenceService(this);
		this.imageLoader = new ImageLoader(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (imageLoader!=null){
			imageLoader.destroy();
		}
		// cancel any async jobs that are running
		AsyncJob.cancelAllJobs(this);
	}
	
	protected void hideNotification(String tag) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Only a notification posted with this tag and id 1 is cancelled.
		notificationManager.cancel(tag, 1);
	}
	
	@Override
	public void onBackPressed(){
		// Back closes a showing dialog or menu first, and finishes the screen only if neither is
		// showing.
		if (!BaseActivity.dismissAsyncDialog(this) && !BaseActivity.dismissMenu(getMenuService())) {
			finish();
			setDropTransition();
		}
	}
	public void setDropTransition(){
		BaseActivity.setDropTransition(this);
	}
	
	/**
	 * Sets the header title
	 * @param id
	 */
	protected void setHeaderText(int id){
		TextView headerText = (TextView)findViewById(R.id.header_text);
		if (headerText!=null){
			headerText.setText(getString(id));
		}
	}
	
	/**
	 * Button call to route back to the home screen
	 */
	public void goHome(View view){
		BaseActivity.goHome(this);
	}

	
	/**
	 * This is another way to call this menu. The other way is from the key handler below.
	 */
	public void menu(View view){
		getMenuService().baseMenu();
	}
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// monitors the menu key and brings up menu if we see it, otherwise propagates
		boolean ret = false;
	    // The menu key opens the menu only on layouts that contain a menuContainer.
	    if ((keyCode == KeyEvent.KEYCODE_MENU) && this.findViewById(R.id.menuContainer)!=null){
	    	menu(this.findViewById(R.id.main));
	    	ret = true;
	    } else {
	    	ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}
	public MenuService getMenuService(){
		if (menuService==null){
			menuService = new MenuService(this);
		}
		return menuService;
	}
	@Override
	public void startActivity(Intent intent) {
		// The menu is hidden before any launch so it is not left open on return.
		getMenuService().hideMenu();
        super.startActivity(intent);
    }
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		getMenuService().hideMenu();
        super.startActivityForResult(intent, requestCode);
    }
}
