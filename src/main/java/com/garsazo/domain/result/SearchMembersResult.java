/*
 * A Result subclass that carries a list of members; the list stays null until setMembers is
 * called.
 */
package com.garsazo.domain.result;

import com.garsazo.domain.Member;

import java.util.List;

public class SearchMembersResult extends Result {

	private List<Member> members = null;

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}
}
