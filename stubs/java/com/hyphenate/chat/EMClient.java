// Stand-in for the Hyphenate IM SDK (com.hyphenate), which is not served: an IM service, so a plain
// one in memory, the chat server of every account on this phone. Any account signs in; the conversations
// and groups last for the life of the process, whoever signs in or out.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
    }

    public void login(String username, String password, EMCallBack callBack) {
        currentUser = username;
        callBack.onSuccess();
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    /**
     * Forgets every user's conversations and the groups, as a new chat server (a new test run)
     */
    public void reset() {
        currentUser = null;
        chatManager.clear();
        groupManager.clear();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
