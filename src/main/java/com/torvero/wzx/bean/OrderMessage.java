/*
 * Carries a single order number string, null until set.
 */
package com.torvero.wzx.bean;

/** 创建订单返回的订单信息 */
public class OrderMessage {

    /*订单号*/
    private String no;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
