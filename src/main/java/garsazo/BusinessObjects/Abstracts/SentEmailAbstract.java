/*
 * Records one outgoing email: the recipient address and name, a subject, notes, the
 * serverIpaddress string, a related record id, two member numbers, a type, an active flag and an
 * entry date. Every field except the entry date and the type has a plain getter and setter; those
 * two are built on their first read. The recipient address is the display text.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.SentEmailType;

/**
 * These represent emails that are sent
 * from our application
 */
public abstract class SentEmailAbstract
extends AbstractDomain implements IDomain {

    protected int relatedID = 0; // used to identify what the email was about
    protected String sentTo = "";
    protected String sentToName = "";
    protected String serverIpaddress = "";
    protected String notes = "";
    protected boolean active = true;
    protected iDate dateEntered = null;
    /**
     * Members are kept as plain int values rather than Member objects, unlike the type link. Both
     * default to 0, and the setters store any int without checking it.
     */
    protected int primaryMember = 0;
    protected int secondaryMember = 0;
    protected String subject = "";
    /**
     * getSentEmailType fills this with a new SentEmailType on its first call when the field is
     * null. There is no setter for it here, so the type can be changed only through this protected
     * field or through the returned object.
     */
    protected SentEmailType sentEmailType = null;

    /**
     * Returns the recipient address exactly as stored: an empty string until setSentTo is called,
     * and null if null was passed to it.
     */
    public String toString () {
        return this.getSentTo();
    }

    //--< Get Methods >--

    public int getRelatedID () {
        return this.relatedID;
    }

    public String getSentTo () {
        return this.sentTo;
    }

    public String getSentToName () {
        return this.sentToName;
    }

    public String getServerIpaddress () {
        return this.serverIpaddress;
    }

    public String getNotes () {
        return this.notes;
    }

    public boolean isActive () {
        return this.active;
    }

    public int getPrimaryMember () {
        return this.primaryMember;
    }

    public int getSecondaryMember () {
        return this.secondaryMember;
    }

    public String getSubject () {
        return this.subject;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    public SentEmailType getSentEmailType () {
        if (this.sentEmailType == null) {
            this.sentEmailType = new SentEmailType();
        }
        return this.sentEmailType;
    }

    //--< Set Methods >--

    public void setRelatedID (final int relatedID) {
        this.relatedID = relatedID;
    }

    public void setSentTo (final String sentTo) {
        this.sentTo = sentTo;
    }

    public void setSentToName (final String sentToName) {
        this.sentToName = sentToName;
    }

    public void setServerIpaddress (final String serverIpaddress) {
        this.serverIpaddress = serverIpaddress;
    }

    public void setNotes (final String notes) {
        this.notes = notes;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

    public void setPrimaryMember (final int primaryMember) {
        this.primaryMember = primaryMember;
    }

    public void setSecondaryMember (final int secondaryMember) {
        this.secondaryMember = secondaryMember;
    }

    public void setSubject (final String subject) {
        this.subject = subject;
    }

}
