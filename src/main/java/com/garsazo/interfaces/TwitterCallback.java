/*
 * Callbacks for Twitter work: final and partial friend lists, plus success flags for tweeting and
 * login.
 */
package com.garsazo.interfaces;

import com.garsazo.domain.twitter.TwitterFriends;

public interface TwitterCallback {
	public void TwitterFriendsCallback(Boolean success, TwitterFriends friends);
	public void TwitterFriendsProgress(TwitterFriends friends);
	public void sendTweetCallback(Boolean success);
	public void twitterLoginCallback(Boolean success);
}
