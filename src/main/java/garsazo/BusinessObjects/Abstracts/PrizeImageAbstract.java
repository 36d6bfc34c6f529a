/*
 * Holds an image string, its pixel width and height, an active flag, an entry date and a Prize
 * link, and exposes them through ImageHolder and IDomain. The prize link has no setter in this
 * class and is created empty on its first read if it is unset.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;
import c9x4.Framework.UI.ImageHolder;

import garsazo.BusinessObjects.Prize;

/**
 * These represent images that belong
 * to a prize
 */
public abstract class PrizeImageAbstract 
extends AbstractDomain implements IDomain, ImageHolder {

    protected String image = "";
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Prize prize = null;

    /**
     * Uses the image string itself as the display text, so an instance with no image prints as an
     * empty string.
     */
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

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    /**
     * Each call after the first returns the same Prize, so changes made to a placeholder returned
     * here stay on this object.
     */
    public Prize getPrize () {
        if (this.prize == null) {
            this.prize = new Prize();
        }
        return this.prize;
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

    public void setActive (final boolean active) {
        this.active = active;
    }

}
