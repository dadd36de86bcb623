/*
 * Pairs a target id with its endTime; both are primitives, so unset values read as 0, and nothing
 * here compares endTime with the current time.
 */
package com.torvero.wzx.bean;

/** 订阅/交流的到期信息 */
public class ExpireBean {

    private int targetId;
    /*到期时间*/
    private long endTime;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
