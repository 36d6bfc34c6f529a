/*
 * Carries a server result with two member lists: the member's friends and the friend requests the
 * member has made. Both lists stay null until set.
 */
package com.garsazo.domain.result;

import com.garsazo.domain.Member;

import java.util.List;

public class GetFriendsAndRequestsMadeResult extends Result {

	private List<Member> friends = null;
	private List<Member> friendRequestsMade = null;

	public List<Member> getFriends() {
		return friends;
	}

	public void setFriends(List<Member> friends) {
		this.friends = friends;
	}

	public List<Member> getFriendRequestsMade() {
		return friendRequestsMade;
	}

	public void setFriendRequestsMade(List<Member> friendRequestsMade) {
		this.friendRequestsMade = friendRequestsMade;
	}
}
