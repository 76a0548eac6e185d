/*
 * Holds the result code of a locker control command, where STATUS_CONTINUE 0 means still running
 * and STATUS_SUCCEED 2 means done.
 */
package com.velrotro.hssy.bean;

public class LockerCtrlRes {

    /**
     * 执行中
     */
    public static final int STATUS_CONTINUE = 0;

    /**
     * 执行成功
     */
    public static final int STATUS_SUCCEED = 2;

    /**
     * 执行状态
     */
    private int controlResult;

    /**
     * An unset result reads as 0, the same value as STATUS_CONTINUE.
     */
    public int getControlResult() {
        return controlResult;
    }

    public void setControlResult(int controlResult) {
        this.controlResult = controlResult;
    }
}
