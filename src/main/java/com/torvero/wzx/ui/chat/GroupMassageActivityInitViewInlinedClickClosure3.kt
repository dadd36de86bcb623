/*
 * Asks for confirmation in a popup when a click event arrives, then clears the group's chat
 * history, posts an update on RxBus and, after a delay, closes the activity with RESULT_OK.
 */
package com.torvero.wzx.ui.chat

import android.app.Activity
import android.view.View
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.delay
import com.cytevia.just.utlis.kt.showPopupWindow
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.torvero.wzx.ui.chat.ease.ChatActivity
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.functions.Consumer

class GroupMassageActivityInitViewInlinedClickClosure3<T>(private val view: View, private val activity: GroupMassageActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.showPopupWindow(MessageWindow(activity).setMassage("清除记录?") {
            // Nothing happens unless the popup callback passes true.
            if (it) {
                // The trailing true asks for the conversation to be created if it is missing, so
                // clearing never gets a null conversation.
                EMClient.getInstance().chatManager().getConversation(activity.groupId.toString(),
                        EaseCommonUtils.getConversationType(ChatActivity.CHATTYPE_GROUP), true).clearAllMessages()
                RxBus.getInstance().post("upMessage", 1)
                activity.showLoadDialog("清除中")
                delay {
                    activity.showToast("清除成功")
                    activity.dismissLoadDialog()
                    // Lets a caller that started this screen for a result see that the history was
                    // cleared.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        })
    }
}
