/*
 * Associates a MemberPrize with a Badge, with an active flag and an entry date. Both linked
 * objects come from lazy getters that create and keep a default instance when the field is null,
 * and neither has a setter in this class.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Badge;
import garsazo.BusinessObjects.MemberPrize;

// see PrizeBadge class
public abstract class MemberPrizeBadgeAbstract 
extends AbstractDomain implements IDomain {

    protected boolean active = true;
    protected iDate dateEntered = null;
    protected MemberPrize memberPrize = null;
    protected Badge badge = null;

    /**
     * Delegates to getMemberPrize, so a missing link is replaced by a new MemberPrize before its
     * toString is used.
     */
    public String toString () {
        return this.getMemberPrize().toString();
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

    public MemberPrize getMemberPrize () {
        if (this.memberPrize == null) {
            this.memberPrize = new MemberPrize();
        }
        return this.memberPrize;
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
