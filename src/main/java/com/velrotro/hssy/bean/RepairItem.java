/*
 * Immutable repair option built in code from an id and a description, with no setters.
 */
package com.velrotro.hssy.bean;

/**
 * 报修选项：编号和描述
 */
public class RepairItem {

    private String id;

    private String desp;

    public RepairItem(String id, String desp) {
        this.id = id;
        this.desp = desp;
    }

    public String getId() {
        return id;
    }

    public String getDesp() {
        return desp;
    }
}
