/*
 * Associates a MemberPrize with a PrizeOption, adding an active flag and an entry date. The two
 * links and the date are read through getters that create a default object on first access when
 * the field is null and return that stored object afterwards. Only the active flag can be set
 * here.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.MemberPrize;
import garsazo.BusinessObjects.PrizeOption;

public abstract class MemberPrizeOptionAbstract 
extends AbstractDomain implements IDomain {

    protected boolean active = true;
    protected iDate dateEntered = null;
    protected MemberPrize memberPrize = null;
    protected PrizeOption prizeOption = null;

    /**
     * Printing goes through getMemberPrize, so it may create and keep an empty MemberPrize before
     * calling its toString.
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

    public PrizeOption getPrizeOption () {
        if (this.prizeOption == null) {
            this.prizeOption = new PrizeOption();
        }
        return this.prizeOption;
    }

    //--< Set Methods >--

    public void setActive (final boolean active) {
        this.active = active;
    }

}
