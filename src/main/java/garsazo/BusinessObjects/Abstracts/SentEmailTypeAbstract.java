/*
 * Holds an email type's name, active flag and entry date as a framework domain object. The type
 * name starts empty and is returned by toString. The entry date is built as an iDate with false on
 * its first read and kept, since this class offers no setter for it.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class SentEmailTypeAbstract 
extends AbstractDomain implements IDomain {

    protected String typeName = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

    public String toString () {
        return this.getTypeName();
    }



    //--< Get Methods >--

    public String getTypeName () {
        return this.typeName;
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

    //--< Set Methods >--

    public void setTypeName (final String typeName) {
        this.typeName = typeName;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
