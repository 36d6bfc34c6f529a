/*
 * Applies a category picked in a dialog to the map: the choice is saved in the App singleton, and
 * a MapSearchJob runs only if the category changed.
 */
package com.garsazo.ui.listeners;

import android.content.DialogInterface;

import com.garsazo.App;
import com.garsazo.ui.activity.GarsazoMapActivity;
import com.garsazo.ui.jobs.MapSearchJob;

public class MapCategoryOnClickListener implements DialogInterface.OnClickListener {

	private GarsazoMapActivity activity;
	
	public MapCategoryOnClickListener(GarsazoMapActivity activity) {
		
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int pos) {
	    
		if (App.getInstance().getCategory() != pos) {
        	
			App.getInstance().setCategory(pos);
            
			new MapSearchJob(activity, true).execute();
        }
        
        // The dialog is dismissed on every pick, whether or not the category changed.
        dialog.dismiss();
    }
}
