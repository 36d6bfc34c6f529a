/*
 * Flags the story whose id arrives in the int extra storyID2 as either offensive or spam. Each
 * button handler sets the flag comment to a localized string and starts FlagStoryJob. Back first
 * dismisses an open async dialog or menu and closes the screen only when neither was showing.
 */
package com.garsazo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.garsazo.R;
import com.garsazo.domain.StoryFlag;
import com.garsazo.ui.jobs.FlagStoryJob;

public class FlagActivity extends BaseActivity {

	/**
	 * A single StoryFlag is reused, so each press overwrites the comment before its job starts.
	 */
	private StoryFlag storyFlag = new StoryFlag();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flag);

		Bundle extras = getIntent().getExtras();
		
		storyFlag.setStoryId(extras.getInt("storyID2"));
	}
	
	public void offensive(View view){		
		storyFlag.setComment(getString(R.string.offensive));
		flagStory();
	}
	
	public void spam(View view){		
		storyFlag.setComment(getString(R.string.spam));
		flagStory();
	}
	
	public void flagStory(){
		new FlagStoryJob(this, storyFlag).execute();
	}
	
	@Override
	public void onBackPressed() {

		if (!dismissAsyncDialog(this) && !dismissMenu(getMenuService())) {
			finish();

			setDropTransition(this);

		}
	}
}
