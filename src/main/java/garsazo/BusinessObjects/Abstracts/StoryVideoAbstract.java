/*
 * Holds a story video's state: its video string, an active flag, and lazily created links to the
 * entered date, story and member, which have no setters and are filled in place through their
 * getters.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Story;

/**
 * These represent videos that belong
 * to a story
 */
public abstract class StoryVideoAbstract 
extends AbstractDomain implements IDomain {

    protected String video = "";
    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Story story = null;
    protected Member member = null;

    public String toString () {
        // Returns the raw video string, empty until setVideo runs.
        return this.getVideo();
    }



    //--< Get Methods >--

    public String getVideo () {
        return this.video;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        // Created on first read so the getter never returns null; the same object is returned on
        // every later call.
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

    public void setVideo (final String video) {
        this.video = video;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
