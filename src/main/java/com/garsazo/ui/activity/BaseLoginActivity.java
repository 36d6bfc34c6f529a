/*
 * Login screen base: it shows a username and password form, signs the user in through an
 * AuthenticationJob, and finishes with RESULT_OK once signed in. Each subclass supplies the layout
 * through getContentViewId. onCreate fills the form from stored preferences and starts login at
 * once when a password is stored. Login animates the form away and starts the job only when that
 * animation ends. success finishes the screen, failure replays the entry animation, and
 * registration runs as a sub-activity with request code 1.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garsazo.R;
import com.garsazo.ui.jobs.AuthenticationJob;

/**
 * Base login screen. It logs the user in, and finishes once logged in.
 */
public abstract class BaseLoginActivity extends BaseActivity {
	
	/**
	 * Backdrop whose fade and background color frame the form during the animations.
	 */
	public RelativeLayout main;
	/**
	 * Holds the form; it is shown or hidden when the drop animations start or end.
	 */
	public LinearLayout container;
	private EditText username = null;
	private EditText password = null;
	private Button login_bottom =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		
		container = (LinearLayout)findViewById(R.id.container);
		main = (RelativeLayout)findViewById(R.id.main);
		// Needs main and container, so it runs only after both are found above.
		showAnimation();
		
		// find bottom login button
		login_bottom = (Button)findViewById(R.id.login_button_bottom);
		
		// set the username and password if it's been entered
		String usernameStr = preferenceService.getUsername();
		String passwordStr = preferenceService.getPassword();
		// log in the user if a password is stored
		this.username = (EditText)findViewById(R.id.login_username);
		if (usernameStr!=null){
			this.username.setText(usernameStr);
		}
		this.password = (EditText)findViewById(R.id.login_password);
		// A stored password starts login straight away, with no tap, using the username filled in
		// above.
		if (passwordStr!=null){
			this.password.setText(passwordStr);
			login(login_bottom);
		}
	}
	
	/**
	 * Log in the user
	 */
	public void login(final View v){
		// Fades the backdrop out over 800 ms while the form drops away.
		Animation subMain = new AlphaAnimation (1, 0);
		subMain.setDuration(800);
		main.startAnimation(subMain);
		Animation dropout = AnimationUtils.loadAnimation(this, R.anim.exit_dropout);
		container.startAnimation(dropout);
		dropout.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				main.setBackgroundColor(Color.TRANSPARENT);
				container.setVisibility(View.GONE);
				// Credentials are read when the animation ends, not when the button is tapped.
				AuthenticationJob job = new AuthenticationJob(BaseLoginActivity.this, username.getText().toString(), password.getText().toString());
				job.execute();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
	}
	
	/**
	 * Show the registration sub activity
	 */
	public void showRegistration(View v){
		Intent intent =new Intent(BaseLoginActivity.this, RegisterActivity.class);
		// Request code 1 is the one onActivityResult checks for a finished registration.
		startActivityForResult(intent, 1);
		setDropTransition();
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// -1 is the value of Activity.RESULT_OK; both toasts show only after a registration that
		// returned OK.
		if (resultCode == -1 && requestCode == 1) {
			Toast toast = Toast.makeText(BaseLoginActivity.this, getString(R.string.successfulreg), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			toast = Toast.makeText(BaseLoginActivity.this, getString(R.string.pleaselogin), Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Each subclass provides its layout, which must contain the ids looked up in onCreate.
	 */
	abstract int getContentViewId();
	
	public void success() {
		Intent intent = new Intent();
		// Reports RESULT_OK (-1) to the activity that started the login.
		setResult(-1, intent);
		finish();
		setDropTransition();
	}
	
	public void failure() {
		// Brings the form back so the user can try again.
		showAnimation();
	}
	
	public void showAnimation(){
		Animation subMain = new AlphaAnimation (0, 1);
		subMain.setDuration(800);
		main.startAnimation(subMain);
		// make it drop
		Animation dropin = AnimationUtils.loadAnimation(this, R.anim.enter_dropin);
		container.startAnimation(dropin);
		dropin.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {
				// Darkens the backdrop to partly transparent black and shows the form as the
				// drop-in begins.
				main.setBackgroundColor(Color.parseColor("#CC000000"));
				container.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Same exit animation as login, but finishes the screen instead of signing in when it ends.
	 */
	public void finishAnimation(){
		Animation subMain = new AlphaAnimation (1, 0);
		subMain.setDuration(800);
		main.startAnimation(subMain);
		Animation dropout = AnimationUtils.loadAnimation(this, R.anim.exit_dropout);
		container.startAnimation(dropout);
		dropout.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				main.setBackgroundColor(Color.TRANSPARENT);
				container.setVisibility(View.GONE);
				finish();
				setDropTransition();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (!dismissAsyncDialog(this) && !dismissMenu(getMenuService())) {
			// Back animates the form out and finishes only after that animation ends.
			finishAnimation();
		}
	}
	
	
}
