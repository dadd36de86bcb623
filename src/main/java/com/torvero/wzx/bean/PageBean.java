/*
 * total is set apart from list, so it can exceed list.size(), e.g. 45 in total with 10 items here;
 * list is null until set.
 */
package com.torvero.wzx.bean;

import java.util.ArrayList;

/** 分页数据：total 为总条数，list 为当前页数据 */
public class PageBean<T> {

    private int total;
    private ArrayList<T> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
