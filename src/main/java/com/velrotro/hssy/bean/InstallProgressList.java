/*
 * Groups an installation's progress: a finished flag held as a string, the list of InstallProgress
 * history steps, and the current flow position.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class InstallProgressList {

    /**
     * A string, not a boolean, so callers must compare its text.
     */
    private String hsFinished;

    private List<InstallProgress> histroyList;

    /** 当前流程位置 */
    private String currentPos;

    public String getHsFinished() {
        return hsFinished;
    }

    public void setHsFinished(String hsFinished) {
        this.hsFinished = hsFinished;
    }

    /**
     * Returns the list by reference, and it is null until set.
     */
    public List<InstallProgress> getHistroyList() {
        return histroyList;
    }

    public void setHistroyList(List<InstallProgress> histroyList) {
        this.histroyList = histroyList;
    }

    public String getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(String currentPos) {
        this.currentPos = currentPos;
    }
}
