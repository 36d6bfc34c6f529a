/*
 * Extends the back end's story with what the app needs to show and post it. This covers the public
 * url, the member image, the creation date, the attachments and comments, and the location and
 * sharing choices. getMember always returns the app's Member type, and getCoordinate builds a map
 * point from the inherited latitude and longitude.
 */
package com.garsazo.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A story as the app shows and posts it: the back end's story with its public url, attachments,
 * eyewitness comments and the choices made while posting it.
 */
public class Story extends garsazo.BusinessObjects.Story implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url = null;
	private String memberImageUrl = null;
	private String friendName = null;
	private Calendar dateCreated = null;
	/**
	 * Starts empty, not null, so callers can add attachments at once; a setter can still replace
	 * it with null.
	 */
	private List<Attachment> attachmentList = new ArrayList<Attachment>();
	/**
	 * Starts empty for the same reason as the attachment list.
	 */
	private List<StoryComment> comments = new ArrayList<StoryComment>();
	/**
	 * Records whether the location was chosen by the member rather than taken as it came.
	 */
	private boolean customLocation = false;
	private boolean postToFacebook = false;
	private boolean postToTwitter = false;
	private boolean hasPhoto = false;
	private boolean hasMovie = false;

	/**
	 * The reporter, always one of the app's members.
	 */
	@Override
	public Member getMember() {
		// A null or base-class member is replaced with a new, empty Member, so any base member
		// held here is not kept. Later changes go to the returned object.
		if (!(member instanceof Member)) {
			member = new Member();
		}
		return (Member) member;
	}

	public Coordinate getCoordinate() {
		// Built anew on each call from the inherited latitude and longitude, so later edits to the
		// story are not reflected in an earlier Coordinate.
		return new Coordinate(getLatitude(), getLongitude());
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMemberImageUrl() {
		return memberImageUrl;
	}

	public void setMemberImageUrl(String memberImageUrl) {
		this.memberImageUrl = memberImageUrl;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public Calendar getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Calendar dateCreated) {
		this.dateCreated = dateCreated;
	}

	public List<Attachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<Attachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public List<StoryComment> getComments() {
		return comments;
	}

	public void setComments(List<StoryComment> comments) {
		this.comments = comments;
	}

	public void setFriendStory(boolean friendStory) {
		// friendStory is declared in the base story.
		this.friendStory = friendStory;
	}

	public void setFavoriteStory(boolean favoriteStory) {
		// favoriteStory is also declared in the base story.
		this.favoriteStory = favoriteStory;
	}

	public boolean isCustomLocation() {
		return customLocation;
	}

	public void setCustomLocation(boolean customLocation) {
		this.customLocation = customLocation;
	}

	public boolean isPostToFacebook() {
		return postToFacebook;
	}

	public void setPostToFacebook(boolean postToFacebook) {
		this.postToFacebook = postToFacebook;
	}

	public boolean isPostToTwitter() {
		return postToTwitter;
	}

	public void setPostToTwitter(boolean postToTwitter) {
		this.postToTwitter = postToTwitter;
	}

	public boolean isHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public boolean isHasMovie() {
		return hasMovie;
	}

	public void setHasMovie(boolean hasMovie) {
		this.hasMovie = hasMovie;
	}
}
