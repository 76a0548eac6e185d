/*
 * Read-only operator entry with its name, its own discounts and its per-station discounts.
 */
package com.velrotro.hssy.bean.searchconditon;

import com.velrotro.hssy.bean.Discount;
import com.velrotro.hssy.bean.StationDiscount;
import java.util.List;

public class Operator {

    private List<Discount> operatorDiscount;
    private String operatorName;
    /**
     * Each StationDiscount adds a station id, name and that station's discount entries.
     */
    private List<StationDiscount> stationDiscount;

    public List<Discount> getOperatorDiscount() {
        return operatorDiscount;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public List<StationDiscount> getStationDiscount() {
        return stationDiscount;
    }
}
