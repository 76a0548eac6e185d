/*
 * Holds one searched address as an id, a display name, an address string and a latitude/longitude
 * pair, all as nullable boxed or String values.
 */
package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "ADDRESS_SEARCH_RECODE": an address the user searched for.
 */
public class AddressSearchRecode {

    private Long id;
    private String name;
    private String address;
    /**
     * Double rather than double, so an unknown coordinate stays null instead of defaulting to 0.0.
     */
    private Double latitude;
    private Double longitude;

    public AddressSearchRecode() {
    }

    /**
     * Arguments are positional in the order id, name, address, latitude, longitude. Latitude and
     * longitude share the Double type, so swapping them still compiles.
     */
    public AddressSearchRecode(Long id, String name, String address, Double latitude, Double longitude) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
