/*
 * Holds message counts for three categories, circle, trading and system, as ints that read 0 until
 * set. It is Serializable so the counts can be passed whole.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

/**
 * 记录消息数
 */
public class MessageCount implements Serializable {
    /**
     * 圈子消息数量
     */
    private int circle;
    /**
     * 交易消息数量
     */
    private int trading;
    /**
     * 系统消息数量
     */
    private int system;

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getTrading() {
        return trading;
    }

    public void setTrading(int trading) {
        this.trading = trading;
    }

}
