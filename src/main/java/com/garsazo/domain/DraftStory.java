package com.garsazo.domain;

/**
 * A story draft saved on the device: its title and the story as draft JSON.
 */
public class DraftStory {

	private int id;
	private String title = null;
	private String json = null;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
