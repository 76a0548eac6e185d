/*
 * Holds one step in an installation review history: step name, handler, start, end and handling
 * times, return reason, and whether it passed. All values are strings, including isPassed, which
 * holds PASS_YES "1" or PASS_NO "0".
 */
package com.velrotro.hssy.bean;

public class InstallProgress {
    /**
     * 审核通过
     */
    public static final String PASS_YES ="1";
    /**
     * Compare isPassed to these codes with equals, not ==, because they are String values.
     */
    public static final String PASS_NO ="0";
    /** 进度名称 */
    private String jdmc;
    /** 处理人 */
    private String clr;
    /** 开始时间 */
    private String kssj;
    /** 结束时间 */
    private String jssj;
    /**
     * 退回原因
     */
    private String thyy;
    /**
     * 处理时间
     */
    private  String clsj;
    /**
     * 是否通过 PASS_YES 为通过 PASS_NO 为不通过
     */
    private String  isPassed;

    public String getJdmc() {
        return jdmc;
    }

    public void setJdmc(String jdmc) {
        this.jdmc = jdmc;
    }

    public String getClr() {
        return clr;
    }

    public void setClr(String clr) {
        this.clr = clr;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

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

    /**
     * Times are kept as strings with no parsing or format check.
     */
    public String getClsj() {
        return clsj;
    }

    public void setClsj(String clsj) {
        this.clsj = clsj;
    }

    /**
     * Returns the raw string, which is null when unset, so PASS_YES.equals(getIsPassed()) avoids a
     * NullPointerException.
     */
    public String getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(String isPassed) {
        this.isPassed = isPassed;
    }
}
