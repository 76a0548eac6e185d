/*
 * Holds two float rates: a price per photo taken and a price per minute of video recorded.
 */
package com.velrotro.hssy.bean;

public class CameraPrice {

    /**
     * 拍摄照片每张的价格
     */
    private float photoPrice;
    /**
     * 拍摄视频时长每分钟的价格
     */
    private float videoPrice;

    public float getPhotoPrice() {
        return photoPrice;
    }

    public void setPhotoPrice(float photoPrice) {
        this.photoPrice = photoPrice;
    }

    public float getVideoPrice() {
        return videoPrice;
    }

    /**
     * The float is stored as given, with no rounding or range check.
     */
    public void setVideoPrice(float videoPrice) {
        this.videoPrice = videoPrice;
    }
}
