/*
 * A named list of PeriodCharge entries, each a charging period with its own prices.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class PilePeriodCharge {

    private String name;
    private List<PeriodCharge> periods;

    public String getName() {
        return name;
    }

    public List<PeriodCharge> getPeriods() {
        return periods;
    }
}
