/*
 * Read-only report record for a station or pile, holding the address, approval status, audit time,
 * reason, images, reporter name and time, report type, pile and station status and type, and the
 * box count and flag.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class Punctuation {

    private String address;
    private int approvalStatus;
    /**
     * auditTime and reportTime are plain longs, so they default to 0 when not filled in.
     */
    private long auditTime;
    private int boxNumber;
    /**
     * A list of image strings that stays null unless filled in, because it has no setter or
     * initializer.
     */
    private List<String> imgs;
    private int pileStatus;
    private int pileType;
    private String reason;
    private String reportName;
    private long reportTime;
    private int reportType;
    private int stationStatus;
    private int stationType;
    private boolean hasBox;

    public String getAddress() {
        return address;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public int getBoxNumber() {
        return boxNumber;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getPileStatus() {
        return pileStatus;
    }

    public int getPileType() {
        return pileType;
    }

    public String getReason() {
        return reason;
    }

    public String getReportName() {
        return reportName;
    }

    public long getReportTime() {
        return reportTime;
    }

    public int getReportType() {
        return reportType;
    }

    public int getStationStatus() {
        return stationStatus;
    }

    public int getStationType() {
        return stationType;
    }

    public boolean isHasBox() {
        return hasBox;
    }
}
