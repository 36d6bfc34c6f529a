/*
 * Lets the user post as a guest. Name and email are prefilled from preferences, and the flipper
 * starts on panel 0. showPostAsGuestActivity moves it to panel 1, the guest form. post() stores
 * the trimmed values and returns them as extras with RESULT_OK, so PostActivity can submit the
 * story under that guest identity.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.garsazo.R;
import com.garsazo.ui.listeners.PostAsGuestButtonOnClickListener;

public class PostLoginActivity extends BaseLoginActivity {

    private ViewFlipper flipper = null;
    
    private EditText guestName = null;
    private EditText guestEmail = null;
    
    private Button postButton = null;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setGuestName((EditText) findViewById(R.id.post_as_guest_name));
        setGuestEmail((EditText) findViewById(R.id.post_as_guest_email));
        
        getGuestName().setText(preferenceService.getGuestName());
        getGuestEmail().setText(preferenceService.getGuestEmail());
        
        flipper = (ViewFlipper) findViewById(R.id.post_login_flipper);
        flipper.setDisplayedChild(0);
        
        postButton = (Button) findViewById(R.id.post_as_guest_btn);
        postButton.setOnClickListener(new PostAsGuestButtonOnClickListener(this));
    }
    
    /**
     * Supplies the layout that holds the flipper, the guest fields and the button that onCreate
     * looks up.
     */
    int getContentViewId() {
        return R.layout.post_login;
    }
    
    /**
     * Trimmed values are saved so the form is prefilled next time, and the same values go back as
     * extra_guest_name and extra_guest_email. PostActivity checks for extra_guest_name to choose
     * the guest path.
     */
    public void post() {
        preferenceService.setGuestName(guestName.getText().toString().trim());
        preferenceService.setGuestEmail(guestEmail.getText().toString().trim());
        preferenceService.commit();
        
        Intent data = new Intent();
        data.putExtra("extra_guest_name", guestName.getText().toString().trim());
        data.putExtra("extra_guest_email", guestEmail.getText().toString().trim());
        setResult(RESULT_OK, data);
        
        finish();
        setDropTransition();
    }
    
    public void showPostAsGuestActivity(View view) {
        // Show the guest name / email form
        flipper.setDisplayedChild(1);
    }

    public void setGuestName(EditText guestName) {
        this.guestName = guestName;
    }

    public EditText getGuestName() {
        return guestName;
    }

    public void setGuestEmail(EditText guestEmail) {
        this.guestEmail = guestEmail;
    }

    public EditText getGuestEmail() {
        return guestEmail;
    }

}
