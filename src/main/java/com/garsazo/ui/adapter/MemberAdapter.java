/*
 * Lists members with a name and picture, using a row layout the caller chooses. It implements
 * SectionIndexer so a fast-scroll list can jump by first character. The constructor builds the
 * section index from each member's toString, the same text getView shows.
 */
package com.garsazo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.service.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemberAdapter extends BaseAdapter implements SectionIndexer {

	protected static LayoutInflater inflater = null;
	
	protected Activity activity;
	private String[] sections;
	protected List<Member> friends = null;
	
	/**
	 * The layout must contain views with the ids garsazo_friends_name and garsazo_friends_image,
	 * which getView looks up.
	 */
	protected int layoutId = -1;

	
	private HashMap<String, Integer> alphaIndexer;

	
	protected ImageLoader imageLoader;  
	
	public class ViewHolder {
		private TextView name;
        private ImageView image;
	}
	
	public MemberAdapter(Activity activity, List<Member> friends, int layoutId) {
		this.layoutId = layoutId;
		this.activity = activity;
		this.friends = friends;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
        
        alphaIndexer = new HashMap<String, Integer>();
		int size = friends.size();

		// Walking backwards lets the first row for each letter overwrite later ones. For example,
		// [Zoe, Al, Ann] ends with Z→0 and A→1, and sections become ["A", "Z"]. The list must be
		// non-null, and every toString must be non-empty.
		for (int i = size - 1; i >= 0; i--) {
		    Member element = friends.get(i);

		    alphaIndexer.put(element.toString().substring(0, 1), i);
		}

		ArrayList<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	public MemberAdapter(Activity activity, List<Member> friends) {
		this(activity, friends, R.layout.garsazo_friends_item);
	}

	/**
	 * Only swaps the list. sections and alphaIndexer still describe the list given to the
	 * constructor, and the view is not notified.
	 */
	public void setFriends(List<Member> friends) {
		this.friends = friends;
	}
	
	public int getCount() {
		return friends != null ? friends.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;  
		Member friend = friends.get(position);
				
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			
			holder.name = (TextView)vi.findViewById(R.id.garsazo_friends_name);		
			holder.image = (ImageView)vi.findViewById(R.id.garsazo_friends_image);
			vi.setTag(holder);
	    } else {
	    	holder = (ViewHolder)vi.getTag();
	    }   
		
	    holder.name.setText(friend.toString());
		imageLoader.displayImage(friend.getImage(), activity, holder.image, new ImageLoader.ImageParams(70, true, true));
	    return vi;
	}
	
	public ImageLoader getImageLoader() { return imageLoader; }

	/**
	 * Returns the first row for the section's letter; in the example above, section 0 gives "A"
	 * and row 1.
	 */
	public int getPositionForSection(int section) {
        String letter = sections[section];
        return alphaIndexer.get(letter).intValue();
	}

	/**
	 * Returns 0 for every position.
	 */
	public int getSectionForPosition(int position) { return 0; }

	public Object[] getSections() { return sections; }

}
