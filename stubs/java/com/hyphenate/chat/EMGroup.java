// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: a chat group, its id, name and members.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

    private final String groupId;
    String groupName;
    final Set<String> members = new LinkedHashSet<>();

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
