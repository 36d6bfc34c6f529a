/*
 * Handles a category pick for the newswire screen and reruns NewswireSearchJob when the pick
 * differs from the saved one. The map listener reads and writes the same App category, so a pick
 * on one screen carries over to the other.
 */
package com.garsazo.ui.listeners;

import android.content.DialogInterface;

import com.garsazo.App;
import com.garsazo.ui.activity.NewswireActivity;
import com.garsazo.ui.jobs.NewswireSearchJob;

public class NewswireCategoryOnClickListener implements DialogInterface.OnClickListener {

	private NewswireActivity newswireActivity;
	
	public NewswireCategoryOnClickListener(NewswireActivity newswireActivity) {
		
		this.newswireActivity = newswireActivity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int pos) {
	    
		// Picking the category that is already active only closes the dialog.
		if (App.getInstance().getCategory() != pos) {
            
		    App.getInstance().setCategory(pos);
            
			new NewswireSearchJob(newswireActivity).execute();
        }
        
        dialog.dismiss();
    }
}
