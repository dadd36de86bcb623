/*
 * Keeps one process-wide ChatHelper that passes session-list loading to the ChatProxy the app
 * registered. Until setChatConcrete is called, loadSessionList does nothing and the callback never
 * fires.
 */
package com.cytevia.chat;

import com.cytevia.chat.interfaces.LoadSession;

/**
 * 聊天层入口：转给应用设置的 {@link ChatProxy}
 */
public class ChatHelper {

    private static final ChatHelper instance = new ChatHelper();

    private ChatProxy chatConcrete;

    public static ChatHelper getInstance() {
        return instance;
    }

    public void setChatConcrete(ChatProxy chatConcrete) {
        this.chatConcrete = chatConcrete;
    }

    public void loadSessionList(LoadSession loadSession) {
        if (chatConcrete != null) {
            chatConcrete.loadSessionList(loadSession);
        }
    }
}
