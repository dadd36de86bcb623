/*
 * Holds extra list and count data for its subclasses and writes them into an Android Parcel. The
 * list getters give back an empty list in place of null. The protected Parcel constructor must
 * read the values in the exact order that writeToParcel writes them.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public abstract class AdditionalBean implements Parcelable {

    private ArrayList<SearchRecord> mSearchRecords;

    private ArrayList<NotifyBean> mNotifyBeans;

    /**
     * When the field is null, a new empty list is returned each time and is not stored, so items
     * added to it are lost; call setNotifyBeans to keep a list.
     */
    public ArrayList<NotifyBean> getNotifyBeans() {
        return mNotifyBeans == null ? new ArrayList<>() : mNotifyBeans;
    }

    public void setNotifyBeans(ArrayList<NotifyBean> notifyBeans) {
        mNotifyBeans = notifyBeans;
    }

    public ArrayList<SearchRecord> getSearchRecords() {
        return mSearchRecords == null ? new ArrayList<>() : mSearchRecords;
    }

    public void setSearchRecords(ArrayList<SearchRecord> searchRecords) {
        mSearchRecords = searchRecords;
    }

    private int questionAnswerCount;

    public int getQuestionAnswerCount() {
        return questionAnswerCount;
    }

    public void setQuestionAnswerCount(int questionAnswerCount) {
        this.questionAnswerCount = questionAnswerCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (typed list, then plain list, then int) must match the reads in the
        // protected constructor below.
        dest.writeTypedList(this.mSearchRecords);
        dest.writeList(this.mNotifyBeans);
        dest.writeInt(this.questionAnswerCount);
    }

    public AdditionalBean() {
    }

    protected AdditionalBean(Parcel in) {
        this.mSearchRecords = in.createTypedArrayList(SearchRecord.CREATOR);
        this.mNotifyBeans = new ArrayList<>();
        in.readList(this.mNotifyBeans, NotifyBean.class.getClassLoader());
        this.questionAnswerCount = in.readInt();
    }
}
