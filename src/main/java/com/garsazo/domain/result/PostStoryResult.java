/*
 * Result for a posted story, holding its numeric id and URL; the id is zero until set.
 */
package com.garsazo.domain.result;

public class PostStoryResult extends Result {
	
	private int storyId;
	private String storyUrl;
	
	public void setStoryId(int storyId) {
		this.storyId = storyId;
	}
	public int getStoryId() {
		return storyId;
	}
	public void setStoryUrl(String storyUrl) {
		this.storyUrl = storyUrl;
	}
	public String getStoryUrl() {
		return storyUrl;
	}

}
