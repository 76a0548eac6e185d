/*
 * Holds one charge order as 31 nullable fields: identifiers and names as Strings, times as Long
 * values, prices and energy as Float, coordinates as Double, and three Integer codes. It has no
 * logic of its own. Values arrive either through the all-field constructor or one setter at a
 * time, and they leave through the matching getters. The class is Serializable, and every field is
 * a String or boxed number, which Java serialization can write.
 */
package com.velrotro.hssy.db.pojo;

import java.io.Serializable;

/**
 * Entity mapped to table "CHARGE_ORDER": a booking or charge order, kept locally by its orderId.
 */
public class ChargeOrder implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape. Adding,
     * removing or retyping a field changes it and makes previously serialized instances fail to
     * deserialize.
     */
    private String orderId;
    /**
     * action, orderType and pileType are Integer codes whose values are not defined or checked
     * here, and null means none was given.
     */
    private Integer action;
    private Integer orderType;
    private Integer pileType;
    /**
     * The Long time fields are neither validated nor ordered by this class, so chargeEndTime may
     * be earlier than chargeStartTime.
     */
    private Long chargeEndTime;
    /**
     * Amounts use Float, which keeps about seven significant digits; 0.1f, for instance, is held
     * as the nearest binary float, not exactly 0.1.
     */
    private Float chargeEnergy;
    private String chargeId;
    private Float chargePrice;
    private Float servicePay;
    private Long chargeStartTime;
    private Long confirmTime;
    private String contactName;
    private String contactPhone;
    private Long createTime;
    private Long endTime;
    private Double latitude;
    private String location;
    private Double longitude;
    private Long orderTime;
    private String ownerId;
    private Long payTime;
    private String pileId;
    private String pileName;
    private String pilePhone;
    private Long startTime;
    private String tenantName;
    private String tenantPhone;
    private String userid;
    private String evaluateDetial;
    /**
     * A single String with no format enforced here; it holds whatever callers store.
     */
    private String servicePayPeriod;
    private Float discountPrice;

    /**
     * The no-argument constructor leaves every field null.
     */
    public ChargeOrder() {
    }

    /**
     * All 31 parameters are positional and many share a type (14 String, 8 Long, 4 Float, 3
     * Integer, 2 Double), so swapping two of the same type compiles without error. Each value is
     * stored as given, with no checks.
     */
    public ChargeOrder(String orderId, Integer action, Integer orderType, Integer pileType, Long chargeEndTime, Float chargeEnergy, String chargeId, Float chargePrice, Float servicePay, Long chargeStartTime, Long confirmTime, String contactName, String contactPhone, Long createTime, Long endTime, Double latitude, String location, Double longitude, Long orderTime, String ownerId, Long payTime, String pileId, String pileName, String pilePhone, Long startTime, String tenantName, String tenantPhone, String userid, String evaluateDetial, String servicePayPeriod, Float discountPrice) {
        this.orderId = orderId;
        this.action = action;
        this.orderType = orderType;
        this.pileType = pileType;
        this.chargeEndTime = chargeEndTime;
        this.chargeEnergy = chargeEnergy;
        this.chargeId = chargeId;
        this.chargePrice = chargePrice;
        this.servicePay = servicePay;
        this.chargeStartTime = chargeStartTime;
        this.confirmTime = confirmTime;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.createTime = createTime;
        this.endTime = endTime;
        this.latitude = latitude;
        this.location = location;
        this.longitude = longitude;
        this.orderTime = orderTime;
        this.ownerId = ownerId;
        this.payTime = payTime;
        this.pileId = pileId;
        this.pileName = pileName;
        this.pilePhone = pilePhone;
        this.startTime = startTime;
        this.tenantName = tenantName;
        this.tenantPhone = tenantPhone;
        this.userid = userid;
        this.evaluateDetial = evaluateDetial;
        this.servicePayPeriod = servicePayPeriod;
        this.discountPrice = discountPrice;
    }

    /**
     * The getters and setters below are plain pass-throughs: a setter accepts null and a getter
     * returns whatever was last stored.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getPileType() {
        return pileType;
    }

    public void setPileType(Integer pileType) {
        this.pileType = pileType;
    }

    public Long getChargeEndTime() {
        return chargeEndTime;
    }

    public void setChargeEndTime(Long chargeEndTime) {
        this.chargeEndTime = chargeEndTime;
    }

    /**
     * Unboxing a null result from this or any other boxed getter, for example into a float, throws
     * NullPointerException.
     */
    public Float getChargeEnergy() {
        return chargeEnergy;
    }

    public void setChargeEnergy(Float chargeEnergy) {
        this.chargeEnergy = chargeEnergy;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public Float getChargePrice() {
        return chargePrice;
    }

    public void setChargePrice(Float chargePrice) {
        this.chargePrice = chargePrice;
    }

    public Float getServicePay() {
        return servicePay;
    }

    public void setServicePay(Float servicePay) {
        this.servicePay = servicePay;
    }

    public Long getChargeStartTime() {
        return chargeStartTime;
    }

    public void setChargeStartTime(Long chargeStartTime) {
        this.chargeStartTime = chargeStartTime;
    }

    public Long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Latitude and longitude are separate nullable fields, so one can be set while the other is
     * still null.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Long getPayTime() {
        return payTime;
    }

    public void setPayTime(Long payTime) {
        this.payTime = payTime;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public String getPilePhone() {
        return pilePhone;
    }

    public void setPilePhone(String pilePhone) {
        this.pilePhone = pilePhone;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantPhone() {
        return tenantPhone;
    }

    public void setTenantPhone(String tenantPhone) {
        this.tenantPhone = tenantPhone;
    }

    /**
     * userid and ownerId are set independently; this class does not relate them.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getEvaluateDetial() {
        return evaluateDetial;
    }

    public void setEvaluateDetial(String evaluateDetial) {
        this.evaluateDetial = evaluateDetial;
    }

    public String getServicePayPeriod() {
        return servicePayPeriod;
    }

    public void setServicePayPeriod(String servicePayPeriod) {
        this.servicePayPeriod = servicePayPeriod;
    }

    /**
     * discountPrice is stored alongside chargePrice and servicePay with no arithmetic between
     * them, so any total must be computed by the caller.
     */
    public Float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Float discountPrice) {
        this.discountPrice = discountPrice;
    }

}
