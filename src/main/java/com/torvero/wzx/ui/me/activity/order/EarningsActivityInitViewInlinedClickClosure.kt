/*
 * Click consumer that starts RechargeActivity for a result with request code 55, ignoring the
 * emitted value.
 */
package com.torvero.wzx.ui.me.activity.order

import android.view.View
import com.torvero.wzx.ui.pay.activity.RechargeActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

class EarningsActivityInitViewInlinedClickClosure<T : Any>(
    private val view: View,
    private val activity: EarningsActivity
) : Consumer<Any> {
    override fun accept(o: Any?) {
        activity.startActivityForResult<RechargeActivity>(55)
    }
}
