/*
 * Holds an email option's name, description, active flag and entry date as a framework domain
 * object. Both strings default to empty and the flag defaults to true; the option name serves as
 * the display text.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class EmailOptionAbstract 
extends AbstractDomain implements IDomain {

    protected String optionName = "";
    protected String optionDescription = "";
    protected iDate dateEntered = null;
    protected boolean active = true;

    public String toString () {
        return this.getOptionName();
    }



    //--< Get Methods >--

    public String getOptionName () {
        return this.optionName;
    }

    public String getOptionDescription () {
        return this.optionDescription;
    }

    public boolean isActive () {
        return this.active;
    }

    /**
     * The date has no setter here, so the first read stores a new iDate built with false and every
     * later read returns that stored object.
     */
    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setOptionName (final String optionName) {
        this.optionName = optionName;
    }

    public void setOptionDescription (final String optionDescription) {
        this.optionDescription = optionDescription;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
