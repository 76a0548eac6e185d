/*
 * Pairs a pile id with a MAC address string, and is Serializable so the pair can be passed whole.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class HomeMode implements Serializable {

    private String pileId;

    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPileId() {
        return pileId;
    }


    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

}
