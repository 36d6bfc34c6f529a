/*
 * Holds one Twitter friend's id, names and picture address, filled through setters; sorting uses
 * the name while equality and hashing use only the id.
 */
package com.garsazo.domain.twitter;

/**
 * Someone the member follows on Twitter, listed by name; the same id is the same friend.
 */
public class TwitterFriend implements Comparable<TwitterFriend> {

	/**
	 * id has no getter; only equals and hashCode read it.
	 */
	private long id;
	private String name = null;
	private String screenName = null;
	private String image = null;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Case-sensitive String order on name; both friends need a name set before sorting.
	 */
	public int compareTo(TwitterFriend other) {
		return name.compareTo(other.name);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TwitterFriend && ((TwitterFriend) other).id == id;
	}

	@Override
	public int hashCode() {
		return Long.valueOf(id).hashCode();
	}
}
