/*
 * Toggles whether the share window's user is on the blacklist. Each click reads the user's black
 * flag: when it is selected the listener sends the delete request, otherwise the save request,
 * both with window.userId. The request runs on the io scheduler, and a loading callback is
 * attached with doOnSubscribe. Results are delivered on the main thread to an observer that
 * receives the helper twice, this listener and the clicked view.
 */
package com.torvero.wzx.ui.window

import android.view.View
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShareWindowInitViewInlinedApplyLambda6(val window: ShareWindow) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Does nothing until the window has a userBean.
        if (window.userBean == null) {
            return
        }
        with(window.userBean!!) {
            if (black.isSelect) {
                val observable = HttpManager.deleteUserBlacklist(window.userId)
                // The current activity from StackManager is cast to RequestHelper; a cast failure
                // throws here before any request starts.
                val helper = StackManager.currentActivity() as RequestHelper
                observable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(ShareWindowInitViewInlinedApplyLambda6x1(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ShareWindowInitViewInlinedApplyLambda6x2(
                                helper,
                                helper,
                                this@ShareWindowInitViewInlinedApplyLambda6, v))
            } else {
                val observable = HttpManager.saveUserBlacklist(window.userId)
                val helper = StackManager.currentActivity() as RequestHelper
                observable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(ShareWindowInitViewInlinedApplyLambda6x3(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SaveBlacklistObserver(
                                helper,
                                helper,
                                this@ShareWindowInitViewInlinedApplyLambda6, v))
            }
        }
    }

}
