/*
 * Subscribe-time hook that shows the helper's load dialog only when flag is true. It does nothing
 * with a null helper and ignores the disposable.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditActivitySubmitSpecialInlinedRequestSucceedClosure6x1(
    private val helper: RequestHelper?,
    private val flag: Boolean
) :
    Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (helper == null) return
        if (flag) helper.showLoadDialog()
    }
}
