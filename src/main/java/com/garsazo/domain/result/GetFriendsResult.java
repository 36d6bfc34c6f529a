/*
 * Serializable Result carrying four member-related lists: friend stories, friend requests, friends
 * and friend requests made. Each list starts null and stays null until its own setter runs, so a
 * reader should check each one for null rather than assume a reply filled them all. Unlike
 * GetFriendStoriesAndRequestsResult, it is Serializable and adds the friends and requests-made
 * lists.
 */
package com.garsazo.domain.result;

import com.garsazo.domain.Member;
import com.garsazo.domain.Story;

import java.io.Serializable;
import java.util.List;

public class GetFriendsResult extends Result implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<Story> friendStories = null;
	private List<Member> friendRequests = null;
	private List<Member> friends = null;
	private List<Member> friendRequestsMade = null;

	public List<Story> getFriendStories() {
		return friendStories;
	}

	public void setFriendStories(List<Story> friendStories) {
		this.friendStories = friendStories;
	}

	public List<Member> getFriendRequests() {
		return friendRequests;
	}

	public void setFriendRequests(List<Member> friendRequests) {
		this.friendRequests = friendRequests;
	}

	public List<Member> getFriends() {
		return friends;
	}

	public void setFriends(List<Member> friends) {
		this.friends = friends;
	}

	public void setFriendRequestsMade(List<Member> friendRequestsMade) {
		this.friendRequestsMade = friendRequestsMade;
	}

	public List<Member> getFriendRequestsMade() {
		return friendRequestsMade;
	}
}
