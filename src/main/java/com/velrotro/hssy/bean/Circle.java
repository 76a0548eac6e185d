/*
 * Models a discussion circle: cover image, id, name, member and post counts, description, and
 * flags for recommended, joined and expert-owned. Expert circles also carry the owner's id and
 * name, and ExpertCircle extends this class with an expert id. It is Serializable so instances can
 * be passed whole.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class Circle implements Serializable{

    // 圈子图标
    private String cover;

    //pk_essay_circle   主键ID
    private String id;
    //circle_name   圈子名称
    private String circleName;
    //tuser_count   用户数量
    private int userCount;
    //tarticle_count    圈子动态数量
    private int articleCount;
    //sdescription  圈子介绍
    private String description;


    //istop 圈子是否推荐
    private boolean top;
    //ifollow   是否加圈
    private boolean joined;
    //true代表专家圈子，false代表的是普通圈子权限
    private boolean isExpert;
    //专家圈子ID
    private String ownerId;
    //owner_name    专家圈子
    private String ownerName;


    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * The boolean field isExpert is read through isExpert() and written through setExpert, so its
     * property name is expert.
     */
    public boolean isExpert() {
        return isExpert;
    }

    public void setExpert(boolean expert) {
        isExpert = expert;
    }

    /**
     * Per the field comment this identifies the expert circle, so it may stay null when isExpert
     * is false.
     */
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Counts are ints and read 0 until set.
     */
    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    /**
     * top and joined are primitive booleans, so both read false until set.
     */
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
