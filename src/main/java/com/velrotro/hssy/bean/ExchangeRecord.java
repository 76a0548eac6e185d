/*
 * Records one points entry: when it happened, the face value exchanged, the points used, and a
 * type code where 0 means points earned and 1 means points exchanged.
 */
package com.velrotro.hssy.bean;

public class ExchangeRecord {

    /** 兑换时间 */
    private long exchangeTime;

    /** 兑换面值 */
    private int exchangeNumber;

    /** 兑换使用积分 */
    private int usedIntegral;

    /** 积分类型  * 0表示产生积分  1表示兑换积分*/
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUsedIntegral() {
        return usedIntegral;
    }

    public void setUsedIntegral(int usedIntegral) {
        this.usedIntegral = usedIntegral;
    }

    public int getExchangeNumber() {
        return exchangeNumber;
    }

    public void setExchangeNumber(int exchangeNumber) {
        this.exchangeNumber = exchangeNumber;
    }

    /**
     * exchangeTime is a primitive long, so an unset time reads as 0 rather than null.
     */
    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(long exchangeTime) {
        this.exchangeTime = exchangeTime;
    }
}
