/*
 * Holds one growth-value entry: the amount, its description text, and the time it was generated,
 * stored as a long.
 */
package com.velrotro.hssy.bean;

public class GrowthRecord {

    /** 成长值明细 **/
    private int growthValue;
    /** 相应的成长值说明 */
    private String growthDetail;

    /** 成长值生成时间 **/
    private long time;

    /**
     * An int amount; this class places no limit on its sign.
     */
    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public String getGrowthDetail() {
        return growthDetail;
    }

    public void setGrowthDetail(String growthDetail) {
        this.growthDetail = growthDetail;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
