/*
 * The callback through which a ChatProxy hands back the assembled session list.
 */
package com.cytevia.chat.interfaces;

import com.cytevia.chat.bean.SessionListBean;

import java.util.ArrayList;

/**
 * 会话列表加载完成（名字、头像已补全）的回调
 */
public interface LoadSession {
    void loadSession(ArrayList<SessionListBean> sessions);
}
