/*
 * Holds one blocked user for a list: id, avatar, nickname and type, each with a plain getter and
 * setter.
 */
package com.torvero.wzx.bean;

/** 黑名单用户 */
public class BlacklistBean {

    /*被拉黑用户的 id*/
    private int id;
    /**
     * headPic and nickName start as "" rather than null, but a setter can still store null.
     */
    private String headPic = "";
    private String nickName = "";
    /*2 行家*/
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
