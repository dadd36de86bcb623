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
    public void loadSessionList(final LoadSession session) {

        EMClient.getInstance().chatManager().loadAllConversations();
        final ArrayList<SessionListBean> sessions = transform(EMClient.getInstance().chatManager().getAllConversations());
        loadDetail(sessions, session);
    }

    private void loadDetail(final ArrayList<SessionListBean> sessions, final LoadSession session) {
        if (sessions != null && sessions.size() > 0) {

            String chatIds = "";
            String groupIds = "";
            for (SessionListBean sessionListBean : sessions) {

                if (sessionListBean.getSessionType() == SessionListBean.SessionType.Chat) {
                    if (!TextUtils.isEmpty(chatIds))
                        chatIds += ",";
                    chatIds += (sessionListBean.getId());
                } else {
                    if (!TextUtils.isEmpty(groupIds))
                        groupIds += ",";
                    groupIds += (sessionListBean.getId());
                }
            }

            Activity activity = StackManager.currentActivity();
            if (!TextUtils.isEmpty(chatIds) && activity != null) {

                RequestKtKt.requestSucceed(HttpManager.INSTANCE.getBatchUserInfo(chatIds), (RequestHelper) activity, false, new Function1<JsonArray, Unit>() {
                    @Override
                    public Unit invoke(JsonArray jsonElements) {
                        for (JsonElement jsonElement : jsonElements) {
                            JsonObject asJsonObject = jsonElement.getAsJsonObject();

                            String nickName = DataKtKt.getString(asJsonObject, "nickName", "");
                            String headPic = DataKtKt.getString(asJsonObject, "headPic", "");
                            String id = DataKtKt.getString(asJsonObject, "id", "");
                            int type = DataKtKt.getInt(asJsonObject, "type", 1);
                            int isAllowMes = DataKtKt.getInt(asJsonObject, "isAllowMes", 0);

                            for (SessionListBean sessionListBean : sessions) {
                                if (sessionListBean.getId().equals(id)) {
                                    sessionListBean.setName(nickName);
                                    sessionListBean.setPortrait(headPic);
                                    sessionListBean.setType(type);
                                    sessionListBean.setIsAllowMes(isAllowMes == 1 ? true : false);
                                    break;
                                }
                            }
                        }
                        session.loadSession(sessions);
                        return null;
                    }
                });
            }

            if (!TextUtils.isEmpty(groupIds) && activity != null) {

                RequestKtKt.requestSucceed(HttpManager.INSTANCE.getBatchGroupInfo(groupIds), (RequestHelper) activity, false, new Function1<JsonArray, Unit>() {
                    @Override
                    public Unit invoke(JsonArray jsonElements) {
                        for (JsonElement jsonElement : jsonElements) {
                            JsonObject asJsonObject = jsonElement.getAsJsonObject();

                            String nickName = DataKtKt.getString(asJsonObject, "name", "");
                            String headPic = DataKtKt.getString(asJsonObject, "icon", "");
                            String id = DataKtKt.getString(asJsonObject, "id", "");
                            int isAllowMes = DataKtKt.getInt(asJsonObject, "isAllowMes", 0);

                            for (SessionListBean sessionListBean : sessions) {
                                if (sessionListBean.getId().equals(id)) {
                                    sessionListBean.setName(nickName);
                                    sessionListBean.setPortrait(headPic);
                                    sessionListBean.setIsAllowMes(isAllowMes == 1 ? true : false);
                                    break;
                                }
                            }
                        }
                        session.loadSession(sessions);
                        return null;
                    }
                });
            }

        } else {
            session.loadSession(sessions);
        }
    }

    private ArrayList<SessionListBean> transform(Map<String, EMConversation> map) {
        ArrayList<SessionListBean> sessions = new ArrayList<>();
        if (map != null && map.size() > 0) {
            for (String s : map.keySet()) {
                SessionListBean sessionListBean = new SessionListBean(s);

                EMConversation emConversation = map.get(s);
                EMConversation.EMConversationType type = emConversation.getType();
                int unreadMsgCount = emConversation.getUnreadMsgCount();
                EMMessage lastMessage = emConversation.getLastMessage();

                String context = onSetItemSecondaryText(lastMessage);
                long time = lastMessage.getMsgTime();

                sessionListBean.setContent(context);
                sessionListBean.setTime(time);
                sessionListBean.setUnread(unreadMsgCount);

                if (type.equals(EMConversation.EMConversationType.Chat)) {
                    sessionListBean.setSessionType(SessionListBean.SessionType.Chat);
                } else if (type.equals(EMConversation.EMConversationType.GroupChat)) {
                    sessionListBean.setSessionType(SessionListBean.SessionType.GroupChat);
                }

                sessions.add(sessionListBean);
            }
        }
        Collections.sort(sessions);
        return sessions;
    }

    private String onSetItemSecondaryText(EMMessage lastMessage) {
        String context = "";
        switch (lastMessage.getType()) {
            case TXT:
                EMTextMessageBody txtBody = ((EMTextMessageBody) lastMessage.getBody());
                if (lastMessage.getBooleanAttribute("is_voice_call", false)) {
                    context = "[语音通话]" + txtBody.getMessage();
                } else if (lastMessage.getBooleanAttribute("is_video_call", false)) {
                    context = "[视频通话]" + txtBody.getMessage();
                } else if (lastMessage.getBooleanAttribute("em_is_big_expression", false)) {
                    context = !TextUtils.isEmpty(txtBody.getMessage()) ? txtBody.getMessage() : "[动态表情]";
                } else
                    context = txtBody.getMessage();
                break;
            case IMAGE:
                context = "[图片]";
                break;
            case VIDEO:
                context = "[视频]";
                break;
            case LOCATION:
                context = "[位置]";
                break;
            case VOICE:
                context = "[语音]";
                break;
            case FILE:
                context = "[文件]";
                break;
            default:
                context = "";
                break;
        }
        return context;
    }

}
