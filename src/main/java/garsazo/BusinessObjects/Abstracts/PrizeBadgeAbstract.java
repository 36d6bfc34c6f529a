/*
 * Pairs a Prize with a Badge, with an active flag and an entry date. The prize, badge and date
 * getters each create and store a default object when the field is null, so they never return
 * null, and none of the three has a setter here.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.Prize;

/**
 * Many-many object that bridges Prize
 * to Badge
 */
public abstract class PrizeBadgeAbstract 
extends AbstractDomain implements IDomain {

    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Prize prize = null;
    protected Badge badge = null;

    /**
     * Shows the linked prize's text, building a blank Prize first if none is linked.
     */
    public String toString () {
        return this.getPrize().toString();
    }



    //--< Get Methods >--

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    public Prize getPrize () {
        if (this.prize == null) {
            this.prize = new Prize();
        }
        return this.prize;
    }

    public Badge getBadge () {
        if (this.badge == null) {
            this.badge = new Badge();
        }
        return this.badge;
    }

    //--< Set Methods >--

    public void setActive (final boolean active) {
        this.active = active;
    }

}
