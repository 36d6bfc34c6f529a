/*
 * Result for registration holding a member id, which is zero until set.
 */
package com.garsazo.domain.result;

public class RegisterResult extends Result {
	
	private int memberId;
	
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public int getMemberId() {
		return memberId;
	}

}
