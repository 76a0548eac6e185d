/*
 * Describes one discount time slot: its position in a sequence of slots, the period text, separate
 * inner and outer discount values, and a flag marking the final slot.
 */
package com.velrotro.hssy.bean;

public class Discount {
    /** 当前为第N个优惠时段 **/
    private int index;

    /** 优惠周期 */
    private String discountPeriod;
    /** 场内优惠 */
    private Float discountInner;
    /** 场外优惠 */
    private Float discountOuter;

    /**
     * Set by the caller to mark the last slot; nothing in this class derives it from index.
     */
    private boolean isLastIndex;

    public boolean isLastIndex() {
        return isLastIndex;
    }

    public void setLastIndex(boolean lastIndex) {
        isLastIndex = lastIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDiscountPeriod() {
        return discountPeriod;
    }

    public void setDiscountPeriod(String discountPeriod) {
        this.discountPeriod = discountPeriod;
    }

    /**
     * Boxed Float values are null if never set, and unboxing one without a check would throw.
     */
    public Float getDiscountInner() {
        return discountInner;
    }

    public void setDiscountInner(Float discountInner) {
        this.discountInner = discountInner;
    }

    public Float getDiscountOuter() {
        return discountOuter;
    }

    public void setDiscountOuter(Float discountOuter) {
        this.discountOuter = discountOuter;
    }
}
