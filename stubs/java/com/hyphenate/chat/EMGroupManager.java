// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: groups kept in memory.
// The signed-in user has joined the groups he has a group conversation with; names set here are kept.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final EMClient client;
    private final Map<String, String> groupNames = new HashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * 修改群名称
     */
    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        checkLoggedIn();
        synchronized (groupNames) {
            groupNames.put(groupId, changedGroupName);
        }
    }

    /**
     * 当前用户加入的群：有消息的群聊会话
     */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        checkLoggedIn();
        List<EMGroup> groups = new ArrayList<>();
        for (EMConversation conversation : client.chatManager().getAllConversations().values()) {
            if (conversation.getType() != EMConversation.EMConversationType.GroupChat) continue;
            String id = conversation.conversationId();
            String name;
            synchronized (groupNames) {
                name = groupNames.get(id);
            }
            groups.add(new EMGroup(id, name == null ? id : name));
        }
        return groups;
    }

    private void checkLoggedIn() throws HyphenateException {
        if (!client.isLoggedInBefore()) throw new HyphenateException("未登录");
    }
}
