/*
 * Shows the points-rules popup. Its only wired control is a close button that dismisses the
 * window, with taps throttled so that any repeats within 500 ms of the first are dropped.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.view.View
import com.cytevia.just.base.BasePopupWindow
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import java.util.concurrent.TimeUnit

/**
 * 积分规则
 */
class IntegralRuleWindow(ctx: Activity) : BasePopupWindow(ctx) {
    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<View>(R.id.iv_close)?.run {
            isEnabled = true// 防重复点击
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { dismiss() }
        }
    }

    override fun setContentRes(): Int {
        return R.layout.window_integralrule
    }
}
