/*
 * The contract a chat backend implements so that ChatHelper can request session lists.
 */
package com.cytevia.chat;

import com.cytevia.chat.interfaces.LoadSession;

/**
 * 聊天服务的具体实现（如环信），由应用在启动时交给 {@link ChatHelper}
 */
public interface ChatProxy {
    void loadSessionList(LoadSession loadSession);
}
