/*
 * Base state for a prize: title, description and video link start empty, active starts true, and
 * the entry date is made on first read.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class PrizeAbstract 
extends AbstractDomain implements IDomain {

    protected String title = "";
    protected String description = "";
    /**
     * Starts empty; no URL form is checked here.
     */
    protected String videoUrl = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

    /**
     * Shows the title alone.
     */
    public String toString () {
        return this.getTitle();
    }



    //--< Get Methods >--

    public String getTitle () {
        return this.title;
    }

    public String getDescription () {
        return this.description;
    }

    public String getVideoUrl () {
        return this.videoUrl;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        // Created once on first read and kept; there is no setter for it.
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setTitle (final String title) {
        this.title = title;
    }

    public void setDescription (final String description) {
        this.description = description;
    }

    public void setVideoUrl (final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Only stores the flag; nothing here hides inactive prizes.
     */
    public void setActive (final boolean active) {
        this.active = active;
    }

}
