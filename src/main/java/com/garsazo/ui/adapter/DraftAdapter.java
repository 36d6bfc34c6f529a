/*
 * Binds rows of a draft-story Cursor. Column 0 becomes the row view's id and column 1 the title.
 * Column 2 is JSON that JsonService turns into a Story, which supplies the location, category and
 * photo and video markers. Every row shows the signed-in member's image when there is one. newView
 * only inflates; bindView creates the ViewHolder on the first bind and reuses it afterwards.
 */
package com.garsazo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import c9x4.Framework.Core.Common;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.service.ImageLoader;
import com.garsazo.service.JsonService;

import org.json.JSONException;

public class DraftAdapter extends CursorAdapter {
	/**
	 * Shared by every instance and replaced on each construction.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private ImageLoader imageLoader;  
	
	public DraftAdapter(Activity activity, Cursor cursor) {
		super(activity, cursor);
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
	}
	
	public ImageLoader getImageLoader() { return imageLoader; }

	private class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView location;
		private TextView category;
		private ImageView pics;
		private ImageView vids;
	}
	
	@Override
	public void bindView(View vi, Context context, Cursor cursor) {
		// Stores the draft's column-0 value as the view id, so the row view itself carries the
		// draft's key.
		vi.setId(cursor.getInt(0));
	    
	    ViewHolder holder;
	    // The tag is tested instead of a convertView because CursorAdapter inflates in newView and
	    // binds separately here, and a freshly inflated view has no tag yet.
	    if (vi.getTag() == null) {
	    	holder = new ViewHolder();
			holder.image = (ImageView)vi.findViewById(R.id.newswire_story_image);
			holder.title = (TextView)vi.findViewById(R.id.draft_story_title);
			holder.location = (TextView)vi.findViewById(R.id.draft_story_location);
			holder.category = (TextView)vi.findViewById(R.id.draft_story_category);
			holder.pics = (ImageView)vi.findViewById(R.id.draft_story_pics);
			holder.vids = (ImageView)vi.findViewById(R.id.draft_story_vids);
			vi.setTag(holder);
	    } else {
	    	holder = (ViewHolder)vi.getTag();
	    }   

	    holder.title.setText(cursor.getString(1)); 
        // If the JSON cannot be parsed, the title is already set, but location, category, image
        // and markers keep what the recycled view showed before.
        try {
        	Story story = JsonService.parseDraftStory(cursor.getString(2));
	        holder.location.setText(getLocation(story));
	        holder.category.setText(story.getCategory().getCategoryName());
			if (App.getInstance().getCurrentMember() != null) {
				imageLoader.displayImage(App.getInstance().getCurrentMember().getImage(), activity, holder.image, new ImageLoader.ImageParams(70, true, true));
			}
			if (story.isHasPhoto()) {
		        holder.pics.setVisibility(View.VISIBLE);
			} else {
				holder.pics.setVisibility(View.GONE);
			}
			if (story.isHasMovie()) {
		        holder.vids.setVisibility(View.VISIBLE);
			} else {
				holder.vids.setVisibility(View.GONE);
			}
        } catch (JSONException e) {
        	if (App.getInstance().isDebug()) e.printStackTrace();
        }
    }
	
	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.draft_item, null);
    }
    
	/**
	 * Joins city, state and country with ", ", skipping any part that Common.empty rejects. The
	 * delimiter is set only after a part is written, so no comma leads or doubles. For example, a
	 * rejected city, state "Ohio" and country "USA" give "Ohio, USA".
	 */
	public static String getLocation(Story story) {
		StringBuilder retval = new StringBuilder("");
		String delimiter = "";
		if (!Common.empty(story.getCity())) {
			retval.append(delimiter).append(story.getCity());
			delimiter = ", ";
		}
		if (!Common.empty(story.getState())) {
			retval.append(delimiter).append(story.getState());
			delimiter = ", ";
		}
		if (!Common.empty(story.getCountry())) {
			retval.append(delimiter).append(story.getCountry());
		}
		return retval.toString();
	}
}
