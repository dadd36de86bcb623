/*
 * Holds one search history entry and implements Parcelable: writeToParcel writes id, keyword and
 * targetType as int, String, int, and the Parcel constructor reads them back in that order, so
 * both must change together.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 搜索历史记录 */
public class SearchRecord implements Parcelable {

    private int id;
    /**
     * keyword has no default, so it is null until set, and a null written to a Parcel comes back
     * null.
     */
    private String keyword;
    /*搜索类型*/
    private int targetType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Kept because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public SearchRecord() {
    }

    protected SearchRecord(Parcel in) {
        this.id = in.readInt();
        this.keyword = in.readString();
        this.targetType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.keyword);
        dest.writeInt(this.targetType);
    }

    public static final Creator<SearchRecord> CREATOR = new Creator<SearchRecord>() {
        @Override
        public SearchRecord createFromParcel(Parcel source) {
            return new SearchRecord(source);
        }

        @Override
        public SearchRecord[] newArray(int size) {
            return new SearchRecord[size];
        }
    };
}
