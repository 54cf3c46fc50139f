package com.baidu.location;

/** Stand-in for the Baidu location SDK, which no registry serves. One location result: its type, coordinates and address. */
public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    /**
     * Takes every value at construction and has no setters, unlike the SDK's BDLocation, which is
     * filled through setters such as setLatitude.
     */
    public BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address != null ? address : new Address(null, null, null, null, null);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }

    public String getDistrict() {
        return address.district;
    }
}
