/*
 * Read-only live status with times, current, voltage, power, curElect, SOC, interface type, order
 * id, status, tenant id and timer.
 */
package com.velrotro.hssy.bean;

public class RealTimeStatus {

    private long chargeTime;
    /**
     * Measurements are boxed Doubles and can be null, so unbox them only after a null check; soc
     * and the time fields are primitives that default to 0.
     */
    private Double curElect;
    private Double current;
    private long disStartTime;
    private int interType;
    private String orderId;
    private Double power;
    private int soc;
    private long startTime;
    private int status;
    private String tenantId;
    /**
     * Stored as a String, unlike the long time fields.
     */
    private String timer;
    private Double voltage;

    public long getChargeTime() {
        return chargeTime;
    }

    public Double getCurElect() {
        return curElect;
    }

    public Double getCurrent() {
        return current;
    }

    public long getDisStartTime() {
        return disStartTime;
    }

    public int getInterType() {
        return interType;
    }

    public String getOrderId() {
        return orderId;
    }

    public Double getPower() {
        return power;
    }

    public int getSoc() {
        return soc;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTimer() {
        return timer;
    }

    public Double getVoltage() {
        return voltage;
    }
}
