/*
 * Links one Member to one Prize and keeps the delivery details, a fulfilment date and a
 * MemberPrizeAddress, along with an active flag and an entry date. Every object-valued getter
 * fills a null field with a new default instance and returns that instance from then on. Only the
 * active flag has a setter here.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.Prize;

/**
 * Many-many object that bridges Member to Prize
 * -Includes prize fulfillment information
 */
public abstract class MemberPrizeAbstract 
extends AbstractDomain implements IDomain {

    protected iDate dateFulfilled = null;
    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Member member = null;
    protected Prize prize = null;
    protected MemberPrizeAddress memberPrizeAddress = null;

    /**
     * Calls getMember, so an instance without a member gets a blank Member created and stored just
     * by being printed.
     */
    public String toString () {
        return this.getMember().toString();
    }



    //--< Get Methods >--

    public boolean isActive () {
        return this.active;
    }

    /**
     * Never returns null: with no stored value it creates an iDate with false, so a caller cannot
     * use a null check to tell an unset fulfilment date from a set one.
     */
    public iDate getDateFulfilled () {
        if (this.dateFulfilled == null) {
            this.dateFulfilled = new iDate(false);
        }
        return this.dateFulfilled;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    public Member getMember () {
        if (this.member == null) {
            this.member = new Member();
        }
        return this.member;
    }

    public Prize getPrize () {
        if (this.prize == null) {
            this.prize = new Prize();
        }
        return this.prize;
    }

    public MemberPrizeAddress getMemberPrizeAddress () {
        if (this.memberPrizeAddress == null) {
            this.memberPrizeAddress = new MemberPrizeAddress();
        }
        return this.memberPrizeAddress;
    }

    //--< Set Methods >--

    public void setActive (final boolean active) {
        this.active = active;
    }

}
