/*
 * Runs when an Rx subscription begins and shows the helper's load dialog, but only when a helper
 * is given and showDialog is true.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class QuestionLoadDialogConsumer(private val helper: RequestHelper?, private val showDialog : Boolean) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (helper != null && showDialog) {
            helper.showLoadDialog()
        }
    }
}
