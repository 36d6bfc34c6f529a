/*
 * Shows one story in detail (title, text, submitter, date, profile picture, media attachments and
 * eyewitness accounts), with actions to favorite, share, check in, get directions and open the
 * submitter's profile. The story comes either from the saved instance state or from GetStoryJob,
 * keyed by the "storyID" intent extra. loadStory stores it in the story field before buildStory
 * fills the views. Most handlers read that shared field and return early while it is null, but
 * share, manageFavoriteView, onActivityResult and the favorite-result callbacks assume it is set.
 * Attachment tiles and eyewitness rows are built as views at runtime by attachToView and
 * addEyeWitnessAccount.
 */
package com.garsazo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c9x4.Framework.Core.Common;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Attachment;
import com.garsazo.domain.Story;
import com.garsazo.domain.StoryComment;
import com.garsazo.domain.result.Result;
import com.garsazo.service.AuthService;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.jobs.AddFavoriteJob;
import com.garsazo.ui.jobs.DeleteFavoriteJob;
import com.garsazo.ui.jobs.GetStoryJob;
import com.garsazo.ui.listeners.PhotoOnClickListener;
import com.garsazo.ui.listeners.ProfilePictureOnClickListener;
import com.garsazo.ui.listeners.VideoOnClickListener;
import com.garsazo.util.BitmapUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.List;

public class StoryActivity extends BaseActivity {

    /**
     * Bundle key under which the loaded Story is serialized across recreation, so a restored
     * activity skips the fetch.
     */
    private static final String STORY_BUNDLE_KEY = "STORY_BUNDLE_KEY"; 
   
    private TextView submitDate;
    private TextView submitterName;
    private TextView storyText;
    private TextView storyTitle;
    private ImageView profilePic;
    private LinearLayout attachments;
    private LinearLayout eyeWitnesses;
    private LinearLayout eyewitnessContainer;
    private TextView favoriteText;
    private ImageView favorite;
    /**
     * Story on screen; null until it is restored or loaded, and most click handlers check it
     * before acting.
     */
    private Story story;

    /**
     * This and storyinfo are made visible only in buildStory, once there is a story to show.
     */
    private LinearLayout profilepic_layout;
    
