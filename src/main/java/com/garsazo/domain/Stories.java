/*
 * Wraps a list of stories as one serializable object; the list stays null until set.
 */
package com.garsazo.domain;

import java.io.Serializable;
import java.util.List;

public class Stories implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Story> stories = null;

	public List<Story> getStories() {
		return stories;
	}

	public void setStories(List<Story> stories) {
		this.stories = stories;
	}
}
