/*
 * Base state for a blog comment, kept in plain protected fields that subclasses can reach
 * directly. Text fields start empty rather than null and active starts true; the entry date and
 * the owning blog are created on first read.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Blog;

public abstract class BlogCommentAbstract 
extends AbstractDomain implements IDomain {

    protected String name = "";
    protected String email = "";
    protected String comment = "";
    protected boolean active = true;
    /**
     * No setters exist for these two; they are filled by their getters or by subclasses.
     */
    protected iDate dateEntered = null;
    protected Blog blog = null;

    /**
     * Returns null if setName was given null.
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

    public String getComment () {
        return this.comment;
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

    public Blog getBlog () {
        // Later calls return the same Blog, so changes made to it stay with this comment.
        if (this.blog == null) {
            this.blog = new Blog();
        }
        return this.blog;
    }

    //--< Set Methods >--

    public void setName (final String name) {
        this.name = name;
    }

    public void setEmail (final String email) {
        this.email = email;
    }

    public void setComment (final String comment) {
        this.comment = comment;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
