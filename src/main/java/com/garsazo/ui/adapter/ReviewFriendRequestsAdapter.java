/*
 * Binds each pending friend request to a row with the member's name, picture and two image
 * buttons, one to approve and one to deny. The inflater, layout id, member list and image loader
 * come from the MemberAdapter parent. This class supplies the row layout and keeps the activity so
 * the click listeners and the image loader can report back to it.
 */
package com.garsazo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.domain.Member;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.activity.FriendRequestsActivity;
import com.garsazo.ui.listeners.ApproveFriendBtnOnClickListener;
import com.garsazo.ui.listeners.DenyFriendBtnOnClickListener;

import java.util.List;

public class ReviewFriendRequestsAdapter extends MemberAdapter {
	
	private FriendRequestsActivity activity;

    public ReviewFriendRequestsAdapter(FriendRequestsActivity activity, List<Member> friends) {
    	super(activity, friends, R.layout.review_friend_requests_item);
        this.activity = activity;
    }
    
    /**
     * Rows are recycled. A fresh view is inflated, and its child views are cached in a ViewHolder
     * tag, only when convertView is null; otherwise the cached holder is reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        final Member friend = friends.get(position);
        
        if (convertView == null){
            vi = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.name = (TextView)vi.findViewById(R.id.garsazo_friends_name);
            holder.image = (ImageView)vi.findViewById(R.id.garsazo_friends_image);
            holder.approveButton = (ImageView)vi.findViewById(R.id.friend_request_add);
            holder.denyButton = (ImageView)vi.findViewById(R.id.friend_request_remove);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();

        holder.name.setText(friend.toString());
        
        imageLoader.displayImage(friend.getImage(), activity, holder.image, new ImageLoader.ImageParams(70, true, true));
        
        // New listeners are attached on every bind because a recycled row's buttons would
        // otherwise still act on the member that row showed before.
        holder.approveButton.setOnClickListener(new ApproveFriendBtnOnClickListener(activity, friend));
        holder.denyButton.setOnClickListener(new DenyFriendBtnOnClickListener(activity, friend));
        
        return vi;
    }
    
    public class ViewHolder{
    	private TextView name;
        private ImageView image;
        private ImageView approveButton;
        private ImageView denyButton;
    }  

}
