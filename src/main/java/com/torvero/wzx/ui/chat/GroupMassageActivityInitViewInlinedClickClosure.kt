/*
 * Handles a click on the group announcement entry of GroupMassageActivity. The work runs inside
 * checkNull on the loaded group details: the group owner is sent to the announcement editor, and
 * anyone else gets a notice.
 */
package com.torvero.wzx.ui.chat

import android.view.View
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.App
import com.torvero.wzx.ui.me.activity.GeneralEditorActivity
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

class GroupMassageActivityInitViewInlinedClickClosure<T>(private val view: View, private val activity: GroupMassageActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.mGroupDetailBean.checkNull(activity) {
            // Ownership is decided by comparing the group's owner field with the signed-in
            // App.sApp id.
            if (activity.mGroupDetailBean!!.owner == App.sApp.id) {
                // Request code 55 lets the activity recognise this result when the editor returns.
                // Type 3 and the current announcement, passed through defaultString, go along as
                // extras.
                activity.startActivityForResult<GeneralEditorActivity>(55,
                        "type" to 3,
                        "title" to it.announce.defaultString())
            } else {
                // Non-owners only see a message window, and no editor is opened.
                activity.showPopupWindow(MessageWindow(activity).setMassage("只有群主才能修改群公告", false) {})
            }
        }
    }
}
