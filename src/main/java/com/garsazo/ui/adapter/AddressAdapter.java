/*
 * Fills a list with contacts, each row showing name, email and at most one action. Members who are
 * potential friends get an Add button and a tappable picture. Other members get no button and no
 * picture. Non-members get an Invite button, and their picture area is hidden. Rows are recycled
 * through ViewHolder, so getView sets every view it relies on for each position.
 */
package com.garsazo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsazo.R;
import com.garsazo.domain.Contact;
import com.garsazo.service.ImageLoader;
import com.garsazo.ui.activity.AddressActivity;
import com.garsazo.ui.listeners.AddFriendOnClickListener;
import com.garsazo.ui.listeners.InviteOnClickListener;
import com.garsazo.ui.listeners.ProfilePictureOnClickListener;

import java.util.List;

public class AddressAdapter extends BaseAdapter  {

	/**
	 * Static and reassigned by every constructor, so all instances share the most recently created
	 * inflater.
	 */
	protected static LayoutInflater inflater = null;
	
	private AddressActivity activity = null;
    private List<Contact> contacts = null;
    
	private ImageLoader imageLoader;  
	
	public class ViewHolder {
		private TextView name;
        private TextView email;
        private Button button;
        private ImageView picture;
        private LinearLayout pictureLayout;
	}
	
	public AddressAdapter(AddressActivity activ, List<Contact> cont) {
		activity = activ;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		contacts = cont;
	}
	
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	/**
	 * Returns the position itself, not the Contact.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;  
		Contact contact = contacts.get(position);
				
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.name = (TextView)vi.findViewById(R.id.name);
			holder.email = (TextView)vi.findViewById(R.id.email);
			holder.button = (Button)vi.findViewById(R.id.button);
			holder.picture = (ImageView)vi.findViewById(R.id.picture);
			holder.pictureLayout = (LinearLayout)vi.findViewById(R.id.picture_layout);
			vi.setTag(holder);
	    } else {
	    	holder = (ViewHolder)vi.getTag();
	    }   
		
	    // A recycled row may still have the hidden button of a member row, so the button's look
	    // and visibility are restored before the branches below decide.
	    holder.button.setBackgroundResource(R.drawable.red_button);
	    holder.button.setTextColor(Color.WHITE);
	    holder.button.setVisibility(View.VISIBLE);
		
	    holder.name.setText(contact.getContactName());
	    holder.email.setText(contact.getEmail());
	    if (contact.isMember()) {
		    if (contact.getMember().isPotentialFriend()) {
		    	holder.button.setText(R.string.add);
		    	holder.button.setOnClickListener(new AddFriendOnClickListener(activity, contact, position));
		    	imageLoader.displayImage(contact.getMember().getImage(), activity, holder.picture, new ImageLoader.ImageParams(70, true, true));
		    	holder.picture.setOnClickListener(new ProfilePictureOnClickListener(contact.getMember().getId()));
		    } else {
		    	// Clearing the listener and image stops a recycled row from showing, or acting on,
		    	// the contact it held before.
		    	holder.button.setOnClickListener(null);
		    	holder.button.setVisibility(View.GONE);
		    	holder.picture.setImageDrawable(null);
		    	holder.picture.setOnClickListener(null);
		    }
		    // We may have hidden this guy in the past.  If so, we wish to show them now.
		    holder.pictureLayout.setVisibility(View.VISIBLE);
	    } else {
	    	// Non-members may keep a picture listener from an earlier binding, but the whole
	    	// picture layout is set to GONE, so it can be neither seen nor tapped.
	    	holder.button.setText(R.string.invite);
		    holder.button.setOnClickListener(new InviteOnClickListener(activity, contact.getContactName(), contact.getEmail(), position));
	    	holder.pictureLayout.setVisibility(View.GONE);
	    }
	    return vi;
	}

}
