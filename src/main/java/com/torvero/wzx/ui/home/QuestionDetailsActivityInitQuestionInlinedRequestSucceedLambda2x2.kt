/*
 * Consumer that, whatever value it receives, opens SeeUserInformationActivity from the owning
 * closure's activity with the stored user id as the "id" extra.
 */
package com.torvero.wzx.ui.home

import android.view.View

import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity

import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivity

class QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x2(private val view: View, private val userId: Int, private val owner: QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2) : Consumer<Any> {
    override fun accept(o: Any) {
        owner.activity.startActivity<SeeUserInformationActivity>("id" to userId)
    }

}
