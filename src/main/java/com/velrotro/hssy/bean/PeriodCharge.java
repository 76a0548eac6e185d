/*
 * Serializable charging period with its time ranges, its unit price and service fee, and a flag
 * that marks the current period.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个收费时段（如峰、平、谷）：时段名、所含时间段和该时段的电价、服务费
 */
public class PeriodCharge implements Serializable {

    private String name;

    private List<Period> periods;

    /** 电价（元/度） */
    private float unitPrice;

    /** 服务费（元/度） */
    private float unitService;

    /** 是否为当前所在的收费时段，由 PilePeriod.setCurrentPeriod 标记 */
    private boolean currentPriod;

    public String getName() {
        return name;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public boolean isCurrentPriod() {
        return currentPriod;
    }

    public void setIsCurrentPriod(boolean currentPriod) {
        this.currentPriod = currentPriod;
    }

    /**
     * 该时段每度电的收费：电价加服务费
     */
    public float calculatePrice() {
        // Gives the total per kWh; for example, a unitPrice of 0.8 plus a unitService of 0.4 gives
        // 1.2.
        return unitPrice + unitService;
    }
}
