/*
 * Opens the complaint screen for whatever the share window shows, then dismisses the window, which
 * also happens when both beans are null.
 */
package com.torvero.wzx.ui.window

import android.view.View
import com.torvero.wzx.ui.me.activity.ComplainActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class ShareWindowInitViewInlinedApplyLambda5(val view: View, val window: ShareWindow) : Consumer<Any> {
    override fun accept(t: Any) {

        // A user takes precedence: with userBean set the complaint has type 0 and carries the user
        // id, even when homeBean is also set.
        if (this.window.userBean != null) {
            window.ctx.startActivity<ComplainActivity>( /* 0：个人*/
                "titleString" to "投诉"
                , "type" to 0
                , "name" to this.window.name
                , "userId" to this.window.userBean!!.id
            )
        } else if (this.window.homeBean != null) {
            // Type 1 targets a post and sends its id as postId.
            window.ctx.startActivity<ComplainActivity>( /* 1：动态*/
                "titleString" to "投诉"
                , "type" to 1//0:个人，1：动态
                , "name" to window.name
                , "postId" to window.homeBean!!.id
                , "titleString" to window.homeBean!!.content
            )
        }
        this.window.dismiss()
    }
}
