/*
 * A generic response holder with code, message and data fields, whose setters return this so they
 * can be chained; nothing here checks the code.
 */
package com.cytevia.just.bean;

/**
 * 接口返回的统一结构：code 为 1 表示成功，msg 为提示信息，data 为数据
 */
public class ResultData<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public ResultData<T> setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ResultData<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public T getData() {
        return data;
    }

    public ResultData<T> setData(T data) {
        this.data = data;
        return this;
    }
}
