/*
 * Shows a list of stories. Each row has the title, a location string, the category name, photo and
 * video markers, and the posting member's image loaded through ImageLoader. Rows are recycled
 * through ViewHolder, and each of these fields is rewritten for every position so nothing carries
 * over from an earlier story.
 */
package com.garsazo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import c9x4.Framework.Core.Common;

import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.service.ImageLoader;

import java.util.List;

public class NewswireAdapter extends BaseAdapter {
	
	/**
	 * Static, so every instance uses the inflater from the most recent construction.
	 */
	private static LayoutInflater inflater = null;
	
	private Activity activity;
    private List<Story> stories = null;
	
	private ImageLoader imageLoader;  
	
	private class ViewHolder {
		private TextView title;
		private TextView location;
		private TextView category;
		private ImageView image;
		private ImageView pics;
		private ImageView vids;
	}
	
	public NewswireAdapter(Activity activity, List<Story> stories) {
		this.activity = activity;
		this.stories = stories;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
	}

	/**
	 * Replaces the list without notifying the view; the change appears only once the adapter is
	 * refreshed.
	 */
	public void setStories(List<Story> stories) {
		this.stories = stories;
	}
	
	public int getCount() {
		return stories != null ? stories.size() : 0;
	}

	/**
	 * Returns the position, not the Story.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;  
		Story story = stories.get(position);
				
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.newswire_item, null);
			holder = new ViewHolder();
			holder.title = (TextView)vi.findViewById(R.id.newswire_story_title);
			holder.location = (TextView)vi.findViewById(R.id.newswire_story_location);
			holder.category = (TextView)vi.findViewById(R.id.newswire_story_category);
			holder.image = (ImageView)vi.findViewById(R.id.newswire_story_image);
			holder.pics = (ImageView)vi.findViewById(R.id.newswire_story_pics);
			holder.vids = (ImageView)vi.findViewById(R.id.newswire_story_vids);
			vi.setTag(holder);
	    } else {
	    	holder = (ViewHolder)vi.getTag();
	    }   
		
        holder.title.setText(story.getTitle()); 
        holder.location.setText(getLocation(story));
        holder.category.setText(story.getCategory().getCategoryName());
	    // The markers use GONE rather than INVISIBLE, so a story without photos or video leaves no
	    // space for that icon.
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
	   
		imageLoader.displayImage(story.getMemberImageUrl(), activity, holder.image, new ImageLoader.ImageParams(70, true, true));
	    return vi;
	}
	
	/**
	 * Joins city, state and country with ", ", writing the delimiter only before a second or later
	 * part. For example, city "Lyon", a state rejected by Common.empty and country "France" give
	 * "Lyon, France".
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
	
	public ImageLoader getImageLoader() { return imageLoader; }
}
