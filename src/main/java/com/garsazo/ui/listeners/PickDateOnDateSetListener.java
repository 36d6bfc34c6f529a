/*
 * Writes the date chosen in a DatePickerDialog into an EditText as month/day/year and turns the
 * text black.
 */
package com.garsazo.ui.listeners;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.EditText;

public class PickDateOnDateSetListener implements DatePickerDialog.OnDateSetListener {

    private EditText editText = null;
    
    public PickDateOnDateSetListener(EditText editText) {
        
        this.editText = editText;
    }
    
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        
        // Parts are not zero-padded: monthOfYear 11 and dayOfMonth 3 give "12/3/" followed by the
        // year.
        String date_selected = 
            String.valueOf(monthOfYear + 1) + "/" +    // Month is 0 based so add 1
            String.valueOf(dayOfMonth)      + "/" + 
            String.valueOf(year);

        // Black replaces whatever text color the field used before a date was picked.
        editText.setTextColor(Color.BLACK);
        editText.setText(date_selected);
    }
}
