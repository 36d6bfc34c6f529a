/*
 * Single-method callback that receives a GetFriendsResult when friends are fetched.
 */
package com.garsazo.interfaces;

import com.garsazo.domain.result.GetFriendsResult;

public interface GetFriendsCallback {
	public void getFriendsCallback(GetFriendsResult result);
}
