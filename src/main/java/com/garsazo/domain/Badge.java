/*
 * Adds an icon and the date it was earned to the back end's badge, so a member's badges can be
 * kept in a serializable Member.
 */
package com.garsazo.domain;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A badge a member earned, as the app shows it.
 */
public class Badge extends garsazo.BusinessObjects.Badge implements Serializable {

	private static final long serialVersionUID = 1L;

	private String icon = null;
	/**
	 * Null until set; the date is held as a Calendar.
	 */
	private Calendar dateEarned = null;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Calendar getDateEarned() {
		return dateEarned;
	}

	public void setDateEarned(Calendar dateEarned) {
		this.dateEarned = dateEarned;
	}
}
