package com.garsazo.domain;

import java.io.Serializable;

/**
 * A photo or video of a story or eyewitness comment: a local file to upload, or the urls it is served at.
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attachmentPath = null;
	private boolean isVideo = false;
	private String url = null;
	private String smallUrl = null;
	private String mediumUrl = null;

	public String getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}
}
