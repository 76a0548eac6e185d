/*
 * Read-only click statistics over a date range: the per-day items, the overall click total, the
 * start and end dates as longs, and a title.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class ADStatstics {

    private long endDate;
    /**
     * Per-day click counts; ADClickItem.getMaxValue can pick the busiest day from this list.
     */
    private List<ADClickItem> listDateStatistics;
    private int pileAdClickStatistics;
    private long startDate;
    private String title;

    public long getEndDate() {
        return endDate;
    }

    public List<ADClickItem> getListDateStatistics() {
        return listDateStatistics;
    }

    public int getPileAdClickStatistics() {
        return pileAdClickStatistics;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }
}
