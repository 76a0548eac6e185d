/*
 * Serializable evaluation tag with an id and text, plus two flags, addTag and selected. Both flags
 * default to false and can only change through their setters.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class EvaluateTag implements Serializable {

    private String id;
    private String text;
    private boolean addTag;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isAddTag() {
        return addTag;
    }

    public void setAddTag(boolean addTag) {
        this.addTag = addTag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
