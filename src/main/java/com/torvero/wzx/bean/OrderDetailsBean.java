/*
 * Holds one order's details: number, type, title, payee, amount paid and time, plus a nested
 * DiscussBean evaluation and a nested QuestionBean. Both nested objects are null until set, so
 * callers check them before reading their fields.
 */
package com.torvero.wzx.bean;

/** 订单详情 */
public class OrderDetailsBean {

    /*订单号*/
    private String no;
    /**
     * type is an int kept as given; unlike BoughtRecordBean, no sign or label is derived from it
     * here.
     */
    private int type;
    /**
     * title starts as "" while no is null until set.
     */
    private String title = "";
    /*收款人 id*/
    private int payeeId;
    /*实付金额*/
    private double actualAmount;
    private long createTime;
    /*订单评价，未评价为 null*/
    private DiscussBean teacherComment;
    /*问答订单对应的问答*/
    private QuestionBean questionAnswer;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(int payeeId) {
        this.payeeId = payeeId;
    }

    /**
     * actualAmount is a double returned as stored, with no rounding in this class.
     */
    public double getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public DiscussBean getTeacherComment() {
        return teacherComment;
    }

    public void setTeacherComment(DiscussBean teacherComment) {
        this.teacherComment = teacherComment;
    }

    public QuestionBean getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(QuestionBean questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
}
