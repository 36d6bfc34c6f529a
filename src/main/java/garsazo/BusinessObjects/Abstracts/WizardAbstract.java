/*
 * Keeps a member's getting-started checklist as six step flags that start false, such as editing
 * the profile or posting stories. Alongside them are a hide flag, an active flag that starts true,
 * and lazily built links to the entered date and member. Each flag has a plain getter and setter
 * and nothing ties one flag to another, so marking a step done never changes the others.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Member;

/**
 * A member's getting-started checklist
 */
public abstract class WizardAbstract 
extends AbstractDomain implements IDomain {

    protected boolean editProfile = false;
    protected boolean profilePicture = false;
    protected boolean inviteFriends = false;
    protected boolean downloadApp = false;
    protected boolean postStories = false;
    protected boolean search = false;
    /**
     * Set only through setHide; nothing here derives it from the step flags, so a finished
     * checklist does not become hidden by itself.
     */
    protected boolean hide = false;
    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Member member = null;

    public String toString () {
        // Goes through getMember, so an unset member prints as a new Member's text instead of
        // throwing.
        return this.getMember().toString();
    }



    //--< Get Methods >--

    public boolean isEditProfile () {
        return this.editProfile;
    }

    public boolean isProfilePicture () {
        return this.profilePicture;
    }

    public boolean isInviteFriends () {
        return this.inviteFriends;
    }

    public boolean isDownloadApp () {
        return this.downloadApp;
    }

    public boolean isPostStories () {
        return this.postStories;
    }

    public boolean isSearch () {
        return this.search;
    }

    public boolean isHide () {
        return this.hide;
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

    public Member getMember () {
        if (this.member == null) {
            // Created on first read and kept, which toString above relies on.
            this.member = new Member();
        }
        return this.member;
    }

    //--< Set Methods >--

    public void setEditProfile (final boolean editProfile) {
        this.editProfile = editProfile;
    }

    public void setProfilePicture (final boolean profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setInviteFriends (final boolean inviteFriends) {
        this.inviteFriends = inviteFriends;
    }

    public void setDownloadApp (final boolean downloadApp) {
        this.downloadApp = downloadApp;
    }

    public void setPostStories (final boolean postStories) {
        this.postStories = postStories;
    }

    public void setSearch (final boolean search) {
        this.search = search;
    }

    public void setHide (final boolean hide) {
        this.hide = hide;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

}
