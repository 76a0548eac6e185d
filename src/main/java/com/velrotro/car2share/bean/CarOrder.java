/*
 * Holds a car order's id, status code, pickup time and return time. It maps the status code to a
 * string resource for display.
 */
package com.velrotro.car2share.bean;

import com.velrotro.hssychargingpole.R;

/**
 * 用车订单。status：0 待取钥匙，1 用车中，2 已还车，3 已完成，4 已取消，5 已过期
 */
public class CarOrder {

    public static final int STATUS_WAIT_TAKE_KEY = 0;
    public static final int STATUS_USING = 1;
    public static final int STATUS_RETURNED = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_EXPIRED = 5;

    private String id;

    /**
     * An int, so an order whose status is never set reads as 0, the wait-take-key status.
     */
    private int status;

    /** 取车时间 */
    private Long startTime;

    /** 还车时间 */
    private Long endTime;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The times are boxed Longs, so either may be null when absent.
     */
    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * 订单状态对应的字符串资源 id，未知状态返回 R.string.unknown
     */
    public int getStatusAsStringID() {
        // Status 2, for example, yields R.string.car_returned. A code outside 0 to 5, say 7, falls
        // to default and yields R.string.unknown.
        switch (status) {
            case STATUS_WAIT_TAKE_KEY:
                return R.string.wait_take_key;
            case STATUS_USING:
                return R.string.car_using;
            case STATUS_RETURNED:
                return R.string.car_returned;
            case STATUS_COMPLETED:
                return R.string.compeleted_used;
            case STATUS_CANCELED:
                return R.string.car_order_canceled;
            case STATUS_EXPIRED:
                return R.string.car_order_expired;
            default:
                return R.string.unknown;
        }
    }
}
