package com.velrotro.hssy.db.pojo;

/**
 * What a third-party sign-in hands back: the account's id and token on that platform, its type, and
 * the profile name and gender.
 */
public class LoginInfo {

    private String userId;
    private String token;
    private int userType;
    private String nickName;
    private int gender;

    public LoginInfo(String userId, String token, int userType, String nickName, int gender) {
        this.userId = userId;
        this.token = token;
        this.userType = userType;
        this.nickName = nickName;
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }
}
