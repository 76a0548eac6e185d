/*
 * Carries the energy, charge and unit price of one charging record split over four tiers named
 * summit, peak, normal and bottom. Each tier also has its own list of TimePeriodItem spans. No
 * method derives a price from energy and unit price or checks that the tiers add up, so whoever
 * fills the bean must keep them consistent.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class TimeRecord {
	
	private String chargingId;
	
	/**
	 * Each tier has an energy field and a price field, both kept exactly as set. Unlike the
	 * hundredths conversion in PileStatisticsDetail, no getter here scales them.
	 */
	private float summitEnergy;
	
	private float summitPrice;

	private float peakEnergy;
	
	private float peakPrice;
	
	private float normalEnergy;
	
	private float normalPrice;
	
	private float bottomEnergy;
		
	private float bottomPrice;
	
	/**
	 * Unit prices are stored separately rather than computed as price over energy, so a tier with
	 * zero energy causes no division here.
	 */
	private float summitUnitPrice;

	private float peakUnitPrice;
	
	private float normalUnitPrice;
	
	private float bottomUnitPrice;
	
	/**
	 * The period lists are stored and returned by reference, with no copy or null check. A caller
	 * editing a returned list changes this record, and each getter returns null until its setter
	 * has been called.
	 */
	private List<TimePeriodItem> summitPeriod;
	
	private List<TimePeriodItem> peakPeriod;
	
	private List<TimePeriodItem> normalPeriod;
	
	private List<TimePeriodItem> bottomPeriod;
	
	
	
	public String getChargingId() {
		return chargingId;
	}

	public void setChargingId(String chargingId) {
		this.chargingId = chargingId;
	}

	public float getSummitEnergy() {
		return summitEnergy;
	}

	public void setSummitEnergy(float summitEnergy) {
		this.summitEnergy = summitEnergy;
	}

	public float getSummitPrice() {
		return summitPrice;
	}

	public void setSummitPrice(float summitPrice) {
		this.summitPrice = summitPrice;
	}

	public float getPeakEnergy() {
		return peakEnergy;
	}

	public void setPeakEnergy(float peakEnergy) {
		this.peakEnergy = peakEnergy;
	}

	public float getPeakPrice() {
		return peakPrice;
	}

	public void setPeakPrice(float peakPrice) {
		this.peakPrice = peakPrice;
	}

	public float getNormalEnergy() {
		return normalEnergy;
	}

	public void setNormalEnergy(float normalEnergy) {
		this.normalEnergy = normalEnergy;
	}

	public float getNormalPrice() {
		return normalPrice;
	}

	public void setNormalPrice(float normalPrice) {
		this.normalPrice = normalPrice;
	}

	public float getBottomEnergy() {
		return bottomEnergy;
	}

	public void setBottomEnergy(float bottomEnergy) {
		this.bottomEnergy = bottomEnergy;
	}

	public float getBottomPrice() {
		return bottomPrice;
	}

	public void setBottomPrice(float bottomPrice) {
		this.bottomPrice = bottomPrice;
	}

	public List<TimePeriodItem> getSummitPeriod() {
		return summitPeriod;
	}

	public void setSummitPeriod(List<TimePeriodItem> summitPeriod) {
		this.summitPeriod = summitPeriod;
	}

	public List<TimePeriodItem> getPeakPeriod() {
		return peakPeriod;
	}

	public void setPeakPeriod(List<TimePeriodItem> peakPeriod) {
		this.peakPeriod = peakPeriod;
	}

	public List<TimePeriodItem> getNormalPeriod() {
		return normalPeriod;
	}

	/**
	 * Writes normalPeriod even though the method name lacks the l. JavaBeans introspection
	 * therefore derives a property named normaPeriod, separate from the normalPeriod read by
	 * getNormalPeriod.
	 */
	public void setNormaPeriod(List<TimePeriodItem> normaPeriod) {
		this.normalPeriod = normaPeriod;
	}

	public List<TimePeriodItem> getBottomPeriod() {
		return bottomPeriod;
	}

	public void setBottomPeriod(List<TimePeriodItem> bottomPeriod) {
		this.bottomPeriod = bottomPeriod;
	}

	public float getSummitUnitPrice() {
		return summitUnitPrice;
	}

	public void setSummitUnitPrice(float summitUnitPrice) {
		this.summitUnitPrice = summitUnitPrice;
	}

	public float getPeakUnitPrice() {
		return peakUnitPrice;
	}

	public void setPeakUnitPrice(float peakUnitPrice) {
		this.peakUnitPrice = peakUnitPrice;
	}

	public float getNormalUnitPrice() {
		return normalUnitPrice;
	}

	public void setNormalUnitPrice(float normalUnitPrice) {
		this.normalUnitPrice = normalUnitPrice;
	}

	public float getBottomUnitPrice() {
		return bottomUnitPrice;
	}

	public void setBottomUnitPrice(float bottomUnitPrice) {
		this.bottomUnitPrice = bottomUnitPrice;
	}
	
	

	
	
	
}
