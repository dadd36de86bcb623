/*
 * Carries one question and its answer as plain data: who asked, the question text, image and time,
 * then who answered, the answer text, image and time, and a show flag. Every field has just a
 * getter and setter that store and return the value unchanged, with no checks.
 */
package com.torvero.wzx.bean;

/** 问答详情：提问及回答 */
public class AnswerDetailBean {

    private int questionerId;
    /**
     * These name and picture strings have no "" default, unlike the ones in BlacklistBean and
     * others, so each stays null until its setter runs.
     */
    private String questionerNickName;
    private String questionerHeadPic;
    private String question;
    /*提问图片*/
    private String questionUrl;
    /**
     * A primitive long, so an unset time reads as 0 rather than null; the same holds for
     * answerCreateTime and the int ids.
     */
    private long questionCreateTime;
    /*回答者 id*/
    private int answerId;
    /**
     * answerNickName and answerHeadPic describe the answering user in the same way the questioner
     * fields describe the asker.
     */
    private String answerNickName;
    private String answerHeadPic;
    /*未回答为 null*/
    private String answer;
    /*回答图片*/
    private String answerUrl;
    private long answerCreateTime;
    /*是否可查看回答*/
    private int isShow;

    public int getQuestionerId() {
        return questionerId;
    }

    public void setQuestionerId(int questionerId) {
        this.questionerId = questionerId;
    }

    public String getQuestionerNickName() {
        return questionerNickName;
    }

    public void setQuestionerNickName(String questionerNickName) {
        this.questionerNickName = questionerNickName;
    }

    public String getQuestionerHeadPic() {
        return questionerHeadPic;
    }

    public void setQuestionerHeadPic(String questionerHeadPic) {
        this.questionerHeadPic = questionerHeadPic;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    public long getQuestionCreateTime() {
        return questionCreateTime;
    }

    public void setQuestionCreateTime(long questionCreateTime) {
        this.questionCreateTime = questionCreateTime;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getAnswerNickName() {
        return answerNickName;
    }

    public void setAnswerNickName(String answerNickName) {
        this.answerNickName = answerNickName;
    }

    public String getAnswerHeadPic() {
        return answerHeadPic;
    }

    public void setAnswerHeadPic(String answerHeadPic) {
        this.answerHeadPic = answerHeadPic;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public long getAnswerCreateTime() {
        return answerCreateTime;
    }

    public void setAnswerCreateTime(long answerCreateTime) {
        this.answerCreateTime = answerCreateTime;
    }

    /**
     * Returns the raw int; nothing here turns it into a boolean, so callers compare the value
     * themselves.
     */
    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
