/*
 * Serializable car model with an id, a name and an icon; id and model can be set, while icon can
 * only be read.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class CarModel implements Serializable {

    private String icon;
    private String model;
    private String id;

    public String getIcon() {
        return icon;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
