/*
 * Base state for a contact-us message: text fields start empty, active starts true, and the entry
 * date is created on first read. Subclasses reach the fields directly.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class ContactusAbstract 
extends AbstractDomain implements IDomain {

    protected String name = "";
    protected String email = "";
    protected String comments = "";
    protected boolean active = true;
    /**
     * Null until getDateEntered runs; there is no setter for it.
     */
    protected iDate dateEntered = null;

    /**
     * Shows the sender's name, or null if setName was given null.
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

    public String getComments () {
        return this.comments;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        // Builds the date once and keeps it, so every later call returns the same object.
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setName (final String name) {
        this.name = name;
    }

    public void setEmail (final String email) {
        this.email = email;
    }

    public void setComments (final String comments) {
        this.comments = comments;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
