/*
 * Opens PhotoViewerActivity for one photo when a view is tapped, passing the photo string and a
 * local flag, then applies the scale transition.
 */
package com.garsazo.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garsazo.ui.activity.BaseActivity;
import com.garsazo.ui.activity.PhotoViewerActivity;

public class PhotoOnClickListener implements View.OnClickListener {

    private String      photo;
    private Activity    activity;
    private Boolean     local;
    
    public PhotoOnClickListener(String photo, Activity activity, Boolean local) {
        
        this.photo      = photo;
        this.activity   = activity;
        this.local      = local;
    }
    
    @Override
    public void onClick(View v) {
        
        Intent i = new Intent(activity, PhotoViewerActivity.class);
        
        // local is a Boolean object, not a primitive, so a null value is stored as a null extra
        // rather than false.
        i.putExtra("extra_local", local);
        i.putExtra("extra_photo", photo);
        activity.startActivity(i);
        
        BaseActivity.setScaleTransition(activity);
    }
}
