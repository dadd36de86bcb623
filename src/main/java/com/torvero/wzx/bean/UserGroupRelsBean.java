/*
 * Holds one group member's user id, avatar and nickname for GroupDetailBean's member list; the two
 * strings start as "", the id as 0.
 */
package com.torvero.wzx.bean;

/** 群成员 */
public class UserGroupRelsBean {

    private int userId;
    private String headPic = "";
    private String nickName = "";

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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
}
