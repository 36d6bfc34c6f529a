/*
 * Pairs an address-book entry with the member found for its e-mail address.
 */
package com.garsazo.domain;

/**
 * A phone contact with an e-mail address, and the member who has that address, if any.
 */
public class Contact {

	private String contactID = null;
	private String contactName = null;
	private String email = null;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String emailType = null;
	/**
	 * Null when no member has this address; isMember reports exactly that.
	 */
	private Member member = null;

	public String getContactID() {
		return contactID;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public boolean isMember() {
		return member != null;
	}
}
