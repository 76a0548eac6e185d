/*
 * Holds a QR code's value together with the address of its full-size picture and of its smaller
 * picture; each accessor only reads or writes its own field, with no defaults or checks.
 */
package com.velrotro.hssy.db.pojo;

public class QrCodeInfo {
    private String picUrl;

    private String qrCode;

    private String smallPicUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }
}
