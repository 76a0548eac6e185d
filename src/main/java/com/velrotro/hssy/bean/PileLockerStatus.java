/*
 * Read-only status of a pile lock operation: order id, pile status, relationship, and flags for
 * manual start, retry and timeout. All three flags default to false.
 */
package com.velrotro.hssy.bean;

public class PileLockerStatus {

    private String orderId;
    private int pileStatus;
    private int relationship;
    private boolean manualStart;
    private boolean needRetry;
    private boolean timeout;

    public String getOrderId() {
        return orderId;
    }

    public int getPileStatus() {
        return pileStatus;
    }

    public int getRelationship() {
        return relationship;
    }

    public boolean isManualStart() {
        return manualStart;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
