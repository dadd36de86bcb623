/*
 * Holds one points record: title, time, direction and amount, with plain getters and setters.
 */
package com.torvero.wzx.bean;

/** 积分记录 */
public class IntegralBean {

    private String title = "";
    private long createTime;
    /*1 收入 其他 支出*/
    private int direction;
    /**
     * rewardPoints is stored as given; this class applies no sign from direction, leaving callers
     * to combine the two.
     */
    private double rewardPoints;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public double getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(double rewardPoints) {
        this.rewardPoints = rewardPoints;
    }
}
