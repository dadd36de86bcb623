/*
 * Shows a popup that slides top to bottom and offers scan and publish options; any handled tap
 * closes it.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.view.View
import com.cytevia.just.base.BasePopupWindow
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import java.util.concurrent.TimeUnit

class SelectWindow(
    ctx: Activity
    , val onClick: (View) -> Unit
) : BasePopupWindow(ctx) {

    override fun setAnim(): Int {
        return R.style.AnimTopToBottom
    }

    override fun setContentRes(): Int {
        return R.layout.window_select
    }

    override fun setBackgroundAlpha(): Float {
        return 1f
    }

    override fun initView(view: View) {
        super.initView(view)
        // A tap on the root closes the window, while the option views handle their own taps.
        view.findViewById<View>(R.id.layout_root)?.clicks {
            dismiss()
        }
        view.findViewById<View>(R.id.tv_scan)?.clicks {
            // dismiss runs before onClick, so the window is already closing when the caller
            // reacts.
            dismiss()
            onClick(it)
        }
        view.findViewById<View>(R.id.tv_publish)?.clicks {
            dismiss()
            onClick(it)
        }
    }

    // Enables the view and handles its clicks, ignoring repeats within 500 ms
    private inline fun View.clicks(crossinline action: (View) -> Unit) {
        isEnabled = true
        val target = this
        RxView.clicks(target).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe { action(target) }
    }
}
