/*
 * RxJava consumer that opens ReplySecretMsgActivity to message the author of the HomeBean,
 * provided the bean is non-null.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.chat.ReplySecretMsgActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class BodyLetterActivityUpUIInlinedClickClosure2<T>(
        private val view: View,
        private val activity: BodyLetterActivity,
        private val bean: HomeBean?) : Consumer<Any> {

    override fun accept(t: Any) {
        bean.checkNull(activity) {
            // It starts from StackManager's current activity rather than the captured one, passing
            // id 0, the author's user_id and the title 发私信 (send private message).
            StackManager.currentActivity().startActivity<ReplySecretMsgActivity>(
                    "id" to 0,
                    "user_id" to it.userId,
                    "name" to "发私信")
        }
    }

}
