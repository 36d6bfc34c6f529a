/*
 * Lists Twitter friends with screen name, avatar and an invite button, and supports fast-scroll
 * indexing by the first letter of each friend's name. setFriends replaces the list and rebuilds
 * the index. populateSections fills alphaIndexer, mapping each letter to its first position, and
 * the sorted sections array that the three SectionIndexer methods read. The constructor does not
 * build the index, so populateSections or setFriends must run before those methods are used.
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
import com.garsazo.domain.twitter.TwitterFriend;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.activity.TwitterFriendsActivity;
import com.garsazo.ui.listeners.TwitterInviteBtnOnClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TwitterFriendsAdapter extends BaseAdapter implements SectionIndexer {

	private List<TwitterFriend> friends = null;
    private TwitterFriendsActivity activity;
    private ImageLoader imageLoader;
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces
     * it.
     */
    private static LayoutInflater inflater = null;
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;
    private ArrayList<String> keys;
    
    public TwitterFriendsAdapter(TwitterFriendsActivity activity, List<TwitterFriend> friends) {
        this.activity = activity;
        this.friends = friends;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity);
    }
    
    /**
     * Walks the list from the end so each letter ends up mapped to its lowest position. For
     * example, names Ann, Bob, Amy at 0, 1, 2 give A->2, then B->1, then A->0, so sections are A,
     * B. Each name needs at least one character. Sorting uses String natural order, so upper-case
     * letters come before lower-case ones.
     */
    public void populateSections() {
    	alphaIndexer = new HashMap<String, Integer>();
    	int size = friends.size();

        for (int i = size - 1; i >= 0; i--) {
            String name = friends.get(i).getName();
            alphaIndexer.put(name.substring(0, 1), i);
        }

        ArrayList<String> keys = new ArrayList<String>(alphaIndexer.keySet());
        Collections.sort(keys);
        sections = new String[keys.size()];
        keys.toArray(sections);
    }
    
    public void setFriends(List<TwitterFriend> friends) {
    	this.friends = friends;
    	this.populateSections();
    }

    /**
     * A null list yields zero rows instead of an exception.
     */
    public int getCount() {
        return friends != null ? friends.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Each row's child views are cached in a ViewHolder tag on first inflate. The invite listener
     * is rebuilt on every bind so it carries the current friend and position, not those of the
     * recycled row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        final TwitterFriend friend = friends.get(position);
        
        if (convertView == null){
            vi = inflater.inflate(R.layout.twitter_friends_item, null);
            holder = new ViewHolder();
            holder.name = (TextView)vi.findViewById(R.id.twitter_friend_name);
            holder.image = (ImageView)vi.findViewById(R.id.twitter_friend_image);
            holder.inviteButton = (Button)vi.findViewById(R.id.twitter_invite_btn);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();

        holder.name.setText(friend.getScreenName());
        
        imageLoader.displayImage(friend.getImage().toString(), activity, holder.image, new ImageLoader.ImageParams(70, true, true));
        
        holder.inviteButton.setOnClickListener(new TwitterInviteBtnOnClickListener(activity, friend, position));   
        
        return vi;
    }   

    public class ViewHolder{
    	private TextView name;
        private ImageView image;
        private Button inviteButton;
    }
    
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Maps a section index to the first position of its letter; an index outside the sections
	 * array throws.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Get the letter for this section
		String letter = sections[section];
		return alphaIndexer.get(letter);
	}

	/**
	 * The binary search relies on sections being sorted, which populateSections ensures. A letter
	 * that is not found falls back to section 0.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Get the letter that this position belongs to
		String letter = friends.get(position).getName().substring(0, 1);
		int section = Arrays.binarySearch(sections, letter);
	    return section >= 0 ? section : 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
