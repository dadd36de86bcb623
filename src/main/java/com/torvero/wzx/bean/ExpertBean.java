/*
 * Holds one expert search result with profile, follower count, question fee, score and a follow
 * flag, and getCare exposes that flag as a SelectBean.
 */
package com.torvero.wzx.bean;

import com.cytevia.just.bean.SelectBean;

/** 行家（搜索结果） */
public class ExpertBean {

    private int id;
    private int type;
    private String nickName = "";
    private String headPic = "";
    /*粉丝数*/
    private int caredCount;
    /*提问费*/
    private Double questionFee;
    /*评分*/
    private double evaluate;
    /*是否关注*/
    private int isCare;
    /**
     * Filled by getCare; there is no setter.
     */
    private SelectBean care;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getCaredCount() {
        return caredCount;
    }

    public void setCaredCount(int caredCount) {
        this.caredCount = caredCount;
    }

    /**
     * A boxed Double, so the fee can be null, and unboxing it into a double without a check throws
     * NullPointerException.
     */
    public Double getQuestionFee() {
        return questionFee;
    }

    public void setQuestionFee(Double questionFee) {
        this.questionFee = questionFee;
    }

    public double getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(double evaluate) {
        this.evaluate = evaluate;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public SelectBean getCare() {
        // Passes true only when isCare is 1; the default 0 or any other value passes false. The
        // result is stored in care, so later calls hand that object back in.
        care = SelectBean.getSelectBean(care, isCare == 1);
        return care;
    }
}
