/*
 * A parcelable holder of one selected flag. getSelectBean returns the given bean when there is one
 * and builds a new one from the initial state only when it is null, so local toggles survive later
 * calls. select() flips the flag and returns the new value, and the flag travels through a parcel
 * as a single byte, 1 for true and 0 for false.
 */
package com.cytevia.just.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可选中状态（点赞、收藏、关注等），由服务器的初始状态创建，之后在本地切换
 */
public class SelectBean implements Parcelable {

    private boolean isSelect;

    public SelectBean() {
    }

    public SelectBean(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public static SelectBean getSelectBean(SelectBean bean, boolean isSelect) {
        return bean == null ? new SelectBean(isSelect) : bean;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 切换选中状态
     */
    public boolean select() {
        isSelect = !isSelect;
        return isSelect;
    }

    protected SelectBean(Parcel in) {
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectBean> CREATOR = new Creator<SelectBean>() {
        @Override
        public SelectBean createFromParcel(Parcel in) {
            return new SelectBean(in);
        }

        @Override
        public SelectBean[] newArray(int size) {
            return new SelectBean[size];
        }
    };
}
