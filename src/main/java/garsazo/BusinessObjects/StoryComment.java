/*
 * Extends StoryCommentAbstract with lazily created image and video lists and its own eyewitness
 * flag. The overridden accessors read and write this class's private field, so the flag's value
 * lives here, starting false.
 */
package garsazo.BusinessObjects;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Abstracts.StoryCommentAbstract;

public class StoryComment extends StoryCommentAbstract {
    private boolean eyewitness;
    private iList<StoryCommentVideo> videos;
    private iList<StoryCommentImage> images;

    /**
     * Creates the list on first call; with no setter, the same instance is returned for the
     * object's whole life.
     */
    public iList<StoryCommentImage> getImages() {
        if(images == null) {
            images = new iList<StoryCommentImage>();
        }
        return images;
    }

    public iList<StoryCommentVideo> getVideos() {
        if(videos == null) {
            videos = new iList<StoryCommentVideo>();
        }
        return videos;
    }

    @Override
    public boolean isEyewitness() {
        return eyewitness;
    }

    @Override
    public void setEyewitness(boolean eyewitness) {
        this.eyewitness = eyewitness;
    }
}
