/*
 * Holds advertisements split into three lists by shelf state: not yet on shelf, currently on
 * shelf, and taken off shelf. Each list is stored and returned by reference through plain getters
 * and setters.
 */
package com.velrotro.hssy.bean;

import java.util.List;

public class AdvertisementResult {

    /** 未上架广告列表 **/
    private List<Advertisement> beforeshelf;
    /** 正在上架的广告列表 */
    private List<Advertisement> onshelf;
    /** 下架广告列表 */
    private List<Advertisement> offshelf;

    /**
     * Returns null until the setter has been called, because no empty list is created by default.
     */
    public List<Advertisement> getBeforeshelf() {
        return beforeshelf;
    }

    public void setBeforeshelf(List<Advertisement> beforeshelf) {
        this.beforeshelf = beforeshelf;
    }

    public List<Advertisement> getOnshelf() {
        return onshelf;
    }

    public void setOnshelf(List<Advertisement> onshelf) {
        this.onshelf = onshelf;
    }

    public List<Advertisement> getOffshelf() {
        return offshelf;
    }

    public void setOffshelf(List<Advertisement> offshelf) {
        this.offshelf = offshelf;
    }


}
