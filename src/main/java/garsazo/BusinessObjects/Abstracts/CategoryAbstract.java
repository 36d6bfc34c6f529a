/*
 * Holds a category's name, active flag and entry date for the framework's domain layer. The name
 * defaults to an empty string and is also the toString output. The entry date is an iDate made
 * with false on its first read and reused afterwards, since this class has no setter for it.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class CategoryAbstract 
extends AbstractDomain implements IDomain {

    protected String categoryName = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

    public String toString () {
        return this.getCategoryName();
    }



    //--< Get Methods >--

    public String getCategoryName () {
        return this.categoryName;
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

    public void setCategoryName (final String categoryName) {
        this.categoryName = categoryName;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
