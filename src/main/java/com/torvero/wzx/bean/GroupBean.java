/*
 * Holds one group for a list: id, owner, joined flag, name and icon, with plain getters and
 * setters.
 */
package com.torvero.wzx.bean;

/** 群（群列表项） */
public class GroupBean {

    /**
     * id is a long while owner is an int, the same types GroupDetailBean uses.
     */
    private long id;
    /*群主 id*/
    private int owner;
    /*是否已加入*/
    private int isJoin;
    /*群名称*/
    private String name = "";
    /*群头像*/
    private String icon = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    /**
     * isJoin is returned as a raw int; no boolean is derived from it here.
     */
    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
