/*
 * Holds pile usage statistics: average orders, charge quantity, duration and income, use and
 * abnormal ratios, unsettled income, and a per-day detail list. Each getter returns its stored
 * value as is except getAvgChargingQuantity, which divides by 100.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class PileStatistics {

    /**
     * 平均为单桩每天充电订单数量
     */
    private int avgOrderNum;

    /**
     * 设备使用率
     */
    private double pileUseRatio;

    /**
     * 平均充电电量单位：度
     */
    private float avgChargingQuantity;

    /**
     * 平均充电时长单位：分钟
     */
    private long avgChargingDuration;

    /**
     * 设备平均收益
     */
    private float avgIncome;

    /**
     * 未结算收益
     */
    private float notYetIncome;

    /**
     * 最高异常数
     */
    private int highestAbnormalNum;

    /**
     * 异常比例
     */
    private double abnormalRatio;

    /**
     * 根据时间统计数据,单位 天
     */
    private List<PileStatisticsDetail> details;

    public int getAvgOrderNum() {
        return avgOrderNum;
    }

    public void setAvgOrderNum(int avgOrderNum) {
        this.avgOrderNum = avgOrderNum;
    }

    /**
     * A double ratio; this class does not say whether it is a 0 to 1 fraction or a percent.
     */
    public double getPileUseRatio() {
        return pileUseRatio;
    }

    public void setPileUseRatio(double pileUseRatio) {
        this.pileUseRatio = pileUseRatio;
    }

    /**
     * Divides the stored value by 100 on each read, so the setter takes hundredths. For example,
     * setting 1250 reads back 12.5, and passing a getter result back into the setter shrinks it a
     * hundredfold.
     */
    public float getAvgChargingQuantity() {
        return avgChargingQuantity / 100.00f;
    }

    /**
     * Stores the raw value undivided, and only the getter applies the divide-by-100 scale.
     */
    public void setAvgChargingQuantity(float avgChargingQuantity) {
        this.avgChargingQuantity = avgChargingQuantity;
    }

    /**
     * In minutes per the field comment, held as a long.
     */
    public long getAvgChargingDuration() {
        return avgChargingDuration;
    }

    public void setAvgChargingDuration(long avgChargingDuration) {
        this.avgChargingDuration = avgChargingDuration;
    }

    public float getAvgIncome() {
        return avgIncome;
    }

    public void setAvgIncome(float avgIncome) {
        this.avgIncome = avgIncome;
    }

    public float getNotYetIncome() {
        return notYetIncome;
    }

    public void setNotYetIncome(float notYetIncome) {
        this.notYetIncome = notYetIncome;
    }

    public int getHighestAbnormalNum() {
        return highestAbnormalNum;
    }

    public void setHighestAbnormalNum(int highestAbnormalNum) {
        this.highestAbnormalNum = highestAbnormalNum;
    }

    public double getAbnormalRatio() {
        return abnormalRatio;
    }

    public void setAbnormalRatio(double abnormalRatio) {
        this.abnormalRatio = abnormalRatio;
    }

    /**
     * One entry per day per the field comment, returned by reference and null until set.
     */
    public List<PileStatisticsDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PileStatisticsDetail> details) {
        this.details = details;
    }

}
