/*
 * Result wrapping a single Member, which is null until setMember is called.
 */
package com.garsazo.domain.result;

import com.garsazo.domain.Member;

public class GetMemberResult extends Result {

	private Member member = null;

	public void setMember(Member member) {
		this.member = member;
	}

	public Member getMember() {
		return member;
	}
}
