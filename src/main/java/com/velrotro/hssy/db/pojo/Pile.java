/*
 * Holds one charging pile as a Serializable bean: the sixteen constructor fields, then extras from
 * the web answer (lock, port state, ports, photos, tags, favour flag, address, ad switch, invalid
 * flag) and a checked flag for list selection. Three derived readers turn state into display
 * values: isHasLock tests the nested lock, getPileNameAsString maps a null name to an empty
 * string, and getTypeAsString maps the type code to a label.
 */
package com.velrotro.hssy.db.pojo;

import com.velrotro.hssy.bean.EvaluateTag;
import com.velrotro.hssy.bean.PilePort;
import com.velrotro.hssy.bean.PilePortState;
import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table "PILE": a charging pile (type 1 DC, otherwise AC; operator 0 a private pile;
 * userid its owner). The web answer's nested lock, port list and port state, the favourite flag and
 * the invalid flag are not stored; checked marks a pile picked in a list.
 */
public class Pile implements Serializable {

    private String id;
    private String pileId;
    private String pileCode;
    private String pileName;
    private Integer type;
    private String userid;
    /**
     * Wrappers: a pile without a position keeps null here, and unboxing either into a double
     * throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private Float price;
    private String servicePayPeriod;
    private Integer shareState;
    private Integer chargerNum;
    private Boolean visible;
    /**
     * A primitive, so a Pile made with the no-argument constructor reads operator 0, which the
     * class comment counts as a private pile, until the field is set.
     */
    private int operator;
    private int gprsType;
    private String ownerAvatar;

    /**
     * Serialization writes this field and the other nested fields too, so Lock, PilePortState,
     * PilePort and EvaluateTag must be serializable or writing a Pile throws
     * NotSerializableException; a null field is written without trouble.
     */
    private Lock pileLocker;
    private PilePortState pilePortStateInfo;
    private List<PilePort> pilePorts;
    /** The pile's photos (URLs), uploaded from the album; not stored. */
    private List<String> intros;
    /** The pile's evaluation tags, as AddEvaluateTagsPopNew hands them over; not stored. */
    private List<EvaluateTag> evaluateTags;
    /** 1 when the user has collected the pile. */
    private int favor;
    /** 电桩地址 (服务器有时) */
    private String address;
    /** 广告投放开关: 1 开 */
    private int adOpen;
    /** True when a collected pile is no longer available. */
    private boolean invalid;
    /**
     * Selection state for a list only; it is neither a constructor argument nor stored, so it
     * starts false on every new instance.
     */
    private boolean checked;

    public Pile() {
    }

    /**
     * Takes the sixteen stored fields in declared order; everything declared after ownerAvatar
     * keeps its default (null, 0 or false), so isHasLock reads false on a Pile built this way.
     */
    public Pile(String id, String pileId, String pileCode, String pileName, Integer type, String userid, Double latitude, Double longitude, Float price, String servicePayPeriod, Integer shareState, Integer chargerNum, Boolean visible, int operator, int gprsType, String ownerAvatar) {
        this.id = id;
        this.pileId = pileId;
        this.pileCode = pileCode;
        this.pileName = pileName;
        this.type = type;
        this.userid = userid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.price = price;
        this.servicePayPeriod = servicePayPeriod;
        this.shareState = shareState;
        this.chargerNum = chargerNum;
        this.visible = visible;
        this.operator = operator;
        this.gprsType = gprsType;
        this.ownerAvatar = ownerAvatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getServicePayPeriod() {
        return servicePayPeriod;
    }

    public void setServicePayPeriod(String servicePayPeriod) {
        this.servicePayPeriod = servicePayPeriod;
    }

    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public Integer getChargerNum() {
        return chargerNum;
    }

    public void setChargerNum(Integer chargerNum) {
        this.chargerNum = chargerNum;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getGprsType() {
        return gprsType;
    }

    public void setGprsType(int gprsType) {
        this.gprsType = gprsType;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public Lock getPileLocker() {
        return pileLocker;
    }

    public PilePortState getPilePortStateInfo() {
        return pilePortStateInfo;
    }

    public List<PilePort> getPilePorts() {
        return pilePorts;
    }

    public List<String> getIntros() {
        return intros;
    }

    public List<EvaluateTag> getEvaluateTags() {
        return evaluateTags;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public String getAddress() {
        return address;
    }

    public int getAdOpen() {
        return adOpen;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** 是否有车位锁 */
    public boolean isHasLock() {
        // Tests only whether the nested lock object is present; the Pile has no lock column of its
        // own to fall back on.
        return pileLocker != null;
    }

    public String getPileNameAsString() {
        // Never returns null: a null name becomes the empty string, and any other value passes
        // through unchanged.
        return pileName == null ? "" : pileName;
    }

    /** 1：直流桩，其他：交流桩 */
    public String getTypeAsString() {
        // The null check runs first because type == 1 unboxes the Integer; a null type therefore
        // yields 交流桩 instead of throwing, as does any value other than 1, such as 2.
        return type != null && type == 1 ? "直流桩" : "交流桩";
    }

}
