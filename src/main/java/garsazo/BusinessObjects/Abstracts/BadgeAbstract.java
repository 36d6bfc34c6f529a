/*
 * Holds a badge record's name, active flag, entry date and two description texts behind plain
 * getters and setters, on top of the framework's AbstractDomain base. The strings start empty and
 * the flag starts true, so a fresh instance reads as an active, unnamed badge. The entry date is
 * created lazily on its first read.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class BadgeAbstract 
extends AbstractDomain implements IDomain {

    protected String badgeName = "";
    protected boolean active = true;
    protected iDate dateEntered = null;
    protected String description = "";
	protected String earnedDescription = "";

    /**
     * Uses the badge name as the display text, so it returns whatever setBadgeName last stored,
     * including null if null was passed in.
     */
    public String toString () {
        return this.getBadgeName();
    }



    //--< Get Methods >--

    public String getBadgeName () {
        return this.badgeName;
    }

    public boolean isActive () {
        return this.active;
    }

    public String getDescription () {
        return this.description;
    }

	public String getEarnedDescription () {
		return this.earnedDescription;
	}

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setBadgeName (final String badgeName) {
        this.badgeName = badgeName;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

    public void setDescription (final String description) {
        this.description = description;
    }

	public void setEarnedDescription (final String earnedDescription) {
		this.earnedDescription = earnedDescription;
	}

}
