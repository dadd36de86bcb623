/*
 * Opens a share popup for the shown user, and does nothing while the user bean is still null.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.ShareWindow
import io.reactivex.functions.Consumer

class SeeUserInformationActivityInitEventInlinedClickClosure6<T: View>(private val view: T, private val activity: SeeUserInformationActivity) : Consumer<Any> {

    override fun accept(t: Any?) {
        if (activity.mUserBean != null) {
            activity.showPopupWindow(ShareWindow(activity).init(activity.mUserBean!!))
        }
    }
}
