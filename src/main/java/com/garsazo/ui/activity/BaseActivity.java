/*
 * Shared base for the app's screens: it sets up preference and image-loading services and owns the
 * back-key, menu and transition handling. onCreate creates the services, and onDestroy releases
 * the image loader and cancels this screen's async jobs. Back presses first close an async dialog,
 * then the menu, and only then finish. The menu service is created on first use, and every
 * activity start hides the menu first. Static helpers let screens that do not extend this class
 * reuse the same dismiss, transition and home routines.
 */
package com.garsazo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import c9x4.Framework.Core.Common;

import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.service.ImageLoader;
import com.garsazo.service.MenuService;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.jobs.AsyncJob;

import java.io.File;

public abstract class BaseActivity extends Activity {
	protected ImageLoader imageLoader = null;
	protected PreferenceService preferenceService = null;
	/**
	 * Created lazily by getMenuService; always read it through that method rather than this field.
	 */
	private MenuService menuService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize locals
		this.preferenceService = new PreferenceService(this);
		this.imageLoader = new ImageLoader(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.destroy();
		}
		// cancel any async jobs that are running
		AsyncJob.cancelAllJobs(this);
	}

	/**
	 * Dismiss any dialog
	 */
	public static boolean dismissAsyncDialog(Context context) {
		// Returns true whenever a dialog is showing, even if it cannot be dismissed, so a back
		// press is used up while such a dialog is up.
		boolean returnVal = true;
		if (AsyncJob.isShowingDialog(context)) {
			if (AsyncJob.isDismissableDialog(context)) {
				AsyncJob.dismissDialog(context);
			}
		} else {
			returnVal = false;
		}
		return returnVal;
	}

	/**
	 * Dismiss the menu if it is showing
	 * 
	 * @return boolean menu was dismissed
	 */
	public static boolean dismissMenu(MenuService menuService) {
		boolean returnVal = true;
		if (menuService.isVisible()) {
			menuService.hideMenu();
		} else {
			returnVal = false;
		}
		return returnVal;
	}
	
	@Override
	public void onBackPressed() {
		if (!dismissAsyncDialog(this) && !dismissMenu(getMenuService())) {
			finish();
			setDropTransition();
		}
	}

	public void setDropTransition() {
		setDropTransition(this);
	}

	/**
	 * Body is empty, so every drop transition leaves the platform's default animation in place.
	 */
	public static void setDropTransition(Activity activity) {
	}

	public static void setSlideTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.enter_slidein, R.anim.exit_slideout);
	}

	public static void setScaleTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.enter_scalein, R.anim.exit_scaleout);
	}

	/**
	 * Decodes the local file through the loader's sizing params; any failure, such as a missing
	 * path, shows the stub image instead.
	 */
	public void decodeBitmap(ImageView image, ImageLoader imageLoader, String path, ImageLoader.ImageParams params) {
		Bitmap selectedImage;
		try {
			selectedImage = imageLoader.decodeFile(new File(path), params);
			image.setImageBitmap(selectedImage);
		} catch (Exception e) {
			// cannot load, so display stub
			image.setImageResource(R.drawable.stub);
		}
	}

	/**
	 * Generate alert for "thank you" messages.
	 */
	public void thankYou(int resource) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resource).setCancelable(true).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Sets the header title
	 * 
	 * @param id
	 */
	protected void setHeaderText(int id) {
		TextView headerText = (TextView) findViewById(R.id.header_text);
		if (headerText != null) {
			headerText.setText(getString(id));
		}
	}

	/**
	 * An empty upload path means the remote image is loaded through the loader at size 500;
	 * otherwise the local upload is decoded at the same size.
	 */
	protected void displayImage(ImageView profileImageView, Member member) {
		if (Common.empty(member.getUploadImage())) {
			imageLoader.displayImage(member.getImage(), this, profileImageView, new ImageLoader.ImageParams(500, true, true));
		} else {
			// image has been uploaded, so use the local path
			try {
				profileImageView.setImageBitmap(imageLoader.decodeFile(new File(member.getUploadImage()), new ImageLoader.ImageParams(500, true, true)));
			} catch (Exception e) {
				// cannot load profile, so display stub
				profileImageView.setImageResource(R.drawable.stub);
			}
		}
	}

	/**
	 * Button call to route back to the home screen
	 */
	public void goHome(View view) {
		// View-click entry point that reuses the static version.
		goHome(this);
	}
	public static void goHome (Activity activity){
		Intent intent = new Intent(activity, HomeActivity.class);
		// CLEAR_TOP removes any activities stacked above an existing HomeActivity, so home is
		// brought back instead of a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		setDropTransition(activity);
		activity.finish();
		setDropTransition(activity);
	}

	public MenuService getMenuService() {
		if (menuService == null) {
			menuService = new MenuService(this);
		}
		return menuService;
	}

	/**
	 * This is another way to call this menu. The other way is from the key
	 * handler below.
	 */
	public void menu(View view) {
		getMenuService().baseMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// monitors the menu key and brings up menu if we see it, otherwise
		// propagates
		boolean ret = false;
		if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& this.findViewById(R.id.menuContainer) != null) {
			menu(this.findViewById(R.id.main));
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void startActivity(Intent intent) {
		// Hides the menu before every start, so a menu left open does not reappear when the user
		// returns.
		getMenuService().hideMenu();
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		getMenuService().hideMenu();
		super.startActivityForResult(intent, requestCode);
	}
}
