/*
 * Result carrying two lists from one reply: stories from friends and members listed as friend
 * requests. Both fields start null and are stored by reference.
 */
package com.garsazo.domain.result;

import com.garsazo.domain.Member;
import com.garsazo.domain.Story;

import java.util.List;

public class GetFriendStoriesAndRequestsResult extends Result  {

	private List<Story> friendStories;
	private List<Member> friendRequests;
	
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
	
}
