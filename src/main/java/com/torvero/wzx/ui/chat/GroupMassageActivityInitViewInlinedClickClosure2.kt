/*
 * Opens ComplainActivity for the current group on click, once checkNull admits the group details.
 */
package com.torvero.wzx.ui.chat

import android.view.View
import com.torvero.wzx.ui.me.activity.ComplainActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class GroupMassageActivityInitViewInlinedClickClosure2<T>(private val view: View, private val activity: GroupMassageActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.mGroupDetailBean.checkNull(activity) {
            // The group name comes from the bean, but the group id is read from the activity's own
            // groupId field.
            activity.startActivity<ComplainActivity>(
                    "titleString" to "投诉",
                    "type" to 2,
                    "name" to it.name,
                    "groupId" to activity.groupId
            )
        }
    }
}
