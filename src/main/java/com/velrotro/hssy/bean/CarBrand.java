/*
 * Row of the car brand list, which is either a brand or a section header depending on the type
 * passed to the constructor.
 */
package com.velrotro.hssy.bean;

/**
 * 汽车品牌列表的一项。type 0 为品牌项，1 为分组标题项；sectionPosition、listPosition 由列表适配器填写
 */
public class CarBrand {

    /**
     * Public fields that are read and written directly, without accessors.
     */
    public int type;

    public int sectionPosition;

    public int listPosition;

    private String id;

    private String brand;

    private String icon;

    /** 品牌首字母 */
    private String initial;

    /** 所在分组（首字母） */
    private String section;

    /**
     * Only type is set here; brand, initial and section come from their setters, while id and icon
     * have no setter at all.
     */
    public CarBrand(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getIcon() {
        return icon;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
