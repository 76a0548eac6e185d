/*
 * Holds one charging key as a bean, built either by the full constructor or field by field through
 * setters: its pile, order, validity times, lock columns, price and timeout settings. The four
 * flag getters (autoMode, hasExpiredOrderkey, hasLocker, groundMagnet) turn a null field into
 * false, while every other wrapper getter returns null unchanged. The nested lock is read-only
 * here, because no setter or constructor argument assigns it, so a Key made through the
 * constructor always has it null.
 */
package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "KEY": a charging key the server issued to a user for a pile (type 1 owner, 3 order,
 * 7 other). id is the local row id. The web answer nests the pile's lock in pileLocker, which is not
 * stored: its fields are copied into the lock columns before the key is saved.
 */
public class Key {

    private Long id;
    private String key;
    /**
     * A wrapper, so unlike the four flags a missing type reads as null; unboxing it into an int
     * throws NullPointerException.
     */
    private Integer keyType;
    private String userId;
    private String pileId;
    private String orderId;
    private Long startTime;
    private Long endTime;
    private Boolean autoMode;
    private Boolean hasExpiredOrderkey;
    private Boolean hasLocker;
    private String lockId;
    private String lockerCode;
    private Integer lockerType;
    private String lockerStyle;
    private String jjCode;
    private String mac;
    /**
     * A raw integer code, returned as given; this class maps it to nothing.
     */
    private Integer status;
    private Float price;
    private String ownerId;
    private Integer timeToPay;
    private Integer beforeChargeTimeout;
    private Integer afterChargeTimeout;
    private Boolean groundMagnet;

    /** The pile's lock as the web answer gives it; not stored. */
    private Lock pileLocker;

    public Key() {
    }

    /**
     * Twenty-four arguments in field order, with pileLocker not among them; neighbouring Strings
     * (key, userId, pileId, orderId) and Integers (timeToPay, beforeChargeTimeout,
     * afterChargeTimeout) can be swapped without a compile error.
     */
    public Key(Long id, String key, Integer keyType, String userId, String pileId, String orderId, Long startTime, Long endTime, Boolean autoMode, Boolean hasExpiredOrderkey, Boolean hasLocker, String lockId, String lockerCode, Integer lockerType, String lockerStyle, String jjCode, String mac, Integer status, Float price, String ownerId, Integer timeToPay, Integer beforeChargeTimeout, Integer afterChargeTimeout, Boolean groundMagnet) {
        this.id = id;
        this.key = key;
        this.keyType = keyType;
        this.userId = userId;
        this.pileId = pileId;
        this.orderId = orderId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.autoMode = autoMode;
        this.hasExpiredOrderkey = hasExpiredOrderkey;
        this.hasLocker = hasLocker;
        this.lockId = lockId;
        this.lockerCode = lockerCode;
        this.lockerType = lockerType;
        this.lockerStyle = lockerStyle;
        this.jjCode = jjCode;
        this.mac = mac;
        this.status = status;
        this.price = price;
        this.ownerId = ownerId;
        this.timeToPay = timeToPay;
        this.beforeChargeTimeout = beforeChargeTimeout;
        this.afterChargeTimeout = afterChargeTimeout;
        this.groundMagnet = groundMagnet;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getKeyType() {
        return keyType;
    }

    public void setKeyType(Integer keyType) {
        this.keyType = keyType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public Boolean getAutoMode() {
        // A null field reads as false, so callers may unbox the result directly; setAutoMode(null)
        // keeps the field null while this still returns false, so the stored value and the read
        // value can differ.
        return autoMode == null ? false : autoMode;
    }

    public void setAutoMode(Boolean autoMode) {
        this.autoMode = autoMode;
    }

    public Boolean getHasExpiredOrderkey() {
        // Same null-to-false rule as getAutoMode.
        return hasExpiredOrderkey == null ? false : hasExpiredOrderkey;
    }

    public void setHasExpiredOrderkey(Boolean hasExpiredOrderkey) {
        this.hasExpiredOrderkey = hasExpiredOrderkey;
    }

    public Boolean getHasLocker() {
        // Same null-to-false rule; this flag is read on its own and is not derived from whether
        // lockId is present, so the two can disagree.
        return hasLocker == null ? false : hasLocker;
    }

    public void setHasLocker(Boolean hasLocker) {
        this.hasLocker = hasLocker;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getLockerCode() {
        return lockerCode;
    }

    public void setLockerCode(String lockerCode) {
        this.lockerCode = lockerCode;
    }

    public Integer getLockerType() {
        return lockerType;
    }

    public void setLockerType(Integer lockerType) {
        this.lockerType = lockerType;
    }

    public String getLockerStyle() {
        return lockerStyle;
    }

    public void setLockerStyle(String lockerStyle) {
        this.lockerStyle = lockerStyle;
    }

    public String getJjCode() {
        return jjCode;
    }

    public void setJjCode(String jjCode) {
        this.jjCode = jjCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getTimeToPay() {
        return timeToPay;
    }

    public void setTimeToPay(Integer timeToPay) {
        this.timeToPay = timeToPay;
    }

    public Integer getBeforeChargeTimeout() {
        return beforeChargeTimeout;
    }

    public void setBeforeChargeTimeout(Integer beforeChargeTimeout) {
        this.beforeChargeTimeout = beforeChargeTimeout;
    }

    public Integer getAfterChargeTimeout() {
        return afterChargeTimeout;
    }

    public void setAfterChargeTimeout(Integer afterChargeTimeout) {
        this.afterChargeTimeout = afterChargeTimeout;
    }

    public Boolean getGroundMagnet() {
        // Same null-to-false rule as the other three flags.
        return groundMagnet == null ? false : groundMagnet;
    }

    public void setGroundMagnet(Boolean groundMagnet) {
        this.groundMagnet = groundMagnet;
    }

    /**
     * Returns the nested lock as held, possibly null; it is not among the stored columns, so a Key
     * rebuilt through the constructor has null here and its lock must be read from lockId,
     * lockerCode, lockerType and lockerStyle.
     */
    public Lock getPileLocker() {
        return pileLocker;
    }

}
