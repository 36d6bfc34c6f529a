/*
 * Runs the screen where a story is written and posted: title, text, category, a location (the
 * device's current fix or a typed address), file attachments, and optional cross-posting to
 * Facebook and Twitter. submitStory copies the form into a Story kept in the shared story field. A
 * typed address goes through GeocodeJob, geocodeCallback and a confirmation dialog before
 * submitStory(false). A device fix goes straight to submitStory(true). Stories without attachments
 * are sent by PostStoryJob; stories with attachments are handed to PostStoryService.
 * postStoryCallback then clears the autosaved draft and finishes with a message id. Drafts are
 * autosaved on back, restored on create, and can also be saved as named entries in the database.
 */
package com.garsazo.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import c9x4.Framework.Core.Common;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.garsazo.Constants;
import com.garsazo.R;
import com.garsazo.domain.Attachment;
import com.garsazo.domain.Story;
import com.garsazo.domain.twitter.TwitterFriends;
import com.garsazo.interfaces.TwitterCallback;
import com.garsazo.service.DBService;
import com.garsazo.service.FacebookService;
import com.garsazo.service.JsonService;
import com.garsazo.service.PostStoryService;
import com.garsazo.ui.jobs.GeocodeJob;
import com.garsazo.ui.jobs.PostStoryJob;
import com.garsazo.ui.jobs.StoreDraftJob;
import com.garsazo.ui.jobs.TwitterCheckLoginJob;
import com.garsazo.ui.listeners.CurrentLocationListener;
import com.garsazo.ui.listeners.PostLocationOnItemSelectedListener;
import com.garsazo.ui.listeners.PostOnClickListener;
import com.garsazo.ui.listeners.PostStoryChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PostActivity extends BasePostActivity {

    /**
     * These are compared with the location spinner's selected item id and also used as selection
     * positions, so they must match the order of location_array.
     */
    public static final int CURRENT_LOCATION = 0;
    public static final int SPECIFIC_LOCATION = 1;
    /**
     * This is the request code for TwitterLoginActivity, and onActivityResult matches on it to
     * keep the Twitter toggle and preference in step with the login outcome.
     */
    public static final int TWITTER_LOGIN_REQUEST = 10;

    private EditText title = null;
    private EditText content = null;
    private EditText country = null;
    private EditText state = null;
    private EditText city = null;
    private EditText address = null;
    private RelativeLayout customLocation = null;

    private Spinner category = null;
    private Spinner locationSpinner = null;

    private Button post = null;

    /**
     * Updates are requested in onResume and removed in onPause and onDestroy, so getLocation only
     * reflects fixes gathered while the screen was in the foreground.
     */
    private CurrentLocationListener location = null;

    private ToggleButton facebookToggleButton = null;
    private ToggleButton twitterToggleButton = null;

    /**
     * The session is rebuilt in onCreate from the stored token and expiry, and replaced by a fresh
     * instance whenever postToFacebook has to authorize again.
     */
    private Facebook facebook = null;

    private ProgressBar pBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.post);

        setHeaderText(R.string.header_post);

        attachments = (LinearLayout) findViewById(R.id.attachments);

        // A single listener instance watches focus on every text field and selection on the
        // category spinner.
        PostStoryChangeListener postStoryChangeListener = new PostStoryChangeListener(
                this);

        pBar = (ProgressBar) findViewById(R.id.working);

        title = (EditText) findViewById(R.id.posttitle);
        title.setOnFocusChangeListener(postStoryChangeListener);

        content = (EditText) findViewById(R.id.post);
        content.setOnFocusChangeListener(postStoryChangeListener);

        country = (EditText) findViewById(R.id.country);
        country.setOnFocusChangeListener(postStoryChangeListener);

        state = (EditText) findViewById(R.id.state);
        state.setOnFocusChangeListener(postStoryChangeListener);

        city = (EditText) findViewById(R.id.city);
        city.setOnFocusChangeListener(postStoryChangeListener);

        address = (EditText) findViewById(R.id.address);
        address.setOnFocusChangeListener(postStoryChangeListener);

        customLocation = (RelativeLayout) findViewById(R.id.customLocation);

        category = (Spinner) findViewById(R.id.categorySpinner);
        
        ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter
                .createFromResource(this, R.array.category_array_post,
                        R.layout.spinnerlayout);
        categoryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(categoryAdapter);
        
        // Touching a spinner hides the keyboard and clears text focus before the dropdown opens.
        category.setOnTouchListener(spinnerOnTouchListener);
        category.setOnItemSelectedListener(postStoryChangeListener);

        locationSpinner = (Spinner) findViewById(R.id.locationSpinner);
        
        ArrayAdapter<CharSequence> locationAdapter = ArrayAdapter
            .createFromResource(this, R.array.location_array, R.layout.spinnerlayout);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locationAdapter);
        locationSpinner.setOnItemSelectedListener(new PostLocationOnItemSelectedListener(this, customLocation));
        locationSpinner.setOnTouchListener(spinnerOnTouchListener);

        post = (Button) findViewById(R.id.makepost);
        post.setOnClickListener(new PostOnClickListener(this));

        facebookToggleButton = (ToggleButton) findViewById(R.id.post_to_facebook);
        // Both toggles start from the stored preferences; restoreDraft below may overwrite them
        // with the draft's own choices.
        facebookToggleButton.setChecked(preferenceService.isPostFacebook());
        
        twitterToggleButton = (ToggleButton) findViewById(R.id.post_to_twitter);
        twitterToggleButton.setChecked(preferenceService.isPostTwitter());

        location = new CurrentLocationListener(this);

        // A non-null list only gets its views rebuilt. Otherwise a fresh list is created and the
        // autosaved draft is restored, which can add attachments to it.
        if (attachmentList != null) {
            for (Attachment file : attachmentList) {
                attachToView(file);
            }
        } else {
            attachmentList = new ArrayList<Attachment>();
            restoreDraft();
        }

        facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

        facebook.setAccessToken(preferenceService.getFacebookPostAccessToken());
        facebook.setAccessExpires(preferenceService.getFacebookPostAccessExpires());

        // Running both toggle handlers once means a toggle that starts checked without valid
        // credentials starts the login or authorize flow right away.
        postToTwitter(twitterToggleButton);
        postToFacebook(facebookToggleButton);
    }
    
    /**
     * Returning false leaves the event unconsumed, so the spinner still handles the touch and
     * opens its dropdown.
     */
    private android.view.View.OnTouchListener spinnerOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            clearEditTextFocus();
            return false;
        }
    };

    public void onResume() {
        super.onResume();
        location.requestLocationUpdate();
    }

    protected void onPause() {
        super.onPause();
        location.locationRemoveUpdates();
    }

    protected void onDestroy() {
        super.onDestroy();
        location.locationRemoveUpdates();
    }

    /**
     * Back autosaves with saveDraft false, so draftStored hides the progress bar but skips the
     * database write.
     */
    public void onBackPressed() {
        super.onBackPressed();
        storeDraft(false);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with request code 0 resubmits the story. If the data carries
        // extra_guest_name, as PostLoginActivity sets it, the story is posted under that guest
        // name and email; otherwise it is posted as a plain Story.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data.hasExtra("extra_guest_name")) {
                submitStory(data.getStringExtra("extra_guest_name"), data.getStringExtra("extra_guest_email"));
            } else {
                submitStory();
            }
        }
        
        // A successful Twitter login keeps the toggle's state; any other result unchecks it and
        // stores false.
        if (requestCode == TWITTER_LOGIN_REQUEST) {
            if (resultCode == RESULT_OK) {
                preferenceService.setPostTwitter(twitterToggleButton.isChecked());
            } else {
                twitterToggleButton.setChecked(false);
                preferenceService.setPostTwitter(false);
            }
        }
        // Every result is passed to the Facebook SDK so that an authorize call started in
        // postToFacebook can complete. Any exception from it is ignored.
        try {
            facebook.authorizeCallback(requestCode, resultCode, data);
        } catch (Exception e) {}
    }
    
    /**
     * A new intent flagged extra_show_draft drops the current attachment list and views first, so
     * restoreDraft does not append to the old ones.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("extra_show_draft", false)) {
            attachmentList = new ArrayList<Attachment>();
            attachments.removeAllViews();
            restoreDraft();
        }
    }

    /**
     * Unchecking stores false at once. Checking without a valid session clears the stored
     * credentials and starts a publish_stream authorization on a new session. Only onComplete
     * stores the new token, expiry and true; every failure or cancel unchecks the toggle. Checking
     * while the session is still valid changes no preference here.
     */
    public void postToFacebook(View view) {
        
        if (!facebookToggleButton.isChecked()) {
            preferenceService.setPostFacebook(facebookToggleButton.isChecked());
        }
        
        if (facebookToggleButton.isChecked() && !FacebookService.isSessionValid(facebook)) {
            preferenceService.removeFacebookCredentials();
            facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
            facebook.authorize(PostActivity.this, new String[]{ "publish_stream" }, new Facebook.DialogListener() {
                @Override
                public void onComplete(Bundle values) {
                    facebookToggleButton.setChecked(true);
                  preferenceService.setFacebookPostAccessToken(facebook.getAccessToken());
                  preferenceService.setFacebookPostAccessExpires(facebook.getAccessExpires());
                  preferenceService.commit();
                  preferenceService.setPostFacebook(facebookToggleButton.isChecked());
                }

                @Override
                public void onFacebookError(FacebookError e) {
                    facebookToggleButton.setChecked(false);
                    preferenceService.setPostFacebook(facebookToggleButton.isChecked());
                }

                @Override
                public void onError(DialogError e) {
                    facebookToggleButton.setChecked(false);
                    preferenceService.setPostFacebook(facebookToggleButton.isChecked());
                }

                @Override
                public void onCancel() {
                    facebookToggleButton.setChecked(false);
                    preferenceService.setPostFacebook(facebookToggleButton.isChecked());
                }
            });
        }
    }
    
    /**
     * The preference follows the toggle immediately. When checked, missing keys open
     * TwitterLoginActivity; otherwise TwitterCheckLoginJob verifies the stored keys, and its
     * callback opens the login screen only if that check fails.
     */
    public void postToTwitter(View view) {

        preferenceService.setPostTwitter(twitterToggleButton.isChecked());

        if (twitterToggleButton.isChecked()) {
            if (preferenceService.getTwitterAccessKey() == null || preferenceService.getTwitterSecretKey() == null) {
                final Intent i = new Intent(this, TwitterLoginActivity.class);
                startActivityForResult(i, TWITTER_LOGIN_REQUEST);
                setDropTransition();
            } else {
                new TwitterCheckLoginJob(this, preferenceService, new PostActivityCallback(this)).execute();
            }
        }
    }
    
    /**
     * Only the login-check result is acted on; the friends and tweet callbacks of the interface
     * are empty here.
     */
    private class PostActivityCallback implements TwitterCallback {

        private PostActivity activity;
        
        private PostActivityCallback(PostActivity activity) {
            this.activity = activity;
        }
        
        public void twitterLoginCallback(Boolean ok) {
            if (!ok) {
                final Intent i = new Intent(activity, TwitterLoginActivity.class);
                startActivityForResult(i, TWITTER_LOGIN_REQUEST);
                setDropTransition();                
            }
        }

        public void TwitterFriendsCallback(Boolean ok, TwitterFriends friends) {}

        public void sendTweetCallback(Boolean ok) {}

        public void TwitterFriendsProgress(TwitterFriends friends) { }
        
    }
    
    /**
     * This posts as the signed-in user, with a Story carrying no guest fields.
     */
    public void submitStory() {
        submitStory(new Story());
    }
    
    /**
     * Used for results from PostLoginActivity; the guest name and email ride on the Story itself.
     */
    private void submitStory(String guestName, String guestEmail) {
        Story s = new Story();
        s.setGuestName(guestName);
        s.setGuestEmail(guestEmail);
        submitStory(s);
    }
    
    /**
     * Copies the form into the given Story, then picks the location path. A custom address is
     * geocoded asynchronously; the current location needs a fix, and without one only an alert is
     * shown and nothing is posted.
     */
    private void submitStory(Story story) {
        
        // Always capitalize story title
        story.setTitle(Character.toUpperCase(getStoryTitle().getText().toString().charAt(0)) + getStoryTitle().getText().toString().substring(1));
        story.setContent(getContent().getText().toString());
        // The category id is the spinner position plus one, so position 0 becomes id 1.
        story.getCategory().setId(getCategory());
        story.setAttachmentList(getAttachments());
        story.setPostToFacebook(facebookToggleButton.isChecked());
        story.setPostToTwitter(twitterToggleButton.isChecked());
        if (isLocationCustom()) {
            // The story is stored before the job runs because geocodeCallback fills in and posts
            // this same field.
            setStory(story);
            new GeocodeJob(this, getLocationQuery()).execute();
        } else {
            Location location = getLocation();
            if (location == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.hint_my_location_unavail)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                story.setLatitude(location.getLatitude());
                story.setLongitude(location.getLongitude());
                setStory(story);
                // Only coordinates are known on this path, so true is passed, while the
                // confirmed-address path in geocodeCallback passes false.
                submitStory(true); 
            }
        }
    }
    
    /**
     * With no attachments, PostStoryJob posts the story and reports back itself. With attachments,
     * the story goes to PostStoryService, and the activity finishes at once with the pending
     * message instead of waiting for the upload.
     */
    private void submitStory(boolean revGeocode) {
        
        if (story.getAttachmentList() == null || story.getAttachmentList().size() == 0) {
            new PostStoryJob(this, story, revGeocode).execute();
        } else {
            final Intent postStoryIntent = new Intent(this, PostStoryService.class);
            postStoryIntent.putExtra("extra_story", story);
            postStoryIntent.putExtra("extra_rev_geocode", revGeocode);
            startService(postStoryIntent);
            postStoryCallback(R.string.post_story_pending);
        }
    }

    /**
     * Returns the first geocoder match or null. An empty result makes get(0) throw, and that is
     * caught like any geocoder or I/O failure, so null covers all of these cases.
     */
    public Address getFromLocation(double latitude, double longitude) {
        Address ret = null;
        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            ret = gcd.getFromLocation(latitude, longitude, 1).get(0);
        } catch (Exception e) {
            // do nothing
        }
        return ret;
    }
    
    /**
     * Clears the autosaved draft, returns RESULT_OK with the message id in extra_thank_you for the
     * caller to show, and closes the screen.
     */
    public void postStoryCallback(int messageId) {
        clearDraft();
        Intent data = new Intent();
        data.putExtra("extra_thank_you", messageId);
        setResult(RESULT_OK, data);
        finish();
    }
    
    /**
     * A null address shows the invalid-address alert and posts nothing. Otherwise the geocoded
     * parts overwrite the story and the form fields, and a dialog shows the query rebuilt from
     * those updated fields. Only OK posts, with reverse geocoding off.
     */
    public void geocodeCallback(Address address) {
        if (address == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.invalid_address)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            story.setLatitude(address.getLatitude());
            story.setLongitude(address.getLongitude());
            story.setCountry(address.getCountryCode());
            if ("US".equals(address.getCountryCode())) {
                // The state comes from a reverse lookup of the admin area name, and a zip code is
                // set only for US results. If the name has no entry, the state is null and setText
                // leaves the field empty.
                story.setState(Constants.US_STATE_ABBREVIATIONS_REV.get(address.getAdminArea()));
                story.setZip(address.getPostalCode());
            }
            story.setCity(address.getLocality());
            story.setAddress(address.getThoroughfare());

            // Writing the geocoded parts back means the confirmation text and any later retry use
            // the normalized address rather than what was typed.
            setText(getCountry().getText(), story.getCountry());
            setText(getState().getText(), story.getState());
            setText(getCity().getText(), story.getCity());
            setText(getAddress().getText(), story.getAddress());

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.confirm_location) + "\n\n" + getLocationQuery()).setCancelable(true)
            .setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int id) {
                            submitStory(false);
                        }
                    }
            ).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Joins address, city, state and country in that order with ", ", skipping fields that are
     * empty or still hold their placeholder string. For example, an empty address with city
     * Austin, state TX and country US gives "Austin, TX, US". A leading field that is skipped adds
     * no separator.
     */
    public String getLocationQuery() {
        StringBuilder searchQuery = new StringBuilder();
        String prepend = "";
        if (!Common.empty(getAddress().getText().toString()) && !getAddress().getText().toString().equals(getString(R.string.address))) {
            searchQuery.append(prepend).append(getAddress().getText().toString());
            prepend = ", ";
        }
        if (!Common.empty(getCity().getText().toString())
                && !getCity().getText().toString().equals(
                        getString(R.string.city))) {
            searchQuery.append(prepend).append(getCity().getText().toString());
            prepend = ", ";
        }
        if (!Common.empty(getState().getText().toString())
                && !getState().getText().toString().equals(
                        getString(R.string.state))) {
            searchQuery.append(prepend).append(getState().getText().toString());
            prepend = ", ";
        }
        if (!Common.empty(getCountry().getText().toString())
                && !getCountry().getText().toString().equals(
                        getString(R.string.country))) {
            searchQuery.append(prepend).append(getCountry().getText().toString());
        }
        return searchQuery.toString();
    }
    
    /**
     * Clears first so a null value leaves the field empty rather than keeping old text.
     */
    private void setText(Editable e, String s) {
        e.clear();
        if (s != null) {
            e.append(s);
        }
    }

    public EditText getStoryTitle() {
        return title;
    }

    public EditText getContent() {
        return content;
    }

    public EditText getCountry() {
        return country;
    }

    public EditText getState() {
        return state;
    }
    
    public EditText getCity() {
        return city;
    }
    
    public EditText getAddress() {
        return address;
    }

    public int getCategory() {
        return category.getSelectedItemPosition() + 1;
    }

    /**
     * For an ArrayAdapter, the item id equals the position, so this is true only when the second
     * location entry is selected.
     */
    public Boolean isLocationCustom() {
        return (locationSpinner.getSelectedItemId() == SPECIFIC_LOCATION) ? true
                : false;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public Story getStory() {
        return story;
    }

    public Location getLocation() {
        return location.getLocation();
    }

    public ToggleButton getFacebookToggleButton() {
        return facebookToggleButton;
    }
    
    public ToggleButton getTwitterToggleButton() {
        return twitterToggleButton;
    }
    
    public Spinner getCat() {
        return category;
    }

    public Spinner getLoc() {
        return locationSpinner;
    }
    
    /**
     * The keyboard is hidden using the title field's window token, which covers all fields in the
     * same window. Any exception is swallowed.
     */
    public void clearEditTextFocus() {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
            title.clearFocus();
            content.clearFocus();
            country.clearFocus();
            state.clearFocus();
            city.clearFocus();
            address.clearFocus();
        } catch (Exception e) {
        }
    }

    /**
     * The progress bar stays visible until draftStored runs with the JSON produced by
     * StoreDraftJob.
     */
    public void storeDraft(Boolean saveDraft) {
        pBar.setVisibility(ProgressBar.VISIBLE);
        new StoreDraftJob(this, saveDraft).execute();
    }

    public void draftStored(String json, Boolean saveDraft) {
        pBar.setVisibility(ProgressBar.GONE);
        if (saveDraft) {
            saveDraft(json);
        }
    }
    
    /**
     * Reads the autosaved draft JSON from preferences and does nothing if it is empty. Attachments
     * whose files no longer exist are dropped. Location fields are filled only for custom-location
     * drafts. Any exception stops the restore silently, which can leave it half applied.
     */
    private void restoreDraft() {
        String savedStory = preferenceService.getDraftStory();
        boolean restoreDraftError = Common.empty(savedStory);
        try {
            if (!restoreDraftError) {
                Story tempStory = JsonService.parseDraftStory(savedStory);
                setText(getStoryTitle().getText(), tempStory.getTitle());
                setText(getContent().getText(), tempStory.getContent());
                attachmentList = new ArrayList<Attachment>();
                for (Attachment attachment : tempStory.getAttachmentList()) {
                    File f = new File(attachment.getAttachmentPath());
                    if (f.exists()) {
                        attachment.setIsVideo(tempStory.getAttachmentList().get(tempStory.getAttachmentList().indexOf(attachment)).isVideo());
                        attachmentList.add(attachment);
                        attachToView(attachment);
                    }
                }
                category.setSelection(tempStory.getCategory().getId());
                facebookToggleButton.setChecked(tempStory.isPostToFacebook());
                twitterToggleButton.setChecked(tempStory.isPostToTwitter());
                if (tempStory.isCustomLocation()) {
                    locationSpinner.setSelection(SPECIFIC_LOCATION);
                    customLocation.setVisibility(RelativeLayout.VISIBLE);
                    setText(getCountry().getText(), tempStory.getCountry());
                    setText(getState().getText(), tempStory.getState());
                    setText(getCity().getText(), tempStory.getCity());
                    setText(getAddress().getText(), tempStory.getAddress());
                }
            }
        } catch (Exception e) {
        }
    }
    
    public void clearDraft() {
        preferenceService.setDraftStory(null);
        preferenceService.commit();
    }
    
    /**
     * This is the click handler for saving a named draft. A title is required, since the database
     * entry is keyed by it; otherwise a toast asks for one.
     */
    public void saveDraft(View view) {

        if (!getStoryTitle().getText().toString().equals("")) {

            storeDraft(true);

        } else {

            Toast.makeText(this, getString(R.string.drafttitle),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the JSON under the title with its first letter upper-cased, and toasts success or
     * failure. The database is opened before the write and closed after it.
     */
    public void saveDraft(String json) {

        if (!getStoryTitle().getText().toString().equals("")) {

            // DB Save story
            DBService dbService = new DBService(this);
            dbService.open();
            if (dbService.createDraft(Character.toUpperCase(getStoryTitle().getText().toString().charAt(0)) + getStoryTitle().getText().toString().substring(1), json)) {
                Toast.makeText(this,
                        getString(R.string.draftmade),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,
                        getString(R.string.draftfailed),
                        Toast.LENGTH_SHORT).show();
            }
            dbService.close();

        } else {

            Toast.makeText(this, getString(R.string.drafttitle),
                    Toast.LENGTH_SHORT).show();
        }

    }

    public void menu(View v) {
        getMenuService().postMenu(this);
    }

    /**
     * Returns every field, spinner and toggle to its default, empties the attachments, and removes
     * the autosaved draft. The toggle preferences are not changed here.
     */
    public void reset() {
        
        locationSpinner.setSelection(CURRENT_LOCATION);
        category.setSelection(0);
        title.setText("");
        content.setText("");
        city.setText("");
        state.setText("");
        country.setText("");
        address.setText("");
        attachmentList = new ArrayList<Attachment>();
        attachments.removeAllViews();

        twitterToggleButton.setChecked(false);
        facebookToggleButton.setChecked(false);
        
        clearDraft();
    }

}
