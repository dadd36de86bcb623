// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: the chat server's conversations,
// kept in memory for every user for the life of the process; the signed-in user sees his own.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    /** 每个用户的会话，按对方（用户或群）的 id */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();

    /**
     * This does nothing in the stub, while the SDK loads the stored conversations from its local
     * database into memory.
     */
    public void loadAllConversations() {
    }

    /**
     * Conversations of the signed-in user that hold at least one message.
     */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> all = new LinkedHashMap<>();
        for (Map.Entry<String, EMConversation> entry : of(EMClient.getInstance().getCurrentUser()).entrySet()) {
            if (entry.getValue().getLastMessage() != null) all.put(entry.getKey(), entry.getValue());
        }
        return all;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return conversation(EMClient.getInstance().getCurrentUser(), id, type, createIfNotExists);
    }

    /**
     * 发送消息：记入发信人的会话，再送到收信人（单聊为对方与发信人的会话，群聊为每个群成员的群会话），未读；
     * 结果交给消息的 {@link EMMessage#setMessageStatusCallback} 回调
     */
    public void sendMessage(EMMessage message) {
        // Delivery and the callback happen at once on the calling thread here. The SDK instead
        // sends the message through its server and reports the result later.
        EMCallBack callBack = message.getMessageStatusCallback();
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null) {
            if (callBack != null) callBack.onError(201, "未登录");
            return;
        }
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        EMConversation.EMConversationType type = group
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        conversation(from, message.getTo(), type, true).appendMessage(message);
        Collection<String> receivers = group ? EMClient.getInstance().groupManager().members(message.getTo())
                : Collections.singleton(message.getTo());
        for (String receiver : receivers) {
            if (!receiver.equals(from)) conversation(receiver, group ? message.getTo() : from, type, true).appendMessage(message.received());
        }
        if (callBack != null) callBack.onSuccess();
    }

    private Map<String, EMConversation> of(String user) {
        Map<String, EMConversation> mine = conversations.get(user);
        if (mine == null) conversations.put(user, mine = new LinkedHashMap<>());
        return mine;
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        Map<String, EMConversation> mine = of(user);
        EMConversation conversation = mine.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            mine.put(id, conversation);
        }
        return conversation;
    }

    void clear() {
        conversations.clear();
    }
}
