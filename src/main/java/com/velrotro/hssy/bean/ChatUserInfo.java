/*
 * Describes a chat contact: user id, display name, avatar path, and the Huanxin review user name
 * and nickname. It is Serializable so it can be passed whole, and createEaseUser turns it into an
 * EaseUser for the EaseUI chat library.
 */
package com.velrotro.hssy.bean;

import com.hyphenate.easeui.domain.EaseUser;
import com.velrotro.hssy.web.WebAPI;

import java.io.Serializable;

public class ChatUserInfo implements Serializable {

    private String userid;
    private String name;

    private String avatarUrl;
    //环信审核用户名
    private String huanxinUserName;
    //环信审核昵称
    private String huanxinNickName;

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

    public String getHuanxinUserName() {
        return huanxinUserName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setHuanxinUserName(String huanxinUserName) {
        this.huanxinUserName = huanxinUserName;
    }

    public String getHuanxinNickName() {
        return huanxinNickName;
    }

    public void setHuanxinNickName(String huanxinNickName) {
        this.huanxinNickName = huanxinNickName;
    }

    /**
     * Builds the EaseUser from name alone, which serves as username, nickname and nick; userid and
     * the Huanxin fields are not used. The avatar is WebAPI.BASE_URL, a slash, then avatarUrl, so
     * avatarUrl img/a.png gives BASE_URL/img/a.png, and a null avatarUrl ends the text with null.
     */
    public EaseUser createEaseUser() {
        EaseUser easeUser = new EaseUser(name);
        easeUser.setAvatar(WebAPI.BASE_URL+"/"+avatarUrl);
        easeUser.setNickname(name);
        easeUser.setNick(name);
        return easeUser;
    }
}
