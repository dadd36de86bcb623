// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: the signed-in user's
// conversations, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public void loadAllConversations() {
    }

    /**
     * Conversations that hold at least one message.
     */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new LinkedHashMap<>();
        for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
            if (entry.getValue().getLastMessage() != null) all.put(entry.getKey(), entry.getValue());
        }
        return all;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * 发送消息：记入收信方（群聊为群）的会话，结果交给消息的 {@link EMMessage#setMessageStatusCallback} 回调
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callBack = message.getMessageStatusCallback();
        if (!EMClient.getInstance().isLoggedInBefore()) {
            if (callBack != null) callBack.onError(201, "未登录");
            return;
        }
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.getTo(), type, true).appendMessage(message);
        if (callBack != null) callBack.onSuccess();
    }

    void clear() {
        conversations.clear();
    }
}
