/*
 * Pairs a pile's time package of charge periods with the table that currently applies, and marks
 * which period in the package is current.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class PilePeriod {
    
    private PilePeriodCharge timePackage; 
    
    private PilePeriodCharge currentTable;

    public PilePeriodCharge getTimePackage() {
        return timePackage;
    }

    public void setTimePackage(PilePeriodCharge timePackage) {
        this.timePackage = timePackage;
    }

    public PilePeriodCharge getCurrentTable() {
        return currentTable;
    }

    public void setCurrentTable(PilePeriodCharge currentTable) {
        this.currentTable = currentTable;
    }

    /**
     * 初始化计算当前所在的收费时段
     */
    public void setCurrentPeriod() {
        // Does nothing if either part is missing, so no period is marked.
        if (currentTable == null || timePackage == null) {
            return;
        }
        List<PeriodCharge> pcs = timePackage.getPeriods();
        // Matches by name and marks only the first match, so nothing is marked if none matches.
        // Earlier marks are not cleared, and a null period list or a null name on currentTable
        // throws.
        for (PeriodCharge pc : pcs) {
            if (currentTable.getName().equals(pc.getName())) {
                pc.setIsCurrentPriod(true);
                return;
            }
        }
    }

}
