/*
 * Base state for an invitation: the invitee's name and e-mail start empty, active starts true, and
 * the entry date and sending member are created on first read.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Member;

/**
 * An invitation that a member sends by email
 */
public abstract class InvitationAbstract 
extends AbstractDomain implements IDomain {

    protected String name = "";
    protected String email = "";
    protected boolean active = true;
    protected iDate dateEntered = null;
    /**
     * Neither member nor dateEntered has a setter; callers fill the object the getter returns.
     */
    protected Member member = null;

    /**
     * Shows the invitee's name, or null if setName was given null.
     */
    public String toString () {
        return this.getName();
    }



    //--< Get Methods >--

    public String getName () {
        return this.name;
    }

    public String getEmail () {
        return this.email;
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

    public Member getMember () {
        // A new, empty Member on first call; the same one on every later call.
        if (this.member == null) {
            this.member = new Member();
        }
        return this.member;
    }

    //--< Set Methods >--

    public void setName (final String name) {
        this.name = name;
    }

    public void setEmail (final String email) {
        this.email = email;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
