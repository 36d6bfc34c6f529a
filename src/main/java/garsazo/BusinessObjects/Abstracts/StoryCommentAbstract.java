/*
 * Holds one comment linked to a Story and a Member, with the comment text, an eyewitness flag, an
 * active flag and an entry date. The story and member links have no setters here and are created
 * as blank objects on their first read if unset. The eyewitness flag starts false and the active
 * flag starts true.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;

public abstract class StoryCommentAbstract 
extends AbstractDomain implements IDomain {

    protected boolean active = true;
    protected iDate dateEntered = null;
    protected String comment = "";
    protected boolean eyewitness = false;
    protected Story story = null;
    protected Member member = null;

    /**
     * Prints the story the comment belongs to, not the comment text, and creates a blank Story
     * first if none is linked.
     */
    public String toString () {
        return this.getStory().toString();
    }



    //--< Get Methods >--

    public boolean isActive () {
        return this.active;
    }

    public String getComment () {
        return this.comment;
    }

    public boolean isEyewitness () {
        return this.eyewitness;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    public Story getStory () {
        if (this.story == null) {
            this.story = new Story();
        }
        return this.story;
    }

    public Member getMember () {
        if (this.member == null) {
            this.member = new Member();
        }
        return this.member;
    }

    //--< Set Methods >--

    public void setActive (final boolean active) {
        this.active = active;
    }

    public void setComment (final String comment) {
        this.comment = comment;
    }

    public void setEyewitness (final boolean eyewitness) {
        this.eyewitness = eyewitness;
    }

}
