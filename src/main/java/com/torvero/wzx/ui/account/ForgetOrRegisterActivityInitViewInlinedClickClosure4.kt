/*
 * Click handler that ignores the emitted value and calls `submit()` on the owning activity, which
 * must be non-null.
 */
package com.torvero.wzx.ui.account

import android.view.View

import io.reactivex.functions.Consumer

class ForgetOrRegisterActivityInitViewInlinedClickClosure4(private val view: View?, private val activity: ForgetOrRegisterActivity?) :
    Consumer<Any> {

    override fun accept(t: Any) {
        activity!!.submit()
    }
}
