package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/** 用户绑定的银行卡 */
public class UserBankBean implements Parcelable, Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserBankBean() {
    }

    protected UserBankBean(Parcel in) {
        this.id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }

    public static final Creator<UserBankBean> CREATOR = new Creator<UserBankBean>() {
        @Override
        public UserBankBean createFromParcel(Parcel source) {
            return new UserBankBean(source);
        }

        @Override
        public UserBankBean[] newArray(int size) {
            return new UserBankBean[size];
        }
    };
}
