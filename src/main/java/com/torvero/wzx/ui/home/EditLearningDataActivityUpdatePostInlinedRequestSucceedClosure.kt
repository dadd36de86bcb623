/*
 * Consumer for doOnSubscribe that shows the helper's loading dialog only when a helper is given
 * and showLoadingDialog is true.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditLearningDataActivityUpdatePostInlinedRequestSucceedClosure<T>(
    private val helper: RequestHelper?,
    private val showLoadingDialog: Boolean
) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        if (helper != null && showLoadingDialog) helper.showLoadDialog()
    }
}
