/*
 * Serializable holder for a list of FacebookFriend objects; the list is null until set, and the
 * setter stores the given reference directly.
 */
package com.garsazo.domain.facebook;

import java.io.Serializable;
import java.util.List;

public class FacebookFriends implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FacebookFriend> friends = null;

	public void setFriends(List<FacebookFriend> friends) {
		this.friends = friends;
	}

	public List<FacebookFriend> getFriends() {
		return friends;
	}

}
