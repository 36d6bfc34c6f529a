package com.garsazo.domain.facebook;

import java.io.Serializable;

/**
 * A Facebook friend of the member, listed by name.
 */
public class FacebookFriend implements Serializable, Comparable<FacebookFriend> {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String name = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The friend's profile picture on the Graph host.
	 */
	public String getImage() {
		return "http://graph.facebook.com/" + id + "/picture";
	}

	public int compareTo(FacebookFriend other) {
		return name.compareToIgnoreCase(other.name);
	}
}
