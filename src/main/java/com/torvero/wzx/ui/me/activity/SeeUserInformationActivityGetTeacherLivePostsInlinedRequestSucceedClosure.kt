/*
 * Shows the request helper's loading dialog each time it is handed a Disposable, provided showing
 * was enabled.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SeeUserInformationActivityGetTeacherLivePostsInlinedRequestSucceedClosure<T>(
    private val mRequest: RequestHelper?,
    private val mShow: Boolean
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        // A null helper or a false show flag makes this a no-op; the disposable itself is never
        // used.
        if (mRequest != null && mShow)
            mRequest.showLoadDialog()
    }
}
