/*
 * Read-only record of one user who liked an Article: the avatar, user name and user id.
 */
package com.velrotro.hssy.bean;

public class Like {

    private String avatar;
    private String userName;
    private String userid;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserid() {
        return userid;
    }
}
