/*
 * Base state for a prize delivery address: every text part starts empty, active starts true, and
 * the entry date is made on first read. Parts are free text, stored and returned unchanged.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

/**
 * The address a member's prizes are sent to
 */
public abstract class MemberPrizeAddressAbstract 
extends AbstractDomain implements IDomain {

    /**
     * Empty strings rather than null, so a new address reads as blank text until a setter passes
     * null.
     */
    protected String address = "";
    protected String address2 = "";
    protected String city = "";
    protected String state = "";
    /**
     * No format is checked on zip or country.
     */
    protected String zip = "";
    protected String country = "";
    protected String notes = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

    /**
     * Shows the address field only, so a new address prints as an empty string.
     */
    public String toString () {
        return this.getAddress();
    }



    //--< Get Methods >--

    public String getAddress () {
        return this.address;
    }

    public String getAddress2 () {
        return this.address2;
    }

    public String getCity () {
        return this.city;
    }

    public String getState () {
        return this.state;
    }

    public String getZip () {
        return this.zip;
    }

    public String getCountry () {
        return this.country;
    }

    public String getNotes () {
        return this.notes;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        // Created on first call and kept; no setter replaces it.
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setAddress (final String address) {
        this.address = address;
    }

    public void setAddress2 (final String address2) {
        this.address2 = address2;
    }

    public void setCity (final String city) {
        this.city = city;
    }

    public void setState (final String state) {
        this.state = state;
    }

    public void setZip (final String zip) {
        this.zip = zip;
    }

    public void setCountry (final String country) {
        this.country = country;
    }

    /**
     * Notes are stored as given; nothing reads them here.
     */
    public void setNotes (final String notes) {
        this.notes = notes;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
