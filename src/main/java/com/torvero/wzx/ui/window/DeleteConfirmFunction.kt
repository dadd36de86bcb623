/*
 * Acts on the answer from the delete confirmation and does nothing on false: on true it requests
 * deletion of the window's post on the IO scheduler, shows the loading dialog on subscription, and
 * hands the result to DeleteObserver on the main thread.
 */
package com.torvero.wzx.ui.window

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteConfirmFunction(val consumer: ShareWindowInitViewInlinedApplyLambda3) : Function1<Boolean, Unit> {
    override fun invoke(confirm: Boolean) {
        if (confirm) {
            val observable = HttpManager.deletePost(consumer.window.postId)
            // The current activity must implement RequestHelper, or this cast throws
            // ClassCastException before any request starts.
            val helper = StackManager.currentActivity() as RequestHelper
            observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(DeleteShowLoadConsumer(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteObserver(
                    helper,
                    helper,
                    this
                )
                )
        }
    }
}
