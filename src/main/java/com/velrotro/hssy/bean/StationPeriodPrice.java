/*
 * Holds a minimum and a maximum energy unit price and service fee. It turns the sum of each pair
 * into display text through CalculateUtil.formatDefaultNumber.
 */
package com.velrotro.hssy.bean;

import com.velrotro.hssy.util.CalculateUtil;

public class StationPeriodPrice {

	private float maxUnitPrice;
	
	private float maxUnitService;
	
	private float minUnitPrice;
	
	private float minUnitService;

	public float getMaxUnitPrice() {
		return maxUnitPrice;
	}

	public void setMaxUnitPrice(float maxUnitPrice) {
		this.maxUnitPrice = maxUnitPrice;
	}

	public float getMaxUnitService() {
		return maxUnitService;
	}

	public void setMaxUnitService(float maxUnitService) {
		this.maxUnitService = maxUnitService;
	}

	public float getMinUnitPrice() {
		return minUnitPrice;
	}

	public void setMinUnitPrice(float minUnitPrice) {
		this.minUnitPrice = minUnitPrice;
	}

	public float getMinUnitService() {
		return minUnitService;
	}

	public void setMinUnitService(float minUnitService) {
		this.minUnitService = minUnitService;
	}
	
	/**
	 * 判断是否单一价格
	 * @return boolean
	 */
	public boolean isSinglePrice(){
		
		// Compares both the energy unit prices and the service fees, and uses exact float
		// equality.
		if(maxUnitPrice == minUnitPrice && maxUnitService == minUnitService){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * 获取时段价格
	 * @return String	时段价格字符串
	 */
	public String getPeriodPrice(){
		// Each end of the range is the price plus the service fee. For example, min 0.8+0.4 and
		// max 1.0+0.6 give the formatted 1.2 and 1.6 joined by a hyphen. The float sums may carry
		// small rounding error before formatting.
		return CalculateUtil.formatDefaultNumber(minUnitPrice + minUnitService) 
				+ "-"
				+ CalculateUtil.formatDefaultNumber(maxUnitPrice + maxUnitService);
	}
	
	/**
	 * 获取单价
	 * @return String	单价
	 */
	public String getSinglePrice(){
		
		float unitPrice = 0;
		// Picks the larger of the two summed totals. When they are equal, or the max fields hold
		// the smaller sum, the min total is used.
		if((maxUnitPrice + maxUnitService) > (minUnitPrice + minUnitService)){
			unitPrice = maxUnitPrice + maxUnitService;
		}else{
			unitPrice = minUnitPrice + minUnitService;
		}
		return CalculateUtil.formatDefaultNumber(unitPrice);
		
	}
	
}
