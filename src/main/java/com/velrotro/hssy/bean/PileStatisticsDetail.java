/*
 * Holds one period's charging-pile statistics as a bean: order counts, charged energy, income and
 * abnormal-record counts. The fields are filled through setters and read back through getters. The
 * energy getters divide the stored value by 100, so setters take raw hundredths and getters return
 * whole units. The static getMaxValue scans a list of these beans and returns the element with the
 * largest value of the metric picked by one of the TYPE_ constants.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class PileStatisticsDetail {

	/**
	 * 用于表示选择器条目是否选中
	 */
	private boolean isSelected;
	/**
	 * 统计开始时间
	 */
	private long startTime;
	/**
	 * 统计结束时间
	 */
	private long endTime;
	/**
	 * 总订单数
	 */
	private int totalOrderNum;
	/**
	 * 预约订单数
	 */
	private int reserveOrderNum;
	/**
	 * 扫码订单数
	 */
	private int scanOrderNum;
	/**
	 * 无效订单数
	 */
	private int invalidOrderNum;
	/**
	 * 有效订单数
	 */
	private int validOrderNum;
	/**
	 * 已支付订单数
	 */
	private int payedOrderNum;
	/**
	 * 未支付订单数
	 */
	private int unpayOrderNum;
	/**
	 * 总充电量，单位KWh，接口返回值为单位1/100KWh
	 */
	private float totalChargingQuantitiy;
	/**
	 * 最大单笔充电量，单位KWh，接口返回值为单位1/100KWh
	 */
	private float highestChargingQuantitiy;
	/**
	 * 最大单笔充电量开始时间
	 */
	private Long highestStartTime;
	/**
	 * 最大单笔充电量结束时间
	 */
	private Long highestEndTime;
	/**
	 * 平均充电次数
	 */
	private float avgChargingTimes;
	/**
	 * 平均充电时长
	 */
	private long avgChargingDuration;
	/**
	 * 总节省金额
	 */
	private float totalSaveMoney;
	/**
	 * 总收入
	 */
	private float totalIncome;
	/**
	 * 最高收入
	 */
	private float highestIncome;
	/**
	 * 总充电量
	 */
	private float totalChargingQuantity;
	/**
	 * 总充电时长
	 */
	private long totalChargingDuration;
	/**
	 * 总充电金额
	 */
	private double totalChargingMoney;
	/**
	 * 总异常数
	 */
	private int totalAbnormalNum;
	/**
	 * 超额电价数
	 */
	private int excessMoneyNum;
	/**
	 * 账单异常数
	 */
	private int errorRecordNum;

	/**
	 * The getter is isSelected but the setter is setIsSelected, so JavaBeans introspection sees a
	 * read property "selected" and a separate write property "isSelected".
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getTotalOrderNum() {
		return totalOrderNum;
	}

	public void setTotalOrderNum(int totalOrderNum) {
		this.totalOrderNum = totalOrderNum;
	}

	public int getReserveOrderNum() {
		return reserveOrderNum;
	}

	public void setReserveOrderNum(int reserveOrderNum) {
		this.reserveOrderNum = reserveOrderNum;
	}

	public int getScanOrderNum() {
		return scanOrderNum;
	}

	public void setScanOrderNum(int scanOrderNum) {
		this.scanOrderNum = scanOrderNum;
	}

	public int getInvalidOrderNum() {
		return invalidOrderNum;
	}

	public void setInvalidOrderNum(int invalidOrderNum) {
		this.invalidOrderNum = invalidOrderNum;
	}

	public int getValidOrderNum() {
		return validOrderNum;
	}

	public void setValidOrderNum(int validOrderNum) {
		this.validOrderNum = validOrderNum;
	}

	public int getPayedOrderNum() {
		return payedOrderNum;
	}

	public void setPayedOrderNum(int payedOrderNum) {
		this.payedOrderNum = payedOrderNum;
	}

	public int getUnpayOrderNum() {
		return unpayOrderNum;
	}

	public void setUnpayOrderNum(int unpayOrderNum) {
		this.unpayOrderNum = unpayOrderNum;
	}

	/**
	 * setHighestStartTime and setHighestEndTime each have two overloads. This boxed form accepts
	 * null, which makes the matching getter return null.
	 */
	public void setHighestStartTime(Long highestStartTime) {
		this.highestStartTime = highestStartTime;
	}

	public void setHighestEndTime(Long highestEndTime) {
		this.highestEndTime = highestEndTime;
	}

	/**
	 * The stored value is in hundredths and is divided on every read. For example, a stored 1250
	 * returns 12.5, so passing this getter's result back into the setter would shrink it a
	 * hundredfold.
	 */
	public float getTotalChargingQuantitiy() {
		return totalChargingQuantitiy / 100;
	}

	public void setTotalChargingQuantitiy(float totalChargingQuantitiy) {
		this.totalChargingQuantitiy = totalChargingQuantitiy;
	}

	/**
	 * Uses the same hundredths-to-units conversion as getTotalChargingQuantitiy.
	 */
	public float getHighestChargingQuantitiy() {
		return highestChargingQuantitiy / 100;
	}

	public void setHighestChargingQuantitiy(float highestChargingQuantitiy) {
		this.highestChargingQuantitiy = highestChargingQuantitiy;
	}

	public Long getHighestStartTime() {
		return highestStartTime;
	}

	/**
	 * A primitive long argument resolves to this overload, which autoboxes it into the Long field,
	 * so the stored value is never null.
	 */
	public void setHighestStartTime(long highestStartTime) {
		this.highestStartTime = highestStartTime;
	}

	public Long getHighestEndTime() {
		return highestEndTime;
	}

	public void setHighestEndTime(long highestEndTime) {
		this.highestEndTime = highestEndTime;
	}

	public float getAvgChargingTimes() {
		return avgChargingTimes;
	}

	public void setAvgChargingTimes(float avgChargingTimes) {
		this.avgChargingTimes = avgChargingTimes;
	}

	public long getAvgChargingDuration() {
		return avgChargingDuration;
	}

	public void setAvgChargingDuration(long avgChargingDuration) {
		this.avgChargingDuration = avgChargingDuration;
	}

	public float getTotalSaveMoney() {
		return totalSaveMoney;
	}

	public void setTotalSaveMoney(float totalSaveMoney) {
		this.totalSaveMoney = totalSaveMoney;
	}

	public float getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(float totalIncome) {
		this.totalIncome = totalIncome;
	}

	public float getHighestIncome() {
		return highestIncome;
	}

	public void setHighestIncome(float highestIncome) {
		this.highestIncome = highestIncome;
	}

	/**
	 * This getter also divides by 100. Its field, not totalChargingQuantitiy, is the one
	 * getMaxValue compares for TYPE_CHARGE_QUANTITY. Because every value is divided by the same
	 * 100, the ordering matches the raw values.
	 */
	public float getTotalChargingQuantity() {
		return totalChargingQuantity / 100;
	}

	public void setTotalChargingQuantity(float totalChargingQuantity) {
		this.totalChargingQuantity = totalChargingQuantity;
	}

	public long getTotalChargingDuration() {
		return totalChargingDuration;
	}

	public void setTotalChargingDuration(long totalChargingDuration) {
		this.totalChargingDuration = totalChargingDuration;
	}

	public double getTotalChargingMoney() {
		return totalChargingMoney;
	}

	public void setTotalChargingMoney(double totalChargingMoney) {
		this.totalChargingMoney = totalChargingMoney;
	}

	public int getTotalAbnormalNum() {
		return totalAbnormalNum;
	}

	public void setTotalAbnormalNum(int totalAbnormalNum) {
		this.totalAbnormalNum = totalAbnormalNum;
	}

	public int getExcessMoneyNum() {
		return excessMoneyNum;
	}

	public void setExcessMoneyNum(int excessMoneyNum) {
		this.excessMoneyNum = excessMoneyNum;
	}

	public int getErrorRecordNum() {
		return errorRecordNum;
	}

	public void setErrorRecordNum(int errorRecordNum) {
		this.errorRecordNum = errorRecordNum;
	}

	/**
	 * Metric selectors for getMaxValue: 1 compares order totals, 2 charged energy, 3 income and 4
	 * abnormal counts.
	 */
	public static final int TYPE_CHARGE_ORDER = 1;
	public static final int TYPE_CHARGE_QUANTITY = 2;
	public static final int TYPE_CHARGE_EARNING = 3;
	public static final int TYPE_CHARGE_ABNOMAL = 4;

	/**
	 * Returns null for a null or empty list. Otherwise it starts from the first element and
	 * replaces it with any later element whose chosen metric is strictly larger, so ties keep the
	 * earliest. For example, order totals [5, 9, 9] return the element at index 1. The loop also
	 * visits index 0, which cannot replace itself. The list is not changed, and the result is one
	 * of its own elements.
	 */
	public static PileStatisticsDetail getMaxValue(
			List<PileStatisticsDetail> pileStatisticsDetailList, int type) {
		PileStatisticsDetail pileStatisticsDetail = null;
		if (pileStatisticsDetailList != null
				&& pileStatisticsDetailList.size() >= 1) {
			pileStatisticsDetail = pileStatisticsDetailList.get(0);
			switch (type) {
			case TYPE_CHARGE_ORDER:
				for (PileStatisticsDetail psd : pileStatisticsDetailList) {
					if (pileStatisticsDetail.getTotalOrderNum() < psd
							.getTotalOrderNum()) {
						pileStatisticsDetail = psd;
					}
				}
				break;
			case TYPE_CHARGE_QUANTITY:
				for (PileStatisticsDetail psd : pileStatisticsDetailList) {
					// These are float comparisons. A NaN on either side makes the test false, so a
					// NaN entry is never picked and a NaN first element is never replaced.
					if (pileStatisticsDetail.getTotalChargingQuantity() < psd
							.getTotalChargingQuantity()) {
						pileStatisticsDetail = psd;
					}
				}
				break;
			case TYPE_CHARGE_EARNING:
				for (PileStatisticsDetail psd : pileStatisticsDetailList) {
					if (pileStatisticsDetail.getTotalIncome() < psd
							.getTotalIncome()) {
						pileStatisticsDetail = psd;
					}
				}
				break;
			case TYPE_CHARGE_ABNOMAL:
				for (PileStatisticsDetail psd : pileStatisticsDetailList) {
					if (pileStatisticsDetail.getTotalAbnormalNum() < psd
							.getTotalAbnormalNum()) {
						pileStatisticsDetail = psd;
					}
				}
				break;
			// An unknown type runs no loop, so the first element is returned as is.
			default:
				break;
			}

		}
		return pileStatisticsDetail;
	}

}
