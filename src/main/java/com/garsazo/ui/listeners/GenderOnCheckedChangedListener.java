/*
 * Watches one checkbox and clears the other box it holds whenever the watched box is ticked;
 * unticking does nothing.
 */
package com.garsazo.ui.listeners;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public class GenderOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox = null;
    
    public GenderOnCheckedChangedListener(CheckBox checkBox) {
        
        this.checkBox = checkBox;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        // Keeps the two gender boxes mutually exclusive
        if (isChecked && checkBox.isChecked()) {
            
            // isChecked is true here, so this always sets false; for exclusion to work both ways,
            // each box needs its own listener pointing at the other.
            checkBox.setChecked(!isChecked);
        }
    }
}
