/*
 * Immutable menu entry: a drawable resource id and the display text, already resolved.
 */
package com.velrotro.xs.bean;

/**
 * 侧边菜单的一项：图标资源和名称
 */
public class MenuItem {

    private int imgRes;

    private String name;

    public MenuItem(int imgRes, String name) {
        this.imgRes = imgRes;
        this.name = name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }
}
