/*
 * Base state for a prize option: name and value start empty, active starts true, and the entry
 * date and owning prize are made on first read.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Prize;

/**
 * A choice (such as a size or colour)
 * offered with a prize
 */
public abstract class PrizeOptionAbstract 
extends AbstractDomain implements IDomain {

    protected String name = "";
    /**
     * Free text paired with name; nothing here checks it.
     */
    protected String value = "";
    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Prize prize = null;

    /**
     * Shows the option's name, not its value.
     */
    public String toString () {
        return this.getName();
    }



    //--< Get Methods >--

    public String getName () {
        return this.name;
    }

    public String getValue () {
        return this.value;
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

    public Prize getPrize () {
        // An empty Prize on first call, kept so edits to it stay with this option; no setter
        // replaces it.
        if (this.prize == null) {
            this.prize = new Prize();
        }
        return this.prize;
    }

    //--< Set Methods >--

    public void setName (final String name) {
        this.name = name;
    }

    public void setValue (final String value) {
        this.value = value;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
