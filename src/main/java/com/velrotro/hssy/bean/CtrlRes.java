/*
 * Read-only result of a control request: the action, an error code and the related order id.
 */
package com.velrotro.hssy.bean;

public class CtrlRes {

    private int action;
    private int errcode;
    private String orderId;

    public int getAction() {
        return action;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getOrderId() {
        return orderId;
    }
}
