/*
 * Lists Facebook friends with a name, a picture and an invite button. It implements SectionIndexer
 * so a fast-scroll list can jump by first letter. populateSections maps each first character to
 * its first row and keeps a sorted array of those characters; it runs at construction and again in
 * setFriends. getView gives each row a new FacebookInviteBtnOnClickListener for that friend.
 */
package com.garsazo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.domain.facebook.FacebookFriend;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.activity.FacebookFriendsActivity;
import com.garsazo.ui.listeners.FacebookInviteBtnOnClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FacebookFriendsAdapter extends BaseAdapter implements SectionIndexer {

	private static LayoutInflater inflater = null;
	
	private FacebookFriendsActivity activity;
	private String[] sections;
	private List<FacebookFriend> friends = null;
	
	/**
	 * Maps a one-character name prefix to the lowest index of a friend whose name starts with it.
	 */
	private HashMap<String, Integer> alphaIndexer;

	
	private ImageLoader imageLoader;  
	
	public class ViewHolder {
		private TextView name;
        private ImageView image;
        private Button inviteButton;
	}
	
	public FacebookFriendsAdapter(FacebookFriendsActivity activity, List<FacebookFriend> friends) {
		this.activity = activity;
		this.friends = friends;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
        populateSections();
	}

	/**
	 * Walks the list from the end, so the earliest index for each letter is written last and wins.
	 * For example, [Ann, Bob, Amy] puts A→2, then B→1, then A→0, and sections become ["A", "B"].
	 * The list must be non-null. "a" and "A" count as separate sections, and an empty name throws
	 * from substring.
	 */
	public void populateSections() { // Must be called after the membership list is initialized.
		alphaIndexer = new HashMap<String, Integer>();
		int size = friends.size();

		for (int i = size - 1; i >= 0; i--) {
		    FacebookFriend element = friends.get(i);

		    alphaIndexer.put(element.getName().substring(0, 1), i);
		}

		ArrayList<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
		// Natural String order compares character codes, so uppercase letters sort before
		// lowercase ones.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	public void setFriends(List<FacebookFriend> friends) {
		this.friends = friends;
		populateSections();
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
		FacebookFriend friend = friends.get(position);
				
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.facebook_friends_item, null);
			holder = new ViewHolder();
			holder.name = (TextView)vi.findViewById(R.id.facebook_friend_name);		
			holder.image = (ImageView)vi.findViewById(R.id.facebook_friend_image);
			holder.inviteButton = (Button)vi.findViewById(R.id.facebook_invite_btn);
			vi.setTag(holder);
	    } else {
	    	holder = (ViewHolder)vi.getTag();
	    }   
		
	    holder.name.setText(friend.getName());
	    imageLoader.displayImage(friend.getImage(), activity, holder.image, new ImageLoader.ImageParams(70, true, false));
	    holder.inviteButton.setOnClickListener(new FacebookInviteBtnOnClickListener(activity, friend));
	    return vi;
	}
	
	public ImageLoader getImageLoader() { return imageLoader; }

	/**
	 * Goes from section index to its letter to that letter's first row; in the example above,
	 * section 1 gives "B" and row 1.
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
