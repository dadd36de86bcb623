/*
 * Holds one bound bank card's id, bank name and account id, and supports both Android Parcel
 * transport and Java serialization. writeToParcel writes int, String, String and the Parcel
 * constructor reads the same order, so both must change together.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/** 用户绑定的银行卡 */
public class UserBankBean implements Parcelable, Serializable {

    private int id;
    /**
     * The "" defaults apply to new objects; a Parcel round trip returns what was written,
     * including null.
     */
    private String bankName = "";
    private String accountId = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Needed since the Parcel constructor removes the implicit no-argument one.
     */
    public UserBankBean() {
    }

    protected UserBankBean(Parcel in) {
        this.id = in.readInt();
        this.bankName = in.readString();
        this.accountId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.bankName);
        dest.writeString(this.accountId);
    }

    /**
     * Android looks up this public static CREATOR to rebuild the object from a Parcel.
     */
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
