/*
 * Holds one image path and whether it is selected; until they are set, these are null and false.
 */
package com.velrotro.photo.bean;

public class PhotoBean {

    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
