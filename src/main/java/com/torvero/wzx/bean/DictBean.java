/*
 * Holds a dictionary item's name and a SelectBean that getSelect obtains from
 * SelectBean.getSelectBean with the stored field and false, storing the result back; select has no
 * setter.
 */
package com.torvero.wzx.bean;

import com.cytevia.just.bean.SelectBean;

/** 字典项（投诉类型、银行、评价标签等） */
public class DictBean {

    private String name;
    /*本地选中状态*/
    private SelectBean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SelectBean getSelect() {
        select = SelectBean.getSelectBean(select, false);
        return select;
    }
}
