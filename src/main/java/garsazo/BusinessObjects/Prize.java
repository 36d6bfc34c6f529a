/*
 * Extends PrizeAbstract with two boolean flags and three related lists held in memory. Each list
 * getter creates an empty list when its field is null, and a setter can replace the list or put
 * null back, in which case the next get creates a fresh empty one. The flags start false and
 * change only through their setters.
 */
package garsazo.BusinessObjects;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Abstracts.PrizeAbstract;

public class Prize extends PrizeAbstract {
    private boolean getItNow = false;
    private boolean purchased = false;
    private iList<PrizeImage> images = null;
    private iList<PrizeBadge> badges = null;
    private iList<PrizeOption> options = null;

    public boolean isGetItNow() {
        return getItNow;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * Lazily creates the list, so the result is never null; the same instance is returned until
     * setImages replaces it.
     */
    public iList<PrizeImage> getImages() {
        if(images == null) {
            images = new iList<PrizeImage>();
        }
        return images;
    }

    public iList<PrizeBadge> getBadges() {
        if(badges == null) {
            badges = new iList<PrizeBadge>();
        }
        return badges;
    }

    public iList<PrizeOption> getOptions() {
        if(options == null) {
            options = new iList<PrizeOption>();
        }
        return options;
    }

    public void setGetItNow(boolean getItNow) {
        this.getItNow = getItNow;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Passing null here does not make getImages return null; its next call creates a new empty
     * list, and items in the old list are dropped from this object.
     */
    public void setImages(iList<PrizeImage> images) {
        this.images = images;
    }

    public void setBadges(iList<PrizeBadge> badges) {
        this.badges = badges;
    }

    public void setOptions(iList<PrizeOption> options) {
        this.options = options;
    }
}
