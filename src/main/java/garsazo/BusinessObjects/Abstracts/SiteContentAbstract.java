/*
 * Stores a block of content keyed by a page name string, with an active flag and an entry date.
 * The page name is the display text, and both strings begin as empty strings; the setters store
 * null as given.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class SiteContentAbstract 
extends AbstractDomain implements IDomain {

    protected String pagename = "";
    protected String content = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

    public String toString () {
        return this.getPagename();
    }



    //--< Get Methods >--

    public String getPagename () {
        return this.pagename;
    }

    public String getContent () {
        return this.content;
    }

    public boolean isActive () {
        return this.active;
    }

    /**
     * Creates and keeps an iDate with false the first time it is read, so every later read returns
     * that same object.
     */
    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setPagename (final String pagename) {
        this.pagename = pagename;
    }

    public void setContent (final String content) {
        this.content = content;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
