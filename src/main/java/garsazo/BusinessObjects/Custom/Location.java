/*
 * Holds one place's id, city, state, country, zip code and coordinates as plain fields with
 * getters and setters. Strings start empty and numbers at zero, so an unfilled Location reads as
 * id 0 at latitude 0, longitude 0.
 */
package garsazo.BusinessObjects.Custom;

/**
 * A place from the zip table.
 */
public class Location {
    private int id = 0;
    private String city = "";
    private String state = "";
    private String country = "";
    private String zip = "";
    /**
     * Stored as given; the setters accept any double and check no range.
     */
    private double latitude = 0;
    private double longitude = 0;

    public int getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
