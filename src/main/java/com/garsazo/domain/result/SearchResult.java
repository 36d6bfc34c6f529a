/*
 * A Result subclass carrying stories; the list starts empty, so an unset result reads as none.
 */
package com.garsazo.domain.result;

import com.garsazo.domain.Story;

import java.util.ArrayList;
import java.util.List;

public class SearchResult extends Result {

	private List<Story> stories = new ArrayList<Story>();

	public List<Story> getStories() {
		return stories;
	}

	public void setStories(List<Story> stories) {
		this.stories = stories;
	}
}
