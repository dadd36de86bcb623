/*
 * Builds the chat session list from the Hyphenate conversations stored on the device, then fills
 * in names and avatars fetched from the app's server. loadSessionList loads the conversations, and
 * transform turns each one into a sorted SessionListBean with preview text, time and unread count.
 * loadDetail then sends one batched request for users and one for groups, and each response
 * updates the shared beans in place. The LoadSession callback gets that same list instance once
 * per finished request, or right away when the list is empty.
 */
package com.torvero.wzx;

import android.app.Activity;
import android.text.TextUtils;

import com.cytevia.chat.ChatProxy;
import com.cytevia.chat.bean.SessionListBean;
import com.cytevia.chat.interfaces.LoadSession;
import com.cytevia.just.interfaces.RequestHelper;
import com.cytevia.just.utlis.StackManager;
import com.cytevia.just.utlis.kt.DataKtKt;
import com.cytevia.just.utlis.kt.RequestKtKt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torvero.wzx.net.http.HttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class HXproxy implements ChatProxy {
    @Override
    public void loadSessionList(LoadSession loadSession) {
        // Loads the stored conversations into memory first, so that the getAllConversations call
        // below includes them.
        EMClient.getInstance().chatManager().loadAllConversations();
        ArrayList<SessionListBean> model = transform(EMClient.getInstance().chatManager().getAllConversations());
        loadDetail(model, loadSession);
    }


    private void loadDetail(ArrayList<SessionListBean> model, LoadSession loadSession) {
        // A null or empty list goes straight to the callback and no request is sent.
        if (model == null || model.size() <= 0) {
            loadSession.loadSession(model);
            return;
        }
        // Builds comma-separated id strings. For example, users a and b plus group g give userIds
        // "a,b" and groupIds "g". Any bean whose type is not Chat goes into the group string,
        // including beans whose session type transform left unset.
        String userIds = "";
        String groupIds = "";
        for (SessionListBean bean : model) {
            if (bean.getSessionType() == SessionListBean.SessionType.Chat) {
                if (!TextUtils.isEmpty(userIds)) {
                    userIds += ",";
                }
                userIds += bean.getId();
            } else {
                if (!TextUtils.isEmpty(groupIds)) {
                    groupIds += ",";
                }
                groupIds += bean.getId();
            }
        }

        // Both requests run against the current activity. When there is none, neither request is
        // sent and a non-empty list never reaches the callback.
        Activity activity = StackManager.currentActivity();
        if (!TextUtils.isEmpty(userIds) && activity != null) {
            RequestKtKt.requestSucceed(HttpManager.INSTANCE.getBatchUserInfo(userIds), (RequestHelper) activity, false, new Function1<JsonArray, Unit>() {
                @Override
                public Unit invoke(JsonArray jsonElements) {
                    for (JsonElement element : jsonElements) {
                        JsonObject object = element.getAsJsonObject();
                        String nickName = DataKtKt.getString(object, "nickName", "");
                        String headPic = DataKtKt.getString(object, "headPic", "");
                        String id = DataKtKt.getString(object, "id", "");
                        // A missing type defaults to 1. A missing isAllowMes defaults to 0, which
                        // means messages are not allowed.
                        int type = DataKtKt.getInt(object, "type", 1);
                        int auth = DataKtKt.getInt(object, "isAllowMes", 0);
                        // Only the first bean with a matching id is updated. Beans whose ids are
                        // missing from the response keep the values set by transform.
                        for (SessionListBean bean : model) {
                            if (bean.getId().equals(id)) {
                                bean.setName(nickName);
                                bean.setPortrait(headPic);
                                bean.setType(type);
                                bean.setIsAllowMes(auth == 1);
                                break;
                            }
                        }

                    }
                    // The callback fires as soon as user data is applied, even if the group
                    // request is still pending. So a list with both users and groups is delivered
                    // twice.
                    loadSession.loadSession(model);
                    return null;
                }
            });
        }

        // The group request is independent of the user request. Either one can finish first, and
        // each delivers the whole model.
        if (!TextUtils.isEmpty(groupIds) && activity != null) {
            RequestKtKt.requestSucceed(HttpManager.INSTANCE.getBatchGroupInfo(groupIds), (RequestHelper) activity, false, new Function1<JsonArray, Unit>() {
                @Override
                public Unit invoke(JsonArray jsonElements) {

                    for (JsonElement element : jsonElements) {
                        JsonObject object = element.getAsJsonObject();
                        String name = DataKtKt.getString(object, "name", "");
                        String icon = DataKtKt.getString(object, "icon", "");
                        String id = DataKtKt.getString(object, "id", "");
                        int auth = DataKtKt.getInt(object, "isAllowMes", 0);
                        for (SessionListBean bean : model) {
                            if (bean.getId().equals(id)) {
                                bean.setName(name);
                                bean.setPortrait(icon);
                                bean.setIsAllowMes(auth == 1);
                                break;
                            }
                        }
                    }
                    loadSession.loadSession(model);

                    return null;
                }
            });
        }

    }

    /**
     * Returns an empty list for a null or empty map. Otherwise it builds one bean per conversation
     * key, and the key becomes the bean id.
     */
    private ArrayList<SessionListBean> transform(Map<String, EMConversation> conversations) {
        ArrayList<SessionListBean> chastList = new ArrayList<>();
        if (conversations == null || conversations.size() <= 0) {
            return chastList;
        }
        for (String toChatUsername : conversations.keySet()) {
            SessionListBean bean = new SessionListBean(toChatUsername);
            EMConversation conversation = conversations.get(toChatUsername);
            EMConversation.EMConversationType type = conversation.getType();
            int unreadMsgCount = conversation.getUnreadMsgCount();
            EMMessage lastMessage = conversation.getLastMessage();
            String content = lastMessage == null ? "" : onSetItemSecondaryText(lastMessage);
            // A conversation with no last message gets an empty preview and time 0.
            long time = lastMessage == null ? 0 : lastMessage.getMsgTime();

            bean.setContent(content);
            bean.setTime(time);
            bean.setUnread(unreadMsgCount);
            // Conversation types other than Chat and GroupChat leave the session type unset.
            if (type.equals(EMConversation.EMConversationType.Chat)) {
                bean.setSessionType(SessionListBean.SessionType.Chat);
            } else if (type.equals(EMConversation.EMConversationType.GroupChat)) {
                bean.setSessionType(SessionListBean.SessionType.GroupChat);
            }
            chastList.add(bean);
        }
        // The order comes from SessionListBean's own compareTo.
        Collections.sort(chastList);
        return chastList;
    }


    /**
     * Maps the message type to a bracketed label. Text messages show their body instead.
     */
    private String onSetItemSecondaryText(EMMessage lastMessage) {
        switch (lastMessage.getType()) {
            case LOCATION:
                return "[位置]";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case TXT:
                EMTextMessageBody txtBody = (EMTextMessageBody) lastMessage.getBody();
                // The voice-call flag is checked before the video-call flag, so a message flagged
                // as both is labelled as a voice call. Either label is followed by the message
                // text.
                if (lastMessage.getBooleanAttribute("is_voice_call", false)) {
                    return "[语音通话]" + txtBody.getMessage();
                } else if (lastMessage.getBooleanAttribute("is_video_call", false)) {
                    return "[视频通话]" + txtBody.getMessage();
                } else {
                    if (!lastMessage.getBooleanAttribute("em_is_big_expression", false)) {
                        return txtBody.getMessage();
                    } else {
                        // A big-expression message shows its text when it has some, and otherwise
                        // the sticker label.
                        return !TextUtils.isEmpty(txtBody.getMessage()) ? txtBody.getMessage() : "[动态表情]";
                    }
                }
            case FILE:
                return "[文件]";
            // Any message type not listed above gives an empty preview.
            default:
                return "";
        }
    }
}
