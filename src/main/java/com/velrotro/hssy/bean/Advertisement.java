/*
 * Advertisement record with contact, phone, dates, image, instruction, prices, owner ratio, click
 * total, status, reason and title. Only status can be changed once the object is built.
 */
package com.velrotro.hssy.bean;

public class Advertisement {

    private String contact;
    /**
     * Start and end dates are strings here, unlike the long dates in ADStatstics.
     */
    private String endDate;
    private String id;
    private String img;
    private String instruction;
    private float ownerRatio;
    private String phone;
    private int pileAdClickStatistics;
    private float purposePrice;
    private String reason;
    private String startDate;
    private int status;
    private String title;

    public String getContact() {
        return contact;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getInstruction() {
        return instruction;
    }

    public float getOwnerRatio() {
        return ownerRatio;
    }

    public String getPhone() {
        return phone;
    }

    public int getPileAdClickStatistics() {
        return pileAdClickStatistics;
    }

    public float getPurposePrice() {
        return purposePrice;
    }

    public String getReason() {
        return reason;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This is the only setter, so status is the one field that can change on an instance.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }
}
