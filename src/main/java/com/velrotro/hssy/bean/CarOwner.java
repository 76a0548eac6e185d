/*
 * Holds a vehicle's license number, VIN and owner name as plain strings with getters and setters.
 * None of the fields is validated or formatted.
 */
package com.velrotro.hssy.bean;

public class CarOwner {

    private String licenseNumber;
    private String carVin;
    private String ownerName;

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
