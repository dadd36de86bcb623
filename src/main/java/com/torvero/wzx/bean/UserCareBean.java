/*
 * Represents one follow relationship between users, with display data such as head picture and
 * nickname and several integer flags. Each instance owns a SelectBean created with false, and
 * getSelectBean hands out that same object so selection state stays with the bean. The static
 * factory builds a minimal entry from a user's id, picture and nickname.
 */
package com.torvero.wzx.bean;

import com.cytevia.just.bean.SelectBean;

/**
 * 类描述:关注
 */
public class UserCareBean {
    private int careId;
    private int caredId;
    private int userId;
    private long createTime;
    private String headPic;
    private int isSubscription;
    private int isTeacher;
    private int type;
    private String nickName;
    private int isCommunicate;
    /**
     * Created once per bean with false and never replaced. Every getSelectBean call therefore
     * returns the same object, and changes made through it persist on this bean.
     */
    private SelectBean mSelectBean = new SelectBean(false);

    public SelectBean getSelectBean(){
        return mSelectBean;
    }

    public int getCareId() {
        return careId;
    }

    public void setCareId(int careId) {
        this.careId = careId;
    }

    public int getCaredId() {
        return caredId;
    }

    public void setCaredId(int caredId) {
        this.caredId = caredId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getIsSubscription() {
        return isSubscription;
    }

    public void setIsSubscription(int isSubscription) {
        this.isSubscription = isSubscription;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsCommunicate() {
        return isCommunicate;
    }

    public void setIsCommunicate(int isCommunicate) {
        this.isCommunicate = isCommunicate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Builds a bean with type set to -1 and only userId, headPic and nickName filled in. careId,
     * caredId, createTime and the integer flag fields stay at 0, and the SelectBean is the usual
     * one created with false.
     */
    public static UserCareBean getUserCareBean(int userId, String headPic, String nickName) {
        UserCareBean userCareBean = new UserCareBean();
        userCareBean.setType(-1);
        userCareBean.setUserId(userId);
        userCareBean.setHeadPic(headPic);
        userCareBean.setNickName(nickName);
        return userCareBean;
    }

    /**
     * Lists every field except isCommunicate; mSelectBean appears through its own toString.
     */
    @Override
    public String toString() {
        return "UserCareBean{" +
                "careId=" + careId +
                ", caredId=" + caredId +
                ", userId=" + userId +
                ", createTime=" + createTime +
                ", headPic='" + headPic + '\'' +
                ", isSubscription=" + isSubscription +
                ", isTeacher=" + isTeacher +
                ", type=" + type +
                ", nickName='" + nickName + '\'' +
                ", mSelectBean=" + mSelectBean +
                '}';
    }
}
