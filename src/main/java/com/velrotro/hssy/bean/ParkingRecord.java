/*
 * Read-only parking record whose price can be replaced through setPrice.
 */
package com.velrotro.hssy.bean;

public class ParkingRecord {

    private int action;
    private long duration;
    /**
     * Start, end and price are boxed Long and Double values, so they can be null and must be
     * checked before unboxing; duration is a plain long that defaults to 0.
     */
    private Long endTime;
    private String orderId;
    private Double price;
    private int relationship;
    private int sequence;
    private Long startTime;
    /**
     * Read through isPriceAlterable; setPrice does not check this flag.
     */
    private boolean priceAlterable;

    public int getAction() {
        return action;
    }

    public long getDuration() {
        return duration;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getRelationship() {
        return relationship;
    }

    public int getSequence() {
        return sequence;
    }

    public Long getStartTime() {
        return startTime;
    }

    public boolean isPriceAlterable() {
        return priceAlterable;
    }
}
