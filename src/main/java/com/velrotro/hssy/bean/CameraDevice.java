/*
 * Read-only camera record with a selection flag that callers set to mark the chosen camera.
 */
package com.velrotro.hssy.bean;

/**
 * 电桩的一个摄像头: 名称、萤石设备序列号、拍照和视频的价格。
 */
public class CameraDevice {

    private String cameraName;
    private String cameraId;
    private String deviceSerial;
    private CameraPrice cameraPrice;
    private boolean selected;

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** 无价格时为 null: 拍照、视频均不收费 */
    public CameraPrice getCameraPrice() {
        return cameraPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The selection flag is the only mutable field and defaults to false; the setter is named
     * setIsSelected while the getter is isSelected.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
