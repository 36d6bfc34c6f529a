/*
 * Pairs one Member with one EmailOption and adds an active flag and an entry date. Neither linked
 * object has a setter in this class; both getters create and store a default object when the field
 * is null.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.EmailOption;
import garsazo.BusinessObjects.Member;

/**
 * Many-many object that bridges Member
 * to EmailOption
 */
public abstract class MemberEmailOptionAbstract 
extends AbstractDomain implements IDomain {

    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Member member = null;
    protected EmailOption emailOption = null;

    /**
     * Goes through getMember, so printing an instance with no member creates and keeps a blank
     * Member as a side effect. The text shown is that member's own toString.
     */
    public String toString () {
        return this.getMember().toString();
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

    public Member getMember () {
        if (this.member == null) {
            this.member = new Member();
        }
        return this.member;
    }

    public EmailOption getEmailOption () {
        if (this.emailOption == null) {
            this.emailOption = new EmailOption();
        }
        return this.emailOption;
    }

    //--< Set Methods >--

    public void setActive (final boolean active) {
        this.active = active;
    }

}
