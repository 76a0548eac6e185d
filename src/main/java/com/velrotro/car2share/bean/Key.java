/*
 * Exposes only getters for the box number and plate number. It is Serializable so it can travel as
 * the car_key extra.
 */
package com.velrotro.car2share.bean;

import java.io.Serializable;

/**
 * 取车/还车钥匙，经 Intent 交给 KeyInfoActivity：所开钥匙盒的编号和车辆的车牌号
 */
public class Key implements Serializable {

    /** 钥匙盒编号 */
    private String keyBoxNo;
    /** 车牌号 */
    private String carNo;

    public String getKeyBoxNo() {
        return keyBoxNo;
    }

    public String getCarNo() {
        return carNo;
    }
}
