package com.garsazo.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An eyewitness comment on a story as the app shows and posts it: the back end's comment with the
 * commenter's photo, its date and its attachments.
 */
public class StoryComment extends garsazo.BusinessObjects.StoryComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberImageUrl = null;
	private Calendar dateCreated = null;
	private List<Attachment> attachmentList = new ArrayList<Attachment>();

	@Override
	public Story getStory() {
		if (!(story instanceof Story)) {
			story = new Story();
		}
		return (Story) story;
	}

	@Override
	public Member getMember() {
		if (!(member instanceof Member)) {
			member = new Member();
		}
		return (Member) member;
	}

	public String getMemberImageUrl() {
		return memberImageUrl;
	}

	public void setMemberImageUrl(String memberImageUrl) {
		this.memberImageUrl = memberImageUrl;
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
}
