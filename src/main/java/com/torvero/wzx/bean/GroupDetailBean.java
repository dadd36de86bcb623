/*
 * Holds one group's details and member list, and getIsAllow exposes isAllowMes as a SelectBean.
 */
package com.torvero.wzx.bean;

import com.cytevia.just.bean.SelectBean;
import java.util.ArrayList;

/** 群详情 */
public class GroupDetailBean {

    private long id;
    /*群主 id*/
    private int owner;
    private String name;
    /*群公告*/
    private String announce;
    private String icon;
    /**
     * setIsAllowMes changes only this int; it does not touch allow, which is read back through
     * getIsAllow.
     */
    private int isAllowMes;
    /*群成员*/
    private ArrayList<UserGroupRelsBean> userGroupRels;
    /*消息免打扰开关，由 isAllowMes 创建，之后在本地切换*/
    private SelectBean allow;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsAllowMes() {
        return isAllowMes;
    }

    public void setIsAllowMes(int isAllowMes) {
        this.isAllowMes = isAllowMes;
    }

    /**
     * userGroupRels is null until set; name, announce and icon have no "" default either.
     */
    public ArrayList<UserGroupRelsBean> getUserGroupRels() {
        return userGroupRels;
    }

    public void setUserGroupRels(ArrayList<UserGroupRelsBean> userGroupRels) {
        this.userGroupRels = userGroupRels;
    }

    public SelectBean getIsAllow() {
        // isAllowMes == 1 passes true and any other value false, so 0 gives false. The result goes
        // back into allow, so later calls pass that object in; the getter's name differs from the
        // field's.
        allow = SelectBean.getSelectBean(allow, isAllowMes == 1);
        return allow;
    }
}
