/*
 * Holds the question-and-answer fields shared by list entries and carries them across Android
 * Parcels. writeToParcel and the Parcel constructor handle the same ten fields in the same order
 * and must be changed together. Fields are public and also have getters and setters, so subclasses
 * such as HomeBean read and write them directly.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionBean implements Parcelable {
    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public long getQuestionCreateTime() {
        return questionCreateTime;
    }

    public void setQuestionCreateTime(long questionCreateTime) {
        this.questionCreateTime = questionCreateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getQuestionerId() {
        return questionerId;
    }

    public void setQuestionerId(int questionerId) {
        this.questionerId = questionerId;
    }

    public String getQuestionerHeadPic() {
        return questionerHeadPic;
    }

    public void setQuestionerHeadPic(String questionerHeadPic) {
        this.questionerHeadPic = questionerHeadPic;
    }

    public String getQuestionerNickName() {
        return questionerNickName;
    }

    public void setQuestionerNickName(String questionerNickName) {
        this.questionerNickName = questionerNickName;
    }

    /*问答是否私有*/
    public int isPrivate;

    /**
     * Public so subclasses and callers can use the fields without accessors; HomeBean reads and
     * writes them by name in its own Parcel code.
     */
    public String answer;
    public int answerId;
    public long questionCreateTime;
    /**
     * HomeBean.getParentId returns this id when no positive parent id is set.
     */
    public int id;
    public int isShow;
    public String question;
    /**
     * A nonzero questionerId makes HomeBean.getTypeAdapter return -1 whatever the type.
     */
    public int questionerId;
    public String questionerHeadPic;
    public String questionerNickName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match QuestionBean(Parcel) one for one.
        dest.writeInt(this.isPrivate);
        dest.writeString(this.answer);
        dest.writeInt(this.answerId);
        dest.writeLong(this.questionCreateTime);
        dest.writeInt(this.id);
        dest.writeInt(this.isShow);
        dest.writeString(this.question);
        dest.writeInt(this.questionerId);
        dest.writeString(this.questionerHeadPic);
        dest.writeString(this.questionerNickName);
    }

    public QuestionBean() {
    }

    /**
     * Reads the ten fields back in the same order writeToParcel wrote them; called through
     * CREATOR.
     */
    protected QuestionBean(Parcel in) {
        this.isPrivate = in.readInt();
        this.answer = in.readString();
        this.answerId = in.readInt();
        this.questionCreateTime = in.readLong();
        this.id = in.readInt();
        this.isShow = in.readInt();
        this.question = in.readString();
        this.questionerId = in.readInt();
        this.questionerHeadPic = in.readString();
        this.questionerNickName = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild QuestionBean objects and arrays from a Parcel.
     */
    public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
