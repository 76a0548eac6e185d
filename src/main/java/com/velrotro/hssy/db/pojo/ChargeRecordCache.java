package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "CHARGE_RECORD_CACHE": a charge record read from a pile and not yet synchronised.
 */
public class ChargeRecordCache {

    private Long id;
    private String pileId;
    private String userId;
    private Long startTime;
    private Long endTime;
    private Float chargeEnergy;

    public ChargeRecordCache() {
    }

    public ChargeRecordCache(Long id, String pileId, String userId, Long startTime, Long endTime, Float chargeEnergy) {
        this.id = id;
        this.pileId = pileId;
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.chargeEnergy = chargeEnergy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Float getChargeEnergy() {
        return chargeEnergy;
    }

    public void setChargeEnergy(Float chargeEnergy) {
        this.chargeEnergy = chargeEnergy;
    }

}
