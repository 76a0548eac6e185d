/*
 * Holds one immutable status snapshot, since the constructor sets all six fields and there are no
 * setters. Each of the six alarm readers tests one bit of alarmByte against its ALARM_* mask, so
 * alarms can be set in any combination.
 */
package com.velrotro.hssy.db.pojo;

/**
 * A pile's device state as the pile reports it over Bluetooth.
 * chargeStatus: 0 待机，1 充电中，2 充电完成，3 停止. delayStatus: 1 定时（延迟）充电中.
 * alarmByte holds one alarm per bit (ALARM_*); it is uploaded as it is when it changes.
 */
public class PileStatus {

    /**
     * Each mask is a distinct single bit, so flags combine by OR; for example alarmByte 0x05 is
     * 0x01 | 0x04, which makes isVoltageOver and isCurrentOver true and the rest false. Bits 0x40
     * and 0x80 have no mask.
     */
    public static final int ALARM_VOLTAGE_OVER = 0x01;
    public static final int ALARM_VOLTAGE_LOWER = 0x02;
    public static final int ALARM_CURRENT_OVER = 0x04;
    public static final int ALARM_CURRENT_LEAK = 0x08;
    public static final int ALARM_CURRENT_SHORT = 0x10;
    public static final int ALARM_ERROR = 0x20;

    private int chargeStatus;
    private int delayStatus;
    /** 枪头连接 */
    private boolean gunConnected;
    /** 汽车连接 */
    private boolean carConnected;
    /** 汽车就绪 */
    private boolean carReady;
    private byte alarmByte;

    public PileStatus(int chargeStatus, int delayStatus, boolean gunConnected, boolean carConnected,
            boolean carReady, byte alarmByte) {
        this.chargeStatus = chargeStatus;
        this.delayStatus = delayStatus;
        this.gunConnected = gunConnected;
        this.carConnected = carConnected;
        this.carReady = carReady;
        this.alarmByte = alarmByte;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getDelayStatus() {
        return delayStatus;
    }

    public boolean isGunConnected() {
        return gunConnected;
    }

    public boolean isCarConnected() {
        return carConnected;
    }

    public boolean isCarReady() {
        return carReady;
    }

    public byte getAlarmByte() {
        return alarmByte;
    }

    public boolean isVoltageOver() {
        // The byte is widened to int with sign extension before the AND, but every mask lies in
        // the low six bits, so only the masked bit decides; (byte) 0xA1 reports voltage over and
        // error only.
        return (alarmByte & ALARM_VOLTAGE_OVER) != 0;
    }

    public boolean isVoltageLower() {
        return (alarmByte & ALARM_VOLTAGE_LOWER) != 0;
    }

    public boolean isCurrentOver() {
        return (alarmByte & ALARM_CURRENT_OVER) != 0;
    }

    public boolean isCurrentLeak() {
        return (alarmByte & ALARM_CURRENT_LEAK) != 0;
    }

    public boolean isCurrentShort() {
        return (alarmByte & ALARM_CURRENT_SHORT) != 0;
    }

    public boolean isError() {
        return (alarmByte & ALARM_ERROR) != 0;
    }
}
