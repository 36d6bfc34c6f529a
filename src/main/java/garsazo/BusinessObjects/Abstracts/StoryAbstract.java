/*
 * Base state for a story: its text, place, coordinates, running counts, guest contact details and
 * a raw json string, plus an author member and category. Text starts empty, numbers start at zero
 * and active starts true; the entry date, member and category are made on first read and have no
 * setters. Values pass through getters and setters unchanged.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

import garsazo.BusinessObjects.Category;
import garsazo.BusinessObjects.Member;

public abstract class StoryAbstract 
extends AbstractDomain implements IDomain {

    protected String title = "";
    protected String content = "";
    protected String address = "";
    protected String city = "";
    protected String state = "";
    protected String zip = "";
    protected String country = "";
    /**
     * Both start at 0, so a story whose place was never set reads as 0, 0; the setters check no
     * range.
     */
    protected double latitude = 0;
    protected double longitude = 0;
    /**
     * The counts are plain stored numbers; this class never increments them, and any int, even
     * negative, is accepted.
     */
    protected int totalEyewitnesses = 0;
    protected int totalImages = 0;
    protected int totalVideos = 0;
    protected int totalViews = 0;
    protected int totalShares = 0;
    /**
     * Guest details sit beside member; this class does not choose between them.
     */
    protected String guestEmail = "";
    protected String guestName = "";
    /**
     * Kept as a string; nothing here parses it.
     */
    protected String json = "";
    protected boolean active = true;
    protected iDate dateEntered = null;
    protected Member member = null;
    protected Category category = null;

    /**
     * Shows the title only; a new story prints as an empty string.
     */
    public String toString () {
        return this.getTitle();
    }



    //--< Get Methods >--

    public String getTitle () {
        return this.title;
    }

    public String getContent () {
        return this.content;
    }

    public String getAddress () {
        return this.address;
    }

    public String getCity () {
        return this.city;
    }

    public String getState () {
        return this.state;
    }

    public String getZip () {
        return this.zip;
    }

    public String getCountry () {
        return this.country;
    }

    public double getLatitude () {
        return this.latitude;
    }

    public double getLongitude () {
        return this.longitude;
    }

    public int getTotalEyewitnesses () {
        return this.totalEyewitnesses;
    }

    public int getTotalImages () {
        return this.totalImages;
    }

    public int getTotalVideos () {
        return this.totalVideos;
    }

    public int getTotalViews () {
        return this.totalViews;
    }

    public int getTotalShares () {
        return this.totalShares;
    }

    public String getGuestEmail () {
        return this.guestEmail;
    }

    public String getGuestName () {
        return this.guestName;
    }

    public String getJson () {
        return this.json;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        // Created on first call and kept, so later calls see the same date.
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    public Member getMember () {
        // An empty Member on first read, then the same one each time; there is no setter for it.
        if (this.member == null) {
            this.member = new Member();
        }
        return this.member;
    }

    public Category getCategory () {
        // An empty Category on first read, kept for later calls.
        if (this.category == null) {
            this.category = new Category();
        }
        return this.category;
    }

    //--< Set Methods >--

    public void setTitle (final String title) {
        this.title = title;
    }

    public void setContent (final String content) {
        this.content = content;
    }

    public void setAddress (final String address) {
        this.address = address;
    }

    public void setCity (final String city) {
        this.city = city;
    }

    public void setState (final String state) {
        this.state = state;
    }

    public void setZip (final String zip) {
        this.zip = zip;
    }

    public void setCountry (final String country) {
        this.country = country;
    }

    /**
     * Takes any double; no range or NaN check.
     */
    public void setLatitude (final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude (final double longitude) {
        this.longitude = longitude;
    }

    public void setTotalEyewitnesses (final int totalEyewitnesses) {
        this.totalEyewitnesses = totalEyewitnesses;
    }

    public void setTotalImages (final int totalImages) {
        this.totalImages = totalImages;
    }

    public void setTotalVideos (final int totalVideos) {
        this.totalVideos = totalVideos;
    }

    public void setTotalViews (final int totalViews) {
        this.totalViews = totalViews;
    }

    /**
     * Replaces the count outright; nothing here adds to it.
     */
    public void setTotalShares (final int totalShares) {
        this.totalShares = totalShares;
    }

    public void setGuestEmail (final String guestEmail) {
        this.guestEmail = guestEmail;
    }

    public void setGuestName (final String guestName) {
        this.guestName = guestName;
    }

    /**
     * No check that the text is well-formed JSON.
     */
    public void setJson (final String json) {
        this.json = json;
    }

    /**
     * Sets only the flag; nothing here hides an inactive story.
     */
    public void setActive (final boolean active) {
        this.active = active;
    }

}
