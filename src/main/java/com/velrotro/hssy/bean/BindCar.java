/*
 * Serializable, read-only record of a bound car with its id, model and VIN, so it can be put into
 * an Intent or Bundle.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class BindCar implements Serializable {

    private String id;
    private String model;
    private String vin;

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getVin() {
        return vin;
    }
}
