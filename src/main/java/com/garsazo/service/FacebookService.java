/*
 * Uses the Facebook Android SDK client to list a member's friends, invite one by posting on their
 * feed, and share a story on the member's own feed. One Facebook instance serves all methods, fed
 * by two token pairs from PreferenceService: the friends pair for getFriends and invite, the post
 * pair for post. Each method loads its pair just before checking the session, so the instance
 * holds whichever pair was loaded last.
 */
package com.garsazo.service;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.domain.facebook.FacebookFriend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FacebookService {
	
	private Facebook facebook = null;
	private PreferenceService preferenceService = null;
	private String inviteText = null;
	
	public FacebookService(Context c) {
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		preferenceService = new PreferenceService(c);
		inviteText = c.getString(R.string.facebook_invite_post_text);
	}
	
    /**
     * Stricter than the SDK's local check: the session must also answer a live request for me
     * without an error key, and any exception counts as invalid.
     */
    public static boolean isSessionValid(Facebook facebook) {
        boolean ret = false;
        if(facebook.isSessionValid()) {
            Bundle params = new Bundle();
            try {
                String resp = facebook.request("me", params, "GET");
                JSONObject json = new JSONObject(resp);
                if(!json.has("error")) {
                    ret = true;
                }
            } catch (Exception e) {
                // A failed check counts as an invalid session
            }
        }
        return ret;
    }
    
    public String getInviteText() {
		return inviteText;
	}
    
    public void invite(FacebookFriend friend) {
    	facebook.setAccessToken(preferenceService.getFacebookFriendsAccessToken());
    	facebook.setAccessExpires(preferenceService.getFacebookFriendsAccessExpires());
        // With no valid session the invite is skipped silently; only IOException from the request
        // is caught.
        if(facebook.isSessionValid()) {
            Bundle params = new Bundle();
            params.putString("message", getInviteText());
            params.putString("link", "http://services.newsapp.example");
            try {
				facebook.request(friend.getId() + "/feed", params, "POST");
			} catch (IOException e) {
				if(App.getInstance().isDebug()) {
					e.printStackTrace();
				}
			}
        }
    }
    
	/**
	 * Always returns a list, never null: an invalid session, a failed request or parse, or a null
	 * parse result (which makes the sort throw) all give an empty list.
	 */
	public List<FacebookFriend> getFriends() {
		List<FacebookFriend> friends;
    	facebook.setAccessToken(preferenceService.getFacebookFriendsAccessToken());
    	facebook.setAccessExpires(preferenceService.getFacebookFriendsAccessExpires());
        if(facebook.isSessionValid()) {
        	Bundle params = new Bundle();
        	// Only the name field is requested for each friend.
        	params.putString("fields", "name");
        	try {
				String result = facebook.request("me/friends", params, "GET");
				friends = JsonService.parseFacebookFriends(result);
				Collections.sort(friends);
			} catch (Exception e) {
				if(App.getInstance().isDebug()) {
					e.printStackTrace();
				}
				friends = new ArrayList<FacebookFriend>();
			}
        } else {
        	friends = new ArrayList<FacebookFriend>();
        }
        return friends;
    }
	
	public void post(Story story) {
    	facebook.setAccessToken(preferenceService.getFacebookPostAccessToken());
    	facebook.setAccessExpires(preferenceService.getFacebookPostAccessExpires());
        // Nothing is posted when the post token pair gives no valid session.
        if(facebook.isSessionValid()) {
            Bundle params = new Bundle();
            String msg = "just reported a story on Garsazo: " + story.getTitle();
            params.putString("message", msg);
            params.putString("link", story.getUrl());
            try {
				facebook.request("me/feed", params, "POST");
			} catch (IOException e) {
				if(App.getInstance().isDebug()) {
					e.printStackTrace();
				}
			}
        }
    }
}
