/*
 * Holds the click count of an advertisement for one day, with a helper that picks the day with the
 * most clicks.
 */
package com.velrotro.hssy.bean;

import java.util.List;

/**
 * 广告某一天的点击数
 */
public class ADClickItem {

    private int count;
    private long date;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * 点击数最多的一项：空列表返回 null，点击数相同时取靠前的一项
     */
    public static ADClickItem getMaxValue(List<ADClickItem> items) {
        ADClickItem max = null;
        if (items != null) {
            for (ADClickItem item : items) {
                // The strict less-than keeps the first of equal counts, so counts 3, 5, 5 pick the
                // second item; a null or empty list returns null.
                if (max == null || max.getCount() < item.getCount()) {
                    max = item;
                }
            }
        }
        return max;
    }
}
