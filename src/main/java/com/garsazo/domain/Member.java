package com.garsazo.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A member as the app shows it: the back end's member with the badges it earned.
 */
public class Member extends garsazo.BusinessObjects.Member implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Badge> memberBadges = new ArrayList<Badge>();

	public List<Badge> getMemberBadges() {
		return memberBadges;
	}

	public void setMemberBadges(List<Badge> memberBadges) {
		this.memberBadges = memberBadges;
	}
}
