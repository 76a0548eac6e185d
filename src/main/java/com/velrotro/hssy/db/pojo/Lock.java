/*
 * Holds one parking-space lock record: identity, hardware addresses, unlock code, up/down state,
 * link type, the charging pile it serves, price, owner, current order and timeout settings. The
 * getters for the numeric and boolean settings replace an unset (null) field with a default, so
 * callers read STATUS_UP, TYPE_BLE, BIND_PILE, 0 or false instead of null. The string getters
 * return whatever was stored. Nothing in the class changes one field when another is set, so
 * keeping status, pileId and relationShip consistent is left to the callers.
 */
package com.velrotro.hssy.db.pojo;

import java.io.Serializable;

public class Lock implements Serializable {

	/**
	 * 车位锁的类型，0：蓝牙类型，1：GPRS类型
	 * */
	public final static int TYPE_BLE = 0;
	public final static int TYPE_GPRS = 1;


	/**
	 * 锁状态，0表示锁升起，1表示锁降下
	 * */
	public final static int STATUS_UP = 0;
	public final static int STATUS_DOWN = 1;

	/**
	 * Allowed values of relationShip: BIND_PILE (0) while the lock stays tied to pileId,
	 * UNBIND_PILE (1) once it is released; getRelationShip reports BIND_PILE when no value is set.
	 */
	public final static int BIND_PILE = 0;
	public final static int UNBIND_PILE = 1;

	private String id;
	/**
	 * 车位锁编号
	 */
	private String lockerCode;
	/**
	 * 车位锁型号
	 */
	private String lockerStyle;
	/**
	 * 车位锁厂家
	 */
	private String lockerFactory;
	/**
	 * 车位锁蓝牙地址
	 */
	private String btCode;
	/**
	 * 车位锁MAC地址
	 */
	private String mac;

	/**
	 * 车位锁解锁密码
	 */
	private String jjCode;

	/**
	 * 车位锁状态，0：锁升起，1：锁降下
	 */
	private Integer status;

	/**
	 * 车位锁类型，0：BLE，1：GPRS
	 */
	private Integer lockerType;

	/**
	 * 车位锁绑定的充电桩Id
	 */
	private String pileId;

	/**
	 * 价格
	 */
	private Float price;
	/**
	 * 车位锁主人Id
	 */
	private String ownerId;

	/**
	 * 订单，初始为空，等生成订单后才分配
	 */
	private String orderId;

	/**
	 * 车主从车辆停止充电到车位锁升起的时间
	 */
	private Integer timeToPay;

	/**
	 * 是否处于回家模式
	 */
	private Boolean backHomeEnabled;

	/**
	 * 充电前离开超时
	 */
	private Integer beforeChargeTimeout;

	/**
	 * 充电后离开超时
	 */
	private Integer afterChargeTimeout;

	/**
	 * 地锁磁极开关，true：开启，false：关闭（地锁磁铁对向布置）
	 */
	private Boolean groundMagnet;

	/**
	 * 车位锁与充电桩的绑定关系
	 * 0:默认绑定状态
	 * 1：解绑状态
	 */
	private Integer relationShip;

	/**
	 * The setter stores null as given, and only this read substitutes BIND_PILE, so an unset
	 * relation counts as bound.
	 */
	public Integer getRelationShip() {
		return relationShip == null ? BIND_PILE : relationShip;
	}

	public void setRelationShip(Integer relationShip) {
		this.relationShip = relationShip;
	}

	/**
	 * 查询地锁磁极，true：开启，false：关闭（地锁磁铁对向布置），未设置时为false
	 */
	public Boolean getGroundMagnet() {
		return groundMagnet == null ? false : groundMagnet;
	}

	public void setGroundMagnet(Boolean groundMagnet) {
		this.groundMagnet = groundMagnet;
	}

	/**
	 * 记录进入家居模式的操作时间
	 */
	private long homeModeOperateTime;

	/**
	 * A primitive long, so it is 0 until set, and the all-arguments constructor does not touch it;
	 * the unit is whatever callers pass.
	 */
	public long getHomeModeOperateTime() {
		return homeModeOperateTime;
	}

	public void setHomeModeOperateTime(long homeModeOperateTime) {
		this.homeModeOperateTime = homeModeOperateTime;
	}

	/**
	 * Leaves every field unset, so the defaulting getters report raised, BLE, bound, zero and
	 * false.
	 */
	public Lock() {
	}

