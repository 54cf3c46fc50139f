/*
 * A mutable holder of one place, written field by field through setters and read back unchanged
 * through the matching getters.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/** The device's last known place: coordinates and the address parts. */
public class IfengLocation implements Serializable {
    private String country;
    private String province;
    private String city;
    private String area;
    private String street;
    /**
     * Primitive doubles, so a location whose coordinates were never set reads as 0.0, 0.0 instead
     * of null, and callers cannot tell that from a real fix at that point.
     */
    private double longitude;
    private double latitude;

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
}
