package com.torvero.wzx.ui.chat

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Shows the loading dialog when the request is subscribed.
 */
class AnnounceLoadConsumer<T> constructor(private val helper: RequestHelper?,private val showDialog:Boolean):Consumer<Disposable>{
    override fun accept(t: Disposable?) {
        helper?.apply {
            if(showDialog) showLoadDialog()
        }
    }


}
