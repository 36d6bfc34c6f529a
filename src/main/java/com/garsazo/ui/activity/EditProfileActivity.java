/*
 * Edits the logged-in member's profile. It fills the form from the current Member held by App,
 * lets the user pick a new photo from the gallery, and exposes the fields through getters to
 * UpdateButtonOnClickListener. With no current member it calls goHome before any view is looked
 * up. The picked image path is kept across recreation through onSaveInstanceState and is also set
 * as the photo view's tag. On success the names, bio and photo are copied into the shared Member
 * and a non-empty password is saved to preferences. On failure the screen closes with
 * RESULT_CANCELED.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import c9x4.Framework.Core.Common;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.listeners.UpdateButtonOnClickListener;

public class EditProfileActivity extends BaseActivity {

	/**
	 * Gallery file path of a newly picked photo; it stays null until a pick succeeds.
	 */
	private String imagePath = null;
	private EditText userName = null;
	private EditText firstName = null;
	private EditText lastName = null;
	private EditText email = null;
	private EditText password = null;
	private EditText passwordVerify = null;
	private EditText phone = null;
	private EditText bio = null;
	private Button updateBtn = null;
	private ImageView profilePhoto = null;
	
	private Member member = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofile);
		setHeaderText(R.string.header_edit_profile);
		
		member = App.getInstance().getCurrentMember();
		
		if(member == null){
			goHome(this);
			// Returning here skips the field setup below, which dereferences member throughout.
			return;
		}
		
		userName = (EditText)findViewById(R.id.username_add);
		// A non-empty vanity url is shown read-only and grayed out, while an empty one leaves the
		// field editable. These equals checks need Member to return non-null strings.
		if(!member.getVanityUrl().equals("")){
			userName.setText(member.getVanityUrl());
		    userName.setEnabled(false);
		    userName.setTextColor(Color.GRAY);
		}
		
		firstName = (EditText)findViewById(R.id.firstname);
		if(!member.getFirstName().equals("")) firstName.setText(member.getFirstName());
		
		lastName = (EditText)findViewById(R.id.lastname);
		if(!member.getLastName().equals("")) lastName.setText(member.getLastName());
		
		email = (EditText)findViewById(R.id.email);
		// Email is copied unconditionally, unlike the other text fields, which are only filled
		// when non-empty.
		email.setText(member.getEmail());
		
		// Both password fields start blank, because the stored password is never prefilled.
		password = (EditText)findViewById(R.id.password_reg);
		passwordVerify = (EditText)findViewById(R.id.password_reg_verify);
		
		phone = (EditText)findViewById(R.id.phone);
		if(!member.getPhone().equals("")) phone.setText(member.getPhone());
		
		bio = (EditText)findViewById(R.id.bio);
		if(!member.getBio().equals("")) bio.setText(member.getBio());
		
		updateBtn = (Button)findViewById(R.id.update);
		updateBtn.setOnClickListener(new UpdateButtonOnClickListener(this));
		
		profilePhoto = (ImageView) findViewById(R.id.profilephoto);
		
		// After recreation, a saved image path is redrawn from its file; with no saved path, or on
		// first creation, the member's current photo is shown.
		if(savedInstanceState != null){
			imagePath = savedInstanceState.getString("extra_image_path");
			
			if(imagePath != null){
				decodeBitmap(profilePhoto, imageLoader, imagePath, new ImageLoader.ImageParams(70, true, true));
			}else{
				displayImage(profilePhoto, member);
			}
		}else{
			displayImage(profilePhoto, member);
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle){
		// Saving imagePath lets onCreate redraw the picked photo when the activity is recreated,
		// for example after rotation.
		bundle.putString("extra_image_path", imagePath);
		
		super.onSaveInstanceState(bundle);
	}
	
	public void ChooseImage(View v){
		
		// The chooser is started with request code 2, which onActivityResult checks before reading
		// the picked image.
		Intent intent = new Intent(Intent.ACTION_PICK,
		android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		
		// Always show the chooser (if there are multiple options available)
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
		2);
		
		setDropTransition();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only a successful result for request code 2 is handled; a cancelled pick leaves the
	    // earlier photo and path in place.
	    if(resultCode == RESULT_OK 
	    		&& requestCode == 2) {
	        //the image URI
	        Uri selectedImage = data.getData();

	        //column holding the file path of the image
	        String[] filePathColumn = {MediaStore.Images.Media.DATA};

	        //Cursor holds the result of executing our query
	        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

	        if(cursor != null){//cursor not null
	          boolean hasRow = cursor.moveToFirst();//the cursor is at start for getting results

	          //get the data and display it
	          int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

	          // With no row or no DATA column the path becomes null, and the image_error toast is
	          // shown instead of a photo.
	          imagePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;

	          cursor.close();

	          if(imagePath != null){//if path is not null
	        	  decodeBitmap(profilePhoto, imageLoader, imagePath, new ImageLoader.ImageParams(70, true, true));
	        	  // The tag carries the path to success, which copies it into the member's image.
	        	  profilePhoto.setTag(imagePath);
	          }else{
	        	  Toast.makeText(this, getString(R.string.image_error), Toast.LENGTH_LONG).show();
	          }

	        }else{//cursor is null
	          Toast.makeText(this, R.string.unknown_exception_image, Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
	public EditText getFirstName() {
		return firstName;
	}

	public EditText getLastName() {
		return lastName;
	}

	public EditText getEmail() {
		return email;
	}

	public EditText getPassword() {
		return password;
	}

	public EditText getPasswordVerify() {
		return passwordVerify;
	}

	public EditText getPhone() {
		return phone;
	}

	public String getImagePath() {
		return imagePath;
	}

	public EditText getBio() {
		return bio;
	}

	public EditText getUserName() {
		return userName;
	}

	/**
	 * Only first name, last name, bio and a picked image are copied into the member here. A
	 * password is saved only when Common.empty reports the field as non-empty.
	 */
	public void success(){
		Intent i = new Intent();
		setResult(RESULT_OK, i);
		
		//we update the member object here
		member.setFirstName(firstName.getText().toString());
		member.setLastName(lastName.getText().toString());
		member.setBio(bio.getText().toString());
		if(!Common.empty(password.getText().toString())) {
			preferenceService.setPassword(password.getText().toString());
			preferenceService.commit();
		}
		if(profilePhoto.getTag() != null) member.setImage(profilePhoto.getTag().toString());
		finish();
	}
	
	public void failure(){
		Intent i = new Intent();
		setResult(RESULT_CANCELED, i);
		finish();
	}
	
}
