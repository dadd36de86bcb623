/*
 * A touch listener that stops the scrolling parent from taking gestures while the wrapped EditText
 * holds text taller than its visible area.
 */
package com.cytevia.just.view

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * 滚动布局中多行输入框的触摸：输入框自身能上下滚动时不让外层拦截，松手后交还
 */
class SolveEditTextScrollClash(private val editText: EditText) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Other views, or a field whose text fits, pass through untouched.
        if (view === editText && canVerticalScroll(editText)) {
            view.parent?.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // Handing interception back on UP or CANCEL lets the next gesture scroll the
                // parent again.
                view.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Returning false leaves the EditText to handle the touch itself, including its own
        // scrolling.
        return false
    }

    /**
     * 内容高于输入框可见区域时能滚动
     */
    private fun canVerticalScroll(editText: EditText): Boolean {
        // Before the first layout there is no Layout, so the method reports false.
        val layout = editText.layout ?: return false
        // Example: a 600 px text layout in a 400 px view with 20 px top and bottom padding leaves
        // 600 − 360 = 240 > 0, so the field can scroll.
        val scrollDifference = layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        return scrollDifference > 0
    }
}
