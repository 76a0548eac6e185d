/*
 * Carries one timed event entry: an event type code, its time as seconds within a 24-hour day, and
 * an absolute time.
 */
package com.velrotro.hssy.bean;

public class BtLockData {

    /**
     * 相对时间(相对于整个 24 小时中的秒数)
     */
    private int relTime;

    /**
     * 情景模式(类型) 0 继续 1 立即充电 2 智能充电 3 充满就停 4 预约充电 5 立即离网
     */
    private int event;

    /**
     * 绝对时间
     */
    private Long absTime;

    public int getRelTime() {
        return relTime;
    }

    public void setRelTime(int relTime) {
        this.relTime = relTime;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    /**
     * absTime is a boxed Long, so it is null when never set, and unboxing it directly would throw.
     */
    public Long getAbsTime() {
        return absTime;
    }

    public void setAbsTime(Long absTime) {
        this.absTime = absTime;
    }
}
