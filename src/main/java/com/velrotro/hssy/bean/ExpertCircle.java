/*
 * Adds an expert id to Circle, inheriting all its circle fields and flags.
 */
package com.velrotro.hssy.bean;

public class ExpertCircle extends Circle{
    //专家ID
    private String expertId;

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }
}
