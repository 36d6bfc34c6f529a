package com.garsazo.ui.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.garsazo.domain.Story;

public class StoryOverlayItem extends OverlayItem {
	private Story story = null;

	/**
	 * Constructor
	 * @param story Store a reference to the story we are rendering on the map.
	 * @param point The GeoPoint of the Story we want to render
	 * @param title The title of the story
	 * @param snippet A short snippet or sub-title of the story
	 */
	public StoryOverlayItem(Story story, GeoPoint point, String title, String snippet) {
		super(point, title, snippet);

		// The Story is kept so that a tapped item can open it; title and snippet are passed
		// separately and not derived here.
		this.story = story; 
	}

	public Story getStory() {
		return this.story;
	}
}
