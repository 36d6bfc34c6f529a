/*
 * Carries one blog entry: title, body, an image with its pixel size, a video link, a comment
 * count, an active flag, two dates and links to a Category and a Member. The getters for the dates
 * and the linked objects fill a null field with a new default object on first call and keep it.
 * Callers never see null from them, and later calls return the same instance. Implements
 * ImageHolder alongside IDomain.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;
import c9x4.Framework.UI.ImageHolder;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Member;

public abstract class BlogAbstract 
extends AbstractDomain implements IDomain, ImageHolder {

    protected iDate blogDate = null;
    protected String title = "";
    protected String content = "";
    protected String image = "";
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    protected String youtubeUrl = "";
    protected boolean active = true;
    protected iDate dateEntered = null;
    /**
     * This is a stored count that is set from outside; nothing in this class changes it when
     * comments are added or removed.
     */
    protected int totalComments = 0;
    protected Category category = null;
    protected Member member = null;

    public String toString () {
        return this.getTitle();
    }



    //--< Get Methods >--

    public String getTitle () {
        return this.title;
    }

    public String getContent () {
        return this.content;
    }

    public String getImage () {
        return this.image;
    }

    public int getImageWidth () {
        return this.imageWidth;
    }

    public int getImageHeight () {
        return this.imageHeight;
    }

    public String getYoutubeUrl () {
        return this.youtubeUrl;
    }

    public boolean isActive () {
        return this.active;
    }

    public int getTotalComments () {
        return this.totalComments;
    }

    /**
     * Creates an iDate built with false when none is stored. This class has no setter for blogDate
     * or dateEntered, so they can be filled only through the protected fields.
     */
    public iDate getBlogDate () {
        if (this.blogDate == null) {
            this.blogDate = new iDate(false);
        }
        return this.blogDate;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    /**
     * Reading the category of an entry with none assigned creates and stores an empty Category, so
     * a later null check on the field no longer shows whether one was ever assigned.
     */
    public Category getCategory () {
        if (this.category == null) {
            this.category = new Category();
        }
        return this.category;
    }

    public Member getMember () {
        if (this.member == null) {
            this.member = new Member();
        }
        return this.member;
    }

    //--< Set Methods >--

    public void setTitle (final String title) {
        this.title = title;
    }

    public void setContent (final String content) {
        this.content = content;
    }

    public void setImage (final String image) {
        this.image = image;
    }

    public void setImageWidth (final int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight (final int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setYoutubeUrl (final String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

    public void setTotalComments (final int totalComments) {
        this.totalComments = totalComments;
    }

}
