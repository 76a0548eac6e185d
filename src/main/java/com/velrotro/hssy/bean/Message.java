/*
 * Message record with avatar, content, creation time, tweet body, type id, user name and user id.
 * Every field except userid has a setter.
 */
package com.velrotro.hssy.bean;

public class Message {

    private String avatarUrl;
    private String content;
    private long createTime;
    private String tweetBody;
    private String typeId;
    private String userName;
    /**
     * Has no setter, so userid keeps whatever value it was built or deserialized with.
     */
    private String userid;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTweetBody() {
        return tweetBody;
    }

    public void setTweetBody(String tweetBody) {
        this.tweetBody = tweetBody;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserid() {
        return userid;
    }
}
