/*
 * Entry of the operator filter with a logo, id, name and selection flag.
 */
package com.velrotro.hssy.bean.searchconditon;

public class OperatorFilter {

    private String compLogo;
    private String id;
    private String name;
    private boolean selected;

    /**
     * Leaves every string null and the flag false.
     */
    public OperatorFilter() {
    }

    /** A fixed item of the filter (personal piles, other operators). */
    public OperatorFilter(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getCompLogo() {
        return compLogo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The selection flag is the only field that can change after construction.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