	public Lock(String id) {
		this.id = id;
	}

	/**
	 * Assigns each boxed field as given, nulls included, so a null argument is later replaced by
	 * that getter's default; homeModeOperateTime is not a parameter and stays 0.
	 */
	public Lock(String id, String lockerCode, String lockerStyle, String lockerFactory, String btCode, String mac, String jjCode, Integer status, Integer lockerType, String pileId, Float price, String ownerId, String orderId, Integer timeToPay, Boolean backHomeEnabled, Integer beforeChargeTimeout, Integer afterChargeTimeout, Boolean groundMagnet, Integer relationShip) {
		this.id = id;
		this.lockerCode = lockerCode;
		this.lockerStyle = lockerStyle;
		this.lockerFactory = lockerFactory;
		this.btCode = btCode;
		this.mac = mac;
		this.jjCode = jjCode;
		this.status = status;
		this.lockerType = lockerType;
		this.pileId = pileId;
		this.price = price;
		this.ownerId = ownerId;
		this.orderId = orderId;
		this.timeToPay = timeToPay;
		this.backHomeEnabled = backHomeEnabled;
		this.beforeChargeTimeout = beforeChargeTimeout;
		this.afterChargeTimeout = afterChargeTimeout;
		this.groundMagnet = groundMagnet;
		this.relationShip = relationShip;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLockerCode() {
		return this.lockerCode;
	}

	public void setLockerCode(String lockerCode) {
		this.lockerCode = lockerCode;
	}

	public String getLockerStyle() {
		return this.lockerStyle;
	}

	public void setLockerStyle(String lockerStyle) {
		this.lockerStyle = lockerStyle;
	}

	public String getLockerFactory() {
		return this.lockerFactory;
	}

	public void setLockerFactory(String lockerFactory) {
		this.lockerFactory = lockerFactory;
	}

	public String getBtCode() {
		return this.btCode;
	}

	public void setBtCode(String btCode) {
		this.btCode = btCode;
	}

	public String getMac() {
		return this.mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getJjCode() {
		return this.jjCode;
	}

	public void setJjCode(String jjCode) {
		this.jjCode = jjCode;
	}

	public Integer getStatus() {
		// Null reads as STATUS_UP (0), so a lock with no recorded state is reported as raised.
		return this.status == null ? STATUS_UP : status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getLockerType() {
		// Null reads as TYPE_BLE (0); any other stored integer, even one matching no constant, is
		// returned unchanged.
		return this.lockerType == null ? TYPE_BLE : lockerType;
	}

	public void setLockerType(Integer lockerType) {
		this.lockerType = lockerType;
	}

	public String getPileId() {
		return this.pileId;
	}

	public void setPileId(String pileId) {
		this.pileId = pileId;
	}

	public Float getPrice() {
		// The conditional mixes the int 0 with a Float, so Java unboxes price to float and boxes
		// the result again; an unset price reads as 0.0f.
		return this.price == null ? 0 : price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public String getOwnerId() {
		return this.ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Integer getTimeToPay() {
		// Null reads as 0; as with price, the value is unboxed to int and boxed again on return.
		return this.timeToPay == null ? 0 : timeToPay;
	}

	public void setTimeToPay(Integer timeToPay) {
		this.timeToPay = timeToPay;
	}

	/**
	 * 查询回家模式，true：开启，false：关闭
	 */
	public Boolean getBackHomeEnabled() {
		return this.backHomeEnabled == null ? false : backHomeEnabled;
	}

	public void setBackHomeEnabled(Boolean backHomeEnabled) {
		this.backHomeEnabled = backHomeEnabled;
	}


	public Integer getBeforeChargeTimeout() {
		// Null reads as 0, the same rule afterChargeTimeout follows below; this class fixes no
		// unit for either timeout.
		return this.beforeChargeTimeout == null ? 0 : beforeChargeTimeout;
	}

	public void setBeforeChargeTimeout(Integer beforeChargeTimeout) {
		this.beforeChargeTimeout = beforeChargeTimeout;
	}


	public Integer getAfterChargeTimeout() {
		return this.afterChargeTimeout == null ? 0 : afterChargeTimeout;
	}

	public void setAfterChargeTimeout(Integer afterChargeTimeout) {
		this.afterChargeTimeout = afterChargeTimeout;
	}


}
