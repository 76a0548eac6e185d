/*
 * Groups a user's identity code, a time value, an integration count, Credit and Vip objects and a
 * detail string as independent settable fields with no logic between them.
 */
package com.velrotro.hssy.bean;

public class UserLevel {

	private int identity;
	private long time;
	private int integration;
	/**
	 * Credit and Vip are held by reference and stay null until set, and their getters return them
	 * without any check.
	 */
	private Credit credit;
	private Vip vip;
	private String detail;
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getIntegration() {
		return integration;
	}
	public void setIntegration(int integration) {
		this.integration = integration;
	}
	public Credit getCredit() {
		return credit;
	}
	public void setCredit(Credit credit) {
		this.credit = credit;
	}
	public Vip getVip() {
		return vip;
	}
	public void setVip(Vip vip) {
		this.vip = vip;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	
	
}
