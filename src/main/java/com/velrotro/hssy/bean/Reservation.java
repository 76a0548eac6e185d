/*
 * Carries one reservation order's id, pile id, order key, and start and end times as plain fields;
 * no method checks that endTime follows orderTime.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

/**
 * All fields are String or long, so Java serialization needs no custom handling. No
 * serialVersionUID is declared, so the default computed one applies.
 */
public class Reservation implements Serializable{
	
	/**
	 * 订单号
	 */
	private String orderId;
	/**
	 * 充电桩唯一标识Id
	 */
	private String pileId;
	private String orderKey;
	/**
	 * 充电桩订单时间
	 */
	private long orderTime;
	/**
	 * 充电桩订单结束时间
	 */
	private long endTime;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getPileId() {
		return pileId;
	}
	public void setPileId(String pileId) {
		this.pileId = pileId;
	}
	public String getOrderKey() {
		return orderKey;
	}
	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	
	
}
