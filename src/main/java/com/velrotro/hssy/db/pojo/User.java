/*
 * Holds the signed-in account as a bean: profile data (name, phone, avatar URL, gender, creation
 * time), the web token and refresh token, three huanxin fields, three alipay fields and a contract
 * flag. Every field except contractFlag is a nullable reference, so a missing value reads as null;
 * contractFlag is a primitive and reads false until set. Nothing here keeps token and refreshToken
 * in step, so replacing one leaves the other as it was.
 */
package com.velrotro.hssy.db.pojo;

/**
 * Entity mapped to table "USER": the signed-in user, stored by userid; token is the web access token.
 */
public class User {

    private String userid;
    private String name;
    private String phone;
    private String avatarUrl;
    /**
     * Integer, not int: an unset gender stays null, and unboxing it throws NullPointerException.
     */
    private Integer gender;
    private Long createTime;
    private String token;
    private String refreshToken;
    private String huanxinUserName;
    private String huanxinPassword;
    private String huanxinNickName;
    private String alipay;
    private String alipayAccount;
    private String alipayName;
    /**
     * A primitive, so a User made through the no-argument constructor reads false here.
     */
    private boolean contractFlag;

    public User() {
    }

    /**
     * Fifteen arguments in field order, twelve of them Strings; adjacent Strings such as token and
     * refreshToken, or those in the huanxin and alipay groups, can be swapped without a compile
     * error.
     */
    public User(String userid, String name, String phone, String avatarUrl, Integer gender, Long createTime, String token, String refreshToken, String huanxinUserName, String huanxinPassword, String huanxinNickName, String alipay, String alipayAccount, String alipayName, boolean contractFlag) {
        this.userid = userid;
        this.name = name;
        this.phone = phone;
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        this.createTime = createTime;
        this.token = token;
        this.refreshToken = refreshToken;
        this.huanxinUserName = huanxinUserName;
        this.huanxinPassword = huanxinPassword;
        this.huanxinNickName = huanxinNickName;
        this.alipay = alipay;
        this.alipayAccount = alipayAccount;
        this.alipayName = alipayName;
        this.contractFlag = contractFlag;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces only the access token; refreshToken keeps its value, so a caller that receives both
     * must call both setters.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getHuanxinUserName() {
        return huanxinUserName;
    }

    public void setHuanxinUserName(String huanxinUserName) {
        this.huanxinUserName = huanxinUserName;
    }

    public String getHuanxinPassword() {
        return huanxinPassword;
    }

    public void setHuanxinPassword(String huanxinPassword) {
        this.huanxinPassword = huanxinPassword;
    }

    public String getHuanxinNickName() {
        return huanxinNickName;
    }

    public void setHuanxinNickName(String huanxinNickName) {
        this.huanxinNickName = huanxinNickName;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    /**
     * Returns the primitive, so unlike getGender and getCreateTime it never yields null.
     */
    public boolean getContractFlag() {
        return contractFlag;
    }

    public void setContractFlag(boolean contractFlag) {
        this.contractFlag = contractFlag;
    }

}
