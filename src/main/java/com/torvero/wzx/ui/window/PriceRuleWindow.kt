/*
 * Shows the window_pricerule popup, whose only wired control is iv_close. initView runs the base
 * setup first, then subscribes to clicks on that view to dismiss the window.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.view.View
import com.cytevia.just.base.BasePopupWindow
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import java.util.concurrent.TimeUnit

class PriceRuleWindow(ctx: Activity) : BasePopupWindow(ctx){
    override fun setContentRes(): Int = R.layout.window_pricerule

    override fun initView(view:View) {
        super.initView(view)
        // This local shadows the view parameter, so the lookup searches the inflated layout passed
        // in.
        var view : View? = view.findViewById(R.id.iv_close)
        if (view != null) {
            view.setEnabled(true);
            // Clicks within 500 ms of an accepted click are dropped, so repeated taps call dismiss
            // only once.
            RxView.clicks(view)
                    .throttleFirst(500,TimeUnit.MILLISECONDS)
                    .subscribe {
                        dismiss()
                    }

        }
    }
}
