package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// Shows the loading dialog once the request is subscribed, if asked to.
class PersonalMessageActivityOnActivityResultInlinedRequestSucceedClosure(

    private val helper: RequestHelper?,

    private val showLoading: Boolean

         ) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        helper.takeIf { showLoading }?.showLoadDialog()
    }

}
