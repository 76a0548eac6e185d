/*
 * Describes a card bound to a user: card number, type, bind time, bound phone, bound user and use
 * status. The constants give the codes held in the fields: type 0 is a recharge card and 1 an
 * iCard, while useStatus 0 is normal, 1 lost and 2 unbound.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class ICard implements Serializable{

    /**
     * 充值卡
     */
    public static final int TYPE_RECHARGE_CARD = 0;
    /**
     * iCard
     */
    public static final int TYPE_ICARD = 1;

    /**
     * 用户卡使用正常状态
     */
    public static final int ICARD_STATUS_NORMAL = 1;

    /** 未挂失标识（用户卡解绑时判断用户卡） */
    public static final int USE_STATUS_NOMAL = 0;
    /** 已挂失标识（用户卡解绑时判断用户卡） */
    public static final int USE_STATUS_LOST = 1;
    /** 已解绑标识（用户卡解绑时判断用户卡） */
    public static final int USE_STATUS_UNBIND = 2;

    /**
     * A record id kept apart from cardNo, the printed card number.
     */
    private String id;
    /** 卡号 */
    private String cardNo;
    /** 卡类型  0为充值卡 1为iCard */
    private int type;
    /** 绑定时间 */
    private long bindTime;
    /** 卡绑定手机号码 */
    private String cardPhone;
    /** 卡绑定用户 */
    private String userId;
    /** 卡使用状态 0正常 1已挂失 2已解绑 **/
    private int useStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * bindTime is a primitive long with no unit conversion here, and it reads 0 if never set.
     */
    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Compare against USE_STATUS_NOMAL, USE_STATUS_LOST and USE_STATUS_UNBIND. ICARD_STATUS_NORMAL
     * is also 1, the same number as USE_STATUS_LOST, so check which constant set a status value
     * belongs to.
     */
    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }
}
