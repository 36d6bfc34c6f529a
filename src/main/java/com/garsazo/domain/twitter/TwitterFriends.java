/*
 * Serializable holder for a list of TwitterFriend objects, shaped like the Facebook holder; the
 * list is null until set.
 */
package com.garsazo.domain.twitter;

import java.io.Serializable;
import java.util.List;

public class TwitterFriends implements Serializable {	
	
	private static final long serialVersionUID = 1L;
	
	private List<TwitterFriend> friends = null;

	public void setFriends(List<TwitterFriend> friends) {
		this.friends = friends;
	}

	public List<TwitterFriend> getFriends() {
		return friends;
	}
}
