/*
 * Wraps a list of InstallRecord under the field installRecordList, which stays null until set.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class InstallRecordList {

    private List<InstallRecord> installRecordList;

    public List<InstallRecord> getInstallRecordList() {
        return installRecordList;
    }

    public void setInstallRecordList(List<InstallRecord> installRecordList) {
        this.installRecordList = installRecordList;
    }
}
