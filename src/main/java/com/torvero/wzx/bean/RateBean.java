/*
 * Both fields are Strings, so a caller must parse value before using it as a number; nothing here
 * checks its format.
 */
package com.torvero.wzx.bean;

/** 折扣比例：tag 为折扣标识，value 为折扣百分比 */
public class RateBean {

    private String tag;
    private String value;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
