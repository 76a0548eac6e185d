/*
 * Serializable car record with name, plate number, key box number and id, so it can travel as the
 * car extra that CarInfoActivity reads. id has a setter but no getter here.
 */
package com.velrotro.car2share.bean;

import java.io.Serializable;

public class Car implements Serializable {

    private String carName;
    private String carNo;
    private String keyBoxNo;
    private String id;

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getKeyBoxNo() {
        return keyBoxNo;
    }

    public void setKeyBoxNo(String keyBoxNo) {
        this.keyBoxNo = keyBoxNo;
    }

    public void setId(String id) {
        this.id = id;
    }
}
