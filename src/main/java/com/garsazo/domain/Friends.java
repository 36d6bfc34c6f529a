/*
 * Wraps a list of members as one serializable object; the list stays null until set.
 */
package com.garsazo.domain;

import java.io.Serializable;
import java.util.List;

public class Friends implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Member> friends = null;

	public List<Member> getFriends() {
		return friends;
	}

	public void setFriends(List<Member> friends) {
		this.friends = friends;
	}
}
