/*
 * Serializable record of one car use, holding pick-up and return times, a use state, a detailed
 * order number and the car, with getUseStateAsStringID mapping the state to a display string
 * resource.
 */
package com.velrotro.car2share.bean;

import com.velrotro.hssychargingpole.R;

import java.io.Serializable;

public class UseCarRecord implements Serializable {
    /** id **/
    private String id;
    /** 取车时间 **/
    private String getTime;
    /** 还车时间 **/
    private String backTime;
    /** 用车状态：1使用中，2已完成 **/
    private int useState;
    /** 详细订单号 **/
    private String serialNo;
    /** 车辆信息 **/
    private Car car;

    /**
     * These are the values of useState. Any other value is shown as unknown by
     * getUseStateAsStringID.
     */
    public static final int STATE_UESING = 1;
    public static final int STATE_COMPELETED = 2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    /**
     * Returns a string resource id, not text. 1 gives car_using, 2 gives compeleted_used, and
     * anything else, including the 0 of an unset field, gives unknown, so callers still need
     * getString to get the words.
     */
    public int getUseStateAsStringID() {
        int id;
        switch (useState) {
            case STATE_UESING:
                id = R.string.car_using;
                break;
            case STATE_COMPELETED:
                id = R.string.compeleted_used;
                break;
            default:
                id = R.string.unknown;
        }

        return id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }
}
