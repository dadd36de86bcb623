/*
 * Holds one teacher profile as a mutable record of text fields, three nullable fees, and numeric
 * counters and flags, with a getter and setter for each. It can be sent between Android components
 * as a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order. The two lists must change
 * together, because a parcel stores values by position and not by name.
 */
package com.torvero.wzx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherBean  implements Parcelable {
       /**
        * These start as empty strings, so a bean built with the no-argument constructor never
        * returns null from these getters. A setter given null, or a parcel that carried null, can
        * still leave null here.
        */
       private String certificateUrl="",commitment="",des="",idNumber="",realName="",remarks="",shareContent="",skillFiled="";
       private int feeStatus;
    public int getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(int feeStatus) {
        this.feeStatus = feeStatus;
    }

    public double getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(double evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * This is a boxed Double, so it may be null. Unboxing a null from getCommunicateFee into a
     * double throws a NullPointerException; questionFee and subscribeFee behave the same way.
     */
    private Double communicateFee;

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getCommitment() {
        return commitment;
    }

    public void setCommitment(String commitment) {
        this.commitment = commitment;
    }

    public Double getCommunicateFee() {
        return communicateFee;
    }

    public void setCommunicateFee(Double communicateFee) {
        this.communicateFee = communicateFee;
    }

    public Double getQuestionFee() {
        return questionFee;
    }

    public void setQuestionFee(Double questionFee) {
        this.questionFee = questionFee;
    }

    public Double getSubscribeFee() {
        return subscribeFee;
    }

    public void setSubscribeFee(Double subscribeFee) {
        this.subscribeFee = subscribeFee;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSkillFiled() {
        return skillFiled;
    }

    public void setSkillFiled(String skillFiled) {
        this.skillFiled = skillFiled;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private Double questionFee;
        private Double subscribeFee;
    private long createTime;
    private int status;
    private int userId;
    private int postCount;
    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    /**
     * This is a primitive, so it is 0.0 until it is set or read from a parcel.
     */
    private double evaluate;

    public TeacherBean() {
    }


    /**
     * Each read must match the type and position of the matching write in writeToParcel. If one
     * field is out of step, every later field reads the wrong bytes.
     */
    protected TeacherBean(Parcel in) {
        certificateUrl = in.readString();
        commitment = in.readString();
        // readValue reads the type tag that writeValue stored, so a null fee comes back as null
        // rather than 0.0.
        communicateFee = (Double) in.readValue(Double.class.getClassLoader());
        questionFee = (Double) in.readValue(Double.class.getClassLoader());
        subscribeFee = (Double) in.readValue(Double.class.getClassLoader());
        createTime = in.readLong();
        des = in.readString();
        idNumber = in.readString();
        realName = in.readString();
        remarks = in.readString();
        shareContent = in.readString();
        skillFiled = in.readString();
        status = in.readInt();
        userId = in.readInt();
        // These last three fields match the last three writes, postCount, evaluate and then
        // feeStatus.
        postCount=in.readInt();
        evaluate=in.readDouble();
        feeStatus=in.readInt();
    }

    /**
     * Android finds this public static field by its name CREATOR when it rebuilds a TeacherBean
     * from a parcel.
     */
    public static final Creator<TeacherBean> CREATOR = new Creator<TeacherBean>() {
        @Override
        public TeacherBean createFromParcel(Parcel in) {
            return new TeacherBean(in);
        }

        @Override
        public TeacherBean[] newArray(int size) {
            // This returns an array of the given size whose slots are all null.
            return new TeacherBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened bean contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that TeacherBean(Parcel) reads back.
        dest.writeString(certificateUrl);
        dest.writeString(commitment);
        // writeValue writes a type tag before the value, so a null Double survives, which
        // writeDouble could not do.
        dest.writeValue(communicateFee);
        dest.writeValue(questionFee);
        dest.writeValue(subscribeFee);
        dest.writeLong(createTime);
        dest.writeString(des);
        dest.writeString(idNumber);
        dest.writeString(realName);
        dest.writeString(remarks);
        dest.writeString(shareContent);
        dest.writeString(skillFiled);
        dest.writeInt(status);
        dest.writeInt(userId);
        dest.writeInt(postCount);
        dest.writeDouble(evaluate);
        dest.writeInt(feeStatus);

    }
}