    private RelativeLayout storyinfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story);
        setHeaderText(R.string.header_story);

        Intent intent = getIntent();
        // The story id is needed only for the fetch below, when no saved story is restored.
        int storyId = intent.getExtras().getInt("storyID");

        profilePic = (ImageView)findViewById(R.id.profilepic);
        favorite = (ImageView)findViewById(R.id.favoriteimage);
        storyTitle = (TextView)findViewById(R.id.storytitle);
        storyText = (TextView)findViewById(R.id.story);
        submitterName = (TextView)findViewById(R.id.submittername);
        submitDate = (TextView)findViewById(R.id.submitedate);
        favoriteText = (TextView)findViewById(R.id.favoritetext);

        attachments = (LinearLayout)findViewById(R.id.attachments);
        eyeWitnesses = (LinearLayout)findViewById(R.id.eyewitnesses);
        eyewitnessContainer = (LinearLayout)findViewById(R.id.eyewitnesscontainer);
        
        profilepic_layout = (LinearLayout)findViewById(R.id.profilepic_layout);
        storyinfo = (RelativeLayout)findViewById(R.id.storyinfo);
        
    
        /*
         * restore activity from previous state.
         */
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(STORY_BUNDLE_KEY))
            {
                story = (Story) savedInstanceState.getSerializable(STORY_BUNDLE_KEY);
            }
        }


        // No saved copy, so the story is fetched by id in the background job; a restored copy is
        // rendered at once.
        if (story == null)
        {
            new GetStoryJob(this, storyId).execute();
        } else
        {
            loadStory(story);
        }
        
        
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
     
        // Only a loaded story is saved, so an activity recreated before the fetch finished fetches
        // again.
        if (story != null)
        {
            outState.putSerializable(STORY_BUNDLE_KEY, story);
        }
        
    }
    
    /**
     * Fills the header views and appends one tile per attachment and one row per eyewitness
     * comment. manageFavoriteView reads the story field, not this parameter, so the field must
     * already hold this story; loadStory ensures that. The containers are not cleared first, so
     * building twice in one activity would duplicate the tiles and rows.
     */
    public void buildStory(Story story) 
    {

    	profilepic_layout.setVisibility(View.VISIBLE);
    	storyinfo.setVisibility(View.VISIBLE);
		
    	manageFavoriteView();
        storyTitle.setText(story.getTitle());
        storyText.setText(story.getContent());
        submitterName.setText(story.getMember().getFirstName()+" "+story.getMember().getLastName());

       
             
		// Both formats follow the device locale and its 12/24-hour setting; the date and the time
		// are joined with a space.
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
      
        
        submitDate.setText(dateFormat.format(story.getDateCreated().getTime())+" "+timeFormat.format(story.getDateCreated().getTime()));
        
        
        // Uses the same ImageParams(70, true, true) as the eyewitness pictures.
        imageLoader.displayImage(story.getMemberImageUrl(), this, profilePic, new ImageLoader.ImageParams(70, true, true));
        
    
        //now for attachments
        for (Attachment attachment : story.getAttachmentList())
        {
        	attachToView(attachments, attachment);
        }
        
        //now for eyewitnesses
       
        for(StoryComment storyComment: story.getComments())
        {
            // false: each row's name comes from that comment's own member.
            addEyeWitnessAccount(storyComment, false);
        }
        
    }
    
    /**
     * Appends a tile for one attachment to the given container, for story attachments and also
     * inside eyewitness rows. The tile is a RelativeLayout that holds the preview image and, for
     * videos, a centered play overlay. The preview source is the local path when there is one,
     * otherwise the URL.
     */
    public void attachToView(LinearLayout attachments, Attachment attachment)
    {
    	
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts 10 density-independent pixels to pixels: densityDpi 160 gives 10, 240 gives 15,
		// 320 gives 20, and 120 gives 7.5, which the cast truncates to 7.
		int dpi = (int) (10 * (dm.densityDpi / 160f));
		
    	RelativeLayout layout = new RelativeLayout(this);
    	RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    
	    rl.setMargins(dpi, dpi, dpi, dpi);
	    
	    layout.setLayoutParams(rl);
	    
	    
	 // new ImageView for image (allows buttons to be added over it)
	    ImageView im = new ImageView(this);
	    ImageView play = new ImageView(this);
	    RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// set margin of image on screen
	    rl3.setMargins(dpi, dpi, dpi, dpi);
	    // The image is centered horizontally, and the play overlay is centered in the tile, so it
	    // sits over the middle of the preview.
	    rl3.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    // allows resizing of the image
	    im.setAdjustViewBounds(true);
	    
	    im.setLayoutParams(rl3);
	    // The image is added before the overlay because RelativeLayout draws children in order,
	    // which puts the overlay on top.
	    layout.addView(im);
	    
	    if(attachment.isVideo() == true){
	    	
	    	RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// set margin of image on screen
		    rl2.setMargins(dpi, dpi, dpi, dpi);
		    rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
		    // allows resizing of the image
		    play.setAdjustViewBounds(true);
		    
		    play.setLayoutParams(rl2);
		   
		    play.setImageResource(R.drawable.play_overlay);

		    layout.addView(play);
	    }
	    
		//add image space to attachments view
		attachments.addView(layout);
    	
        
 
		// A local file path wins; the attachment URL is only the fallback.
		String path = attachment.getAttachmentPath();
		
		//if file path null try to load from url
		if (path == null)
			path = attachment.getUrl();
		
		
		if(attachment.isVideo() == true){
			
			// The thumbnail is decoded on the calling thread; when no frame can be read the result
			// is null, and the preview stays blank but still clickable.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MINI_KIND);
			
			if(bitmap != null)
				bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap);
			// set image to that of thumbnail
	        if (bitmap != null) {
	        	im.setImageBitmap(bitmap);
	        }
	        
	        // The preview and the overlay both open the same path, so a tap anywhere on the tile
	        // plays the video.
	        im.setOnClickListener(new VideoOnClickListener(path, this));
	        play.setOnClickListener(new VideoOnClickListener(path, this));
	        
		}else{
			
			// display image from url or local file
	        if(Common.empty(attachment.getAttachmentPath())){
	        	// With no local path, path holds the URL and the loader fetches it; otherwise the
	        	// local file is decoded directly below.
	        	imageLoader.displayImage(path, this, im, new ImageLoader.ImageParams(300, false, true));
	        }else{
	            
	            try{
	                    //adds image to image view
	                    im.setImageBitmap(imageLoader.decodeFile(new File(path), new ImageLoader.ImageParams(300, false, true)));
	                    
	            }catch(Exception e){
	                    
	                    // Any decode failure shows the stub drawable instead.
	                    im.setImageResource(R.drawable.stub);
	            }
	        }
	        // The third argument tells the listener whether path is a local file rather than a
	        // URL.
	        im.setOnClickListener(new PhotoOnClickListener(path, this, !Common.empty(attachment.getAttachmentPath())));
		}
    }

    /**
     * Ignored until a story with a positive id is loaded; logged-out users get a toast instead.
     * The current flag decides between removing and adding. The flag changes only in
     * deleteFavoriteSuccess and addFavoriteSuccess, so taps made before a reply send the same
     * request again.
     */
    public void favorite(View v) {
        if (story != null && story.getId() > 0) {
            //check if user is logged in before allowing favoriting
            if (AuthService.isLoggedIn()) {
                if (story.isFavoriteStory()) {
                    DeleteFavoriteJob deleteFavoriteJob = new DeleteFavoriteJob(this, story.getId());
                    deleteFavoriteJob.execute();
                } else {
                    AddFavoriteJob addFavoriteJob = new AddFavoriteJob(this, story.getId());
                    addFavoriteJob.execute();
                }
            } else {
                Toast.makeText(this, R.string.pleaselogin, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens CheckInActivity with the story as an extra; request code 5 is matched in
     * onActivityResult to receive the new comment.
     */
    public void eyewitness(View v) {
        if (story != null && story.getId() > 0) {
            Intent i = new Intent(this, CheckInActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("story", story);
            startActivityForResult(i, 5);
            
            //manage transition
            setDropTransition();
    
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 5 is handled; a cancelled check-in leaves the
        // story unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                StoryComment storyComment = (StoryComment)data.getSerializableExtra("StoryComment");
                // The comment is added to the story's own list as well as shown, so it is saved
                // with the story in onSaveInstanceState.
                List<StoryComment> comments = story.getComments();
                comments.add(storyComment);
                story.setComments(comments);
                // true: the row shows the current member's name.
                addEyeWitnessAccount(storyComment, true);
            }
        }
    }

    /**
     * Inflates one eyewitness row, reveals the container and appends the row to eyeWitnesses.
     * fromCheckIn is true for a comment the current user just made, and then the name comes from
     * App's current member instead of the comment's member.
     */
    public void addEyeWitnessAccount(StoryComment storyComment, Boolean fromCheckIn){
        eyewitnessContainer.setVisibility(View.VISIBLE);
        
        LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);   
        RelativeLayout rl  = (RelativeLayout) li.inflate(com.garsazo.R.layout.story_eyewitness,null);   

        // retrieve values from layout:
        ImageView profilePicture = (ImageView)rl.findViewById(R.id.eyewitness_profile_pic);

        //load eyewitness picture from server
        if (!Common.empty(storyComment.getMemberImageUrl())) {
	        // The comment's own picture is used when it has an image URL; otherwise the current
	        // member's image is shown.
	        imageLoader.displayImage(storyComment.getMemberImageUrl(), 
	        		this, profilePicture, new ImageLoader.ImageParams(70, true, true));
        } else {
        	imageLoader.displayImage(App.getInstance().getCurrentMember().getImage(), this, profilePicture, new ImageLoader.ImageParams(70, true, true));	
        }
        
        //Setting up go to profile picture button
        profilePicture.setOnClickListener(new ProfilePictureOnClickListener(storyComment.getMember().getId()));
        
        
        TextView submitterName = (TextView)rl.findViewById(R.id.eyewitness_submitter_name);
        // Stored comments use their member's name; a fresh check-in uses the current member's
        // name.
        if(fromCheckIn == false){
        	submitterName.setText(storyComment.getMember().getFirstName()+" "+storyComment.getMember().getLastName());
        }else{
        	submitterName.setText(App.getInstance().getCurrentMember().getFirstName()+" "
        			+App.getInstance().getCurrentMember().getLastName());
        }
        
        
        
        TextView submitDate = (TextView)rl.findViewById(R.id.eyewitness_submit_date);
    
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        
        submitDate.setText(dateFormat.format(storyComment.getDateCreated().getTime())+" "+timeFormat.format(storyComment.getDateCreated().getTime()));
        
        // The content section is shown when there is comment text or at least one attachment, and
        // with attachments but no text only the text view is hidden. When both are absent the
        // whole content layout is hidden.
        if(storyComment.getComment().length() >0 || 
                (storyComment.getAttachmentList() != null && storyComment.getAttachmentList().size() > 0)){
            TextView comment = (TextView)rl.findViewById(R.id.eyewitness_content);
            if(Common.empty(storyComment.getComment())){
            	comment.setVisibility(View.GONE);
            }else{
                comment.setText(storyComment.getComment());
            }
            
            //set up the linear layout for attachments 
            LinearLayout attachmentLayout = (LinearLayout)rl.findViewById(R.id.eyewitness_attachments);
            // Each attachment becomes a tile inside this row through attachToView.
            for(Attachment attachment: storyComment.getAttachmentList()){
            	attachToView(attachmentLayout, attachment);
            }
        }else{
        	
        	RelativeLayout eyewitness_content = (RelativeLayout)rl.findViewById(R.id.eyewitness_content_layout);
        	eyewitness_content.setVisibility(View.GONE);
    
        }
        
        // Rows appear in call order: the story's comments first, then any added by check-in.
        eyeWitnesses.addView(rl);

    }

    /**
     * Opens a maps directions URL with the story's latitude and longitude as the destination,
     * directed by class name at the maps app's activity.
     */
    public void directions(View v) {
        if (story != null && story.getId() > 0) {
            
        	 Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
        		        Uri.parse("http://maps.google.com/maps?daddr="+ story.getLatitude() +"," + story.getLongitude()));
        		        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        		    this.startActivity(intent);
            //manage transition
        	 
        	 setDropTransition();
        }
    }

    public void loadProfile(View v){

        // Needs a loaded story whose member has a positive id, which is passed as "MemberID".
        if (story != null && story.getMember().getId() > 0) {
            Intent i = new Intent(this, ProfileActivity.class);
            i.putExtra("MemberID", story.getMember().getId());
            startActivity(i);
            
            //manage transition
            setDropTransition();
        }
    }

    /**
     * Sets the field before building, because buildStory's favorite view and the click handlers
     * read this.story.
     */
    public void loadStory(Story story) {
        this.story = story;
        buildStory(story);
    }

    /**
     * Clears the local favorite flag and redraws the icon and label; the Result argument is not
     * read.
     */
    public void deleteFavoriteSuccess(Result result) {
        story.setFavoriteStory(false);
        manageFavoriteView();
    }

    public void addFavoriteSuccess(Result result) {
        story.setFavoriteStory(true);
        manageFavoriteView();
    }

    /**
     * The label names the action a tap will take: unfavorite for a favorite story, favorite
     * otherwise.
     */
    public void manageFavoriteView() {
        if (story.isFavoriteStory()) {
            favorite.setImageResource(R.drawable.icn_favorite_white);
            favoriteText.setText(R.string.unfavorite);
        } else {
            favorite.setImageResource(R.drawable.icn_unfavorite_white);
            favoriteText.setText(R.string.favorite);
        }
    }

    /**
     * Shares the title and URL as plain text through a chooser; unlike most handlers it reads
     * story without a null check.
     */
    public void share(View view) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");                
        shareIntent.putExtra(Intent.EXTRA_TEXT, story.getTitle() + " " + story.getUrl());

        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareTitle)));
    }

    /**
     * -1 is passed while no story is loaded yet.
     */
    @Override
    public void menu(View view) {
        if (story != null) {
            getMenuService().storyMenu(story.getId());
        } else {
            getMenuService().storyMenu(-1);
        }
    }

    /**
     * Shows the error toast and closes the activity, so a failed load never leaves an empty story
     * screen.
     */
    public void failure() {
         Toast.makeText(this, getString(R.string.failed_story), Toast.LENGTH_LONG).show();
         finish();
         
         setDropTransition();
    }
}
