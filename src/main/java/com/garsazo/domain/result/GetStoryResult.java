/*
 * Result wrapping one Story; the field is null until setStory runs.
 */
package com.garsazo.domain.result;

import com.garsazo.domain.Story;

public class GetStoryResult extends Result {
	
	private Story story;

	public void setStory(Story story) {
		this.story = story;
	}

	public Story getStory() {
		return story;
	}
	
}
