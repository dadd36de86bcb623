/*
 * Runs when a request is subscribed and shows the helper's loading dialog if showDialog is true. A
 * null helper makes it do nothing.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SecretLoadConsumer(private val helper: RequestHelper?, private val showDialog: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        helper?:return
        if(showDialog){
            helper.showLoadDialog()
        }
    }
}
