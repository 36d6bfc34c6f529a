/*
 * Holds the state shared by a comment picture's three renditions: the full image, a small one and
 * a medium one, each a path string with its own width and height. It also keeps an active flag and
 * links to the entered date, story, comment and member. The four linked objects have no setters;
 * their getters create an empty object on first use, so callers never see null and fill the
 * returned object in place. Sizes start at zero and paths at the empty string until set.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;
import garsazo.BusinessObjects.StoryComment;

/**
 * These represent images that belong
 * to a story comment
 */
public abstract class StoryCommentImageAbstract 
extends AbstractDomain implements IDomain {

    /**
     * Full-size rendition; toString returns this path, so an unset image prints as an empty
     * string.
     */
    protected String image = "";
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    /**
     * The small and medium renditions mirror the full one: a path and its pixel size, each set on
     * its own, so nothing here checks that they agree.
     */
    protected String smallImage = "";
    protected int smallImageWidth = 0;
    protected int smallImageHeight = 0;
    protected String mediumImage = "";
    protected int mediumImageWidth = 0;
    protected int mediumImageHeight = 0;
    protected boolean active = true;
    /**
     * The four references below stay null until their getter is first called.
     */
    protected iDate dateEntered = null;
    protected Story story = null;
    protected StoryComment storyComment = null;
    protected Member member = null;

    public String toString () {
        return this.getImage();
    }



    //--< Get Methods >--

    public String getImage () {
        return this.image;
    }

    public int getImageWidth () {
        return this.imageWidth;
    }

    public int getImageHeight () {
        return this.imageHeight;
    }

    public String getSmallImage () {
        return this.smallImage;
    }

    public int getSmallImageWidth () {
        return this.smallImageWidth;
    }

    public int getSmallImageHeight () {
        return this.smallImageHeight;
    }

    public String getMediumImage () {
        return this.mediumImage;
    }

    public int getMediumImageWidth () {
        return this.mediumImageWidth;
    }

    public int getMediumImageHeight () {
        return this.mediumImageHeight;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            // Built once and kept, so later calls return the same object and changes made through
            // it stick.
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    public Story getStory () {
        if (this.story == null) {
            // An empty Story replaces null, so code reading getStory().getId() needs no null
            // check.
            this.story = new Story();
        }
        return this.story;
    }

    public StoryComment getStoryComment () {
        if (this.storyComment == null) {
            this.storyComment = new StoryComment();
        }
        return this.storyComment;
    }

    public Member getMember () {
        if (this.member == null) {
            this.member = new Member();
        }
        return this.member;
    }

    //--< Set Methods >--

    public void setImage (final String image) {
        this.image = image;
    }

    public void setImageWidth (final int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight (final int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setSmallImage (final String smallImage) {
        this.smallImage = smallImage;
    }

    public void setSmallImageWidth (final int smallImageWidth) {
        this.smallImageWidth = smallImageWidth;
    }

    public void setSmallImageHeight (final int smallImageHeight) {
        this.smallImageHeight = smallImageHeight;
    }

    public void setMediumImage (final String mediumImage) {
        this.mediumImage = mediumImage;
    }

    public void setMediumImageWidth (final int mediumImageWidth) {
        this.mediumImageWidth = mediumImageWidth;
    }

    public void setMediumImageHeight (final int mediumImageHeight) {
        this.mediumImageHeight = mediumImageHeight;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
