/*
 * User profile with counts of fans, circles and follows, expert details, identity, level, name and
 * user id.
 */
package com.velrotro.hssy.bean;

public class Person {

    private int fansNum;
    private String avatarUrl;
    private int circleNum;
    private String expertDetail;
    private String expertType;
    /**
     * Stored as an int, not a boolean, and it has a setter like fansNum.
     */
    private int followEach;
    private int followNum;
    private int identity;
    private String name;
    private int userLevel;
    private String userid;

    public int getFansNum() {
        return fansNum;
    }

    /**
     * fansNum and followEach are the only fields with setters, so they are the only ones that can
     * change after the object is built.
     */
    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public String getExpertDetail() {
        return expertDetail;
    }

    public String getExpertType() {
        return expertType;
    }

    public int getFollowEach() {
        return followEach;
    }

    public void setFollowEach(int followEach) {
        this.followEach = followEach;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getUserid() {
        return userid;
    }
}
