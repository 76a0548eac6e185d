/*
 * Drive details of a car order as DriveInfoActivity shows them: order id, car id, plate, and a
 * return time that may be null.
 */
package com.velrotro.car2share.bean;

public class DriveInfo {

    private String carId;
    private String carNo;
    private Long endTime;
    private String id;

    public String getCarId() {
        return carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }
}
