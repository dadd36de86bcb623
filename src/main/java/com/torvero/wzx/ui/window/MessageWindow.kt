/*
 * Shows a popup with a message and one or two buttons, and reports which button was pressed
 * through a callback. setMassage fills the message and both button labels, wires throttled clicks
 * so that either button dismisses the popup and calls onClick, and sets the left button's
 * visibility from hasLeft. It returns the window so the caller can chain more calls.
 */
package com.torvero.wzx.ui.window

import android.app.Activity
import android.view.View
import com.cytevia.just.base.BasePopupWindow
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import java.util.concurrent.TimeUnit

class MessageWindow(activity: Activity) : BasePopupWindow(activity) {
    override fun setContentRes(): Int = R.layout.window_message
    override fun initView(view: View) {
        super.initView(view)

    }

    fun setMassage(
        msg: String,
        hasLeft: Boolean = true,
        left:String = "取消",
        right:String="确定",
        onClick: (ok: Boolean) -> Unit
    ): MessageWindow {
        contentView.setText(R.id.tv_message, msg);
        contentView.setText(R.id.tv_left, left);
        contentView.setText(R.id.tv_right, right);
        var view: View? = contentView.findViewById(R.id.tv_left)
        if (view != null) {
            view.setEnabled(true);
            // throttleFirst lets the first click through and drops any clicks in the next 500 ms,
            // so a double tap triggers dismiss and onClick only once.
            RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    dismiss();
                    // The left button reports false and the right button reports true.
                    onClick(false);
                }
        }
        view = contentView.findViewById(R.id.tv_right)
        if (view != null) {
            view.setEnabled(true);
            RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    dismiss();
                    onClick(true);
                }
        }
        // This runs after the click wiring, so the left button keeps its handler even when hasLeft
        // hides it.
        contentView.visibility(R.id.tv_left, hasLeft);
        return this;
    }


}
