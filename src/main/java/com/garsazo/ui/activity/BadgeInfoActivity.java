/*
 * Shows one badge a member earned: the badge icon, name and description, the member's picture and
 * name, and when and why it was awarded. The Member and the wanted badge id both come from the
 * intent extras. onCreate scans the member's badges and fills the views from the badge whose id
 * matches. Leaving by back or by the close button finishes with a slide transition.
 */
package com.garsazo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.domain.Badge;
import com.garsazo.domain.Member;
import com.garsazo.service.ImageLoader;

import java.text.DateFormat;
import java.util.List;

public class BadgeInfoActivity extends BaseActivity {

	ImageView badge = null;
	ImageView profile = null;
	TextView badgeName = null;
	TextView badgeTitle = null;
	TextView profileName = null;
	TextView badgeEarned = null;
	TextView awardedFor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badgeinfo);
		badge = (ImageView) findViewById(R.id.badge);
		profile = (ImageView) findViewById(R.id.profileicon);
		badgeName = (TextView) findViewById(R.id.badge_name);
		badgeTitle = (TextView) findViewById(R.id.badge_title);
		profileName = (TextView) findViewById(R.id.profile_name);
		badgeEarned = (TextView) findViewById(R.id.badgeearned);
		awardedFor = (TextView) findViewById(R.id.awardedfor);
		Bundle extras = getIntent().getExtras();
		// Reads the same extras bundle a second time; the "Member" extra must be present, since
		// its badges are read straight away.
		Member member = (Member) getIntent().getExtras().get("Member");
		List<Badge> badges = member.getMemberBadges();

		// Only the badge whose id equals the "BadgeID" extra fills the views; if none matches, the
		// views keep their layout defaults.
		for (Badge b : badges) {
			if (b.getId() == extras.getInt("BadgeID")) {
				// display badge icon, name and description
				imageLoader.displayImage(b.getIcon(), this, badge, new ImageLoader.ImageParams(125));
				badgeName.setText(b.getBadgeName());
				badgeTitle.setText(b.getDescription());
				// display profile name and picture
				imageLoader.displayImage(member.getImage(), this, profile, new ImageLoader.ImageParams(70, true, true));
				profileName.setText(member.getFirstName()+" "+member.getLastName());
				// display awarded date and description
				DateFormat timeformatter = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
				DateFormat dateformatter = android.text.format.DateFormat.getDateFormat(getApplicationContext());
				badgeEarned.setText(dateformatter.format(b.getDateEarned().getTime()) +" " + timeformatter.format(b.getDateEarned().getTime()));
				awardedFor.setText(b.getEarnedDescription());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closing a dialog or the menu takes priority over leaving the screen.
		if (!dismissAsyncDialog(this) && !dismissMenu(getMenuService())) {
			finish();
			BaseActivity.setSlideTransition(this);
		}
	}

	/**
	 * Click handler for the close button; it leaves the same way as back when nothing needs
	 * dismissing.
	 */
	public void close(View v) {
		finish();
		BaseActivity.setSlideTransition(this);
	}

}
