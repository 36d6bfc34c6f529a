/*
 * Extends StoryAbstract with four related lists and four public status flags held in memory. Each
 * list getter creates an empty list when its field is null, so callers never receive null.
 * Comments and eyewitness entries can also be replaced wholesale through setters, while videos and
 * images are filled only through the lists the getters return.
 */
package garsazo.BusinessObjects;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Abstracts.StoryAbstract;

public class Story extends StoryAbstract {
    private iList<StoryComment> storyComments;
    /**
     * Eyewitness entries use the same StoryComment type as ordinary comments but are kept in a
     * separate list.
     */
    private iList<StoryComment> storyEyewitnesses;
    private iList<StoryVideo> storyVideos;
    private iList<StoryImage> storyImages;

    /**
     * Public fields that start false; three have is-getters, while fromCache is read and written
     * only by direct access.
     */
    public boolean friendStory = false;
    public boolean favoriteStory = false;
    public boolean potentialFavoriteStory = false;
    public boolean fromCache = false;

    public boolean isFriendStory() {
        return friendStory;
    }

    public boolean isFavoriteStory() {
        return favoriteStory;
    }

    public boolean isPotentialFavoriteStory() {
        return potentialFavoriteStory;
    }

    /**
     * Creates the list on first call and returns the same instance afterwards, until
     * setStoryComments replaces it.
     */
    public iList<StoryComment> getStoryComments() {
        if(storyComments == null) {
            storyComments = new iList<StoryComment>();
        }
        return storyComments;
    }

    public iList<StoryComment> getStoryEyewitnesses() {
        if(storyEyewitnesses == null) {
            storyEyewitnesses = new iList<StoryComment>();
        }
        return storyEyewitnesses;
    }

    public iList<StoryVideo> getStoryVideos() {
        if(storyVideos == null) {
            storyVideos = new iList<StoryVideo>();
        }
        return storyVideos;
    }

    public iList<StoryImage> getStoryImages() {
        if(storyImages == null) {
            storyImages = new iList<StoryImage>();
        }
        return storyImages;
    }

    /**
     * Setting null here makes the next getStoryComments call create a new empty list rather than
     * return null.
     */
    public void setStoryComments(iList<StoryComment> storyComments) {
        this.storyComments = storyComments;
    }

    public void setStoryEyewitnesses(iList<StoryComment> storyEyewitnesses) {
        this.storyEyewitnesses = storyEyewitnesses;
    }
}
