/*
 * Extends MemberAbstract with seven related lists and a set of friend-status values that are held
 * in memory. Each list is created empty on its first getter call, so callers never get null and
 * fill it through the returned reference. The friend flags are plain public fields, and toString
 * builds a display name from the inherited first and last names.
 */
package garsazo.BusinessObjects;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Abstracts.MemberAbstract;

public class Member extends MemberAbstract {
    /**
     * These lists have no setters, so the instance a getter creates stays for the life of the
     * object and every caller shares it.
     */
    private iList<Story> allStories;
    private iList<Story> stories;
    private iList<Story> favoriteStories;
    private iList<Story> friendStories;
    private iList<Member> friends;
    private iList<Member> friendRequests;
    private iList<Badge> badges;

    /**
     * The flags are public, so code can assign them directly; only vanityUrlSet also has a setter,
     * and the other three are changed only by direct assignment.
     */
    public boolean potentialFriend = false;
    public boolean pendingFriend = false;
    public boolean alreadyFriend = false;
    public boolean vanityUrlSet = false;
    /**
     * Starts at 0 and changes only through setFriendStatusID.
     */
    private int friendStatusID = 0;

    /**
     * Creates the list on first use; later calls return that same instance, so items added by one
     * caller are seen by all others.
     */
    public iList<Story> getAllStories() {
        if(allStories == null) {
            allStories = new iList<Story>();
        }
        return allStories;
    }

    public iList<Story> getStories() {
        if(stories == null) {
            stories = new iList<Story>();
        }
        return stories;
    }

    public iList<Story> getFavoriteStories() {
        if(favoriteStories == null) {
            favoriteStories = new iList<Story>();
        }
        return favoriteStories;
    }

    public iList<Story> getFriendStories() {
        if(friendStories == null) {
            friendStories = new iList<Story>();
        }
        return friendStories;
    }

    public iList<Member> getFriends() {
        if(friends == null) {
            friends = new iList<Member>();
        }
        return friends;
    }

    public iList<Member> getFriendRequests() {
        if(friendRequests == null) {
            friendRequests = new iList<Member>();
        }
        return friendRequests;
    }

    public iList<Badge> getBadges() {
        if(badges == null) {
            badges = new iList<Badge>();
        }
        return badges;
    }

    public int getFriendStatusID() {
        return friendStatusID;
    }

    public boolean isAlreadyFriend() {
        return alreadyFriend;
    }

    public boolean isPotentialFriend() {
        return potentialFriend;
    }

    public boolean isPendingFriend() {
        return pendingFriend;
    }

    public boolean isVanityUrlSet() {
        return vanityUrlSet;
    }

    public void setFriendStatusID(int friendStatusID) {
        this.friendStatusID = friendStatusID;
    }

    public void setVanityUrlSet(boolean vanityUrlSet) {
        this.vanityUrlSet = vanityUrlSet;
    }

    @Override
    public String toString() {
        // String concatenation turns a null name into the text "null", so firstName "Ann" with a
        // null lastName gives "Ann null".
        return this.firstName + " " + this.lastName;
    }
}
