// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: a message held in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private final EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private EMCallBack statusCallback;

    EMMessage(Type type, EMMessageBody body) {
        this.type = type;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT, new EMTextMessageBody(content));
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        return message;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    /**
     * Package-private in this stub, so code outside the package marks messages read through
     * EMConversation.markAllMessagesAsRead; in the real SDK setUnread is public.
     */
    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * 发送结果的回调（{@link EMChatManager#sendMessage}）
     */
    public void setMessageStatusCallback(EMCallBack callBack) {
        this.statusCallback = callBack;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    /**
     * 收信人收到的一份：同样的内容，未读
     */
    EMMessage received() {
        EMMessage copy = new EMMessage(type, body);
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.msgTime = msgTime;
        copy.attributes.putAll(attributes);
        copy.unread = true;
        return copy;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
