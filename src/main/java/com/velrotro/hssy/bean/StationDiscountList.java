package com.velrotro.hssy.bean;

/**
 * 充电站的优惠策略
 */
public class StationDiscountList extends Discount{
	
}
