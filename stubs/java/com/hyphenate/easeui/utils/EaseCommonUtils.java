// Stand-in for EaseUI (com.hyphenate.easeui), the Hyphenate chat UI kit, which is not served: the
// helper the app calls.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {

    /**
     * 会话类型：1 单聊，2 群聊，其余为聊天室（同 EaseConstant.CHATTYPE_*）
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) return EMConversation.EMConversationType.Chat;
        if (chatType == 2) return EMConversation.EMConversationType.GroupChat;
        return EMConversation.EMConversationType.ChatRoom;
    }
}
