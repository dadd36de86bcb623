/*
 * An abstract popup that fills the screen and is tied to an activity. The init block inflates the
 * subclass layout, sets focus and dismissal on outside touches, applies an optional animation, and
 * then calls initView. Showing it dims the activity window to setBackgroundAlpha, and the dismiss
 * listener restores full opacity.
 */
package com.cytevia.just.base

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.cytevia.just.utlis.ToastUtils

/**
 * 铺满界面的弹窗：布局由 [setContentRes] 给出，弹出时界面变暗（[setBackgroundAlpha]），关闭后恢复
 */
abstract class BasePopupWindow(private val ctx: Activity) : PopupWindow(ctx) {

    init {
        // This runs during base construction, before subclass property initializers, so
        // setContentRes and initView must not rely on subclass fields.
        contentView = LayoutInflater.from(ctx).inflate(setContentRes(), null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (setAnim() != 0) animationStyle = setAnim()
        setOnDismissListener { setWindowAlpha(1f) }
        initView(contentView)
    }

    abstract fun setContentRes(): Int

    open fun initView(view: View) {
    }

    /**
     * 弹出动画的样式，0 为默认
     */
    open fun setAnim(): Int = 0

    /**
     * 弹出时界面的透明度
     */
    open fun setBackgroundAlpha(): Float = 0.5f

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setWindowAlpha(setBackgroundAlpha())
    }

    fun showToast(msg: String?) {
        ToastUtils.showToast(ctx, msg)
    }

    private fun setWindowAlpha(alpha: Float) {
        val params = ctx.window.attributes
        // Window alpha dims the whole activity: 0.5 makes it half transparent, and 1 restores it.
        params.alpha = alpha
        ctx.window.attributes = params
    }
}
