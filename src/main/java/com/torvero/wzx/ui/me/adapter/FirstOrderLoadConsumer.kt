/*
 * A doOnSubscribe hook: on subscription it shows the helper's loading dialog only when showDialog
 * is true, and it ignores the Disposable.
 */
package com.torvero.wzx.ui.me.adapter

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class FirstOrderLoadConsumer(val helper:RequestHelper,val showDialog:Boolean):Consumer<Disposable>{
    override fun accept(t: Disposable?) {
        if (helper != null && showDialog) helper.showLoadDialog()
    }
}
