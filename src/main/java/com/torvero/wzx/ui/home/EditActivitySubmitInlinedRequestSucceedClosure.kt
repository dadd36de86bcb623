/*
 * Shows the helper's loading dialog when a Disposable arrives, which matches doOnSubscribe's
 * Consumer type; nothing happens if helper is null or showLoading is false.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditActivitySubmitInlinedRequestSucceedClosure<T>(private val helper: RequestHelper?,
                                                        private val showLoading: Boolean
) : Consumer<Disposable> {

    override fun accept(d: Disposable) {
        if (helper != null) {
            if (showLoading)
                helper.showLoadDialog()
        }
    }
}
