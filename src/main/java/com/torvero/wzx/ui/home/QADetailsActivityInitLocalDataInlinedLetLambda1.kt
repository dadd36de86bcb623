/*
 * Consumer that ignores its value and runs code.checkNull with the activity. Inside that block it
 * opens ReplySecretMsgActivity with id 0 and the block's argument as "user_id".
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.ui.chat.ReplySecretMsgActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class QADetailsActivityInitLocalDataInlinedLetLambda1<T>(private val view: View, private val code: Int, private val activity: QADetailsActivity) : Consumer<Any> {
    override fun accept(o: Any?) {
        code.checkNull(activity) {
            // This local shadows the constructor's activity, so the screen is started from
            // whatever StackManager reports as current.
            val activity = StackManager.currentActivity()
            activity.startActivity<ReplySecretMsgActivity>("id" to 0, "user_id" to it, "name" to "发私信")
        }
    }

}
