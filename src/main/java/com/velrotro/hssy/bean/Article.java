/*
 * Read-only topic post holding the author's id, name and avatar, the text, the creation time as a
 * long, and the users who liked it.
 */
package com.velrotro.hssy.bean;

import java.util.List;

/**
 * 话题：发表人、内容、时间和点赞的人。
 */
public class Article {

    private String id;
    private String userid;
    private String userName;
    private String avatarUrl;
    private String content;
    private long createTime;
    /**
     * Each Like holds the avatar, name and id of one user; the list stays null unless it is filled
     * in, because it has no setter or initializer.
     */
    private List<Like> likes;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<Like> getLikes() {
        return likes;
    }
}
