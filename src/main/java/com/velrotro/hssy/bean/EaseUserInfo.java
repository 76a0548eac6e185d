/*
 * Holds Huanxin chat account details: user name, nickname and password, all as plain strings.
 * Because it is Serializable, the password goes along whenever the object is serialized.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class EaseUserInfo implements Serializable {
    //用户名
    private String huanxinUserName;
    //昵称
    private String huanxinNickName;
    //密码
    private String huanxinPassword;

    public void setHuanxinUserName(String huanxinUserName) {
        this.huanxinUserName = huanxinUserName;
    }

    public String getHuanxinNickName() {
        return huanxinNickName;
    }

    public void setHuanxinNickName(String huanxinNickName) {
        this.huanxinNickName = huanxinNickName;
    }

    public String getHuanxinPassword() {
        return huanxinPassword;
    }

    public void setHuanxinPassword(String huanxinPassword) {
        this.huanxinPassword = huanxinPassword;
    }

    public String getHuanxinUserName() {
        return huanxinUserName;
    }
}
