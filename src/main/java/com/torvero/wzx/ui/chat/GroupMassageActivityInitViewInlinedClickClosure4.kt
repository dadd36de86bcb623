/*
 * Asks the user to confirm leaving the group, or deleting it if they own it. On confirmation it
 * calls HttpManager.deleteUserGroupRel and then closes GroupMassageActivity with a result. Control
 * passes from checkNull to the confirmation window, then the request, then a delayed finish.
 */
package com.torvero.wzx.ui.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytevia.just.utlis.delay
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.requestSubscribe
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.App
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer

class GroupMassageActivityInitViewInlinedClickClosure4<T>(private val view: View, private val activity: GroupMassageActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.mGroupDetailBean.checkNull(activity) {
            // One prompt serves both roles. Only the verb changes, depending on whether the owner
            // matches App.sApp.id.
            activity.showPopupWindow(MessageWindow(activity).setMassage("你确定要${if (activity.mGroupDetailBean!!.owner == App.sApp.id) "删除" else "退出"}群聊?") {
                // Here it is the window's answer, and declining does nothing.
                if (it) {
                    val groupId = activity.mGroupDetailBean!!.id
                    // The activity is passed as the request owner, and the block runs with the
                    // response.
                    HttpManager.deleteUserGroupRel(groupId).requestSubscribe(activity, mRequest = activity) {
                        it.msg.defaultString("")
                        activity.showLoadDialog("退出中")
                        // The loading dialog appears only after the request returns, and it is
                        // dismissed inside delay just before finishing.
                        delay {
                            activity.dismissLoadDialog()
                            // The caller gets RESULT_OK with the position it originally sent, or
                            // -1 if none was sent.
                            activity.setResult(Activity.RESULT_OK, Intent().putExtra("position", activity.intent.getIntExtra("position", -1)))
                            activity.finish()
                        }
                    }
                }
            })
        }
    }
}
