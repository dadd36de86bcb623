/*
 * Holds one order record for a purchase list, and getSymbol derives a sign for its amount from
 * type.
 */
package com.torvero.wzx.bean;

/** 消费记录（订单列表项） */
public class BoughtRecordBean {

    /*订单号*/
    private String no;
    private int type;
    private String title = "";
    /**
     * amount is stored as given; the sign shown beside it comes from getSymbol, not from this
     * value.
     */
    private double amount;
    private long createTime;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /*充值为收入，其他为支出*/
    public String getSymbol() {
        // Only type 5 gives "+"; every other value, including the default 0, gives "-", so type 3
        // yields "-".
        return type == 5 ? "+" : "-";
    }
}
