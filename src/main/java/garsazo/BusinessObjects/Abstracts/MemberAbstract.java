/*
 * Base state for a member account, held in protected fields that subclasses reach directly. Text
 * fields start empty rather than null, numbers start at zero, active is true and admin false;
 * birthdate, entry date and signup device are created on first read and have no setters. Getters
 * and setters pass values through unchanged.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Device;

public abstract class MemberAbstract 
extends AbstractDomain implements IDomain {

    protected String firstName = "";
    protected String lastName = "";
    protected String email = "";
    /**
     * Kept and returned exactly as set; nothing in this class encodes or checks it.
     */
    protected String password = "";
    protected String phone = "";
    protected String bio = "";
    protected String image = "";
    /**
     * Picture dimensions are separate numbers; setting image does not change them, and 0 is the
     * default.
     */
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    /**
     * A separate text field from image; the two are set independently.
     */
    protected String uploadImage = "";
    protected String city = "";
    protected String state = "";
    /**
     * Starts at 0; this class gives the number no range.
     */
    protected int genderID = 0;
    protected iDate birthdate = null;
    protected String twitterHandle = "";
    protected String facebookUuID = "";
    protected String vanityUrl = "";
    /**
     * A new member is active and not an admin until the setters say otherwise.
     */
    protected boolean active = true;
    protected boolean admin = false;
    protected iDate dateEntered = null;
    protected Device signupDevice = null;

    /**
     * Returns the first name alone; the last name is left out, and an empty first name gives an
     * empty string.
     */
    public String toString () {
        return this.getFirstName();
    }



    //--< Get Methods >--

    public String getFirstName () {
        return this.firstName;
    }

    public String getLastName () {
        return this.lastName;
    }

    public String getEmail () {
        return this.email;
    }

    public String getPassword () {
        return this.password;
    }

    public String getPhone () {
        return this.phone;
    }

    public String getBio () {
        return this.bio;
    }

    public String getImage () {
        return this.image;
    }

    public int getImageWidth () {
        return this.imageWidth;
    }

    public int getImageHeight () {
        return this.imageHeight;
    }

    public String getUploadImage () {
        return this.uploadImage;
    }

    public String getCity () {
        return this.city;
    }

    public String getState () {
        return this.state;
    }

    public int getGenderID () {
        return this.genderID;
    }

    public String getTwitterHandle () {
        return this.twitterHandle;
    }

    public String getFacebookUuID () {
        return this.facebookUuID;
    }

    public String getVanityUrl () {
        return this.vanityUrl;
    }

    public boolean isActive () {
        return this.active;
    }

    public boolean isAdmin () {
        return this.admin;
    }

    public iDate getBirthdate () {
        // Created on the first read and kept, so a member with no birthdate set still returns an
        // object.
        if (this.birthdate == null) {
            this.birthdate = new iDate(false);
        }
        return this.birthdate;
    }

    public iDate getDateEntered () {
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    public Device getSignupDevice () {
        // An empty Device on first call, then the same one each time, so edits to it stay with
        // this member.
        if (this.signupDevice == null) {
            this.signupDevice = new Device();
        }
        return this.signupDevice;
    }

    //--< Set Methods >--

    public void setFirstName (final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName (final String lastName) {
        this.lastName = lastName;
    }

    public void setEmail (final String email) {
        this.email = email;
    }

    public void setPassword (final String password) {
        this.password = password;
    }

    public void setPhone (final String phone) {
        this.phone = phone;
    }

    public void setBio (final String bio) {
        this.bio = bio;
    }

    /**
     * Does not reset imageWidth or imageHeight.
     */
    public void setImage (final String image) {
        this.image = image;
    }

    public void setImageWidth (final int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight (final int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setUploadImage (final String uploadImage) {
        this.uploadImage = uploadImage;
    }

    public void setCity (final String city) {
        this.city = city;
    }

    public void setState (final String state) {
        this.state = state;
    }

    /**
     * Takes any int, including negatives.
     */
    public void setGenderID (final int genderID) {
        this.genderID = genderID;
    }

    public void setTwitterHandle (final String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public void setFacebookUuID (final String facebookUuID) {
        this.facebookUuID = facebookUuID;
    }

    /**
     * Stored as given; no format is checked.
     */
    public void setVanityUrl (final String vanityUrl) {
        this.vanityUrl = vanityUrl;
    }

    public void setActive (final boolean active) {
        this.active = active;
    }

    /**
     * Sets only the flag; nothing here grants or checks rights.
     */
    public void setAdmin (final boolean admin) {
        this.admin = admin;
    }

}
