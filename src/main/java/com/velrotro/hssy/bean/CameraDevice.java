package com.velrotro.hssy.bean;

public class CameraDevice {

    private String cameraName;
    private boolean selected;

    public String getCameraName() {
        return cameraName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
