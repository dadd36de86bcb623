/*
 * Builds a popup menu whose rows are added at run time. Each addText call makes a 50dp centered
 * white TextView and appends it to the layout_just_select container from window_just_select. It
 * also wires a throttled click that dismisses the popup before running the caller's handler.
 */
package com.cytevia.just.window

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.just.R
import com.cytevia.just.base.BasePopupWindow
import com.cytevia.just.utlis.kt.dp2px
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class JustSelectWindow(ctx: Activity) : BasePopupWindow(ctx) {
    override fun setContentRes(): Int {
        return R.layout.window_just_select
    }

    /**
     * Rows appear in call order. The returned view lets the caller restyle the row after it has
     * been added.
     */
    fun addText(msg: String, onClick: (View) -> Unit): TextView {
        val textView = TextView(contentView.context)
        textView.apply {
            isEnabled = true
            // throttleFirst keeps only the first tap in each 500 ms window, so a quick double tap
            // runs onClick once; dismiss always runs before onClick.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                dismiss()
                onClick(textView)
            }

        }
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, textView.context.dp2px(50))
        params.setMargins(textView.context.dp2px(0), textView.context.dp2px(1), textView.context.dp2px(0), 0)
        textView.layoutParams = params
        textView.gravity = Gravity.CENTER
        textView.text = msg
        textView.setBackgroundColor(Color.WHITE)
        (contentView.findViewById<View>(R.id.layout_just_select) as LinearLayout).addView(textView)
        return textView
    }
}
