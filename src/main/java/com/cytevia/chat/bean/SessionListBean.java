/*
 * A mutable row model for a chat session list, keyed by an id that is fixed at construction. Every
 * other field is set through setters after creation. The natural ordering puts newer sessions
 * first, so sorting a list of these puts the most recent at the top.
 */
package com.cytevia.chat.bean;

/**
 * 会话列表的一项：对方（或群）的 id、名字、头像，最后一条消息、时间和未读数；按时间倒序排列
 */
public class SessionListBean implements Comparable<SessionListBean> {

    public enum SessionType {
        Chat, GroupChat
    }

    private final String id;
    private String name;
    private String portrait;
    private int type;
    private boolean isAllowMes;
    private String content;
    private long time;
    private int unread;
    /**
     * Defaults to one-to-one chat until setSessionType is called.
     */
    private SessionType sessionType = SessionType.Chat;

    public SessionListBean(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAllowMes() {
        return isAllowMes;
    }

    public void setIsAllowMes(boolean isAllowMes) {
        this.isAllowMes = isAllowMes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public int compareTo(SessionListBean o) {
        // The arguments are swapped to reverse the order. A bean with time 100 compared with one
        // at 200 gives Long.compare(200, 100) = 1, so the older bean sorts after the newer one.
        return Long.compare(o.time, time);
    }
}
