/*
 * Runs when an Rx request is subscribed and opens the helper's loading dialog only if asked to.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SeeUserInformationActivityGetActivityByUserIdInlinedRequestSucceedClosure<T>(
    private val helper: RequestHelper?,
    private val showLoading: Boolean
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        // Without a helper or with showLoading false, subscribing changes nothing on screen.
        if (null == helper || !showLoading) {
            return
        }
        helper.showLoadDialog()
    }
}
