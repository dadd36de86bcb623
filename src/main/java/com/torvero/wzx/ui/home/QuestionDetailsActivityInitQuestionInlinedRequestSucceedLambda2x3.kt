/*
 * Consumer that, whatever it receives, starts payment for an answer on this question. If the user
 * has no bound phone, they are asked to bind one first. Otherwise PayActivity opens for result
 * with the question id, the stored user id as recipient and a fixed amount.
 */
package com.torvero.wzx.ui.home

import android.view.View

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.App
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.window.MessageWindow

import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivityForResult

class QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x3(private val view: View, private val userId: Int, private val owner: QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2) : Consumer<Any> {
    override fun accept(o: Any) {
        if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
            // No phone bound yet: ask the user to bind one before paying
            owner.activity.showPopupWindow(MessageWindow(owner.activity)
                    .setMassage("请先绑定手机号") {
                        // Only a true result from the message window opens the binding screen,
                        // with type 3.
                        if (it) {
                            owner.activity.startActivityForResult<ForgetOrRegisterActivity>(66, "type" to 3)
                        }
                    })

        } else {

            // REQUEST_CODE_PAY lets QuestionDetailsActivity reload on RESULT_OK; position is
            // copied from its own intent, or -1 if absent.
            owner.activity.startActivityForResult<PayActivity>(
                    owner.activity.REQUEST_CODE_PAY,
                    "type" to 2,
                    "money" to 1.00,
                    "toId" to userId,
                    "questionId" to owner.activity.id,
                    "position" to owner.activity.intent.getIntExtra("position", -1))

        }
    }

}
