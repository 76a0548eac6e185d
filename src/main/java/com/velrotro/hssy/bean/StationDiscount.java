/*
 * Discount subtype that adds the station id and name and the list of the station's discount
 * entries.
 */
package com.velrotro.hssy.bean;

import java.util.List;

/**
 * 充电站的优惠：站点信息及其下的各条优惠
 */
public class StationDiscount extends Discount {

    private String stationId;

    private String stationName;

    /**
     * Stays null unless filled in, because it has no setter or initializer.
     */
    private List<StationDiscountList> discountListPriceList;

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public List<StationDiscountList> getDiscountListPriceList() {
        return discountListPriceList;
    }
}
