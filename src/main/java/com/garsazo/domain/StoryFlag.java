package com.garsazo.domain;

/**
 * A member's report that a story is offensive or spam.
 */
public class StoryFlag {

	private int storyId;
	private String comment = null;

	public int getStoryId() {
		return storyId;
	}

	public void setStoryId(int storyId) {
		this.storyId = storyId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
