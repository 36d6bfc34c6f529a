/*
 * Describes one press item: a title, a body, an image with width and height, a website link, an
 * active flag and an entry date. The strings start empty and the sizes start at zero, so an
 * untouched instance reports an empty image of size 0 by 0. Implements ImageHolder as well as
 * IDomain, and the title is its display text.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;
import c9x4.Framework.UI.ImageHolder;

public abstract class PressAbstract
extends AbstractDomain implements IDomain, ImageHolder {

    protected String title = "";
    protected String content = "";
    protected String image = "";
    /**
     * Width and height are stored as given. The setters do not check them against each other or
     * against the image, and they accept zero or negative values.
     */
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    protected String websiteUrl = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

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

    public String getWebsiteUrl () {
        return this.websiteUrl;
    }

    public boolean isActive () {
        return this.active;
    }

    /**
     * The only lazily built value here: an iDate made with false is stored on its first read,
     * because this class has no setter for it.
     */
    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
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

    public void setWebsiteUrl (final String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
