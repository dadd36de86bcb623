/*
 * Shows the helper's load dialog when a request is subscribed, but only if a helper is given and
 * loading was requested.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.functions.Consumer

class CommentLoadConsumer<T>(private val helper: RequestHelper?, private val loading:Boolean) : Consumer<io.reactivex.disposables.Disposable> {

    override fun accept(disposable: io.reactivex.disposables.Disposable) {
        if (helper != null && loading) {
            helper.showLoadDialog()

        }
    }


}
