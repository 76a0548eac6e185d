/*
 * Holds one installation work order record: start and end times, order number, return reason, work
 * order id and result status, all as strings. The order number gdbh and the id workOrderId are
 * separate fields.
 */
package com.velrotro.hssy.bean;

public class InstallRecord {

    /**
     * 开始时间 kssj
     */
    private String kssj;
    /**
     * 结束时间 jssj
     */
    private String jssj;
    /**
     * 工单编号 gdbh
     */
    private String gdbh;
    /**
     * 退回原因 thyy
     */
    private String thyy;
    /**
     * 工单ID
     */
    private String workOrderId;
    /**
     * 结果 status
     */
    private String status;

    public String getGdbh() {
        return gdbh;
    }

    public void setGdbh(String gdbh) {
        this.gdbh = gdbh;
    }

    /**
     * Times are unparsed strings, so ordering them as text only works if their format is fixed.
     */
    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getThyy() {
        return thyy;
    }

    public void setThyy(String thyy) {
        this.thyy = thyy;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    /**
     * status is free text here, and this class defines no code set for it.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
