/*
 * Holds one evaluation: reviewer avatar and nickname, time, text, score and label.
 * OrderDetailsBean keeps one of these as teacherComment.
 */
package com.torvero.wzx.bean;

/** 评价 */
public class DiscussBean {

    private String headPic = "";
    private String nickName = "";
    private long createTime;
    /**
     * content has no "" default, so it is null until set, unlike headPic and nickName.
     */
    private String content;
    /*评分*/
    private int level;
    /*评价标签*/
    private String lable;

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * level is stored as given; no range is checked here.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * lable is kept as one String with no parsing in this class.
     */
    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }
}
