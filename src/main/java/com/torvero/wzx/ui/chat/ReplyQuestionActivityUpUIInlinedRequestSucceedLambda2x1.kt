/*
 * Consumer that starts SeeUserInformationActivity from the activity held by the given observer,
 * passing questionId as the "id" extra, whatever value is emitted.
 */
package com.torvero.wzx.ui.chat

import android.view.View
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * Opens the user's profile page when the avatar is clicked.
 */
class ReplyQuestionActivityUpUIInlinedRequestSucceedLambda2x1(private val view: View, private val questionId: Int,private val observer: ReplyQuestionActivityUpUIInlinedRequestSucceedClosure2) : Consumer<Any> {
    override fun accept(t: Any?) {
        observer.activity.startActivity<SeeUserInformationActivity>("id" to questionId)

    }
}
