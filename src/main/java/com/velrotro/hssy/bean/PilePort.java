/*
 * Describes one charging port of a pile: the owning pile's id and code, sequence, port code,
 * status code, internal number, and flags for default selection and reservability. It is
 * Serializable, so a port can be passed whole.
 */
package com.velrotro.hssy.bean;

import java.io.Serializable;

public class PilePort implements Serializable {

    /** 桩ID */
    private String pileId;

    /** 端口ID */
    private int portSequence;
    /**
     * 端口号
     */
    private String portCode;

    /** 端口的状态 starts at 1, 0 for default: 1：忙 2：空闲 3：告警 4：故障 */
    private int portStatus;

    /** 编号 */
    private int interNo;
    /**
     * 是否默认选中端口
     */
    private boolean isCheck;
    /**
     * 桩编号
     */
    private String pileCode;
    /**
     * 是否可进行预约，true为可预约
     */
    private boolean reservable;

    /**
     * Reads false until set, so a port counts as not reservable by default.
     */
    public boolean isReservable() {
        return reservable;
    }

    public void setReservable(boolean reservable) {
        this.reservable = reservable;
    }

    /**
     * isCheck marks the port selected by default, and it reads false until set.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    /**
     * portSequence is an int while portCode is a string, and the two are separate identifiers.
     */
    public int getPortSequence() {
        return portSequence;
    }

    public void setPortSequence(int portSequence) {
        this.portSequence = portSequence;
    }

    public String getPortCode() {
        return portCode;
    }

    public void setPortCode(String portCode) {
        this.portCode = portCode;
    }

    /**
     * Status codes per the field comment are 1 busy, 2 idle, 3 alarm and 4 fault, and 0 is the
     * value when unset.
     */
    public int getPortStatus() {
        return portStatus;
    }

    public void setPortStatus(int portStatus) {
        this.portStatus = portStatus;
    }

    public int getInterNo() {
        return interNo;
    }

    public void setInterNo(int interNo) {
        this.interNo = interNo;
    }

    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }
}
