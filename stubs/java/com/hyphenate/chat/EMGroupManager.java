// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: the chat server's groups, kept in memory.
// The app's server makes them and adds or removes their members (createGroup, addUsersToGroup, removeUserFromGroup),
// as it does through the IM server's own interface; each member sees them.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final EMClient client;
    private final Map<String, EMGroup> groups = new HashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * 建群（群 id 为应用服务器的），成员为 members
     */
    public void createGroup(String groupId, String groupName, String[] members) {
        synchronized (groups) {
            EMGroup group = new EMGroup(groupId, groupName);
            Collections.addAll(group.members, members);
            groups.put(groupId, group);
        }
    }

    public void addUsersToGroup(String groupId, String[] newmembers) {
        synchronized (groups) {
            EMGroup group = groups.get(groupId);
            if (group != null) Collections.addAll(group.members, newmembers);
        }
    }

    public void removeUserFromGroup(String groupId, String username) {
        synchronized (groups) {
            EMGroup group = groups.get(groupId);
            if (group != null) group.members.remove(username);
        }
    }

    /**
     * 修改群名称
     */
    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        checkLoggedIn();
        synchronized (groups) {
            EMGroup group = groups.get(groupId);
            if (group != null) group.groupName = changedGroupName;
        }
    }

    /**
     * 当前用户所在的群
     */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        checkLoggedIn();
        List<EMGroup> joined = new ArrayList<>();
        synchronized (groups) {
            for (EMGroup group : groups.values()) {
                if (group.members.contains(client.getCurrentUser())) joined.add(group);
            }
        }
        return joined;
    }

    /**
     * 群成员（群聊消息送到的人）
     */
    List<String> members(String groupId) {
        synchronized (groups) {
            EMGroup group = groups.get(groupId);
            return group == null ? Collections.<String>emptyList() : new ArrayList<>(group.members);
        }
    }

    void clear() {
        synchronized (groups) {
            groups.clear();
        }
    }

    private void checkLoggedIn() throws HyphenateException {
        if (!client.isLoggedInBefore()) throw new HyphenateException("未登录");
    }
}
