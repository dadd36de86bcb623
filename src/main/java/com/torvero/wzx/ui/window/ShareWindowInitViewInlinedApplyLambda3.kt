/*
 * On the delete action, pops a confirmation message over the current activity whose click handler,
 * a DeleteConfirmFunction, reaches the post id through this consumer's window.
 */
package com.torvero.wzx.ui.window

import android.view.View
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.showPopupWindow
import io.reactivex.functions.Consumer

class ShareWindowInitViewInlinedApplyLambda3(val view: View, val window: ShareWindow) : Consumer<Any> {
    override fun accept(t: Any) {

        StackManager.currentActivity().showPopupWindow(
            MessageWindow(StackManager.currentActivity()).setMassage("您确定要删除?", onClick = DeleteConfirmFunction(this))
        )
    }
}
