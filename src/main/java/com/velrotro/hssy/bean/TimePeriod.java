/*
 * Mutable period record with energy, price, unit price, type and a list of start and end time
 * items, each with its own setter.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class TimePeriod {

    /**
     * Energy, price and unitPrice are separate floats; price is stored as given and is not
     * computed from energy and unitPrice.
     */
    private float energy;
    /**
     * Each TimePeriodItem holds an int start and end time.
     */
    private List<TimePeriodItem> period;
    private float price;
    private int type;
    private float unitPrice;

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public List<TimePeriodItem> getPeriod() {
        return period;
    }

    public void setPeriod(List<TimePeriodItem> period) {
        this.period = period;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
